/*
 * Simulator data goes into a fresh temporary file for each case, created in setUp and deleted in
 * tearDown. The file is filled either by SimulatorDataWriter or with hand-written XML.
 * SimulatorDataHandler then reads it back in one of two ways. Built with a simulator, it loads
 * everything: settings, value queues, scripts, traps and thresholds. Built with a value position
 * and a caller's list of IndexedValue objects, it puts only that position into the list.
 */
package com.fenbetix.snmp;

import com.fenbetix.protocol.snmp.SnmpSimulator;
import com.fenbetix.protocol.snmp.SnmpSimulatorConfig;
import com.fenbetix.protocol.snmp.SnmpSimulatorInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

public class SimulatorDataHandlerTest extends TestCase {

    /**
     * The two OIDs also key the instances the position test builds itself.
     */
    static final Oid SYS_DESCR = new Oid(".1.3.6.1.2.1.1.1.0");
    static final Oid IF_NUMBER = new Oid(".1.3.6.1.2.1.2.1.0");

    private File file;

    protected void setUp() throws Exception {
        file = File.createTempFile("simdata", ".xml");
    }

    protected void tearDown() {
        file.delete();
    }

    /**
     * The enterprise given here is the one a trap without its own enterprise ends up with.
     */
    static SnmpSimulator simulator() {
        return new SnmpSimulator(new SnmpSimulatorConfig(new Oid(".1.3.6.1.4.1.8072")));
    }

    /** Two values for sysDescr, a sysUpTime that becomes a script, ifNumber with an absent value. */
    private void writeData() throws Exception {
        // Three instances in this order: sysDescr (index 0), sysUpTime (1), ifNumber (2). The
        // load-back test reads them by these positions.
        InstanceList list = new InstanceList();
        SnmpInstance descr = new SnmpInstance(SYS_DESCR, SnmpValue.OCTETSTRING);
        descr.values.add("first box");
        descr.values.add("second box");
        // The value 100 written here is not kept: on load, sysUpTime becomes the simple script
        // getSysUpTime().
        SnmpInstance upTime = new SnmpInstance(SimulatorDataWriter.SYS_UP_TIME, SnmpValue.TIMETICKS);
        upTime.values.add("100");
        SnmpInstance ifNumber = new SnmpInstance(IF_NUMBER, SnmpValue.INTEGER);
        ifNumber.values.add("2");
        // The second value of ifNumber is absent; on load it becomes the shared ValueBinding.NA
        // object.
        ifNumber.values.add(SimulatorDataWriter.NA);
        list.instances.add(descr);
        list.instances.add(upTime);
        list.instances.add(ifNumber);

        SimulatorDataWriter writer = new SimulatorDataWriter(file.getPath(), false);
        // The header carries the interval and the read community, which come back as the interval
        // and readCommunity settings.
        writer.printHeader(30, "public");
        writer.print(list);
        // The handler reads the file only after this close.
        writer.close();
    }

    public void testWriteThenLoadBack() throws Exception {
        writeData();
        SimulatorDataHandler handler = new SimulatorDataHandler(file.getPath(), simulator());

        assertEquals("public", handler.getInstanceSettings().getProperty("readCommunity"));
        assertEquals("30", handler.getInstanceSettings().getProperty("interval"));
        // The maximum is 2 because sysDescr and ifNumber each hold two values.
        assertEquals(2, handler.getMaxValueCount());
        assertEquals(3, handler.instances.size());

        ElementNode descr = (ElementNode) handler.instances.get(0);
        assertEquals(SYS_DESCR.toString(), descr.getAttributes().get("oid"));
        // get and then getNext step through the values in the order they were written.
        assertEquals("first box", descr.values.get().value.toString());
        assertEquals("second box", descr.values.getNext().value.toString());

        ScriptValue upTime = ((ElementNode) handler.instances.get(1)).values.get().script;
        assertTrue(upTime.simple);
        assertEquals("getSysUpTime()", upTime.getText());

        ValueQueue ifNumber = ((ElementNode) handler.instances.get(2)).values;
        assertEquals(SnmpValue.INTEGER, ifNumber.getType());
        assertEquals(new IntegerValue(2).toString(), ifNumber.get().value.toString());
        // assertSame, because absence is marked by one shared instance rather than by an equal
        // value.
        assertSame(ValueBinding.NA, ifNumber.getNext());
    }

    /** With an instance index, only the value at that position goes to the caller's instances. */
    public void testLoadOneValuePosition() throws Exception {
        writeData();
        // The caller's list holds sysDescr and ifNumber only; the sysUpTime in the file has no
        // entry here.
        ArrayList sorted = new ArrayList();
        sorted.add(instance(SYS_DESCR, "OctetString"));
        sorted.add(instance(IF_NUMBER, "Integer"));

        new SimulatorDataHandler(file.getPath(), 1, sorted, new java.util.Hashtable());

        IndexedValue descr = (IndexedValue) sorted.get(0);
        assertEquals(1, descr.getValueCount());
        assertEquals("second box", descr.getValue().toString());
        // Position 1 of ifNumber is the absent value, so that instance ends up inactive.
        assertFalse(((IndexedValue) sorted.get(1)).isActive());

        // sysUpTime is now placed between the two. sysDescr gets a new object, so the second load
        // at position 0 starts from a fresh instance.
        sorted.add(1, instance(SimulatorDataWriter.SYS_UP_TIME, "TimeTicks"));
        sorted.set(0, instance(SYS_DESCR, "OctetString"));
        new SimulatorDataHandler(file.getPath(), 0, sorted, new java.util.Hashtable());
        descr = (IndexedValue) sorted.get(0);
        assertEquals(1, descr.getValueCount());
        assertEquals("first box", descr.getValue().toString());
    }

