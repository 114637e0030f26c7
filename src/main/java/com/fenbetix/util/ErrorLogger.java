package com.fenbetix.util;

import java.io.PrintStream;

import org.apache.log4j.Level;

/**
 * Program-wide logger. Messages below the current level are dropped. Until setUseLog4j(true) is
 * called they go to standard error; afterwards to the log4j root logger, whose appenders
 * (log file, Log window) LogWindow.configureLogging sets up.
 */
public class ErrorLogger
{
	public static final int DEBUG = 0;
	public static final int INFO = 1;
	public static final int WARN = 2;
	public static final int ERROR = 3;
	public static final int FATAL = 4;

	private static final String[] LEVEL_NAMES = {"DEBUG", "INFO", "WARN", "ERROR", "FATAL"};

	/**
	 * Current level, one of DEBUG to FATAL.
	 */
	public static int level = INFO;

	/**
	 * Number of errors the agent-side code counted.
	 */
	public static int errorCount = 0;

	/**
	 * Set only by an evaluation build; not final on purpose.
	 */
	public static boolean IS_EVAL = false;

	private static boolean useLog4j = false;

	public static void setUseLog4j(boolean use)
	{
		useLog4j = use;
		if (use)
			org.apache.log4j.Logger.getRootLogger().setLevel(Level.toLevel(LEVEL_NAMES[level]));
	}

	/**
	 * Sets the level from its name (DEBUG, INFO, WARN, ERROR or FATAL, any case). An unknown or
	 * null name leaves the level as it is. The log4j root follows, so DEBUG messages reach the log
	 * file and the Log window too.
	 */
	public static void setLevel(String name)
	{
		if (name == null)
			return;
		for (int i = 0; i < LEVEL_NAMES.length; i++)
		{
			if (LEVEL_NAMES[i].equalsIgnoreCase(name.trim()))
			{
				level = i;
				if (useLog4j)
					org.apache.log4j.Logger.getRootLogger().setLevel(Level.toLevel(LEVEL_NAMES[i]));
				return;
			}
		}
	}

	public static int getLevelInt()
	{
		return level;
	}

	public static void debug(String msg)
	{
		log(DEBUG, msg, null);
	}

	public static void debug(String name, Object value)
	{
		log(DEBUG, name + ": " + value, null);
	}

	public static void info(String msg)
	{
		log(INFO, msg, null);
	}

	public static void warn(String msg)
	{
		log(WARN, msg, null);
	}

	public static void warn(Throwable t)
	{
		log(WARN, String.valueOf(t), t);
	}

	public static void error(String msg)
	{
		log(ERROR, msg, null);
	}

	public static void error(Throwable t)
	{
		log(ERROR, String.valueOf(t), t);
	}

	public static void error(String msg, Throwable t)
	{
		log(ERROR, msg, t);
	}

	/**
	 * Logs len bytes from off as hex at DEBUG level, 16 bytes a line.
	 */
	public static void hexDump(byte[] data, int off, int len)
	{
		if (level > DEBUG || data == null)
			return;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < len && off + i < data.length; i++)
		{
			if (i % 16 == 0)
				sb.append(i == 0 ? "" : "\n").append(hex4(i)).append(": ");
			int b = data[off + i] & 0xff;
			if (b < 16)
				sb.append('0');
			sb.append(Integer.toHexString(b)).append(' ');
		}
		log(DEBUG, sb.toString(), null);
	}

	private static String hex4(int i)
	{
		String s = Integer.toHexString(i);
		while (s.length() < 4)
			s = "0" + s;
		return s;
	}

	private static void log(int lvl, String msg, Throwable t)
	{
		if (lvl < level)
			return;
		if (useLog4j)
		{
			org.apache.log4j.Logger root = org.apache.log4j.Logger.getRootLogger();
			root.log(Level.toLevel(LEVEL_NAMES[lvl]), msg, t);
			return;
		}
		PrintStream out = System.err;
		out.println(LEVEL_NAMES[lvl] + " - " + msg);
		if (t != null)
			t.printStackTrace(out);
	}
}
