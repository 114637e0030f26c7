package com.fenbetix.util;

import com.fenbetix.snmp.SnmpConstants;

/**
 * The browser's command line:
 *
 *   MibBrowser [-h host] [-p port] [-c community] [-v 1|2|3] [-o oid] [-f file] action
 *
 * action is one of gettable, get, getnext, getsubtree, walk or set. gettable writes the table
 * under the OID to the -f file as CSV without opening a window; the others open the window with
 * the address and OID filled in and run the action.
 */
public class CommandLineOptions
{
	private static final String[] ACTIONS = {"gettable", "get", "getnext", "getsubtree", "walk", "set"};

	private static boolean options = false;
	private static String host = "localhost";
	private static int port = SnmpConstants.DEFAULT_SNMP_AGENT_PORT;
	private static String community = "public";
	private static int version = 2;
	private static String oid = ".1.3";
	private static String action = null;
	private static String fileName = null;

	private CommandLineOptions()
	{
	}

	/**
	 * Parses the arguments. Returns false, after printing the usage, for -help, an unknown
	 * option, an option without its value, a port or version that is not a number, or a command
	 * line without a known action; the caller then has nothing to run.
	 */
	public static boolean getOptions(String[] args)
	{
		options = false;
		action = null;
		for (int i = 0; i < args.length; i++)
		{
			String arg = args[i];
			if (!arg.startsWith("-"))
			{
				if (!isAction(arg) || action != null)
				{
					return usage("Unknown action: " + arg);
				}
				action = arg.toLowerCase();
				continue;
			}
			if (arg.equals("-help") || arg.equals("-?") || arg.equals("--help"))
			{
				return usage(null);
			}
			if (arg.length() != 2 || "hpcvof".indexOf(arg.charAt(1)) < 0)
			{
				return usage("Unknown option: " + arg);
			}
			if (i + 1 >= args.length)
			{
				return usage("Missing value of option " + arg);
			}
			String value = args[++i];
			try
			{
				switch (arg.charAt(1))
				{
					case 'h':
						host = value;
						break;
					case 'p':
						port = Integer.parseInt(value);
						break;
					case 'c':
						community = value;
						break;
					case 'v':
						version = Integer.parseInt(value);
						break;
					case 'o':
						oid = value;
						break;
					default:
						fileName = value;
				}
			}
			catch (NumberFormatException e)
			{
				return usage("Not a number: " + arg + " " + value);
			}
		}
		if (action == null)
		{
			return usage("No action given.");
		}
		options = true;
		return true;
	}

	private static boolean isAction(String arg)
	{
		for (int i = 0; i < ACTIONS.length; i++)
		{
			if (ACTIONS[i].equalsIgnoreCase(arg))
			{
				return true;
			}
		}
		return false;
	}

	private static boolean usage(String error)
	{
		if (error != null)
		{
			System.err.println(error);
		}
		System.out.println("Usage: MibBrowser [-h host] [-p port] [-c community] [-v 1|2|3] [-o oid] [-f file] action");
		System.out.println("  action: gettable (needs -f; writes the table as CSV), get, getnext, getsubtree, walk, set");
		System.out.println("  defaults: -h localhost -p 161 -c public -v 2 -o .1.3");
		return false;
	}

	/**
	 * True once getOptions accepted a command line with an action.
	 */
	public static boolean isOptions()
	{
		return options;
	}

	public static String getAction()
	{
		return action;
	}

	public static String getFileName()
	{
		return fileName;
	}

	public static String getHost()
	{
		return host;
	}

	public static int getPort()
	{
		return port;
	}

	public static String getCommunity()
	{
		return community;
	}

	/**
	 * 1 for SNMPv1, 2 for SNMPv2c, 3 for SNMPv3.
	 */
	public static int getVersion()
	{
		return version;
	}

	public static String getOID()
	{
		return oid;
	}
}
