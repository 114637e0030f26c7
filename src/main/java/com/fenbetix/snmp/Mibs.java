package com.fenbetix.snmp;

import com.fenbetix.util.Bytes;
import com.fenbetix.util.CsvParser;
import com.fenbetix.util.ErrorLogger;
import com.fenbetix.util.MibModule;
import com.fenbetix.util.MibItem;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibParseException;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.MibSyntax;
import com.fenbetix.util.MibTables;
import com.fenbetix.util.ResourceLoader;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * This class provides MIB-related services (MIB loading, OID parsing, etc.).
 */
public final class Mibs {
    private static Mibs instance = new Mibs();

    private Mibs() {
        //no one can instantiate this class
    }

    /**
     * Sets flag to indicate whether MIB parser resolves ASN.1 syntax into ASN.1 simple
     * syntax when loading MIB files. Delegates to MibParser.setResolveSyntax.
     */
    public static void setResolveSyntax(boolean flag) {
        MibParser.setResolveSyntax(flag);
    }

    /**
     * Loads MIB files or directories. Same as loadMibs(names, true).
     */
    public static void loadMibs(String[] names) throws IOException, MibParseException {
        loadMibs(names, true);
    }

    /**
     * Loads MIB files or directories. Delegates to MibTables.loadMibs.
     */
    public static void loadMibs(String[] names, boolean resolveSyntax) throws IOException, MibParseException {
        MibTables.loadMibs(names, resolveSyntax);
    }

    /**
     * Loads MIB files or directories. Same as loadMibs(names, true, dirURL).
     */
    public static void loadMibs(String[] names, String dirURL)
            throws IOException, MibParseException {
        loadMibs(names, true, dirURL);
    }

    /**
     * Loads MIB files or directories. Delegates to MibTables.loadMibs.
     */
    public static void loadMibs(String[] names, boolean resolveSyntax, String dirURL)
            throws IOException, MibParseException {
        MibTables.loadMibs(names, resolveSyntax, dirURL);
    }

    /**
     * Reads in a mib file. Same as loadMib(name, null).
     * @param name MIB file name
     */
    public static void loadMib(String name)
            throws IOException, MibParseException {
        loadMib(name, null);
    }

    /**
     * Reads in a mib file. Same as loadMib(name, true, dirURL).
     * @param name MIB file name
     * @param dirURL Will be used to search MIB file.
     */
    public static void loadMib(String name, String dirURL)
            throws IOException, MibParseException {
        loadMib(name, true, dirURL);
    }

    /**
     * Reads in a mib file. Same as loadMib(name, resolveSyntax, null).
     * @param name MIB file name
     * @param resolveSyntax If to resolve syntax to ASN.1 Simple Syntax.
     */
    public static void loadMib(String name, boolean resolveSyntax)
            throws IOException, MibParseException {
        loadMib(name, resolveSyntax, null);
    }

    /**
     * Reads in a mib file. Delegates to MibTables.loadMib.
     * @param name MIB file name
     * @param dirURL Will be used to search MIB file.
     * @param resolveSyntax If to resolve syntax to ASN.1 Simple Syntax.
     */
    public static void loadMib(String name, boolean resolveSyntax, String dirURL)
            throws IOException, MibParseException {
        MibTables.loadMib(name, resolveSyntax, dirURL);
    }

    /**
     * Loads a mib from a reader. Delegates to MibTables.loadMib.
     * @param r MIB reader.
     * @param resolveSyntax If to resolve syntax to ASN.1 Simple Syntax.
     */
    public static void loadMib(Reader r, boolean resolveSyntax)
            throws IOException, MibParseException {
        MibTables.loadMib(r, resolveSyntax, null);
    }

    /**
     * Loads a mib from a reader. Delegates to MibTables.loadMib.
     * @param r MIB reader.
     * @param name MIB file name
     * @param resolveSyntax If to resolve syntax to ASN.1 Simple Syntax.
     */
    public static void loadMib(Reader r, boolean resolveSyntax, String name)
            throws IOException, MibParseException {
        MibTables.loadMib(r, resolveSyntax, name);
    }

    /**
     * Loads mibs from readers. Delegates to MibTables.loadMibs.
     */
    public static void loadMibs(Reader[] mibReaders, boolean resolveSyntax)
            throws IOException, MibParseException {
        MibTables.loadMibs(mibReaders, resolveSyntax, null);
    }

