/*
 * Handles selection changes in the MIB tree. The last node on the selected path is shown in the
 * properties panel and registered with the browser menus. The shared ColumnSelection.columnNames
 * list is then trimmed or extended, depending on how many nodes are selected and how many names it
 * already holds. Finally the table view is switched on or off from the node's ancestry, and the
 * frame, the operations combo from AddressComboRegistry and the tree item are updated together.
 * Every branch tests the shared MibBrowser.flag, and the behaviour described here is what happens
 * when that flag is zero.
 */
package com.fenbetix.mibbrowser.ui;

import javax.swing.JComboBox;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

import com.fenbetix.util.MibNode;
import com.fenbetix.util.MibTree;

public class MibTreeSelectionListener implements TreeSelectionListener {
   /**
    * Panel that receives each selected node, or null when the selection is not a MIB tree item.
    */
   MibPropertiesPanel propertiesPanel;

   public MibTreeSelectionListener(MibPropertiesPanel propertiesPanel) {
      this.propertiesPanel = propertiesPanel;
   }

   @Override
   public void valueChanged(TreeSelectionEvent e) {
      int flag = MibBrowser.flag;
      Object lastPathComponent = e.getPath().getLastPathComponent();
      Object current = lastPathComponent;
      if (flag == 0) {
         // Anything that is not a MibTreeNodeItem clears the panel and leaves the column list and
         // the table view unchanged.
         if (!(current instanceof MibTreeNodeItem)) {
            this.propertiesPanel.setProp(null);
            return;
         }

         current = lastPathComponent;
      }

      MibNode mibTreeNode = ((MibTreeNodeItem)current).getMibTreeNode();
      this.propertiesPanel.setProp(mibTreeNode);
      BrowserMenus.setUIMibTreeNode((MibTreeNodeItem)lastPathComponent);
      // Number of selected paths; together with the size of the column list it decides whether the
      // node's name is added to or removed from that list.
      int selectionCount = ((MibTree)e.getSource()).getSelectionCount();
      int count = selectionCount;
      int threshold = 2;
      selection: {
         if (flag == 0) {
            singleSelection: {
               // With fewer than two nodes selected, the column list is reset first: a list of 1
               // name or more than 2 names is cleared by cleanColumnNames, a list of exactly 2
               // names loses this node's raw name and the method returns, and an empty list is
               // left alone.
               if (count < threshold) {
                  count = ColumnSelection.columnNames.size();
                  threshold = 1;
                  checkTwoColumns: {
                     keepColumns: {
                        cleanColumns: {
                           if (flag == 0) {
                              if (count == threshold) {
                                 break cleanColumns;
                              }

                              count = ColumnSelection.columnNames.size();
                              threshold = 2;
                           }

                           if (flag != 0) {
                              break checkTwoColumns;
                           }

                           if (count <= threshold) {
                              break keepColumns;
                           }
                        }

                        ColumnSelection.cleanColumnNames();
                        if (flag == 0) {
                           break singleSelection;
                        }
                     }

                     count = ColumnSelection.columnNames.size();
                     threshold = 2;
                  }

                  if (flag != 0) {
                     break selection;
                  }

                  // For example, columns [a, b] with a single selection of b become [a], and
                  // neither the column update nor the table view below runs.
                  if (count == threshold) {
                     ColumnSelection.columnNames.remove(mibTreeNode.getRawName());
                     return;
                  }
               }
            }

            count = selectionCount;
            if (flag != 0) {
               return;
            }

            // From here count is the selection count and threshold is the list size after any
            // cleanup, so a single selection after clearing gives 1 >= 0 and goes on to the
            // update.
            threshold = ColumnSelection.columnNames.size();
         }
      }

      // The listener is detached while updateColumnNames runs, so any selection events raised
      // during the update are not handled recursively by this method; it is reattached straight
      // after.
      if (count >= threshold) {
         ((MibTree)e.getSource()).removeTreeSelectionListener(this);
         ColumnSelection.updateColumnNames(mibTreeNode, e.getPath());
         ((MibTree)e.getSource()).addTreeSelectionListener(this);
         // A node without a parent or a grandparent returns here, so the table view is not changed
         // for nodes that close to the root.
         MibNode parent = (MibNode)mibTreeNode.getParent();
         MibNode node = parent;
         if (flag == 0) {
            if (node == null) {
               return;
            }

            node = (MibNode)parent.getParent();
         }

         MibNode grandParent = node;
         MibNode checked = grandParent;
         if (flag == 0) {
            if (checked == null) {
               return;
            }

            checked = mibTreeNode;
         }

         // the table view is offered when the node, its parent or its grandparent is a table node
         boolean tableNode = checked.isTableNode();
         boolean grandParentTableNode;
         noTableView: {
            tableView: {
               if (flag == 0) {
                  if (!tableNode) {
                     tableNode = parent.isTableNode();
                     if (flag == 0) {
                        if (!tableNode) {
                           grandParentTableNode = grandParent.isTableNode();
                           if (flag != 0) {
                              break noTableView;
                           }

                           if (!grandParentTableNode) {
                              break tableView;
                           }
                        }

                        tableNode = true;
                     }
                  } else {
                     tableNode = true;
                  }
               }

               // Reached when the node, its parent or its grandparent is a table node. The frame
               // switches to table view, and the TABLEVIEW entry is added to the operations combo
               // only if no item already matches it, so repeated selections add no duplicates.
               MibBrowserFrame.setTableView(tableNode);
               JComboBox operationsCombo = AddressComboRegistry.getOperationsCombo();
               Object target = operationsCombo;
               if (flag == 0) {
                  if (target != null) {
                     int itemCount = operationsCombo.getItemCount();
                     boolean found = false;
                     int index = 0;
                     boolean matches;
                     // Linear search comparing each item's toString with TABLEVIEW; it stops at
                     // the first match or after the last item.
                     while (true) {
                        search: {
                           if (index < itemCount) {
                              Object item = operationsCombo.getItemAt(index);
                              if (flag == 0) {
                                 matches = AddressComboRegistry.TABLEVIEW.equals(item.toString());
                                 if (flag != 0) {
                                    break;
                                 }

                                 if (matches) {
                                    found = true;
                                    if (flag == 0) {
                                       break search;
                                    }
                                 }

                                 index++;
                              }

                              if (flag == 0) {
                                 continue;
                              }
                           }
                        }

                        matches = found;
                        break;
                     }

                     if (!matches) {
                        operationsCombo.addItem(AddressComboRegistry.TABLEVIEW);
                     }
                  }

                  // The selected tree item is then marked as offering the table view.
                  target = lastPathComponent;
               }

               ((MibTreeNodeItem)target).setTableView(true);
               if (flag == 0) {
                  return;
               }
            }

            // Reached when none of the node, its parent or its grandparent is a table node.
            grandParentTableNode = false;
         }

         // Table view is turned off in the frame, the TABLEVIEW entry is removed from the combo if
         // one exists, and the tree item is marked as not offering it.
         MibBrowserFrame.setTableView(grandParentTableNode);
         JComboBox operationsCombo = AddressComboRegistry.getOperationsCombo();
         Object target = operationsCombo;
         if (flag == 0) {
            if (target != null) {
               operationsCombo.removeItem(AddressComboRegistry.TABLEVIEW);
            }

            target = lastPathComponent;
         }

         ((MibTreeNodeItem)target).setTableView(false);
         return;
      }

      // When more names are listed than nodes are selected, this node's raw name is removed
      // instead of added; for example, 1 selected node against 3 listed names.
      ColumnSelection.columnNames.remove(mibTreeNode.getRawName());
   }
}
