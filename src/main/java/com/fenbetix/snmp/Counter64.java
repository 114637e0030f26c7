package com.fenbetix.snmp;

import java.math.BigInteger;

/**
 * SNMP Counter64 held as a BigInteger in [0, 2^64-1]. MAX_VALUE is frozen, so inc and setValue
 * throw UnsupportedOperationException on it.
 */
public class Counter64 implements SnmpValue
{
    boolean frozen = false;

    public static final Counter64 MAX_VALUE = new Counter64();
    static
    {
        // 2^64 - 1, the largest unsigned 64-bit value.
        MAX_VALUE.value = new BigInteger("18446744073709551615");
        MAX_VALUE.frozen = true;
    }

    BigInteger value;

    /**
     * Construct a MIB counter64 with value 0.
     */
    public Counter64()
    {
        this.value = BigInteger.valueOf(0L);
        value.clearBit(65);
    }

    /**
     * Construct a MIB counter64 with given value.
     * @param value the value of this MIB counter64.
     * @exception IllegalArgumentException if value is negative
     */
    public Counter64(long value)
    {
        if(value < 0)
        {
            throw new IllegalArgumentException("Negative number");
        }
        // The mask runs after the negative check, so it leaves the value unchanged; the reachable
        // range here is [0, Long.MAX_VALUE].
        this.value = BigInteger.valueOf(value & 0x7fffffffffffffffL);
        this.value.clearBit(65);
    }

    /**
     * Construct a MIB counter64 with given value. The value can be &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;
     * [0,0xFFFFFFFFFFFFFFFF].
     * @param value the value of this MIB counter64.
     * @exception IllegalArgumentException if the value is too big or negative
     */
    public Counter64(BigInteger value)
    {
        // Accepts [0, 2^64-1]. A null value throws NullPointerException at the first comparison.
        this.value = value;
        if(value.compareTo(BigInteger.valueOf(0L)) < 0)
            throw new IllegalArgumentException("Negative number: " + value);
        if(value.compareTo(MAX_VALUE.value) > 0)
            throw new IllegalArgumentException("Too big: " + value);
        value.clearBit(65);
    }

    /**
     * Construt a MIB counter64 using a decimal string.
     */
    public Counter64(String sVal)
    {
        // A malformed decimal string throws NumberFormatException from BigInteger.
        this(new BigInteger(sVal));
    }

    /**
     * frozen is not copied, so a copy of MAX_VALUE can be changed.
     */
    public Counter64(Counter64 v)
    {
        this.value = new BigInteger(v.value.toByteArray());
        value.clearBit(65);
    }

    /**
     * Get MIB counter64's value.
     * @return a number between [0,0xFFFFFFFFFFFFFFFF].
     */
    public BigInteger getValue()
    {
        return value;
    }

    /**
     * Increase counter value by i.
     * @param i the increasing amount
     * @throws UnsupportedOperationException if this is SnmpCounter64.MAX_VALUE
     */
    public void inc(long i)
    {
        if(frozen)
        {
            throw new UnsupportedOperationException("This method is not supported for SnmpCounter64.MAX_VALUE");
        }
        // Only the low 63 bits of i are added, so a negative i adds i + 2^63. Above 2^64-1 the
        // value resets to zero: 2^64-2 plus 5 gives 0, not 3.
        value = value.add(BigInteger.valueOf(i & 0x7fffffffffffffffL));
        if(value.compareTo(MAX_VALUE.value) > 0)
        {
            value = BigInteger.ZERO;
        }
        value.clearBit(65);
    }

    /**
     * Increase counter value by one.
     * @throws UnsupportedOperationException if this is SnmpCounter64.MAX_VALUE
     */
    public void inc()
    {
        if(frozen)
        {
            throw new UnsupportedOperationException("This method is not supported for SnmpCounter64.MAX_VALUE");
        }
        // 2^64-1 plus one gives 0.
        value = value.add(BigInteger.ONE);
        if(value.compareTo(MAX_VALUE.value) > 0)
        {
            value = BigInteger.ZERO;
        }
        value.clearBit(65);
    }

    /**
    	 * Set the counter64 value.
    	 * @param value a long value; its sign bit is dropped
    	 */
    public void setValue(long value)
    {
        if(frozen)
        {
            throw new UnsupportedOperationException("This method is not supported for SnmpCounter64.MAX_VALUE");
        }
        // Example: -1 becomes Long.MAX_VALUE, 2^63 - 1.
        this.value = BigInteger.valueOf(value & 0x7fffffffffffffffL);
        this.value.clearBit(65);
    }

    public void setValue(BigInteger value)
    {
        if(frozen)
        {
            throw new UnsupportedOperationException("This method is not supported for SnmpCounter64.MAX_VALUE");
        }
        // Rebuilding from the two's-complement bytes gives a numerically equal BigInteger.
        this.value = new BigInteger(value.toByteArray());
        this.value.clearBit(65);
    }

    /**
     * Get the decimal string representation of this counter64.
     * @return the decimal string representation of value.
     */
    public String toString()
    {
        return "" + getValue();
    }

    public int getType()
    {
        return SnmpValue.COUNTER64;
    }

    public String getTypeString()
    {
        return "Counter64";
    }

    public SnmpValue copy()
    {
        return new Counter64(this);
    }

    public int encode(SnmpEncoder encoder) throws SnmpException
    {
        return encoder.encode(this);
    }

    /**
     * Compared by numeric value only; frozen is ignored, so a copy of MAX_VALUE equals MAX_VALUE.
     */
    public boolean equals(Object o)
    {
        if(o == this)
            return true;
        if(o == null)
            return false;
        if(!(o instanceof Counter64))
            return false;
        return value.equals(((Counter64)o).value);
    }

    public int hashCode()
    {
        return value.hashCode();
    }
}
