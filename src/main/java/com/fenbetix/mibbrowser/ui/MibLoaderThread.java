package com.fenbetix.mibbrowser.ui;

import java.awt.Cursor;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;
import com.fenbetix.util.MibItem;
import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.MibTables;
import com.fenbetix.util.MibTree;
import com.fenbetix.util.TrapInfo;

/**
 * Parses MIB files on its own thread and adds their nodes under rootNode. loadedMibs is static, so
 * it is shared by every loader and by the static helpers, which use it under the class lock.
 */
public class MibLoaderThread extends Thread {
	MibTree tree;
	String[] mibNames;
	DefaultMutableTreeNode rootNode;
	final Cursor originalCursor;
	private static final Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);
	static int counter = 0;
	static HashSet loadedMibs = new HashSet();
	
	private TreeNodeFactory nodeFactory;

    private MibParser rootModule = null;
    private MibTreeNodeItem currentNode = null;
    
    private boolean singleTreeRoot = false;
    
    public static final int MAX_NUM_OF_MIBS = 5;

	public MibLoaderThread(String[] mibs, DefaultMutableTreeNode rootNode, MibTree anchor, TreeNodeFactory nodeFactory) {
		super();
		
		if (singleTreeRoot) {
			// Reload the already loaded MIBs together with the new ones.
			String[] oldMibs = getMibs();
			String[] newMibs = new String[mibs.length + oldMibs.length];
			for (int i = 0; i < newMibs.length; i++) {
				if (i < oldMibs.length) {
					newMibs[i] = oldMibs[i];
				}
				else {
					newMibs[i] = mibs[i - oldMibs.length];
				}
			}
			mibs = newMibs;
			rootNode.removeAllChildren();
			cleanupMibs();
		}
		mibNames = mibs;
		this.rootNode = rootNode;
		
		tree = anchor;
		TreeCollapseListener l = new TreeCollapseListener(tree);
		tree.addTreeExpansionListener(l);
		// This cursor is saved so that run() can put it back in its finally block.
		originalCursor = tree.getCursor();
		this.nodeFactory = nodeFactory;
	}
	
	///////////////////////////////////////////////////////////////////////////
	//
	//
	// Static helper methods.
	//
	//
	
	public static void clearTree() {
		DefaultMutableTreeNode rootNode =  (DefaultMutableTreeNode) 
			MibBrowserFrame.getTree().getModel().getRoot();
		
		rootNode.removeAllChildren();
	}
	
	public static void repaintAll() {
		// The names are taken before the set and the tree are cleared, so each is loaded once again.
		String[] mibs = getMibs();
		cleanupMibs();
		clearTree();
		new MibLoaderThread(mibs, 
						(DefaultMutableTreeNode) MibBrowserFrame.getTree().getModel().getRoot(), 
						MibBrowserFrame.getTree(), 
						new DefaultTreeNodeFactory()).start();
	}
	
	public static void repaintAll(String[] newMibs) {
		String[] oldMibs = getMibs();
		String[] allMibs = new String[newMibs.length + oldMibs.length];
		System.arraycopy(oldMibs, 0, allMibs, 0, oldMibs.length);
		System.arraycopy(newMibs, 0, allMibs, oldMibs.length, newMibs.length);
		// The old names are copied into allMibs before the set is cleared, so they are loaded
		// again with the new ones.
		cleanupMibs();
		clearTree();
		new MibLoaderThread(allMibs, 
					(DefaultMutableTreeNode) MibBrowserFrame.getTree().getModel().getRoot(), 
					MibBrowserFrame.getTree(), 
						new DefaultTreeNodeFactory()).start();
	}

	/**
	 * Get MIB names that loaded in MIBs tree.
	 * @return names of the loaded MIBs.
	 */
	public static synchronized String[] getMibs() {
		// The order follows HashSet iteration, not the order in which the files were loaded.
		String[] mibsToLoad = new String[loadedMibs.size()];
		Iterator it = loadedMibs.iterator();
		for (int i = 0; it.hasNext(); i++) {
			mibsToLoad[i] = (String) it.next();				
		}
		return mibsToLoad;
	}
	
	public static synchronized void removeMib(String mibName) {
		loadedMibs.remove(mibName);
	}
	
	public static synchronized void cleanupMibs() {
		loadedMibs.clear();
	}
	
	public void run() {
		String mibFileName = null;
		BrowserConfig config = MibBrowser.getConfig();
		boolean strictParsing = !config.isLenientParsing();
		// Read at the start of each run. addMibNode also depends on this mode.
		singleTreeRoot = config.isSingleTreeRoot();
		
		Cursor c = originalCursor;
		try {
			// The cursor is changed only while the tree has focus, and it is restored under the
			// same test.
			if (tree.hasFocus()) {
				tree.setCursor(waitCursor);
			}
			// The limit message is shown only once per run.
			boolean showLimitMessage = true;
			for (int i = 0; i < mibNames.length; i++) {
				mibFileName = mibNames[i];
				// The limit applies only when a frame exists. Once it is reached, every remaining
				// name is removed from the config, and the dialog appears only once.
				if (MibBrowser.getFrame() != null && 
									loadedMibs.size() >= MAX_NUM_OF_MIBS) {								
					if (showLimitMessage) {
						JOptionPane.showMessageDialog(MibBrowser.getFrame(), 
								"The maximum number of MIBs can be loaded in personal edition is " + MAX_NUM_OF_MIBS + ".",
						    	"Info", JOptionPane.INFORMATION_MESSAGE);
						showLimitMessage = false;
					}
					config.removeMib(mibFileName);		
					continue;
				}
				// In single-root mode, the parser returned for the first file with a module becomes
				// the root module and its tree node becomes currentNode, unless addMibNode made that
				// node already for a later module of the same file.
				MibParser tmp = addMibNode(rootModule, currentNode, config, strictParsing, mibFileName);
				if (singleTreeRoot) {
					if (rootModule == null && tmp != null) {
						rootModule = tmp;
						if (currentNode == null) {
							currentNode = nodeFactory.createTreeNode(rootModule.getRoot().getName().toString(), rootModule.getRoot());
						}
						addTrapNodes(currentNode, rootModule);
					}
				}
			}
			// If currentNode has exactly two children, the second is detached so that
			// consolidateTopNodes can follow the single-child chain. It is attached again
			// afterwards.
			// With no module loaded (an empty MIB list) there is no top node to add.
			if (singleTreeRoot && currentNode != null && !rootNode.isNodeChild(currentNode)) {
				MibTreeNodeItem otherTreeRoot = null;
				if (currentNode.getChildCount() == 2) {
					otherTreeRoot = (MibTreeNodeItem) currentNode.getChildAt(1);
					currentNode.remove(otherTreeRoot);
				}
				currentNode = consolidateTopNodes(currentNode);
				String orgTitle = currentNode.getUserObject().toString();
				// Drops the text up to the first dot, so "iso.org.dod" becomes "org.dod".
				int nLabel = orgTitle.indexOf(".");
				if (nLabel > 0 && nLabel < orgTitle.length()) {
					orgTitle = orgTitle.substring(nLabel + 1);
					currentNode.setUserObject(orgTitle);
				}				
				if (otherTreeRoot != null) {
					currentNode.add(otherTreeRoot);
				}
				rootNode.add(currentNode);
			}
			tree.nodeStructureChanged(rootNode);			
		}
		catch (Exception e) {
			// Any exception stops the remaining files. The dialog names the file being loaded when
			// it was thrown.
			JOptionPane.showMessageDialog(MibBrowser.getFrame(), e.toString(),
					"Error during loading MIB: " + mibFileName ,
					JOptionPane.ERROR_MESSAGE);					
				ErrorLogger.error(e);
		}
		finally {
	        if (tree.hasFocus())
	           tree.setCursor(c);
		}
	}
	
	/**
	 * Splits the file into modules at each standalone END and parses each one. Parsers are
	 * returned in file order.
	 */
	public static Vector loadMibInfo(boolean strictParsing, String mibFileName) throws Exception {
		Vector ret = new Vector();
		byte[] b = new byte[(int) new File(mibFileName).length()];
        FileInputStream is = new FileInputStream(mibFileName);
        is.read(b);
        is.close();
        String charset = MibParser.getCharset(b);
        String fileData = new String(b, charset);

        int startIdx = 0;
        // Drop the byte order mark of UTF-16 data.
        if ("UTF-16LE".equals(charset) || "UTF-16BE".equals(charset)) {
        	if (fileData.length() > 0 && fileData.charAt(0) == 0xfeff) {
        		fileData = fileData.substring(1);
        	}
        }
        while (true) {
            int endIdx = fileData.indexOf("END", startIdx);
            // The loop also stops when END is missing (-1) or starts at index 0 or 1.
            if (endIdx < 2) {
                break;
            }

            boolean flag = true;
            // END needs whitespace before it and whitespace or end of data after it, so "ENDS" and
            // "xEND" are not treated as a module end.
            if ((!Character.isWhitespace(fileData.charAt(endIdx - 1)))
                || (endIdx + 3 >= fileData.length() ? false :
                           (!Character.isWhitespace(fileData.charAt(endIdx + 3))))) {
                flag = false;
            }

            // Check whether END is in the comment.
            // Search back to the start of its line for '--'.
            // For example:
            //   abc--  blabla END
            //   def
            // The END is in the comment.
            char ch0 = 0;
            for (int i = endIdx - 1; i > startIdx; i--) {
                char ch = fileData.charAt(i);
                if (ch == '\n') {
                    break;
                } else if (ch == '-') {
                    if (ch0 == '-') {
                        flag = false;
                        startIdx = endIdx + 3;
                        break;
                    }
                    ch0 = '-';
                } else {
                    ch0 = ch;
                }
            }

            if (flag) {
                // The module runs from the start of the data through END. The rest, after END and
                // the one character that follows it, becomes the new data, so startIdx goes back
                // to 0.
                String module = fileData.substring(0, endIdx + 3).trim();
                if (endIdx + 3 == fileData.length()) {
                    fileData = "";
                } else {
                    fileData = fileData.substring(endIdx + 4);
                    startIdx = 0;
                }
                // Stop at an empty module.
                if (module.length() == 0) {
                    break;
                }
                StringReader reader = new StringReader(module);
                MibParser parser = MibParser.loadMib(reader, strictParsing, mibFileName);

                boolean shouldStop = false;
                MibTables tables = new MibTables(parser, null);
                // When the tables ask to stop, the loop ends and this parser is not returned.
                shouldStop = tables.stopFurtherProcessing();

                if (shouldStop) {
                    break;
                }

                reader.close();
                ret.addElement(parser);
            } else {
                startIdx = endIdx + 3;
            }
        } //end of while.
        
    	return ret;
	}

    /**
     * Returns the last parser of the file, or null if no module was found; in single-root mode it
     * returns the root module instead, the file's first parser when none was given. The file name
     * is recorded in the config and in loadedMibs even if parsing reported errors.
     */
    public MibParser addMibNode(MibParser rootModule, MibTreeNodeItem currentNode, BrowserConfig config, boolean strictParsing, String mibFileName) throws Exception {
        ErrorLogger.info("To load MIB: " + mibFileName);
        MibParser parser = null;
        Vector parsers = loadMibInfo(strictParsing, mibFileName);
        for (int i = 0, length = parsers.size(); i < length; i++) {
            parser = (MibParser) parsers.get(i);
			
			String errorMsg = parser.getErrorString();
			if (errorMsg != null) {
				// The warning is shown only in strict mode. The parser is used either way.
				if (!config.isLenientParsing()) {
					JOptionPane.showMessageDialog(MibBrowser.getFrame(), 
                            "MIB (" + mibFileName + ") was not loaded successfully. Error:\n" +
                                   errorMsg,
                            AppSettings.getString("Warning"), JOptionPane.INFORMATION_MESSAGE);
				}
			}

			// This parameter hides the field. The first module becomes the local root, and in
			// single-root mode each later module grafts the grandchild of its root onto it.
			if (rootModule == null) {
				rootModule = parser;
			}			
			else if (singleTreeRoot) {
                MibNode node = parser.getRoot();
                MibItem treeRoot = node == null ? null : node.getFirstChild();
                if (treeRoot != null) {
                    rootModule.addOtherSubTree((MibNode) treeRoot.getFirstChild());
                    // In the first file the root module's node is not made yet.
                    if (currentNode == null) {
                        currentNode = this.currentNode = nodeFactory.createTreeNode(rootModule.getRoot().getName().toString(), rootModule.getRoot());
                    }
					addTrapNodes(currentNode, parser);
                }
			}
			if (!singleTreeRoot) {
                MibTreeNodeItem newNode = nodeFactory.createTreeNode(parser.getRoot().getName().toString(), parser.getRoot());
                newNode = consolidateTopNodes(newNode);
				addTrapNodes(newNode, parser);
                rootNode.add(newNode);
			}			

		} //end of for.
        config.addMib(mibFileName);
        synchronized (MibLoaderThread.class) {
            loadedMibs.add(mibFileName);
        }
		return singleTreeRoot ? rootModule : parser;
    }
	
	/**
	 * Traps that have no tree node yet are grouped under one "SNMPv1 TRAPs" node, created on first
	 * use. No group is added when there are none.
	 */
	private void addTrapNodes(MibTreeNodeItem newNode, MibParser parser) {
		Vector traps = parser.getTraps();
		MibNode root = null;
		boolean haveRoot = false;
		for (int iT = 0; iT < traps.size(); iT++) {
			TrapInfo trap = (TrapInfo) traps.get(iT);
			if (trap.getMibTreeNode() != null) {
				continue;
			}
			if (!haveRoot) {
				haveRoot = true;
				root = new TrapGroupNode(AppSettings.getString("SNMPv1 TRAPs"), true);
				MibTreeNodeItem newTrap = 
                    nodeFactory.createTreeNode(AppSettings.getString("SNMPv1 TRAPs"), root);
				newNode.add(newTrap);
				newNode = newTrap;
			}
			// For the "snmp" enterprise, the trap number is the generic code. Otherwise the
			// generic code stays 6 and the number is stored as the specific value.
			int tn = 6;
			long tv = 0;
			if ("snmp".equals(trap.getEnterprise())) {
				tn = trap.getTrapNumber();
			} else {
				tv = trap.getTrapNumber();
			}

			MibNode child = new TrapGroupNode(trap.getName(), 
								trap.getEnterprise(), 
								tn, 
								tv, 
								trap.getDescription(),
								trap.getVariables());
			root.appendChild(child);
		}
	}
	
	/**
	 * Since some starting nodes have only one node,
	 * it is annoying to start from them. Consolidate them together.
	 * For example: a ==> b ==> c, create node like: "a.b.c".
	 */
	public MibTreeNodeItem consolidateTopNodes(MibTreeNodeItem node) {
		// Returns the last node of the single-child chain, labelled with the joined names. Each
		// label must be a String because of the cast.
		StringBuffer treeString = new StringBuffer();
		
		while (node != null) {
			if (node.getChildCount() != 1) {
				break;
			}
			treeString.append((String) node.getUserObject()).append('.');
			node = (MibTreeNodeItem) node.getFirstChild();
		}
		treeString.append((String) node.getUserObject());
		node.setUserObject(treeString.toString());
        return node;
	}	
}
