package com.fenbetix.monitor.chart;

/**
 * Column indexes in the interface table.
 */
public class IfColumnIndexes
{
	/**
	 * index of ifOutOctets
	 *
	 * @return index of ifOutOctets
	 */
	public static int getIfOutOctetsCol()
	{
		// Fixed zero-based positions, with ifIndex at 0 and ifDescr at 1. Callers depend on the
		// table keeping this column order.
		return 15;
	}

	/**
	 * index of ifInOctets
	 *
	 * @return index of ifInOctets
	 */
	public static int getIfInOctetsCol()
	{
		return 9;
	}

	/**
	 * index of ifSpeed
	 *
	 * @return index of ifSpeed
	 */
	public static int getIfSpeedCol()
	{
		return 4;
	}

	/**
	 * index of ifAdminStatus
	 *
	 * @return index of ifAdminStatus
	 */
	public static int getIfAdminStatusCol()
	{
		return 6;
	}

	/**
	 * index of ifOperStatus
	 *
	 * @return index of ifOperStatus
	 */
	public static int getIfOperStatusCol()
	{
		return 7;
	}

	/**
	 * index of ifInErrors
	 *
	 * @return index of ifInErrors
	 */
	public static int getIfInErrorsCol()
	{
		return 13;
	}

	/**
	 * index of ifOutErrors
	 *
	 * @return index of ifOutErrors
	 */
	public static int getIfOutErrorsCol()
	{
		// 19 is the highest index here, so a row read with these getters needs at least 20
		// columns.
		return 19;
	}

	/**
	 * index of ifInUcastPkts
	 *
	 * @return index of ifInUcastPkts
	 */
	public static int getIfInUcastPktsCol()
	{
		return 10;
	}

	/**
	 * index of ifInNUcastPkts
	 *
	 * @return index of ifInNUcastPkts
	 */
	public static int getIfInNUcastPktsCol()
	{
		return 11;
	}

	/**
	 * index of ifOutUcastPkts
	 *
	 * @return index of ifOutUcastPkts
	 */
	public static int getIfOutUcastPktsCol()
	{
		return 16;
	}

	/**
	 * index of ifPhysAddress
	 *
	 * @return index of ifPhysAddress
	 */
	public static int getIfPhysAddressCol()
	{
		return 5;
	}

	/**
	 * index of ifDescr
	 *
	 * @return index of ifDescr
	 */
	public static int getIfDescrCol()
	{
		return 1;
	}

	/**
	 * index of ifType
	 *
	 * @return index of ifType
	 */
	public static int getIfTypeCol()
	{
		return 2;
	}

	/**
	 * index of ifOutNUcastPkts
	 *
	 * @return index of ifOutNUcastPkts
	 */
	public static int getIfOutNUcastPktsCol()
	{
		return 17;
	}

	/**
	 * index of ifIndex
	 *
	 * @return index of ifIndex
	 */
	public static int getIfIndexCol()
	{
		return 0;
	}
}
