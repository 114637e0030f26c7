/*
 * Each case starts from the same MIB state: setUp clears the static Mibs registry and loads
 * MIB-II, and every later load or unload goes through that shared registry. MibTables reads from
 * the same registry. The cases turn names into OIDs and back, and turn enumerated and bit values
 * into labels. They also read MibNode data, load module files found through mib(), and compare
 * strict and lenient parsing. The last cases unload and reload a module and check what MibDumper
 * writes.
 */
package com.fenbetix.snmp;

import java.io.File;
import java.io.FileReader;
import java.io.StringReader;

import junit.framework.TestCase;

import com.fenbetix.util.FileIo;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibParseException;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.MibTables;

/**
 * Loads MIB-II and the MIB files under src/test/resources/mibs through Mibs, and checks lookups,
 * translations, node data and trap names.
 */
public class MibsTest extends TestCase {

    /**
     * Turns a classpath resource into a file system path, because loadMib takes a path and looks
     * for imported modules in that file's folder. A missing resource makes getResource return
     * null, so toURI fails with a NullPointerException.
     */
    static String mib(String name) throws Exception {
        return new File(MibsTest.class.getResource("/mibs/" + name).toURI()).getPath();
    }

    /**
     * Unloading first is needed because Mibs is static: modules loaded by an earlier case would
     * still answer lookups here. unloadAllMibs also removes MIB-II, which is why loadMib2 must
     * follow it.
     */
    protected void setUp() {
        Mibs.unloadAllMibs();
        Mibs.loadMib2();
    }

    public void testMib2LookupAndTranslation() {
        // A bare scalar name gets the .0 instance added, so sysDescr and sysDescr.0 resolve to the
        // same OID.
        assertEquals(".1.3.6.1.2.1.1.1.0", Mibs.lookupOID("sysDescr").toString());
        assertEquals(".1.3.6.1.2.1.1.1.0", Mibs.lookupOID("sysDescr.0").toString());
        assertEquals(".1.3.6.1.2.1.1.1.0", Mibs.lookupOID("system.sysDescr").toString());
        assertEquals(".1.3.6.1.2.1.2.2.1.2.3", Mibs.lookupOID("ifDescr.3").toString());
        assertEquals(".1.3.6.1.2.1.2.2.1.2.3", Mibs.lookupOID(".1.3.6.1.2.1.2.2.1.2.3").toString());
        // An unknown name gives null rather than an exception.
        assertNull(Mibs.lookupOID("noSuchObject"));

        // Translation accepts the OID with or without the leading dot, and keeps the instance
        // suffix after the column name.
        assertEquals("sysDescr.0", Mibs.translateOID(".1.3.6.1.2.1.1.1.0", false));
        assertEquals("ifDescr.3", Mibs.translateOID("1.3.6.1.2.1.2.2.1.2.3", false));
        // Value 1 of ifOperStatus maps to its enumeration label; 9 is not in the enumeration, so
        // the raw text comes back unchanged.
        assertEquals("up", Mibs.translateValue(".1.3.6.1.2.1.2.2.1.8.3", "1"));
        assertEquals("9", Mibs.translateValue(".1.3.6.1.2.1.2.2.1.8.3", "9"));
        // a group node without syntax
        assertEquals("5", Mibs.translateValue("1.3.6.1.2.1.99.1", "5"));
        // translate returns name and value together: ifAdminStatus with instance 2 and value 2
        // gives "ifAdminStatus.2" and "down".
        MibValue v = Mibs.translate("1.3.6.1.2.1.2.2.1.7.2", "2", false);
        assertEquals("ifAdminStatus.2", v.getName());
        assertEquals("down", v.getValue());
    }

