/*
 * Edits a properties table by showing chosen cells as read-only text. Rows 1 to 7 of column 1 get
 * a label that gains a "..." button when the text is too wide. Row 8 of column 1 gets a text area
 * that splits the value from its tooltip at a separator. Every other cell goes to the table's
 * default Object editor. getTableCellEditorComponent stores the value, the shown text and the row
 * title in fields, which the button's actionPerformed later reads to open a modal dialog holding
 * the full text.
 */
package com.fenbetix.mibbrowser.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;
import javax.swing.table.TableCellEditor;

import com.valnedor.UiUtils;

class TruncatedTextCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {
   private JPanel textPanel = new JPanel();
   private JPanel labelPanel = new JPanel();
   private JLabel label = new JLabel();
   private JButton moreButton = new JButton();
   /**
    * Last value handed to getTableCellEditorComponent; the "..." dialog shows its full text.
    */
   private Object value;
   /**
    * Column-0 text of the last label row edited, used as the dialog title; it keeps its old value
    * when that cell is null.
    */
   private String title = "";
   /**
    * Text actually shown in the editor, which getCellEditorValue returns in place of the full
    * value.
    */
   private String cellText = "";
   private JTable table;
   private JTextArea textArea = new JTextArea(1, 10);
   private Frame owner;

   public TruncatedTextCellEditor(JTable table, Frame owner) {
      this.owner = owner;
      this.moreButton.setText("...");
      this.moreButton.setPreferredSize(new Dimension(16, 8));
      this.moreButton.addActionListener(this);
      this.textPanel.setLayout(new BorderLayout());
      this.textPanel.add(this.textArea);
      this.textArea.setEditable(false);
      this.labelPanel.setLayout(new BorderLayout());
      this.labelPanel.add(this.label, "Center");
      this.table = table;
      // Gives row 8, which uses the text area editor, the same height as row 1.
      this.table.setRowHeight(8, this.table.getRowHeight(1));
   }

   /**
    * A null event or any event that is not a mouse event, such as a key press, never starts
    * editing; mouse events start it anywhere except inside cell (0, 1).
    */
   public boolean isCellEditable(EventObject event) {
      int flag = MibBrowser.flag;
      EventObject current = event;
      if (flag == 0) {
         if (current == null) {
            return false;
         }

         current = event;
      }

      boolean editable = current instanceof MouseEvent;
      if (flag == 0) {
         if (editable) {
            int x = ((MouseEvent)event).getX();
            int y = ((MouseEvent)event).getY();
            // clicks inside the value cell of the first row do not start editing
            boolean inFirstRow = this.table.getCellRect(0, 1, true).contains(x, y);
            if (flag == 0) {
               if (inFirstRow) {
                  return false;
               }

               inFirstRow = true;
            }

            return inFirstRow;
         }

         editable = false;
      }

      return editable;
   }

   public Object getCellEditorValue() {
      return this.cellText;
   }

   /**
    * Chooses the editor by position and sets cellText to the shown text before returning either of
    * its own panels.
    */
   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      int flag = MibBrowser.flag;
      this.value = value;
      int current = row;
      if (flag == 0) {
         if (current == 8) {
            current = column;
            if (flag == 0) {
               if (current == 1) {
                  Object cell = value;
                  if (flag == 0) {
                     // A null value shows an empty text area, so cellText becomes the empty
                     // string.
                     if (cell == null) {
                        this.textArea.setText("");
                        this.cellText = this.textArea.getText();
                        return this.textPanel;
                     }

                     cell = value;
                  }

                  // text before the "!@#" separator is shown, the rest becomes the tooltip
                  String text = cell.toString();
                  int separator = text.indexOf(MibPropertiesPanel.DELIM);
                  if (flag == 0) {
                     // A separator at index 0 does not split, and the whole string is shown and
                     // becomes the tooltip. For example, "up!@#since boot" shows "up" with the
                     // tooltip "since boot".
                     if (separator > 0) {
                        this.textArea.setText(text.substring(0, separator));
                        text = text.substring(separator + MibPropertiesPanel.DELIM.length());
                     } else {
                        this.textArea.setText(text);
                     }

                     this.textPanel.setToolTipText(text);
                  }

                  if (flag != 0) {
                     this.textArea.setText("");
                  }

                  this.cellText = this.textArea.getText();
                  return this.textPanel;
               }

               current = row;
            }
         } else {
            current = row;
         }
      }

      // Only rows 1 to 7 take the label panel; row 0, rows from 8 up and other columns in these
      // rows fall through to the default editor.
      labelCells: {
         if (flag == 0) {
            if (current <= 0) {
               break labelCells;
            }

            current = row;
         }

         int limit = 8;
         if (flag == 0) {
            if (current >= limit) {
               break labelCells;
            }

            current = column;
            limit = 1;
         }

         if (current == limit) {
            if (flag == 0) {
               // The button is removed first, so a panel reused after a longer value does not keep
               // it for a short one.
               this.labelPanel.remove(this.moreButton);
               if (value != null) {
                  String text = value.toString();
                  this.label.setText(text);
                  if (flag == 0) {
                     // offer the "..." button when the text is too wide for the table
                     if (text.length() * 6 > table.getWidth() - 65) {
                        this.labelPanel.add(this.moreButton, "East");
                     }

                     this.labelPanel.setToolTipText(text);
                  }

                  if (flag != 0) {
                     this.label.setText("");
                  }
               } else {
                  this.label.setText("");
               }
            } else {
               this.label.setText("");
            }

            if (flag == 0) {
               this.cellText = this.label.getText();
               if (table.getValueAt(row, 0) != null) {
                  this.title = table.getValueAt(row, 0).toString();
               }
            }

            return this.labelPanel;
         }
      }

      // The Object class is loaded once through MibBrowser.loadClass and cached in
      // MibPropertiesPanel.classRef, then used to look up the table's default editor for all other
      // cells.
      Class objectClass = MibPropertiesPanel.classRef;
      if (flag == 0) {
         if (objectClass == null) {
            objectClass = MibBrowser.loadClass("java.lang.Object");
            MibPropertiesPanel.classRef = objectClass;
         } else {
            objectClass = MibPropertiesPanel.classRef;
         }
      }

      return table.getDefaultEditor(objectClass).getTableCellEditorComponent(table, value, isSelected, row, column);
   }

   /**
    * Runs when the "..." button is pressed: it opens a modal, read-only 500x400 dialog titled with
    * the saved row title, holding the full text of the current value and centred on the owner
    * frame.
    */
   public void actionPerformed(ActionEvent event) {
      JDialog dialog = new JDialog(this.owner, true);
      JEditorPane pane = new JEditorPane();
      pane.setEditable(false);
      pane.setText(this.value.toString());
      // Putting the caret at 0 keeps the scroll pane at the start of long text.
      pane.setCaretPosition(0);
      dialog.setContentPane(new JScrollPane(pane));
      dialog.setTitle(this.title);
      dialog.setSize(500, 400);
      dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      UiUtils.centerOnFrame(this.owner, dialog);
      // setVisible blocks because the dialog is modal, so editing is cancelled only after the user
      // closes it.
      dialog.setVisible(true);
      this.cancelCellEditing();
   }
}
