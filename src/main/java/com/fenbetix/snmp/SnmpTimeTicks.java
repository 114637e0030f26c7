package com.fenbetix.snmp;

/**
 * This class represents an SNMP TimeTicks variable.
 * <p>
 * The same as unsigned integer, it can hold values from 0 to 4294967295(0xFFFFFFFF). The value
 * represents an arbitrary number of hundredths of a second since some event.
 */

public class SnmpTimeTicks extends UnsignedInteger32 {

    /**
     * Constructs a SnmpTimeTicks instance with the specified value.
     *
     * @param value new value
     */
    public SnmpTimeTicks(long value) {
        super(value);
    }

    /**
     * Constructs a SnmpTimeTicks instance with 0.
     */
    public SnmpTimeTicks() {
    }

    /**
     * Constructs a SnmpTimeTicks instance from a <code>String</code>
     * instance.
     *
     * @param s value string
     */
    public SnmpTimeTicks(String s) {
        super(s);
    }

    /**
     * Copy constructor
     *
     * @param timeTicks a SnmpTimeTicks instance
     */
    public SnmpTimeTicks(SnmpTimeTicks timeTicks) {
        super(timeTicks);
    }

    /**
     * Type code 67 (0x43), one above SnmpGauge32's 66. The shared base type relies on this to tell
     * the two apart.
     */
    public int getType() {
        return 67;
    }

    /**
     * Returns a string representation of the value of this instance
     *
     * @return string representation of this SnmpTimeTicks instance
     */
    public String toString() {
        return getValue() + "";
    }

    /**
     * Gets this <code>SnmpTimeTicks</code> instance's value as a readable
     * elapsed time string.
     *
     * @return a String representation of this value.
     */
    public String getTimeString() {
        // For example, 6000 ticks are 60 seconds, passed on as 60000 ms.
        return getTimeString(getValue());
    }

    /**
     * Static method to give a timeticks value as a readable elapsed time string.
     *
     * @param timeticks time ticks
     * @return a String representation of this value
     */
    public static String getTimeString(long timeticks) {
        // hundredths of a second to milliseconds
        return "" + new com.fenbetix.util.ElapsedTime(timeticks * 10);
    }

    public String getTypeString() {
        return "TimeTicks";
    }

    /**
     * Goes through the SnmpTimeTicks copy constructor, so the copy keeps the TimeTicks type and
     * type code 67.
     */
    public SnmpValue copy() {
        return new SnmpTimeTicks(this);
    }

    public int encode(SnmpEncoder encoder) throws SnmpException {
        return encoder.encode(this);
    }

}
