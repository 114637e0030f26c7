/*
 * Background thread that copies a child process's output into the ping/traceroute panel's output
 * area, one trimmed non-empty line at a time. Standard output is read to its end before the error
 * stream, so error lines appear after all normal output. An I/O failure is shown in a dialog and
 * logged, and the open reader is closed in the finally block.
 */
package com.fenbetix.mibbrowser.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;

import com.fenbetix.util.AppSettings;
import com.fenbetix.util.ErrorLogger;

class ProcessOutputReader extends Thread
{
    private final PingTraceRoutePanel outputArea;
	private Process process;
	
	public ProcessOutputReader(PingTraceRoutePanel outputArea, Process process) 
	{
		this.outputArea = outputArea;
		this.process = process;
	}
	
	@Override
	public void run() 
	{
		BufferedReader reader = null;
		try
		{
			InputStream is = process.getInputStream();
			InputStreamReader isr = new InputStreamReader(is);				
			reader = new BufferedReader(isr);
			String line;
			while((line = reader.readLine()) != null)
			{
				line = line.trim();
				// Blank and whitespace-only lines are dropped.
				if (line.length() <= 0)
					continue;
				PingTraceRoutePanel.getOutputArea(outputArea).append(line + "\n");				
			}
			// Closing and nulling the first reader leaves the finally block to close only the
			// error-stream reader.
			reader.close();
			reader = null;
			
			is = process.getErrorStream();
			isr = new InputStreamReader(is);				
			reader = new BufferedReader(isr);
			while((line = reader.readLine()) != null)
			{
				line = line.trim();
				if (line.length() <= 0)
					continue;
				PingTraceRoutePanel.getOutputArea(outputArea).append(line + "\n");				
			}
		}
		catch(IOException ex)
		{
			JOptionPane.showMessageDialog(MibBrowser.getFrame(), ex.toString(), 
					AppSettings.getString("Error"), JOptionPane.ERROR_MESSAGE);		
			ErrorLogger.error(ex);
		}
		finally
		{
			try
			{
				if(reader != null)
					reader.close();
			}
			catch(IOException ioex) {}
		}
	}
}
