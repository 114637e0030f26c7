/*
 * Stateless SNMP value marking the end of a MIB view; it reports type END_OF_MIB_VIEW and hands
 * its encoding to the encoder.
 */
package com.fenbetix.snmp;

class EndOfMibView implements SnmpValue
{
    public EndOfMibView()
    {
    }

    public String toString()
    {
        return "(Snmp End Of Mib View) ";
    }

    /**
     * There is no state to carry over, so a new instance serves as the copy.
     */
    public SnmpValue copy()
    {
        return new EndOfMibView();
    }

    public int encode(SnmpEncoder encoder) throws SnmpException
    {
        return encoder.encode(this);
    }

    public String getTypeString()
    {
        return "EndOfMibView";
    }

    public int getType()
    {
        return SnmpValue.END_OF_MIB_VIEW;
    }
}
