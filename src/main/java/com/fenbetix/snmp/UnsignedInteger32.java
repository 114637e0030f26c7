package com.fenbetix.snmp;

/**
 * Unsigned 32-bit SNMP value kept in a long in [0, 0xFFFFFFFF]. getType reports GAUGE32, which has
 * the same tag as UNSIGNED32.
 */
public class UnsignedInteger32 implements SnmpValue
{
    long value;

    public static final UnsignedInteger32 MAX_VALUE = new UnsignedInteger32();
    static
    {
        // Assigned directly because the long constructor reads MAX_VALUE, which is still null at
        // this point.
        MAX_VALUE.value = 0xFFFFFFFFL;
    }

    public UnsignedInteger32()
    {
        this.value = 0L;
    }

    /**
        * Construt a MIB unsigned integer32 using a decimal string.
        */
    public UnsignedInteger32(String sVal)
    {
        // Long.parseLong throws NumberFormatException on non-decimal input, and the range checks
        // then apply.
        this(Long.parseLong(sVal));
    }

    public UnsignedInteger32(long v)
    {
        if(v < 0L)
            throw new IllegalArgumentException("Negative number: " + v);
        if(v > MAX_VALUE.value)
            throw new IllegalArgumentException("Too big: " + v);

        this.value = v & 0xFFFFFFFFL;
    }

    public UnsignedInteger32(UnsignedInteger32 v)
    {
        this.value = v.value;
    }

    /**
     * Get MIB unsigned integer32's value.
     * @return an integer in [0,0xffffffff].
     */
    public long getValue()
    {
        return value & 0xFFFFFFFFL;
    }

    /**
     * Set the unsigned integer32 value.
     * @param value an int number in [0,0xFFFFFFFF]
     */
    public void setValue(long value)
    {
        // Keeps the low 32 bits: -1 becomes 0xFFFFFFFF and 0x100000001 becomes 1.
        this.value = value & 0xFFFFFFFFL;
    }

    public int getType()
    {
        return SnmpValue.GAUGE32;
    }

    public String getTypeString()
    {
        return "UnsignedInteger";
    }

    /**
     * Get the decimal string representation of unsigned integer32.
     * @return the decimal string representation of value.
     */
    public String toString()
    {
        return "" + getValue();
    }

    public SnmpValue copy()
    {
        return new UnsignedInteger32(this);
    }

    public int encode(SnmpEncoder encoder) throws SnmpException
    {
        return encoder.encode(this);
    }

    public boolean equals(Object o)
    {
        if(o == this)
            return true;
        if(o == null)
            return false;
        if(!(o instanceof UnsignedInteger32))
            return false;

        return (value == ((UnsignedInteger32)o).value);
    }

    public int hashCode()
    {
        return (int)(this.value ^ (this.value >> 32));
    }
}
