/*
 * Packs a Calendar into an 11-byte date-and-time octet string and turns such bytes back into text.
 * The Calendar constructor writes the year as two bytes, high byte first. It then writes month,
 * day, hour, minute, second and deciseconds, followed by a sign character and the offset hours and
 * minutes. The byte constructor takes an existing buffer as it is. toString accepts either the
 * 8-byte form with no offset or a longer form that includes it.
 */
package com.fenbetix.snmp;

import com.fenbetix.util.ErrorLogger;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateAndTimeValue extends OctetStringValue {


    public DateAndTimeValue(Calendar calendar) {
        this.value = new byte[11];
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        // Tenths of a second come from the epoch millis: 1234567 ms gives 567, then 5.
        int decisecond = (int) ((calendar.getTime().getTime() % 1000) / 100);
        int offset = calendar.getTimeZone().getRawOffset();

        // The offset is in seconds, and both parts are stored unsigned with the sign in byte 8:
        // +05:30 gives 19800, so oss is 30 and osh is 5.
        int osz = offset / 1000;
        // minutes part of the UTC offset
        int oss = (osz / 60) % 60;
        oss = Math.abs(oss);
        int osh = osz / 3600;
        osh = Math.abs(osh);

        value[0] = (byte) (year / 256);
        value[1] = (byte) (year % 256);
        value[2] = (byte) month;
        value[3] = (byte) dayOfMonth;
        value[4] = (byte) hour;
        value[5] = (byte) minute;
        value[6] = (byte) second;
        value[7] = (byte) decisecond;
        value[8] = (byte) (offset < 0 ? '-' : '+');
        value[9] = (byte) osh;
        value[10] = (byte) oss;

        if (ErrorLogger.level != 0) {
            Oid.guard++;
        }
    }


    public DateAndTimeValue(byte[] value) {
        this.value = value;
    }


    public String toString() {
        if (this.value == null) return "";
        if (this.value.length < 8) return super.toHexString();
        
        // Bytes are signed, so a low byte above 127 reads as negative and needs 256 added: 2024 is
        // stored as 7 and -24, giving 7*256-24+256 = 2024.
        int year = this.value[0] * 256 + this.value[1];
        if (this.value[1] < 0)
            year += 256;
        
        String ret = "" + year + "-" + this.value[2] + "-" + this.value[3] +
                "," + this.value[4] + ":" + this.value[5] + ":" +
                this.value[6] + "." + this.value[7];
        
        if (this.value.length > 8) {
            char c = (this.value[8] == '-' ? '-' : '+');
            ret += "," + c + this.value[9] + ":" + this.value[10];
        }
        return ret;
    }


    public static void main(String[] args) {
        Calendar cal = new GregorianCalendar();
        DateAndTimeValue val = new DateAndTimeValue(cal);
        byte[] buf = val.getValue();
        byte[] buf2 = new byte[8];
        System.arraycopy(buf, 0, buf2, 0, 8);

        DateAndTimeValue val2 = new DateAndTimeValue(buf2);
        System.out.println(val2.toString());
    }
}
