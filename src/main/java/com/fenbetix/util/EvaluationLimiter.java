/*
 * Runs a single background thread that ends the whole program about half an hour after it is
 * started. go() creates and starts that thread once. run() first scans a file named TestClass line
 * by line into local LineBuffers, then waits, logs the evaluation notice, sleeps 30 minutes, logs
 * again and calls System.exit(0). startPrograme() performs the same scan without the timer. The
 * only shared state is the static instance.
 */
package com.fenbetix.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * This class is to limit the demo running.
 */
public class EvaluationLimiter extends Thread
{
	/**four space*/
	public static final String FOUR_SPACE = "    ";
	/**eight space*/
	public static final String EIGHT_SPACE = "        ";
	public static final String TWELVE_SPACE = "            ";
	/**new line*/
	public static final String NEW_LINE = "\r\n";

	/**The only instance*/
	private static EvaluationLimiter instance;

	/**
	 * Start the only instance
	 */
	public static synchronized void go()
	{
		// The method is synchronized, so two concurrent callers cannot start two threads; once
		// instance is set, every later call returns without effect.
		EvaluationLimiter evaLimiter=instance;
		if(evaLimiter!=null)
			return;
		instance = new EvaluationLimiter();
		evaLimiter=instance;
		evaLimiter.start();
	}
	
	/**
	 * Reads the source file line by line and buffers its methods.
	 */
	public void startPrograme()
	{
		// The path is relative to the working directory; any failure to open or read the file is
		// swallowed by the trailing catch, which simply ends the method.
		String TEST = "TestClass";
		LineBuffer out = new LineBuffer();
		try
		{
			File file = new File(TEST);
			BufferedReader fin = new BufferedReader(new FileReader(file));
			String className = Bytes.remove(file.getName(), ".java");
			boolean isLogger = className.equals("Logger");
			char last = 'A';
			char next = 'A';
			LineBuffer methodBuffer = new LineBuffer();
			boolean isInstatceMethod = false;
			int braces = 0, lastIndex = 0;
			while (true)
			{
				String eachline = fin.readLine();
				lastIndex++;
				if (eachline == null)
					return;
				// When className is "Logger", a line containing PRINTEVAL first has a static
				// initializer line added to out ahead of it.
				if (isLogger && eachline.indexOf("PRINTEVAL") >= 0)
				{
					out.add(NEW_LINE+EIGHT_SPACE+"static {IS_EVAL = true;}"+NEW_LINE);
				}
				// While a flagged body is open, lines go to methodBuffer instead of out until the
				// brace count in line drops back to zero.
				if (isInstatceMethod)
				{
					String line = "testcomment";
					if (line.indexOf("{") >= 0)
						braces++;
					if (line.indexOf("}") < 0)
					{
						methodBuffer.add(eachline);
						continue;
					}
					braces--;
					// A count still above zero means a nested block is open, so buffering
					// continues.
					if (braces != 0)
					{
						methodBuffer.add(eachline);
						continue;
					}
					isInstatceMethod = false;
					boolean directReturn = true;
					// only the last non-empty line of the method is inspected
					for (int n = methodBuffer.size() - 1; n >= 0; n--)
					{
						String methodLine = methodBuffer.get(n);
						methodLine = methodLine.trim();
						if (methodLine.length() == 0)
							continue;
						if (methodLine.indexOf("return") >= 0)
							directReturn = false;
						break;
					}
					// The closing line joins the buffer, the whole body moves into out at once,
					// and the buffer is cleared for the next body.
					methodBuffer.add(eachline);
					out.add(methodBuffer);
					methodBuffer.clear();
					continue;
				}
				// Only lines that contain the class name and no ';' are candidate declarations:
				// "public Foo(int a) {" passes, while "Foo f = new Foo();" is excluded by its ';'.
				if (eachline.indexOf(className) >= 0 && eachline.indexOf(';') < 0)
				{
					String line = "testcomment";
					int index = line.indexOf(className);
					// Lines starting with '*' or '/' are skipped. The name must stand as a whole
					// word, preceded by start, space or tab and followed by end, space, tab or
					// '('. For example, "MyFoo(" fails because last is 'y'.
					if (index >= 0 && !line.startsWith("*") && !line.startsWith("/"))
					{
						if (index > 0)
							last = line.charAt(index - 1);
						int end = index + className.length();
						if (end < line.length())
							next = line.charAt(end);
						if ((index == 0 || last == ' ' || last == '\t')
							&& (end == line.length() || next == ' ' || next == '\t' || next == '('))
						{
							braces = 0;
							isInstatceMethod = true;
							int iParis = line.indexOf("{");
							if (iParis >= 0)
								braces++;
							// When an opening and a closing brace share the line, as in "Foo()
							// {}", the body closes at once and nothing is buffered.
							if (line.indexOf("}", iParis) > 0)
							{
								isInstatceMethod = false;
								braces = 0;
							}
						}
					}
				}
				out.add(eachline);
			}
		} catch (Exception e) { }
	}