    public void testMib2NodeData() {
        // MibTables is keyed by the object OID without a leading dot and without an instance
        // suffix.
        MibNode oper = MibTables.get("1.3.6.1.2.1.2.2.1.8");
        assertEquals("ifOperStatus", oper.getName());
        assertEquals("read-only", oper.getAccess());
        assertEquals("mandatory", oper.getStatus());
        // The enumeration text only has to appear somewhere after the start of the syntax string.
        assertTrue(oper.getSyntax().toString().indexOf("testing(3)") > 0);
        assertTrue(oper.isTableColumnNode());
        assertTrue(MibTables.get("1.3.6.1.2.1.2.2.1.1").isIndexNode());
        assertFalse(oper.isIndexNode());
        // The index column names are read from the table's entry node, not from the column nodes.
        assertEquals("ifIndex", MibTables.get("1.3.6.1.2.1.2.2.1").getIndice()[0]);
        assertTrue(MibTables.get("1.3.6.1.2.1.1.5").isScalarNode());
        assertTrue(MibTables.get("1.3.6.1.2.1.2.2").isTableNode());
    }

    public void testQuotedTextKeepsRangesAndSpaces() throws Exception {
        MibNode descr = MibTables.get("1.3.6.1.2.1.1.1");
        // The spaces and the 0..255 range inside the syntax survive parsing exactly.
        assertEquals("DisplayString (SIZE (0..255))", descr.getSyntax().toString());
        assertTrue(descr.getDescription(), descr.getDescription().indexOf("system: hardware") > 0);
        Mibs.loadMib(mib("test-table.mib"));
        // The same holds for a module loaded from a file after MIB-II.
        assertEquals("Integer32 (1..100)", MibTables.get("1.3.6.1.4.1.99999.2.1.2.1.1").getSyntax().toString());
    }

    public void testSmiV1TrapAndSecondModuleOfFile() throws Exception {
        Mibs.loadMib(mib("test-v1.mib"));
        // Enterprise 4242 with generic 6 and specific 3 names a trap of the file; specific 4 has
        // none, so the result is null.
        assertEquals("acmeDoorOpen", Mibs.translateSnmpV1Trap(new Oid("1.3.6.1.4.1.4242"), 6, 3));
        assertNull(Mibs.translateSnmpV1Trap(new Oid("1.3.6.1.4.1.4242"), 6, 4));
        // Generic 2 resolves to linkDown whatever the enterprise is.
        assertEquals("linkDown", Mibs.translateSnmpV1Trap(new Oid("1.3.6.1.4.1.4242"), 2, 0));
        // acmeExtraValue lives in the second module of the same file, so both modules must have
        // been read.
        assertEquals(".1.3.6.1.4.1.4243.1.0", Mibs.lookupOID("acmeExtraValue").toString());
        // The two-argument form restricts the lookup to the named module.
        assertEquals(".1.3.6.1.4.1.4242.1.0", Mibs.lookupOID("acmeName", "TEST-V1-MIB").toString());
    }

    public void testSmiV2TableConventionsImportAndNotification() throws Exception {
        Mibs.loadMib(mib("test-table.mib"));
        // The prefix ends in a dot so that a column number and the instance 7 can be appended, as
        // in entry + "3.7".
        String entry = "1.3.6.1.4.1.99999.2.1.2.1.";
        assertEquals("green", Mibs.translateValue(entry + "3.7", "2"));
        // TestLevel comes from TEST-TC-MIB, found in the folder of the file
        assertEquals("high", Mibs.translateValue(entry + "4.7", "3"));
        // A BITS value is accepted either as a set of bit numbers or as hex: 0xA0 is 1010 0000, so
        // bits 0 and 2 are set, which gives alpha and gamma.
        assertEquals("{alpha, gamma}", Mibs.translateValue(entry + "5.7", "{0, 2}"));
        assertEquals("{alpha, gamma}", Mibs.translateValue(entry + "5.7", "0xA0"));
        assertEquals("testName.7", Mibs.translateOID(entry + "2.7", false));
        assertEquals(".1.3.6.1.4.1.99999.2.1.1.0", Mibs.lookupOID("testCount").toString());

        MibNode name = MibTables.get(entry + "2");
        assertEquals("read-create", name.getAccess());
        assertEquals("TEST-TABLE-MIB", name.getModuleName());
        assertTrue(MibTables.get(entry + "1").isIndexNode());
        // The default value comes back as its enumeration label rather than as a number.
        assertEquals("green", MibTables.get(entry + "3").getDefVal());

        MibNode event = MibTables.get("1.3.6.1.4.1.99999.2.0.1");
        assertTrue(event.isSnmpV2TrapNode());
        assertEquals("testColor", event.getObjects()[1]);
        // The SMIv2 notification 99999.2.0.1 is also found as a v1 trap with enterprise 99999.2,
        // generic 6 and specific 1.
        assertEquals("testEvent", Mibs.translateSnmpV1Trap(new Oid("1.3.6.1.4.1.99999.2"), 6, 1));
    }