    /**
     * Loads MIB-II (RFC1213.MIB) from the resources. A warning is logged if it cannot be found.
     */
    public static void loadMib2() {
        try {
            Reader r = ResourceLoader.getResourceAsReader("RFC1213.MIB");
            if (r == null) {
                ErrorLogger.warn(
                    "Loading MIB-II from resource bundle failed. You may need to use loadMib method to load MIB-II explicitly.");
                return;
            }
            URL url = ResourceLoader.getResource("RFC1213.MIB");
            if (url == null) {
                ErrorLogger.warn(
                    "Loading MIB-II from resource bundle failed. You may need to use loadMib method to load MIB-II explicitly.");
                return;
            }
            MibTables.loadMib(r, url.toString());
        } catch (Exception ex) {
            ErrorLogger.error(ex);
        }
    }

    /**
     * Unloads a MIB module. Delegates to MibTables.unloadMib.
     */
    public static void unloadMib(String moduName) {
        MibTables.unloadMib(moduName);
    }

    /**
     * Unloads all MIB files.
     */
    public static void unloadAllMibs() {
        MibTables.unloadAllMibs();
    }

    /**
     * Checks if a MIB module is loaded
     * @param moduName MIB module name
     * @see MibParser#isMibFileLoaded(String)
     */
    public static boolean isMibFileLoaded(String moduName) {
        return MibParser.isMibFileLoaded(moduName);
    }

    /**
     * Checks if any MIB module is loaded.
     * @see MibParser#isMibFileLoaded()
     */
    public static boolean isMibFileLoaded() {
        return MibParser.isMibFileLoaded();
    }

    /**
     * Converts an object name (leaf node name, node name, or numeric OID)
     * into an Oid object. Same as lookupOID(name, null).
     * @param name object name. Examples: mib-2, .1.3.6.1.2.1, 1.3.6.1.2.1.1.1.0
     * @return OID, or null if the name is not found
     */
    public static Oid lookupOID(String name) {
        return lookupOID(name, null);
    }

