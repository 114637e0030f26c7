package com.fenbetix.util;

import com.fenbetix.snmp.Oid;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The registry of the loaded MIB modules. Each module parsed by a MibParser is registered by
 * constructing a MibTables for its parser; the static methods look nodes up by name, by OID and
 * v1 traps by enterprise and number, over all registered modules.
 */
public class MibTables
{
	/** registered modules, in load order */
	static ArrayList tables = new ArrayList();
	/** name, and name:MODULE, to MibNode */
	static Hashtable nodesByName = new Hashtable();
	/** OID without the leading dot to MibNode */
	static Hashtable nodesByOid = new Hashtable();
	/** enterprise.0.specific (or a notification's OID), without the leading dot, to trap name */
	static Hashtable trapNames = new Hashtable();

	MibParser parser;
	MibModule root;
	String moduleName;
	String file;

	/**
	 * Registers the module of the parser. A module registered before under the same name is
	 * replaced.
	 * @param parser a parser that has loaded a module
	 * @param unused not used
	 */
	public MibTables(MibParser parser, Object unused)
	{
		this.parser = parser;
		root = (MibModule)parser.getRoot();
		moduleName = parser.getMibModuleName();
		file = parser.currentFile;
		if (root != null)
			register(this);
	}

	/**
	 * @return true when the module built no tree (SNMPv2-SMI, or a file that failed before), so
	 * there is nothing to show or register
	 */
	public boolean stopFurtherProcessing()
	{
		return root == null;
	}

	private static synchronized void register(MibTables t)
	{
		for (int i = 0; i < tables.size(); i++)
		{
			MibTables old = (MibTables)tables.get(i);
			if (old.moduleName.equals(t.moduleName))
			{
				tables.set(i, t);
				rebuild();
				return;
			}
		}
		tables.add(t);
		t.index();
	}

	private static void rebuild()
	{
		nodesByName.clear();
		nodesByOid.clear();
		trapNames.clear();
		for (int i = 0; i < tables.size(); i++)
			((MibTables)tables.get(i)).index();
	}

	private void index()
	{
		indexChildren(root);
		Vector traps = parser.getTraps();
		for (int i = 0; i < traps.size(); i++)
		{
			TrapInfo ti = (TrapInfo)traps.get(i);
			if (ti.getEnterpriseOID() == null)
				continue;
			String key = strip(ti.getEnterpriseOID());
			// A v2 notification's OID is already the enterprise.0.specific of its v1 form.
			if (ti.getMibTreeNode() == null)
				key += ".0." + ti.getTrapNumber();
			trapNames.put(key, ti.getName());
		}
	}

	/**
	 * Nodes defined by this module replace what an earlier module registered; nodes copied in from
	 * imported modules only fill gaps.
	 */
	private void indexChildren(MibNode parent)
	{
		for (MibNode node = (MibNode)parent.getFirstChild(); node != null; node = (MibNode)node.getNextSibling())
		{
			String nodeModule = node.getModuleName();
			boolean own = moduleName.equals(nodeModule);
			String name = node.getName().toString();
			put(nodesByName, name, node, own);
			put(nodesByName, name + ":" + nodeModule, node, own);
			String oid = strip(node.getOID().toString());
			if (oid.length() > 0)
				put(nodesByOid, oid, node, own);
			indexChildren(node);
		}
	}

	private static void put(Hashtable table, String key, MibNode node, boolean replace)
	{
		if (replace || !table.containsKey(key))
			table.put(key, node);
	}

	private static String strip(String oid)
	{
		oid = oid.trim();
		return oid.startsWith(".") ? oid.substring(1) : oid;
	}

	/**
	 * Loads MIB files, and the files of MIB directories.
	 */
	public static void loadMibs(String[] names, boolean resolveSyntax)
		throws IOException, MibParseException
	{
		loadMibs(names, resolveSyntax, null);
	}

	/**
	 * Loads MIB files, and the files of MIB directories.
	 * @param dirURL a directory for relative names and imports, or null
	 */
	public static void loadMibs(String[] names, boolean resolveSyntax, String dirURL)
		throws IOException, MibParseException
	{
		for (int i = 0; i < names.length; i++)
		{
			File f = toFile(names[i], dirURL);
			if (f.isDirectory())
			{
				String[] files = FileIo.getFileNames(f.getPath(), true);
				for (int j = 0; j < files.length; j++)
					loadMib(files[j], resolveSyntax, null);
			}
			else
				loadMib(names[i], resolveSyntax, dirURL);
		}
	}

	/**
	 * Loads every module of a MIB file. Imports are looked for in the folder of the file and in
	 * dirURL.
	 * @param dirURL a directory for a relative name and imports, or null
	 */
	public static void loadMib(String name, boolean resolveSyntax, String dirURL)
		throws IOException, MibParseException
	{
		if (dirURL != null)
			MibParser.addMibDirectory(dirURL);
		File f = toFile(name, dirURL);
		byte[] b = new byte[(int)f.length()];
		FileIo.readFully(f, b);
		String charset = b.length >= 6 ? MibParser.getCharset(b) : "ISO-8859-1";
		loadModules(new String(b, charset), resolveSyntax, f.getAbsolutePath());
	}

	/**
	 * Loads every module a reader holds.
	 * @param name the file or URL the text comes from, or null
	 */
	public static void loadMib(Reader r, boolean resolveSyntax, String name)
		throws IOException, MibParseException
	{
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[8192];
		try
		{
			int n;
			while ((n = r.read(buf)) > 0)
				sb.append(buf, 0, n);
		}
		finally
		{
			r.close();
		}
		loadModules(sb.toString(), resolveSyntax, name);
	}