    private static IndexedValue instance(Oid oid, String type) {
        // The row map stands in for the XML attributes; only oid is set. The ValueQueue starts
        // empty with the given type name.
        Map row = new HashMap();
        row.put("oid", oid.toString());
        return new IndexedValue(row, new ValueQueue(type), null, null, new SnmpSimulatorInstance());
    }

    private void writeText(String xml) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        // Hand-written XML is stored as UTF-8 bytes, matching its declaration.
        out.write(xml.getBytes("UTF-8"));
        out.close();
    }

    public void testTrapsThresholdsAndScripts() throws Exception {
        // The delay range is given reversed as 5-2, and the sysUpTime offset is 100. The trap has
        // no enterprise. The threshold names the trap, and the script lists two dependencies
        // separated by ", ".
        writeText("<?xml version=\"1.0\"?>\n"
            + "<SnmpSimulatorData delayRange=\"5-2\" sysUpTimeOffset=\"100\">\n"
            + "<Instances readCommunity=\"public\"></Instances>\n"
            + "<Trap name=\"linkDown\" generic=\"2\" specific=\"0\">\n"
            + "<Variable oid=\".1.3.6.1.2.1.2.2.1.1.1\" valueType=\"Integer\"><![CDATA[1]]></Variable>\n"
            + "<Variable oid=\".1.3.6.1.2.1.2.2.1.8.1\" valueType=\"Integer\" script=\"status\"/>\n"
            + "</Trap>\n"
            + "<Thresholds interval=\"10\">\n"
            + "<Threshold trapName=\"linkDown\" depends=\"a\" trapCount=\"2\"><![CDATA[getValue() > 1]]></Threshold>\n"
            + "</Thresholds>\n"
            + "<Script name=\"status\" depends=\".1.3.6.1.2.1.2.2.1.8.1, .1.3.6.1.2.1.2.2.1.7.1\">"
            + "<![CDATA[ function getValue() { return 2; } ]]></Script>\n"
            + "</SnmpSimulatorData>\n");
        SimulatorDataHandler handler = new SimulatorDataHandler(file.getPath(), simulator());

        // The range comes back ordered and scaled by ten: 2 gives minDelay 20 and 5 gives maxDelay
        // 50.
        assertEquals(20, handler.minDelay);
        assertEquals(50, handler.maxDelay);
        SimulatedTrap trap = (SimulatedTrap) handler.traps.get("linkDown");
        TrapV1Pdu pdu = (TrapV1Pdu) trap.trapObject;
        assertEquals(2, pdu.getGeneric());
        // The trap takes its enterprise from the simulator config, since the XML gives none.
        assertEquals(".1.3.6.1.4.1.8072", pdu.getEnterprise().toString());
        // The timestamp includes the sysUpTimeOffset of 100, so it is at least 100.
        assertTrue(pdu.getTimestamp() >= 100);

        assertEquals(2, trap.variables.size());
        // The first variable keeps its CDATA value; the second refers to the script named status
        // instead of holding a value.
        assertEquals("1", ((VariableDefinition) trap.variables.get(0)).value.toString());
        ScriptValue status = ((VariableDefinition) trap.variables.get(1)).script;
        // The script text comes back without the spaces around it in the CDATA.
        assertEquals("function getValue() { return 2; }", status.getText());
        assertEquals(2, status.depends.length);
        // The depends list is split on the comma, and the second entry loses its leading space.
        assertEquals(".1.3.6.1.2.1.2.2.1.7.1", status.depends[1]);

        assertEquals(10, handler.thresholds.interval);
        TrapThreshold threshold = (TrapThreshold) handler.thresholds.items.get(0);
        // The threshold is linked to the same SimulatedTrap object that the traps map holds under
        // linkDown.
        assertSame(trap, threshold.trap);
        assertEquals(2, threshold.trapCount);
        assertEquals("getValue() > 1", threshold.script.getText());
    }

    public void testScriptWithoutGetValueIsRefused() throws Exception {
        // The script has a body but no getValue function.
        writeText("<SnmpSimulatorData><Script name=\"s\"><![CDATA[return 1;]]></Script></SnmpSimulatorData>");
        try {
            new SimulatorDataHandler(file.getPath(), simulator());
            fail();
        } catch (ConfigException expected) {
            // Loading fails with this exact message rather than with a parse error.
            assertEquals("'getValue' function is mandatory in script", expected.getMessage());
        }
    }
}