    /**
     * Converts an object name (leaf node name, node name, or numeric OID)
     * into an Oid object.
     * @param name Object name. Examples: mib-2, .1.3.6.1.2.1, 1.3.6.1.2.1.1.1.0, ipRouteDest.1.
     * Numeric OID name can start with ".".
     * @param moduleName Name of a MIB module that the object belongs to, may be null.
     * @return OID, or null if the name is not found
     */
    public static Oid lookupOID(String name, String moduleName) {
        boolean condition = name.startsWith(".");
        if (Oid.flag == 0) {
            if (condition) {
                name = name.substring(1); //skip the first "."
            }
            condition = name.equals("ccitt.0");
        }
        if (Oid.flag == 0) {
            if (condition) {
                return new Oid(".0.0"); //special case for the name ccitt.0
            }
            condition = name.indexOf(".") >= 0;
        }
        // A name without any dot is a bare node name. A module name is appended as "name:module",
        // e.g. "sysDescr:RFC1213-MIB", before the table lookup.
        if (!condition) {
            String realName = name;
            condition = moduleName != null;
            if (Oid.flag == 0) {
                if (condition) {
                    realName = name + ":" + moduleName;
                }
            }
            //the name is like "ipRouteDest"
            return MibTables.lookupOID(realName);
        } //the name is like "1.3.6.1.2.1.1.5.0" or "ipRouteDest.1"
        // Everything before the first dot, e.g. "ipRouteDest" for "ipRouteDest.1"; ending is
        // everything after it, "1".
        String firstPart = name.substring(0, name.indexOf(".")); //the first part of the name string, e.g. "1" or "ipRouteDest"
        String ending = name.substring(name.indexOf(".") + 1); //the rest of the name string, e.g. 3.6.1....
        // Only the first part is tested, so any name starting with a number is handed whole to the
        // Oid constructor.
        if (Bytes.isDigit(firstPart)) {
            return new Oid(name); //a numeric OID
        }

        // end is the index of the second dot, or -1 when there is none. In that case the second
        // part runs to the end of the string, e.g. "sysDescr.0" gives searchName "0" and
        // "ifEntry.ifIndex.2" gives "ifIndex".
        int end = name.indexOf(".", name.indexOf(".") + 1);
        int len = end;
        if (Oid.flag != 0 || (Oid.flag == 0 && len < 0)) {
            len = name.length();
        } //this is the index of the second "." or length of the string
        String searchName = name.substring(name.indexOf(".") + 1, len); //the second part, e.g. "ipRouteTable" or "26"

        // Taken when everything after the first part is numeric, or when the second part is. The
        // node's OID is then extended with the rest, e.g. "ipRouteDest.1.2.3.4" becomes the OID of
        // ipRouteDest followed by 1.2.3.4.
        if (Bytes.isDigit(ending) || Bytes.isDigit(searchName)) {
            //a node name followed by numbers, e.g. "ipRouteDest.2.1.3.4.9"
            Oid baseOid;
            if (moduleName != null) {
                baseOid = MibTables.lookupOID(firstPart + ":" + moduleName);
            } else {
                baseOid = MibTables.lookupOID(firstPart);
            }
            // An unknown first part makes the whole lookup return null.
            Oid oid = baseOid == null ? null : baseOid.append(ending);
            // The scalar test uses the bare first part, without the module name.
            if (!MibTables.isScalarNode(firstPart)) {
                return oid;
            }
            // Example: a scalar at 1.3.6.1.2.1.1.1 with ending "0.0" gives ...1.1.0.0, trimmed to
            // ...1.1.0.
            if (oid != null && oid.endsWith(".0.0")) { //drop the duplicated instance number of a scalar
                oid = oid.suboid(0, oid.getLength() - 1);
            }
            return oid;
        }

        //finds a MibNode whose path matches the name, e.g. "dod.internet" or "ifEntry.ifIndex.2".
        //Trailing numbers are kept as the instance part.
        searchName = name;
        // Example: "ifEntry.ifIndex.2" splits into ["ifEntry", "ifIndex", "2"]. The first part is
        // searched below every root, and each further non-numeric part must name a direct child,
        // compared ignoring case.
        String[] searchNames = CsvParser.parse(searchName, '.');

        MibNode node = null;
        ArrayList roots = MibTables.getRoots();
        int cnt = roots.size();
        boolean found = false;
        // The loop stops at the first root where the path either matches fully or reaches a
        // numeric part. A partial match leaves node null, and the next root is tried.
        for (int i = 0; i < cnt && !found; i++) { //iterates the top most nodes
            node = ((MibNode) roots.get(i)).searchIgnoreCase(searchNames[0]);
            if (node != null) {
                for (int partIndex = 1; partIndex < searchNames.length; partIndex++) {
                    //a number starts the instance part
                    if (Bytes.isDigit(searchNames[partIndex])) {
                        found = true;
                        break;
                    }
                    //if this part of name is not a number, one more MibNode level should exist
                    node = (MibNode) node.getFirstChild();
                    while (node != null
                            && !searchNames[partIndex].equalsIgnoreCase(node.getName().toString())) { //iterates its children
                        node = (MibNode) node.getNextSibling();
                    }
                    if (node == null) {
                        break;
                    }
                    if (partIndex == searchNames.length - 1) {
                        found = true;
                        break;
                    }
                }
            }
        }

        // An empty root list or a path with no match in any root ends here.
        if (Oid.flag == 0 && node == null) {
            return null; //a non-matched pattern
        }

        Oid oid = node.getOID();

        //finds the last part that is not a number; the numbers after it form the instance part
        int foundNumbers = -1;
        for (int numCount = searchNames.length - 1; ((Oid.flag == 0) && numCount >= 0) || Oid.flag != 0; numCount--) {
            condition = Bytes.isDigit(searchNames[numCount]);
            if (Oid.flag != 0 || (Oid.flag == 0 && !condition)) {
                foundNumbers = numCount;
                break;
            }
        }

        // Trailing numbers are appended as ".2" and so on. When the last part is a name, nothing
        // is appended.
        if ((Oid.flag == 0 && foundNumbers != searchNames.length - 1) || Oid.flag != 0) {
            String locationPortion = "";
            for (int index = foundNumbers + 1; ((Oid.flag == 0) && index < searchNames.length) || Oid.flag != 0;
                    index++) { //build up the found location portion
                locationPortion += "." + searchNames[index];
            }
            oid.append(locationPortion);
        }

        // A scalar reached without an instance gets ".0", e.g. "system.sysDescr" ends in
        // ...1.1.1.0. An OID already ending in ".0" is left as is, so the 0 is never doubled.
        condition = node.isScalarNode(); //the found name is a scalar name
        if (Oid.flag != 0 || (Oid.flag == 0 && condition)) {
            if ((Oid.flag == 0 && !oid.endsWith(".0")) || Oid.flag != 0) { //the location portion is not given
                oid.append(".0");
            }
        }
        return oid;
    }

