package com.fenbetix.snmp;

/**
 * This class represents an SNMP Gauge32 variable.
 * <p>
 * The same as UnsignedInteger32, it can hold values from 0 to 4294967295(0xFFFFFFFF).
 */
public class SnmpGauge32 extends UnsignedInteger32 {
    /**
     * Constructs a SnmpGauge32 instance with the specified value.
     *
     * @param value new value
     */
    public SnmpGauge32(long value) {
        super(value);
    }

    /**
     * Constructs a SnmpGauge32 instance with 0.
     */
    public SnmpGauge32() {
    }

    /**
     * Constructs a SnmpGauge32 instance from a <code>String</code> instance.
     *
     * @param s value string
     */
    public SnmpGauge32(String s) {
        super(s);
    }

    /**
     * Copy constructor
     *
     * @param gauge a SnmpGauge32 instance
     */
    public SnmpGauge32(SnmpGauge32 gauge) {
        super(gauge);
    }

    /**
     * Copy constructor
     *
     * @param u an UnsignedInteger32 instance
     */
    public SnmpGauge32(UnsignedInteger32 u) {
        super(u);
    }

    /**
     * Type code 66 (0x42). SnmpTimeTicks shares the UnsignedInteger32 base but returns 67, so this
     * value is what tells the two apart.
     */
    public int getType() {
        return 66;
    }

    public String getTypeString() {
        return "Gauge";
    }

    /**
     * Increments with specified long value
     * <p>
     * The value will stay at 0xFFFFFFFF if actual increment operation
     * causes overflow
     *
     * @param v amount to add
     */
    public void inc(long v) {
        // Every mutator checks readOnly first, so the shared MAX_VALUE constant cannot be changed
        // through any of these methods.
        if (readOnly) {
            throw new UnsupportedOperationException(
                    "This method is not supported for " +
                            "SnmpGauge32.MAX_VALUE");
        }
        // The sum saturates instead of wrapping: 0xFFFFFFF0 plus 0x20 stays at 0xFFFFFFFF.
        value += v;
        if (value > MAX_VALUE.value) {
            value = MAX_VALUE.value;
        }
    }

    /**
     * Increments by one
     */
    public void inc() {
        if (readOnly) {
            throw new UnsupportedOperationException(
                    "This method is not supported for " +
                            "SnmpGauge32.MAX_VALUE");
        }
        value += 1;
        if (value > MAX_VALUE.value) {
            value = MAX_VALUE.value;
        }
    }

    /**
     * Decrements by one
     */
    public void dec() {
        if (readOnly) {
            throw new UnsupportedOperationException(
                    "This method is not supported for " +
                            "SnmpGauge32.MAX_VALUE");
        }
        // Clamps at zero, so calling dec() on a zero gauge leaves it at 0.
        value -= 1;
        if (value < 0) {
            value = 0;
        }
    }

    /**
     * Decrements with specified int value
     *
     * @param v amount to subtract
     */
    public void dec(int v) {
        if (readOnly) {
            throw new UnsupportedOperationException(
                    "This method is not supported for " +
                            "SnmpGauge32.MAX_VALUE");
        }
        // Same floor as dec(): a value of 3 decremented by 5 becomes 0.
        value -= v;
        if (value < 0) {
            value = 0;
        }
    }

    /**
     * Sets the value of this instance
     *
     * @param value new value
     * @throws UnsupportedOperationException if this instance is SnmpGauge32.MAX_VALUE
     */
    public void setValue(long value) {
        if (readOnly) {
            throw new UnsupportedOperationException(
                    "This method is not supported for " +
                            "SnmpGauge32.MAX_VALUE");
        }
        super.setValue(value);
    }

    /**
     * Returns a string representation of the value of this instance
     *
     * @return string representation of this SnmpGauge32 instance
     */
    public String toString() {
        return "" + getValue();
    }

    public SnmpValue copy() {
        // The copy constructor does not carry over readOnly, so a copy of MAX_VALUE can be
        // modified.
        return new SnmpGauge32(this);
    }

    public int encode(SnmpEncoder encoder) throws SnmpException {
        return encoder.encode(this);
    }

    /**
     * Only MAX_VALUE sets this to true. Package code that resets it would unlock the shared
     * constant.
     */
    boolean readOnly = false;
    public static final SnmpGauge32 MAX_VALUE = new SnmpGauge32(0xFFFFFFFFL);

    static {
        // This is set after construction because the constructor has no way to know it is building
        // the constant.
        MAX_VALUE.readOnly = true;
    }

}
