/*
 * Holds one received trap with its source address, its receive time and an id, for rows of the
 * trap table. compareTo reads TrapTableModel's static SORTINDEX and SORTSTATE on every call, so a
 * sort uses whatever column and direction are set at that moment, and changing them during a sort
 * gives an inconsistent order.
 */
package com.fenbetix.mibbrowser.ui;

import com.fenbetix.snmp.SnmpPduBase;

import java.io.Serializable;
import java.util.Date;

final class TrapEntry implements Comparable, Serializable {
   private SnmpPduBase trap;
   private String ipAddress;
   private Date time;
   /**
    * -1 until setTrapId assigns an id.
    */
   private int trapId = -1;

   /**
    * SORTINDEX 0 compares descriptions, 1 compares source addresses, and anything else compares
    * receive times. Keys that are not Comparable are compared by their toString text. SORTSTATE 1
    * reverses the order.
    */
   public int compareTo(Object other) {
      int flag = MibBrowser.flag;
      TrapEntry entry = (TrapEntry)other;
      int sortIndex = TrapTableModel.SORTINDEX;
      Object left;
      Object right;
      selectKeys: {
         if (flag == 0) {
            if (sortIndex == 0) {
               left = TrapTableModel.getDescription(this.trap);
               right = TrapTableModel.getDescription(entry.trap);
               if (flag == 0) {
                  break selectKeys;
               }
            }

            sortIndex = TrapTableModel.SORTINDEX;
         }

         if (sortIndex == 1) {
            left = this.ipAddress;
            right = entry.ipAddress;
            if (flag != 0) {
               left = this.time;
               right = entry.time;
            }
         } else {
            left = this.time;
            right = entry.time;
         }
      }

      int comparable = left instanceof Comparable ? 1 : 0;
      int result;
      if (flag == 0) {
         if (comparable != 0) {
            // Each key comes from the same field on both entries, so left and right share a type.
            result = ((Comparable)left).compareTo(right);
            if (flag != 0) {
               comparable = left.toString().compareTo(right.toString());
               result = comparable;
            }
         } else {
            comparable = left.toString().compareTo(right.toString());
            result = comparable;
         }
      } else {
         result = comparable;
      }

      int order = TrapTableModel.SORTSTATE;
      if (flag == 0) {
         // Descending order negates the result, so a comparison of 3 becomes -3.
         if (order == 1) {
            result = 0 - result;
         }

         order = result;
      }

      return order;
   }

   public TrapEntry(SnmpPduBase trap) {
      this.trap = trap;
      // Receive time defaults to the moment of construction; setTime replaces it.
      this.time = new Date();
   }

   public void setTrap(SnmpPduBase trap) {
      this.trap = trap;
   }

   public SnmpPduBase getTrap() {
      return this.trap;
   }

   public void setIpAddress(String ipAddress) {
      this.ipAddress = ipAddress;
   }

   public String getIpAddress() {
      return this.ipAddress;
   }

   public void setTime(Date time) {
      this.time = time;
   }

   public Date getTime() {
      return this.time;
   }

   public void setTrapId(int trapId) {
      this.trapId = trapId;
   }

   public int getTrapId() {
      return this.trapId;
   }
}