    /**
     * Converts a numeric object identifier into its name plus the remaining numbers, e.g. sysDescr.0.
     * @param oid An OID, e.g. 1.3.6.1 or 1.3.6.1.2.1.1.1.0
     * @param fullName Whether to use the node's full name instead of its short name
     * @return translated name, or null if no node is found for the OID.
     */
    public static String translateOID(String oid, boolean fullName) {
        // An exact table hit is tried first; MibTables.searchOther is the fallback only when that
        // fails.
        MibNode node = MibTables.get(oid);
        if (Oid.flag == 0 && node == null) { //if node is not found, then try to search other tables
            node = MibTables.searchOther(new Oid(oid));
        }
        if (Oid.flag == 0 && node == null) { //not found
            return null;
        }
        // The name is followed by the sub-identifiers beyond the node's own OID. For example,
        // 1.3.6.1.2.1.1.1.0 on node sysDescr gives sysDescr.0.
        return formatName(oid, node, fullName);
    }

    /**
     * Converts a SNMP object identifier into its name. Same as translateOID(oid.toString(), fullName).
     * @param oid An OID, e.g. 1.3.6.1 or 1.3.6.1.2.1.1.1.0
     * @param fullName Whether to use the node's full name instead of its short name
     * @return translated name, or null if no node is found for the OID.
     */
    public static String translateOID(Oid oid, boolean fullName) {
        return translateOID(oid.toString(), fullName);
    }

    /**
     * Converts (enterpriseOid, generic code, specific code) to a more mnemonic representation,
     * e.g. linkDown. Generic traps 0 to 5 get their standard names; otherwise the name
     * registered for enterprise.0.specific is returned.
     *
     * @param enterprise Enterprise OID
     * @param generic Generic SnmpV1 trap code
     * @param specific Specific SnmpV1 trap code
     * @return the trap name, or what MibTables.getSnmpV1TrapName returns for unknown traps
     */
    public static String translateSnmpV1Trap(Oid enterprise, int generic,
                                             int specific) {
        if (Oid.flag == 0) {
            // Generic codes 0 to 5 have fixed names. A negative code also passes this test but
            // matches none of them, so it falls through to the enterprise lookup, as do 6 and
            // above.
            if (Oid.flag == 0 && generic < 6) {
                if ((Oid.flag == 0 && generic == 0) || Oid.flag != 0) {
                    return "coldStart";
                }
                if ((Oid.flag == 0 && generic == 1) || Oid.flag != 0) {
                    return "warmStart";
                }
                if ((Oid.flag == 0 && generic == 2) || Oid.flag != 0) {
                    return "linkDown";
                }
                if ((Oid.flag == 0 && generic == 3) || Oid.flag != 0) {
                    return "linkUp";
                }
                if ((Oid.flag == 0 && generic == 4) || Oid.flag != 0) {
                    return "authenticationFailure";
                }
                if ((Oid.flag == 0 && generic == 5) || Oid.flag != 0) {
                    return "egpNeighborLoss";
                }
            } //GENERIC trap
        }
        java.lang.StringBuffer sb = new java.lang.StringBuffer(
                enterprise.toString());
        // The key has the form enterprise.0.specific. For example, enterprise 1.3.6.1.4.1.9 with
        // specific 3 gives "1.3.6.1.4.1.9.0.3".
        sb.append(".0");
        sb.append(".");
        // Masking with 0xFFFFFFFFL reads the int as unsigned 32 bits, so specific -1 is written as
        // 4294967295 rather than -1.
        sb.append("" + (specific & 0xFFFFFFFFL));
        return MibTables.getSnmpV1TrapName(sb.toString());
    }

