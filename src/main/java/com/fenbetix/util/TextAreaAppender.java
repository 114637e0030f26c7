package com.fenbetix.util;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.LoggingEvent;

/**
 * log4j appender that writes each formatted event, and its stack trace if any, at the end of a
 * text area. The text is added on the event dispatch thread.
 */
public class TextAreaAppender extends AppenderSkeleton
{
	private final JTextArea area;

	public TextAreaAppender(JTextArea area, Layout layout, String name)
	{
		this.area = area;
		setLayout(layout);
		setName(name);
	}

	protected void append(LoggingEvent event)
	{
		StringBuffer sb = new StringBuffer(layout.format(event));
		String[] trace = event.getThrowableStrRep();
		if (trace != null && layout.ignoresThrowable())
		{
			for (int i = 0; i < trace.length; i++)
				sb.append(trace[i]).append('\n');
		}
		final String text = sb.toString();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				area.append(text);
			}
		});
	}

	public boolean requiresLayout()
	{
		return true;
	}

	public void close()
	{
	}
}