	/**
	 * Loads every module a reader holds, with the current syntax resolution setting.
	 */
	public static void loadMib(Reader r, String name)
		throws IOException, MibParseException
	{
		loadMib(r, MibParser.resolveSyntax, name);
	}

	/**
	 * Loads the modules of several readers.
	 * @param dirURL a directory for imports, or null
	 */
	public static void loadMibs(Reader[] readers, boolean resolveSyntax, String dirURL)
		throws IOException, MibParseException
	{
		if (dirURL != null)
			MibParser.addMibDirectory(dirURL);
		for (int i = 0; i < readers.length; i++)
			loadMib(readers[i], resolveSyntax, null);
	}

	private static File toFile(String name, String dirURL)
	{
		File f = new File(name);
		if (!f.isAbsolute() && !f.exists() && dirURL != null)
			f = new File(dirURL, name);
		return f;
	}

	private static void loadModules(String text, boolean resolveSyntax, String name)
		throws IOException, MibParseException
	{
		MibParser.setResolveSyntax(resolveSyntax);
		if (text.length() > 0 && text.charAt(0) == '\uFEFF')
			text = text.substring(1);
		Vector modules = splitModules(text);
		for (int i = 0; i < modules.size(); i++)
		{
			MibParser parser = MibParser.loadMib(new StringReader((String)modules.get(i)), true, name);
			new MibTables(parser, null);
		}
	}

	/**
	 * Cuts the text after each END that stands as a word outside comments and quoted text.
	 */
	static Vector splitModules(String text)
	{
		Vector modules = new Vector();
		int start = 0;
		boolean inQuote = false;
		int len = text.length();
		for (int i = 0; i < len; i++)
		{
			char c = text.charAt(i);
			if (c == '"')
				inQuote = !inQuote;
			else if (!inQuote && c == '-' && i + 1 < len && text.charAt(i + 1) == '-')
			{
				while (i < len && text.charAt(i) != '\n')
					i++;
			}
			else if (!inQuote && c == 'E' && text.startsWith("END", i)
				&& (i == 0 || Character.isWhitespace(text.charAt(i - 1)))
				&& (i + 3 == len || Character.isWhitespace(text.charAt(i + 3))))
			{
				String module = text.substring(start, i + 3).trim();
				if (module.length() > 3)
					modules.add(module);
				start = i + 3;
			}
		}
		// Text without any END goes to the parser as it is, which reports what is wrong with it.
		if (modules.isEmpty() && text.trim().length() > 0)
			modules.add(text);
		return modules;
	}

	/**
	 * Unloads the modules loaded from a file.
	 * @param file the path the file was loaded under
	 */
	public static synchronized void unloadMib(String file)
	{
		String abs = new File(file).getAbsolutePath();
		MibParser.unloadMib(file);
		if (!abs.equals(file))
			MibParser.unloadMib(abs);
		for (int i = tables.size() - 1; i >= 0; i--)
		{
			MibTables t = (MibTables)tables.get(i);
			if (file.equals(t.file) || abs.equals(t.file))
				tables.remove(i);
		}
		rebuild();
	}

	/**
	 * Unloads all modules.
	 */
	public static synchronized void unloadAllMibs()
	{
		MibParser.unloadAllMibs();
		tables.clear();
		rebuild();
	}

	/**
	 * @param name a node name, or name:MODULE
	 * @return the OID of the node, with ".0" for a scalar, or null when the name is not known
	 */
	public static synchronized Oid lookupOID(String name)
	{
		MibNode node = (MibNode)nodesByName.get(name);
		if (node == null)
			return null;
		Oid oid = node.getOID();
		if (node.isScalarNode())
			oid.append(".0");
		return oid;
	}

	public static synchronized boolean isScalarNode(String name)
	{
		MibNode node = (MibNode)nodesByName.get(name);
		return node != null && node.isScalarNode();
	}

	/**
	 * @return the roots (MibModule) of the registered modules, in load order
	 */
	public static synchronized ArrayList getRoots()
	{
		ArrayList roots = new ArrayList();
		for (int i = 0; i < tables.size(); i++)
			roots.add(((MibTables)tables.get(i)).root);
		return roots;
	}

	/**
	 * Finds the node of an OID, or of its longest prefix that is a node, e.g. ifOperStatus for
	 * 1.3.6.1.2.1.2.2.1.8.3. The OID may start with a dot.
	 * @return the node or null
	 */
	public static synchronized MibNode get(String oid)
	{
		String key = strip(oid);
		while (key.length() > 0)
		{
			MibNode node = (MibNode)nodesByOid.get(key);
			if (node != null)
				return node;
			int i = key.lastIndexOf('.');
			if (i < 0)
				break;
			key = key.substring(0, i);
		}
		return null;
	}

	/**
	 * Searches the module trees themselves for the OID or its longest prefix.
	 * @return the node or null
	 */
	public static synchronized MibNode searchOther(Oid oid)
	{
		for (int len = oid.getLength(); len > 0; len--)
		{
			Oid prefix = oid.suboid(0, len);
			for (int i = 0; i < tables.size(); i++)
			{
				MibNode node = ((MibTables)tables.get(i)).root.searchByOID(prefix);
				if (node != null)
					return node;
			}
		}
		return null;
	}

	/**
	 * @param key enterprise.0.specific, e.g. 1.3.6.1.4.1.9.0.3
	 * @return the name of the trap, or null when it is not known
	 */
	public static synchronized String getSnmpV1TrapName(String key)
	{
		return (String)trapNames.get(strip(key));
	}
}