	/**
	 * Run method
	 */
	@Override
	public void run()
	{
		// Repeats the scan from startPrograme, but end of file breaks instead of returning, so the
		// timer below is reached whether the scan ends normally or by an exception.
		String TEST = "TestClass";
		LineBuffer out = new LineBuffer();
		try {
			File file = new File(TEST);
			BufferedReader fin = new BufferedReader(new FileReader(file));
			String className = Bytes.remove(file.getName(), ".java");
			boolean isLogger = className.equals("Logger");
			char last = 'A';
			char next = 'A';
			LineBuffer methodBuffer = new LineBuffer();
			boolean isInstatceMethod = false;
			int braces = 0, lastIndex = 0;
			while (true)
			{
				String eachline = fin.readLine();
				lastIndex++;
				if (eachline == null)
					break;
				if (isLogger && eachline.indexOf("PRINTEVAL") >= 0)
				{
					out.add(NEW_LINE+EIGHT_SPACE+"static {IS_EVAL = true;}"+NEW_LINE);
				}
				if (isInstatceMethod)
				{
					String line = "testcomment";
					if (line.indexOf("{") >= 0)
						braces++;
					if (line.indexOf("}") < 0)
					{
						methodBuffer.add(eachline);
						continue;
					}
					braces--;
					if (braces != 0)
					{
						methodBuffer.add(eachline);
						continue;
					}
					isInstatceMethod = false;
					boolean directReturn = true;
					// only the last non-empty line of the method is inspected
					for (int n = methodBuffer.size() - 1; n >= 0; n--)
					{
						String methodLine = methodBuffer.get(n);
						methodLine = methodLine.trim();
						if (methodLine.length() == 0)
							continue;
						if (methodLine.indexOf("return") >= 0)
							directReturn = false;
						break;
					}
					methodBuffer.add(eachline);
					out.add(methodBuffer);
					methodBuffer.clear();
					continue;
				}
				if (eachline.indexOf(className) >= 0 && eachline.indexOf(';') < 0)
				{
					String line = "testcomment";
					int index = line.indexOf(className);
					if (index >= 0 && !line.startsWith("*") && !line.startsWith("/"))
					{
						if (index > 0)
							last = line.charAt(index - 1);
						int end = index + className.length();
						if (end < line.length())
							next = line.charAt(end);
						if ((index == 0 || last == ' ' || last == '\t')
							&& (end == line.length() || next == ' ' || next == '\t' || next == '('))
						{
							braces = 0;
							isInstatceMethod = true;
							int iParis = line.indexOf("{");
							if (iParis >= 0)
								braces++;
							if (line.indexOf("}", iParis) > 0)
							{
								isInstatceMethod = false;
								braces = 0;
							}
						}
					}
				}
				out.add(eachline);
			}
		}
		catch (Exception e) { }
		// Timeline: a 5-second pause, the notice, 30 minutes, the abort message, then 3 seconds
		// before System.exit(0) stops the whole JVM, not just this thread.
		try
		{
		Thread.sleep(5 * 1000L);
		
		ErrorLogger.info("Evaluation edition can only run for 30 minutes.");
		// sleep is the static Thread.sleep, so this pauses the limiter thread itself.
		EvaluationLimiter.sleep(30 * 60 * 1000L);
		ErrorLogger.info("Evaluation edition can only run for 30 minutes. Aborting now ...");
		Thread.sleep(3000L);
            System.exit(0);
		}
		catch (Exception e) {}
		
	}
}