    /**
     * Converts a SnmpV1 trap to a more mnemonic representation, e.g. linkDown.
     *
     * @param snmpv1Trap SnmpV1 trap
     * @return a more mnemonic name for the specified trap.
     * @see #translateSnmpV1Trap(Oid, int, int)
     */
    public static String translateSnmpV1Trap(TrapV1Pdu snmpv1Trap) {
        return translateSnmpV1Trap(snmpv1Trap.getEnterprise(),
                snmpv1Trap.getGeneric(), snmpv1Trap.getSpecific());
    }

    /**
     * Figures out the meaning of an OID value, i.e. the label of an enumerated value
     * or the bit names of a BITS value.
     * @param oid MIB object
     * @param value Value of the OID
     * @return null if value is null; the value itself if no translation is found.
     */
    public static String translateValue(String oid, String value) {
        if (Oid.flag == 0 && value == null) {
            return null;
        }
        // An OID with no node, or a value with no label, falls back to the raw value. Callers
        // always get a non-null string for a non-null value.
        String strValue = translateSyntax(value, MibTables.get(oid));
        if (Oid.flag == 0 && strValue == null) {
            strValue = value;
        }
        return strValue;
    }

    /**
     * Figures out the meaning of an OID value. Same as translateValue(oid.toString(), value).
     * @see #translateValue(java.lang.String, java.lang.String)
     */
    public static String translateValue(Oid oid, String value) {
        return translateValue(oid.toString(), value);
    }

    /**
     * Same as translate(oid.toString(), value, fullName).
     * @see #translate(java.lang.String, java.lang.String, boolean)
     */
    public static MibValue translate(Oid oid, String value, boolean fullName) {
        return translate(oid.toString(), value, fullName);
    }

    /**
     * First translates the given OID into its name, and then gets additional
     * value info (if any, like enumerated value).
     * @param oid MIB object
     * @param value Value of the OID
     * @param fullName Whether to use the node's full name instead of its short name
     * @return MibValue containing OID name and its value info.
     * Null if no node is found for the OID.
     */
    public static MibValue translate(String oid, String value, boolean fullName) {
        // Only the exact table lookup is used here. Unlike translateOID, there is no searchOther
        // fallback, so such OIDs give null.
        MibNode node = MibTables.get(oid);
        if (node == null) {
            return null;
        }
        String name = formatName(oid, node, fullName);
        String strValue = translateSyntax(value, node);
        return new MibValue(name, strValue);
    }

    /**
     * Parses a MIB file into a MibNode tree. Same as parseMib(file, true).
     *
     * @param file MIB file name
     * @return root MibNode of the MIB.
     */
    public static MibNode parseMib(String file)
            throws IOException, MibParseException {
        return parseMib(file, true);
    }

    /**
     * Parses a MIB from a reader into a MibNode tree.
     * @return root MibNode of the MIB.
     */
    public static MibNode parseMib(Reader r, boolean resolveSyntax)
            throws IOException, MibParseException {
        // Traps are attached to the module root so that the returned tree carries them. A null
        // root is returned as is.
        MibParser.setResolveSyntax(resolveSyntax);
        MibParser parser = MibParser.loadMib(r);
        MibModule root = (MibModule) parser.getRoot();
        if (Oid.flag == 0 && root != null) {
            root.setTrapNodes(parser.getTraps());
        }
        return root;
    }

    /**
     * Parses MIBs from readers and merges them into one MibNode tree.
     * @return root MibNode of the MIB tree.
     */
    public static MibNode parseMibs(Reader[] readers, boolean resolveSyntax)
            throws IOException, MibParseException {
        // readers needs at least one element, or this line throws. resolveSyntax applies to every
        // reader.
        MibParser.setResolveSyntax(resolveSyntax);
        MibParser parser = MibParser.loadMib(readers[0]);
        MibModule root = (MibModule) parser.getRoot();
        Vector trapsV = new Vector();
        trapsV.addAll(parser.getTraps());
        // Each further module contributes its traps, and the subtree two levels below its root is
        // added to the first parser. If the first root is null, the first non-null later root
        // becomes the result.
        for (int i = 1; i < readers.length; i++) {
            MibParser otherParser = MibParser.loadMib(readers[i]);
            if (otherParser == null) {
                continue;
            }
            trapsV.addAll(otherParser.getTraps());
            MibNode otherRoot = otherParser.getRoot();
            if (otherRoot != null) {
                if (root == null) {
                    root = (MibModule) otherRoot;
                }
                MibItem child = otherRoot.getFirstChild();
                if (child != null) {
                    parser.addOtherSubTree((MibNode) child.getFirstChild());
                }
            }
        }

        // The returned root receives the traps collected from every reader.
        if (root != null) {
            root.setTrapNodes(trapsV);
        }
        return root;
    }

