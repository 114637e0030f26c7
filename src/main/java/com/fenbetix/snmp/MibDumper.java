/*
 * Parses the given MIB files into a node tree and writes one line per instance to an
 * InstanceWriter. The constructor parses and opens the writer. doIt writes a header, gathers
 * scalar and table nodes with collectTables, and passes each one to printObject. printObject
 * builds the instance OID and a type string, and takes its value from formatDefault, which uses
 * the MIB default when present and a fixed placeholder per syntax otherwise.
 */
package com.fenbetix.snmp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MibDumper {
    public static void main(String args[]) {
        try {
            MibDumper d = new MibDumper(new String[]{"mibs\\if-mib"}, "\\temp\\mib.txt");
            d.doIt();
        } catch (Exception e) {
            // Any parse, I/O or printing failure ends up here and is only logged, so main returns
            // normally.
            com.fenbetix.util.ErrorLogger.error(e);
        }
    }

    InstanceWriter printer;
    com.fenbetix.util.MibNode mibTree;

    public MibDumper(String args[], String output) throws IOException, com.fenbetix.util.MibParseException {
        // This is a static parser setting, switched on before parseMibs so the parse runs with it.
        com.fenbetix.util.MibParser.setResolveSyntax(true);

        String[] mibFiles = args;
        mibTree = Mibs.parseMibs(mibFiles, true);
        // opened only once the MIBs are parsed, so a parse failure leaves no writer open
        printer = new InstanceWriter(output);
    }

    /**
     * The header is written first, then every collected scalar and table in tree order, then the
     * writer is closed, also when printing fails.
     */
    public void doIt() throws Exception {
        try {
            printer.printHeader(-1, "public");
            ArrayList tables = new ArrayList();
            // The whole list is filled before anything is printed, so output follows the tree's
            // depth-first order.
            collectTables(mibTree, tables);
            for (int i = 0, n = tables.size(); i < n; i++) {
                printObject((com.fenbetix.util.MibNode) tables.get(i));
            }
        } finally {
            printer.close();
        }
    }

    private static String formatDefault(com.fenbetix.util.MibNode var) {
        return formatDefault(var, false);
    }

    /**
     * Returns the node's DEFVAL if present, else a placeholder picked by syntax code. With isIndex
     * set, a DEFVAL is passed through IndexUtil.getIndexString so it can be appended to an OID;
     * codes 0 and 1 use the flag true and the rest use false, as in the DEF_*_INDEX constants. For
     * example, code 2 with no DEFVAL gives DEF_INT "1", or DEF_INT_INDEX as an index.
     */
    private static String formatDefault(com.fenbetix.util.MibNode var, boolean isIndex) {
        byte syntax = var.getRealSyntaxType();
        String defval = var.getDefVal();
        if (defval != null) {
            if (isIndex) {
                if (syntax == 0 || syntax == 1) {
                    return IndexUtil.getIndexString(defval, true);
                } else {
                    return IndexUtil.getIndexString(defval, false);
                }
            }

            // integer-like syntaxes only keep a numeric default
            if (syntax == 2 ||
                    syntax == 3 ||
                    syntax == 4 ||
                    syntax == 6 ||
                    syntax == 5) {
                // A DEFVAL that Bytes.isDigit rejects becomes "0"; code 7 is not filtered here,
                // though it shares the DEF_INT fallback below.
                if (com.fenbetix.util.Bytes.isDigit(defval)) {
                    return defval;
                } else {
                    return "0";
                }
            }

            return defval;
        }

        if (syntax == 0) {
            if (isIndex) {
                return DEF_OID_INDEX;
            } else {
                return DEF_OID;
            }
        }

        // Code 9 gets "{1}" both as a value and as an index, with no IndexUtil conversion, as does
        // the "1" fallback below.
        if (syntax == 9) {
            return "{1}";
        }

        if (syntax == 1) {
            if (isIndex) {
                return DEF_STR_INDEX;
            } else {
                return DEF_STR;
            }
        } else if (syntax == 2 ||
                syntax == 3 ||
                syntax == 4 ||
                syntax == 5 ||
                syntax == 6 ||
                syntax == 7) {
            if (isIndex) {
                return DEF_INT_INDEX;
            } else {
                return DEF_INT;
            }
        } else if (syntax == 8) {
            if (isIndex) {
                return DEF_IP_INDEX;
            } else {
                return DEF_IP;
            }
        } else {
            return "1";
        }
    }

    private void printObject(com.fenbetix.util.MibNode node) throws IOException {
        Oid objOid = new Oid(node.getOID());
        String type = SnmpTypeUtil.getTypeStringFromSyntax(node.getRealSyntaxType());
        String defval = node.getDefVal();

        if (node.isScalarNode()) {
            // This is a scalar node
            objOid.append(".0");
            String defc = formatDefault(node);
            printer.print(node.getName().toString(), objOid, type, defc);
            return;
        }

        // A table's first child is taken as its row entry, and the row's children as its columns.
        com.fenbetix.util.MibNode row = (com.fenbetix.util.MibNode) node.getFirstChild();
        String indice[] = row.getIndice();
        if (indice == null) {
            // the row augments another table, whose indexes apply here
            String s = node.getAugmentsTable();
            // The name is looked up from the tree root, ignoring case; node is now the augmented
            // table, but row still holds this table's own columns, and those are what get printed.
            node = ((com.fenbetix.util.MibNode) node.getRoot()).searchIgnoreCase(s);
            indice = node.getTableIndice();
        }

        // Slot i holds the node for the i-th index name, so the declared index order sets the
        // order of the OID suffix.
        com.fenbetix.util.MibNode[] index = new com.fenbetix.util.MibNode[indice.length];
        com.fenbetix.util.MibNode col = (com.fenbetix.util.MibNode) row.getFirstChild();
        while (col != null) {
            if (col.isIndexNode()) {
                for (int i = 0; i < indice.length; i++) {
                    if (indice[i].equals(col.getName())) {
                        index[i] = col;
                    }
                }
            }

            col = (com.fenbetix.util.MibNode) col.getNextSibling();
        }


        for (int i = 0; i < index.length; i++) {
            if (index[i] == null) {
                // Index objects that are not columns of this row are searched from the root; one
                // still not found stays null and formatIndex leaves it out.
                index[i] = (com.fenbetix.util.MibNode) node.getRoot().search(indice[i]);
            }
        }

        // All columns share one suffix, so each table yields a single row of instances.
        String oidIndex = formatIndex(index);

        col = (com.fenbetix.util.MibNode) row.getFirstChild();
        while (col != null) {
            String defc = formatDefault(col);
            String tp = SnmpTypeUtil.getTypeStringFromSyntax(col.getRealSyntaxType());
            Oid oid = new Oid(col.getOID());
            oid.append(oidIndex);

            printer.print(col.getName().toString(), oid, tp, defc);

            col = (com.fenbetix.util.MibNode) (col.getNextSibling());
        }
    }

    /**
     * Joins the index form of each non-null node behind a dot; for example, forms A and B give
     * ".A.B", and an empty or all-null array gives "".
     */
    private static String formatIndex(com.fenbetix.util.MibNode[] index) {
        String oidIndex = "";
        for (int i = 0; i < index.length; i++) {
            if (index[i] != null) {
                oidIndex += "." + formatDefault(index[i], true);
            }
        }

        return oidIndex;
    }

    /**
     * This is a pre-order walk: scalar and table nodes are added, and the children of every node
     * are still visited; a null root adds nothing.
     */
    private static void collectTables(com.fenbetix.util.MibNode root, List tables) {
        if (root == null) return;

        if (root.isScalarNode()) {
            // This is a scalar node
            tables.add(root);
            root = (com.fenbetix.util.MibNode) root.getFirstChild();
        } else if (root.isTableNode()) {
            tables.add(root);
            root = (com.fenbetix.util.MibNode) root.getFirstChild();
        } else {
            root = (com.fenbetix.util.MibNode) root.getFirstChild();
        }

        while (root != null) {
            collectTables(root, tables);
            root = (com.fenbetix.util.MibNode) root.getNextSibling();
        }
    }

    public final static String DEF_OID = ".1.3";
    /**
     * The index forms are computed once at class load, with the same flag choice formatDefault
     * makes for a DEFVAL index.
     */
    public final static String DEF_OID_INDEX = IndexUtil.getIndexString(DEF_OID, true);
    public final static String DEF_STR = "string";
    public final static String DEF_STR_INDEX = IndexUtil.getIndexString(DEF_STR, true);
    public final static String DEF_INT = "1";
    public final static String DEF_INT_INDEX = IndexUtil.getIndexString(DEF_INT, false);
    public final static String DEF_IP = "10.10.10.10";
    public final static String DEF_IP_INDEX = IndexUtil.getIndexString(DEF_IP, false);
}
