/*
 * Loads a test MIB file through the same loader thread the main window uses and checks the
 * resulting tree nodes, trap details and registered OIDs. setUp clears every loaded MIB, reads the
 * config and runs the loader synchronously on the test thread, then flushes queued event-thread
 * work so the tree has the changes. Two tests inspect that tree; the third reloads files in
 * single-root mode on a real loader thread, joins it and checks that no message dialog appeared.
 */
package com.fenbetix.mibbrowser.ui;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import junit.framework.TestCase;

import com.fenbetix.snmp.Mibs;
import com.fenbetix.util.MibTree;

/**
 * Builds the MIB tree from a MIB file the way the main window does, and expands it.
 */
public class MibLoaderThreadTest extends TestCase {

    private MibTreeRootNode root;
    private MibTree tree;

    protected void setUp() throws Exception {
        // Both caches are cleared so modules from earlier tests do not add nodes or lookups here.
        Mibs.unloadAllMibs();
        MibLoaderThread.cleanupMibs();
        MibBrowser.loadConfig();
        root = new MibTreeRootNode("MIB Tree");
        tree = new MibTree(root);
        // The resource must sit on the file system, since its URL is turned into a file path.
        String file = new File(getClass().getResource("/mibs/test-v1.mib").toURI()).getPath();
        // run on this thread, as the loader thread would
        new MibLoaderThread(new String[] {file}, root, tree, new DefaultTreeNodeFactory()).run();
        // let the tree take the structure change the loader posted to the event thread
        ToolsTestSupport.flush();
    }

    /**
     * Preorder search from the given node itself; returns the first node whose label matches, or
     * null when none does.
     */
    private static DefaultMutableTreeNode find(DefaultMutableTreeNode from, String label) {
        for (Enumeration e = from.preorderEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (n.toString().equals(label)) {
                return n;
            }
        }
        return null;
    }

    public void testLoadBuildsModulesAndTrapFolder() {
        // One child per module in the file; the file holds two.
        assertEquals(2, root.getChildCount());
        assertTrue(root.getChildAt(0).toString().startsWith("TEST-V1-MIB.iso.org.dod"));
        assertTrue(root.getChildAt(1).toString().startsWith("TEST-V1-EXTRA-MIB."));
        MibTreeNodeItem trap = (MibTreeNodeItem) find(root, "acmeDoorOpen");
        TrapGroupNode node = (TrapGroupNode) trap.getMibTreeNode();
        // Generic 6 is the SNMPv1 enterprise-specific trap, so the specific number 3 identifies
        // it.
        assertEquals(6, node.getGeneric());
        assertEquals(3, node.getSpecific());
        assertEquals("acmeName", node.getObjects()[0]);
        assertTrue(((TrapGroupNode) ((MibTreeNodeItem) trap.getParent()).getMibTreeNode()).isFolder());
        // A single entry, one for the one file loaded in setUp.
        assertEquals(1, MibLoaderThread.getMibs().length);
        assertEquals(".1.3.6.1.4.1.4242.1.0", Mibs.lookupOID("acmeName").toString());
    }

    public void testExpandSubtree() {
        DefaultMutableTreeNode trap = find(root, "acmeDoorOpen");
        // Expanding the root must reach all the way down to the trap's parent folder.
        tree.expandNode(root);
        assertTrue(tree.isExpanded(new TreePath(((DefaultMutableTreeNode) trap.getParent()).getPath())));
    }

    /**
     * Loads the files in single-root mode into a tree of their own; returns the error shown, if any.
     */
    private DefaultMutableTreeNode loadSingleRoot(String[] files) throws Exception {
        BrowserConfig c = MibBrowser.getConfig();
        // Keeps every current general setting except the last two, which are set to true and -1
        // for single-root loading.
        c.setGeneral(c.getSnmpRetries(), c.getSnmpTimeout(), c.isLenientParsing(), c.getLoggingLevel(),
                c.getDefaultTrapPort(), c.getDefaultCharacterNum(), true, -1);
        // Drops the modules loaded in setUp so this load starts empty.
        MibLoaderThread.cleanupMibs();
        MibTreeRootNode single = new MibTreeRootNode("MIB Tree");
        Thread loader = new MibLoaderThread(files, single, new MibTree(single), new DefaultTreeNodeFactory());
        loader.start();
        // Waits up to ten seconds; a loader still alive after that gets five more seconds for a
        // message to appear before closeMessage checks.
        loader.join(10000);
        assertNull(ToolsTestSupport.closeMessage(loader.isAlive() ? 5000 : 0));
        return single;
    }

    public void testSingleRootKeepsEveryModuleAndTrap() throws Exception {
        String v1 = new File(getClass().getResource("/mibs/test-v1.mib").toURI()).getPath();
        DefaultMutableTreeNode single = loadSingleRoot(new String[] {v1});
        assertNotNull(find(single, "acmeName"));
        assertNotNull(find(single, "acmeExtraValue"));
        assertNotNull(find(single, "acmeDoorOpen"));

        // the module with the trap second in its file, after a file without a module
        String text = new String(Files.readAllBytes(new File(v1).toPath()), "US-ASCII");
        // Splits at the first occurrence of the second module's name; for a file "A…B…" the
        // swapped text is "B…" then a newline then "A…".
        int second = text.indexOf("TEST-V1-EXTRA-MIB");
        File swapped = File.createTempFile("swapped", ".mib");
        File empty = File.createTempFile("empty", ".mib");
        swapped.deleteOnExit();
        empty.deleteOnExit();
        // A file holding only a comment, loaded first to check that a file with no module does not
        // stop the load of the next one.
        Files.write(empty.toPath(), "-- no module here\n".getBytes("US-ASCII"));
        Files.write(swapped.toPath(), (text.substring(second) + "\n" + text.substring(0, second)).getBytes("US-ASCII"));
        single = loadSingleRoot(new String[] {empty.getPath(), swapped.getPath()});
        assertNotNull(find(single, "acmeExtraValue"));
        assertNotNull(find(single, "acmeDoorOpen"));
    }
}