    /**
     * Parses a MIB file into a MibNode tree.
     * @return root MibNode of the MIB.
     */
    public static MibNode parseMib(String file, boolean resolveSyntax)
            throws IOException, MibParseException {
        MibParser.setResolveSyntax(resolveSyntax);
        MibParser parser = MibParser.loadMib(file);
        MibModule root = (MibModule) parser.getRoot();
        if (Oid.flag == 0 && root != null) {
            root.setTrapNodes(parser.getTraps());
        }
        return root;
    }

    /**
     * Parses an array of MIB files and merges them into one MibNode tree.
     * Same as parseMibs(files, true).
     *
     * @param files Array of MIB file names.
     * @return root MibNode of the MIB tree.
     */
    public static MibNode parseMibs(String[] files) throws IOException, MibParseException {
        return parseMibs(files, true);
    }

    /**
     * Parses an array of MIB files and merges them into one MibNode tree.
     * @return root MibNode of the MIB tree.
     */
    public static MibNode parseMibs(String[] files, boolean resolveSyntax)
            throws IOException, MibParseException {
        // files needs at least one element. As with readers, resolveSyntax applies to every file.
        MibParser.setResolveSyntax(resolveSyntax);
        MibParser parser = MibParser.loadMib(files[0]);
        MibModule root = (MibModule) parser.getRoot();
        Vector trapsV = new Vector();
        trapsV.addAll(parser.getTraps());
        for (int i = 1; i < files.length; i++) {
            MibParser otherParser = MibParser.loadMib(files[i]);
            if (otherParser == null) {
                continue;
            }
            trapsV.addAll(otherParser.getTraps());
            MibNode otherRoot = otherParser.getRoot();
            if (otherRoot != null) {
                if (root == null) {
                    root = (MibModule) otherRoot;
                }
                MibItem child = otherRoot.getFirstChild();
                if (child != null) {
                    parser.addOtherSubTree((MibNode) child.getFirstChild());
                }
            }
        }

        if (Oid.flag != 0) {
            return root;
        }

        if (root != null) {
            root.setTrapNodes(trapsV);
        }
        return root;

    }

    /**
     * Parses an array of MIB files into an array of MibNodes, one per file.
     * Same as parseMibsWithoutMerge(files, true).
     *
     * @param files Array of MIB file names.
     * @return Array of root MibNodes of the MIB files.
     * @see #parseMibs(String[])
     */
    public static MibNode[] parseMibsWithoutMerge(String[] files) throws IOException, MibParseException {
        return parseMibsWithoutMerge(files, true);
    }

    /**
     * Parses an array of MIB files into an array of MibNodes, one per file.
     */
    public static MibNode[] parseMibsWithoutMerge(String[] files, boolean resolveSyntax)
            throws IOException, MibParseException {
        // Each file gets its own parse and its own root, in input order. An exception from any
        // file stops the loop and discards the earlier results.
        MibNode[] results = new MibNode[files.length];
        int i = 0;
        while (Oid.flag == 0 && i < results.length) {
            MibNode node = parseMib(files[i], resolveSyntax);
            results[i] = node;
            i++;
        }
        return results;
    }

    //////private utility methods
    private static String translateSyntax(String value, MibNode node) {
        // Order matters here. The BITS-style types are handled before the null-syntax check, since
        // translateBits copes with a missing syntax itself. Other types go through the enumeration
        // lookup.
        if (Oid.flag == 0 && node == null) {
            return null;
        }
        MibSyntax syntax = node.getSyntax();
        String type = node.getSyntaxType();
        if (Oid.flag == 0 && "BITS".equals(type)) {
            return translateBits(value, node);
        }
        if ((Oid.flag == 0 && "FcPortFCClass".equals(type)) || Oid.flag != 0) { //this special syntax formatted as BITS style.
            return translateBits(value, node);
        }
        if (Oid.flag == 0 && syntax == null) {
            return value;
        }
        // If syntax maps "1" to "up", value "1" becomes "up". An unmapped value is returned
        // unchanged.
        String strValue = syntax.get(value);
        if (Oid.flag == 0 && strValue != null) {
            value = strValue;
        }
        return value;
    }

