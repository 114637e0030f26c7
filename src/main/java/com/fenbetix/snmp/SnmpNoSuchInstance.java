/*
 * Value for the SNMPv2 noSuchInstance exception: it carries no data, so copy returns a fresh
 * instance and encoding goes to the encoder's dedicated method.
 */
package com.fenbetix.snmp;

class SnmpNoSuchInstance
	implements SnmpValue
{
	public SnmpNoSuchInstance()
	{
	}

	public String toString()
	{
		return "No Such Instance";
	}

	public SnmpValue copy()
	{
		return new SnmpNoSuchInstance();
	}
    
    public int encode(SnmpEncoder encoder) throws SnmpException
    {
        return encoder.encodeNoSuchInstance(this);
    }
    
    public String getTypeString()
    {
        return "NoSuchInstance";
    }

    public int getType()
    {
        // BER tag of noSuchInstance
        return 129;
    }
}
