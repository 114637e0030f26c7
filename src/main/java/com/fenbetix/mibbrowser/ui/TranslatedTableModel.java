/*
 * Presents an SnmpTableModel transposed, so each source row becomes a column and an entry can be
 * read down one column. Cell text is built according to the SNMP value type and then passed
 * through Mibs.translateValue, which the constructor switches on. Column headers are plain 1-based
 * numbers.
 */
package com.fenbetix.mibbrowser.ui;

import com.fenbetix.snmp.DateAndTimeValue;
import com.fenbetix.snmp.Mibs;
import com.fenbetix.snmp.OctetStringValue;
import com.fenbetix.snmp.OpaqueValue;
import com.fenbetix.snmp.SnmpTableModel;
import com.fenbetix.snmp.SnmpValue;
import com.fenbetix.snmp.VarBind;
import com.fenbetix.snmp.VarBindList;
import com.fenbetix.util.Bytes;
import com.fenbetix.util.DisplayUtil;

class TranslatedTableModel extends SnmpTableModel {
   /**
    * Source column data types are copied in their original order, which is why getValueAt looks
    * them up by row index: row r here holds source column r. Example: a source with 3 rows and 4
    * columns gives 3 columns of 4 varbinds each.
    */
   public TranslatedTableModel(SnmpTableModel source) {
      super();
      boolean flagged = MibBrowser.flag != 0;
      this.setTranslateValue(true);
      int rowCount = source.getRowCount();
      int columnCount = source.getColumnCount();
      int index = 0;

      // each row of the source table becomes a column here
      while (index < rowCount) {
         VarBind[] row = source.getRow(index);
         VarBindList column = new VarBindList();
         column.add(row);
         this._columns.add(column);
         ++index;
         if (flagged) {
            break;
         }
      }

      // Resets the counter, which the first loop leaves at rowCount, so every source column type
      // is copied. With MibBrowser.flag nonzero, each loop stops after one pass.
      if (!flagged) {
         index = 0;
      }

      for (; index < columnCount; ++index) {
         this._columnDataTypes.add(source.getColumnDataType(index));
         if (flagged) {
            break;
         }
      }

   }

   public Object getValueAt(int row, int column) {
      boolean flagged = MibBrowser.flag != 0;
      VarBindList list = (VarBindList)this._columns.get(column);
      VarBind varBind = list.get(row);
      SnmpValue value = varBind.getValue();
      String text;
      // For OCTETSTRING values, the row's declared type picks the rendering: DisplayString with
      // non-displayable bytes replaced, Opaque as hex, DateAndTime formatted.
      if (!flagged && value.getType() == SnmpValue.OCTETSTRING) {
         // The row, not the column, selects the type, because after transposition the row index
         // names the source column whose declared type applies.
         String dataType = this.getColumnDataType(row);
         if (dataType.equals("DisplayString")) {
            text = Bytes.byteToString(DisplayUtil.updateNonDisplayable(((OctetStringValue)varBind.getValue()).getValue(), true));
         } else if (dataType.equals("Opaque")) {
            text = ((OpaqueValue)varBind.getValue()).toHexString();
         } else if (dataType.equals("DateAndTime")) {
            text = (new DateAndTimeValue(((OctetStringValue)varBind.getValue()).getValue())).toString();
         } else {
            text = varBind.getValue().toString();
         }
      } else if (!flagged) {
         text = varBind.getValue().toString();
      } else {
         text = value.toString();
      }

      // Translation keys on the varbind's OID name, so the same raw text may render differently
      // for different objects.
      if (this._isToTranslateValue) {
         text = Mibs.translateValue(varBind.getName().toString(), text);
      }

      return text;
   }

   public String getColumnName(int column) {
      // Turns the zero-based index into a 1-based header, so column 0 is headed "1" and column 2
      // is headed "3".
      return "" + (column + 1);
   }
}