    public void testNumericOidUnderMgmt() throws Exception {
        // A module is parsed straight from a Reader here, with no file and no folder to search for
        // imports.
        Mibs.loadMib(new StringReader("TEST-NUM-MIB DEFINITIONS ::= BEGIN\n"
            + "testNum OBJECT IDENTIFIER ::= { 1 3 6 1 2 99 }\nEND\n"), false);
        // The ancestors down to dod exist even though the module names none of them.
        assertEquals(".1.3.6", Mibs.lookupOID("dod").toString());
        // The numeric OID hangs under the mgmt node, so the parser links it into the existing
        // tree.
        assertEquals("mgmt", MibTables.get("1.3.6.1.2.99").getParent().getName());
    }

    public void testErrorStrictAndLenient() throws Exception {
        try {
            // In strict mode, the unresolved import aborts the load and the message names the
            // missing symbol.
            Mibs.loadMib(mib("test-error.mib"));
            fail();
        } catch (MibParseException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("unknown mib imports: acmeName") > 0);
        }
        // The lenient parse returns a parser holding the error text instead of throwing. Its
        // result is not added to Mibs, so acmeName still does not resolve.
        MibParser lenient = MibParser.loadMib(new FileReader(mib("test-error.mib")), false, null);
        assertTrue(lenient.getErrorString().indexOf("acmeName") > 0);
        assertNull(Mibs.lookupOID("acmeName"));
    }

    public void testUnloadAndReload() throws Exception {
        String file = mib("test-v1.mib");
        Mibs.loadMib(file);
        // Unloading uses the same path that was passed to loadMib. It removes the file's names and
        // traps but leaves MIB-II in place.
        Mibs.unloadMib(file);
        assertNull(Mibs.lookupOID("acmeName"));
        assertNull(Mibs.translateSnmpV1Trap(new Oid("1.3.6.1.4.1.4242"), 6, 3));
        assertNotNull(Mibs.lookupOID("sysDescr"));
        Mibs.loadMib(file);
        assertEquals(".1.3.6.1.4.1.4242.1.0", Mibs.lookupOID("acmeName").toString());
        // unloadAllMibs also removes MIB-II, so even sysDescr stops resolving.
        Mibs.unloadAllMibs();
        assertNull(Mibs.lookupOID("sysDescr"));
    }

    public void testMibDumperWritesSimulatorData() throws Exception {
        File out = File.createTempFile("mibdump", ".txt");
        try {
            new MibDumper(new String[] {mib("test-table.mib")}, out.getPath()).doIt();
            String text = FileIo.readFile(out.getPath());
            // The dump must hold a scalar instance with its .0 suffix and a table column instance
            // under index 1.
            assertTrue(text, text.indexOf("1.3.6.1.4.1.99999.2.1.1.0") > 0);
            assertTrue(text, text.indexOf("1.3.6.1.4.1.99999.2.1.2.1.2.1") > 0);
        } finally {
            out.delete();
            // The parser's syntax setting is static, so it is reset in finally, where it is
            // restored even when an assertion above fails.
            MibParser.setResolveSyntax(false);
        }
    }
}
