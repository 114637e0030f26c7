/*
 * Builds a configured MibTree on a root node. It sets the look, the selection mode, listeners that
 * feed the properties panel, tooltips, the renderer and the context menu. It then starts a
 * background thread that loads the configured MIB modules into that same root node. The tree is
 * returned while loading may still be running, so it can appear empty or only partly filled at
 * first.
 */
package com.fenbetix.mibbrowser.ui;

import com.fenbetix.util.MibTree;
import com.fenbetix.util.MibTreeCellRenderer;
import com.fenbetix.util.TreeContextMenuListener;
import com.jgoodies.looks.plastic.PlasticTreeUI;

import javax.swing.ToolTipManager;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree factory.
 */
public class MibTreeFactory
{

    /**
     * Create MIB tree.
     *
     * @param propertiesComponent
     *           panel on which to display attributes about selected node.
     * @param rootNode
     *           root node of mib tree.
     * @return MIB Tree.
     */
    public static MibTree create(
          final MibPropertiesPanel propertiesComponent,
          final MibTreeRootNode rootNode,
          final TreeNodeFactory nodeFactory)
    {
        MibTree mibTree = new MibTree(rootNode);
        mibTree.setUI(new PlasticTreeUI()); 
        // add selection listeners
        mibTree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        mibTree.addTreeSelectionListener(
              new MibTreeSelectionListener(propertiesComponent));
        mibTree.addMouseListener(new MibTreeMouseListener(propertiesComponent));

        // The tree must be registered with the shared ToolTipManager for per-node tooltips to
        // appear.
        ToolTipManager.sharedInstance().registerComponent(mibTree);
        mibTree.setCellRenderer(new MibTreeCellRenderer());
        mibTree.addMouseListener(new TreeContextMenuListener(mibTree));

        MibLoaderThread mibLoaderThread = new MibLoaderThread(
                MibBrowser.getConfig().getMibsInConfig(), rootNode, mibTree,
                nodeFactory);
		mibLoaderThread.start();
        
        return mibTree;
    }
}