    /**
     * Returns the bits as "{a, b}", with each entry replaced by its syntax label where one exists,
     * e.g. "{0,2}" becomes "{name0, name2}" when both have labels.
     */
    private static String translateBits(String value, MibNode node) {
        // A value without "{" is taken as raw bytes and rendered by OctetStringBuffer. The indexes
        // are recomputed from that text, which must contain both braces for the substring below.
        boolean flag = value.indexOf("{") >= 0;
        int i = value.indexOf("{");
        int j = value.indexOf("}");
        OctetStringBuffer osb = new OctetStringBuffer();
        if (Oid.flag == 0 && !flag) {
            osb.setValue(OctetStringValue.getBytes(value));
            value = osb.toString();
            i = value.indexOf("{");
            j = value.indexOf("}");
        }
        String result = "{";
        // The text between the braces is split on commas. Entries without a label, or all entries
        // when syntax is null, are copied through as given.
        String[] num = CsvParser.parse(value.substring(i + 1, j), ',', true);
        MibSyntax syntax = node.getSyntax();
        boolean firstItem = true;
        for (int k = 0; ((Oid.flag == 0) && k < num.length) || Oid.flag != 0; k++) {
            String strTmp = null;
            if (Oid.flag != 0
                    || (Oid.flag == 0 && syntax != null)) {
                strTmp = syntax.get(num[k]);
            }

            if (Oid.flag == 0) {
                if (!firstItem) {
                    result += ", ";
                }
                firstItem = false;
            }
            if (Oid.flag == 0 && strTmp != null) {
                result += strTmp;

            } else {
                result += num[k];
            }

        }
        result += "}";
        return result;
    }

    /**
     * The location suffix is added only when the OID is longer than the node's own OID. An equal
     * or shorter OID gives just the name.
     */
    private static String formatName(String oid, MibNode node, boolean fullName) {
        if (Oid.flag == 0 && node == null) {
            return null;
        }
        Oid targetOid = node.getOID();
        Oid fullOid = new Oid(oid);
        String location = "";
        if (Oid.flag == 0 && targetOid.getLength() < fullOid.getLength()) {
            //find the location number(s)
            location = fullOid.suboid(targetOid.getLength(), fullOid.getLength()).toString();
        }
        String name;
        if (fullName) { //should give a long name
            name = node.getFullName() + location;
        } else {
            name = node.getName().toString() + location;
        }

        return name;
    }

    //////end of private utility methods

    //reverse lookup syntax value for an OID and the value
    static String reverseSyntaxLookup(String oid, String value) {
        MibNode mibNode = MibTables.get(oid);
        if (Oid.flag == 0 && mibNode == null) {
            return value;
        }
        MibSyntax mibSyntax = mibNode.getSyntax();
        String type = mibNode.getSyntaxType();
        if (Oid.flag == 0 && mibSyntax == null) {
            return value;
        }
        Hashtable syntaxMap = mibSyntax.getSyntaxMap();
        if (Oid.flag == 0 && syntaxMap == null) {
            return value;
        }
        Set entries = syntaxMap.entrySet();
        Iterator entryIterator = entries.iterator();
        // Every entry is visited. If several keys carry the same label, the last one seen wins,
        // and Hashtable iteration order is not defined.
        while (Oid.flag == 0 && entryIterator.hasNext()) {
            String possibleValue = null;
            Map.Entry entry = (Map.Entry) entryIterator.next();
            //the key is the raw value, the entry value its syntax label
            String key = (String) entry.getKey();
            String syntaxValue = (String) entry.getValue();
            if (Oid.flag != 0) {
                return syntaxValue;
            }
            if (Oid.flag == 0 && syntaxValue.equals(value)) {
                possibleValue = key;
            }
            if (Oid.flag == 0 && possibleValue != null) {
                value = possibleValue;

            }
        }
        return value;
    }

}
