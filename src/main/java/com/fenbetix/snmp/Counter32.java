package com.fenbetix.snmp;

/**
 * SNMP Counter32 value. MAX_VALUE is read-only; the increment methods wrap
 * the value once it exceeds 0xFFFFFFFF.
 *
 * @see UnsignedInteger32
 * @see #getType()
 */
public class Counter32 extends UnsignedInteger32
{
    /**
     * This hides UnsignedInteger32.MAX_VALUE. Building it relies on UnsignedInteger32 being
     * initialized first, because that constructor reads its own MAX_VALUE.
     */
    public static final Counter32 MAX_VALUE = new Counter32(0xFFFFFFFFL);
    static { MAX_VALUE.saturated = true; }

    /**
     * Only MAX_VALUE sets this flag, and copies start without it.
     */
    boolean saturated = false;

    /**
     * Construct a MIB counter32 with value 0.
     */
    public Counter32()
    {
        super();
    }

    /**
     * Construct a MIB counter32 with given value.
     * @param sVal the value of this MIB counter32.
     * @exception IllegalArgumentException if value is negative, or greater than 0xFFFFFFFFL.
     */
    public Counter32(String sVal)
    {
        super(sVal);
    }

    /**
     * Construct a MIB counter32 with given value.
     * @param v the value of this MIB counter32.
     * @exception IllegalArgumentException if value is negative, or greater than 0xFFFFFFFFL.
     */
    public Counter32(long v)
    {
        super(v);
    }

    public Counter32(UnsignedInteger32 v)
    {
        super(v);
    }

    public Counter32(Counter32 v)
    {
        super(v);
    }

    /**
     * Type tag of Counter32.
     * @see #getTypeString()
     */
    public int getType()
    {
        return SnmpValue.COUNTER32;
    }

    /**
     * Textual representation of the SNMP type.
     * @see #getType()
     */
    public String getTypeString()
    {
        return "Counter32";
    }

    /**
     * Increase counter value by i.
     * @param i the increasing amount
     *
     * @throws UnsupportedOperationException if this is SnmpCounter32.MAX_VALUE
     */
    public void inc(long i)
    {
        if(saturated)
            throw new UnsupportedOperationException("This method is not supported for SnmpCounter32.MAX_VALUE");

        value += i;
        if(value > 0xFFFFFFFFL)
            value -= 0x100000000L;
    }

    /**
     * Increase counter value by one.
     * @throws UnsupportedOperationException if this is SnmpCounter32.MAX_VALUE
     */
    public void inc()
    {
        if(saturated)
            throw new UnsupportedOperationException("This method is not supported for SnmpCounter32.MAX_VALUE");

        // Past 0xFFFFFFFF the count restarts at 0.
        value++;

        if(value > 0xFFFFFFFFL)
            value = 0L;
    }

    /**
        * Set the counter32 value.
        * @param value a long value in [0,0xffffffffL]
        */
    public void setValue(long value)
    {
        // Checks the flag before delegating; the inherited setter keeps only the low 32 bits.
        if(saturated)
            throw new UnsupportedOperationException("This method is not supported for SnmpCounter32.MAX_VALUE");

        super.setValue(value);
    }

    /**
     * The copy is not saturated, even when it is made from MAX_VALUE.
     */
    public SnmpValue copy()
    {
        return new Counter32(this);
    }

    /**
        * Get the decimal string representation of this counter32.
        * @return the decimal string representation of value.
        */
    public String toString()
    {
        return "" + getValue();
    }

    public int encode(SnmpEncoder encoder) throws SnmpException
    {
        return encoder.encode(this);
    }
}
