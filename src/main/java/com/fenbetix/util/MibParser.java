package com.fenbetix.util;

import com.fenbetix.snmp.Oid;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Parses MIB files into a tree of MIB nodes and collects the traps they define.
 */
public class MibParser implements Serializable {

  /**
   * Only compared against definition names in parseObjectMacro; because ':' and '=' are ordinary
   * characters for the tokenizer, an assignment in the text arrives as three tokens and is matched
   * through COLON followed by expectAssign.
   */
  public static final String ASSIGN = "::=";
  public static final String COLON = ":";
  /**
   * Parse depths: DEPTH_ALL parses the whole module and is the only depth whose parser is cached
   * in parsersByFile, DEPTH_MODULE_NAME stops parseHeader right after the module name (used by
   * retrieveModuleName), and DEPTH_IMPORTS stops it after the IMPORTS list.
   */
  public static final int DEPTH_ALL = 1000;
  public static final int DEPTH_MODULE_NAME = 10;
  public static final int DEPTH_IMPORTS = 20;
  // skip byte order mark, zero width no-break space, BOM can also be seen as ZWNBSP if it is in the middle of an unicode file
  public static final String ZWNBSP = new String("\uFEFF");
  /**
   * Node type codes passed to parseObjectMacro; parseHeader passes the literals 1 to 4 matching
   * these, and a node typed NOTIFICATION also gets a TrapInfo added to traps.
   */
  public static final byte OBJECT_TYPE = 1;

  public static final byte OBJECT_IDENTITY = 2;

  public static final byte NOTIFICATION = 3;

  public static final byte NOTIFICATION_GROUP = 4;

  public static final byte OTHER = 15;

  /**
   * Created in parseHeader as a MibModule; stays null for SNMPv2-SMI and for DEPTH_MODULE_NAME
   * loads, and copyAncestry returns null while it is null, so nothing can be imported into such a
   * parser.
   */
  MibNode root = null;
  /* Maps object names to MIB nodes. */
  Hashtable nodesByName = new Hashtable(371);

  /**
   * Maps each module named after FROM in IMPORTS to the set of tokens listed before it, and is the
   * table findImportModule and resolveImport search to learn which module supplies a name.
   */
  Hashtable importsByModule = new Hashtable();

  /**
   * Holds TrapInfo entries for both TRAP-TYPE definitions and NOTIFICATION-TYPE nodes, in the
   * order they are parsed.
   */
  Vector traps = new Vector();
  String moduleName;

  /**
   * Created anew in loadSource for each load and configured by parseHeader; as a transient field
   * it is not serialized.
   */
  transient MibTokenizer tokenizer;

  /**
   * The directory set feeds collectCandidateFiles, which rebuilds the candidate file set only when
   * the directory count differs from candidatesStamp; -1 never equals a size, so it forces a
   * rescan.
   */
  static HashSet mibDirectories = new HashSet();
  static HashSet mibCandidateFiles = new HashSet();
  static int candidatesStamp = -1;

  /**
   * Absolute path of the file being parsed, or the reader's source name; it is the key used in
   * parsersByFile and failedFiles.
   */
  String currentFile;
  int depth = DEPTH_ALL;
  /**
   * Placeholder nodes for names that could not be found while parsing, plus nodes defined beneath
   * them; resolveImports tries to attach each one after parsing and clears the table.
   */
  Hashtable pendingNodes = new Hashtable();

  // Hashtable by standard MIB module name for standard top nodes MibNode
  static Hashtable topNodesByName = new Hashtable();

  static Hashtable fileModuleNames = new Hashtable();//file name, Module name
  /**
   * Keyed by module name; filled at the end of resolveImports and by resolveImport, and consulted
   * before a new parser is built for an imported module.
   */
  static Hashtable parsersByModule = new Hashtable();
  static Hashtable parsersByFile = new Hashtable();//file name, mib parser
  /**
   * Paths whose header failed to parse; loadSource returns early for them and resolveImports
   * removes them from the candidate file set.
   */
  static HashSet failedFiles = new HashSet();
  /**
   * When true, resolveImport merges the import tables of the parsers it copied nodes from into
   * this parser's importsByModule; shared by every parser.
   */
  static boolean resolveSyntax = false;
  /**
   * Type name to MibSyntax for syntaxes written with braces, such as enumerations;
   * parseObjectMacro reuses the stored MibSyntax when a SYNTAX clause names the type.
   */
  static Hashtable namedSyntaxes = new Hashtable();

  /**
   * Maps the OID of a generated "parent-number" node to that node, so a later definition naming
   * the same OID renames and reuses it instead of creating a second node; cleared at the end of
   * resolveImports.
   */
  private Hashtable tempNodes = new Hashtable();
  /**
   * Set from the overwrite argument of the constructors and passed on to the parsers created for
   * imported modules.
   */
  boolean strict = true; // throw parse error when import can't be resolved.

  /**
   * Set from quickLoad; when true resolveImports returns at once, so placeholders, trap OIDs, tree
   * traversal and registration in parsersByModule are all skipped.
   */
  private boolean skipTraps = false;
  /**
   * Upper-case type name mapped either to a numeric code string or to the MibSyntax of a
   * convention; typeCode follows these links until it reaches a digit string.
   */
  static Hashtable syntaxTypes = new Hashtable();
  /**
   * Upper-case convention name mapped to the parser that defined it, for conventions whose base
   * type is not yet in syntaxTypes, so typeCode can resolve the base type through that parser's
   * imports.
   */
  static Hashtable conventionOwners = new Hashtable();

  static {
    // Keys are upper case because typeCode upper-cases names before lookup, and the two-word keys
    // match tokens that readToken merges; the values are the digit strings typeCode turns into its
    // byte result.
    syntaxTypes.put("INTEGER", "2");
    syntaxTypes.put("INTEGER32", "2");
    syntaxTypes.put("ROWSTATUS", "2");
    syntaxTypes.put("UNSIGNED32", "3");
    syntaxTypes.put("GAUGE", "4");
    syntaxTypes.put("GAUGE32", "4");
    syntaxTypes.put("COUNTER", "5");
    syntaxTypes.put("COUNTER32", "5");
    syntaxTypes.put("COUNTER64", "6");
    syntaxTypes.put("TIMETICKS", "7");
    syntaxTypes.put("TIMESTAMP", "7");
    syntaxTypes.put("OPAQUE", "10");
    syntaxTypes.put("OBJECT IDENTIFIER", "0");
    syntaxTypes.put("OCTET STRING", "1");
    syntaxTypes.put("DISPLAYSTRING", "1");
    syntaxTypes.put("PHYSADDRESS", "1");
    syntaxTypes.put("IPADDRESS", "8");
    syntaxTypes.put("NETWORKADDRESS", "8");
    syntaxTypes.put("BITS", "9");
    syntaxTypes.put("TESTANDINCR", "2");
    syntaxTypes.put("SNMPADMINSTRING", "1");
  }

  /**
   * Last unresolved import message, recorded when not in strict mode.
   */
  private String errorString = null;

  private MibParser(Reader r, boolean overwrite) throws IOException, MibParseException {
    this(r, overwrite, null);
  }

  /**
   * The placeholder name is replaced only when readerSrcName is given; resolveImport lets a MIB
   * carrying this placeholder continue even when no candidate file matched.
   */
  private MibParser(Reader r, boolean overwrite, String readerSrcName) throws IOException, MibParseException {
    currentFile = "MIB loaded from reader";
    strict = overwrite;
    depth = DEPTH_ALL;
    loadSource(r, readerSrcName);
  }

  private MibParser(Reader r) throws IOException, MibParseException {
    this(r, true);
  }

  private MibParser(String path, boolean isQuickLoad, boolean overwrite)
    throws IOException, MibParseException {
    this(path, DEPTH_ALL, isQuickLoad, overwrite);
  }

  private MibParser(String path, int depth) throws IOException, MibParseException {
    this(path, depth, false, true);
  }

  /**
   * quickLoad becomes skipTraps, so a quick load parses definitions but leaves all import
   * resolution undone.
   */
  private MibParser(String path, int depth, boolean quickLoad, boolean overwrite)
    throws IOException, MibParseException {
    this.depth = depth;
    strict = overwrite;
    skipTraps = quickLoad;
    loadFrom(path);
  }

  /**
   * Loads and compiles the specified MIB.
   * @param  r the file reader.
   * @return the compiled MIB.
   * @throws IOException can't read file.
   * @throws MibParseException MIB file contains syntax error in MIB definitions.
   */
  public static MibParser loadMib(Reader r) throws IOException, MibParseException {
    // The parser is strict, and because currentFile keeps the placeholder name it is registered in
    // parsersByFile under that placeholder.
    return new MibParser(r);
  }

  public static MibParser loadMib(Reader r, boolean overwrite) throws IOException, MibParseException {
    return loadMib(r, overwrite, null);
  }

  public static MibParser loadMib(Reader r, boolean overwrite, String readerSrcName)
    throws IOException, MibParseException {
    return new MibParser(r, overwrite, readerSrcName);
  }

  /**
   * Loads and compiles the specified MIB.
   * @param  filePath the path to MIB file.
   * @throws IOException cannot read mib file.
   * @throws MibParseException error in the mib definitions.
   */
  public static MibParser loadMib(String filePath) throws IOException, MibParseException {
    return loadMib(filePath, true);
  }

  /**
   * Loads and compiles the specified MIB.
   * @param  filePath the MIB file path
   * @param  overwrite whether unresolved imports cause a parse error
   * @return a MibParser for the file path
   * @throws MibParseException error in MIB
   * @throws IOException IO exception
   */
  public static MibParser loadMib(String filePath, boolean overwrite)
    throws IOException, MibParseException {

    // The cache lookup uses filePath as given, while loadSource stores parsers under the absolute
    // path, so a relative path does not match an earlier load of the same file.
    MibParser mp = getMibParser(filePath);
    MibParser result = mp;
    // When AppSettings.flag is not 0 no file is parsed and the cached parser, possibly null, is
    // returned.
    if (AppSettings.flag == 0) {
      if (result == null) {
        mp = new MibParser(filePath, false, overwrite);
      }
      result = mp;
    }
    return result;
  }

  /*
   * Loads and compiles the specified MIB.
   * @param  filePath the MIB file path
   * @param  depth the parse depth
   * @return the compiled MIB
   * @throws MibParseException error in MIB
   * @throws IOException IO Exception
   */
  public static MibParser loadMib(String filePath, int depth)
    throws IOException, MibParseException {

    // Builds a new parser each time without a cache check; only a DEPTH_ALL parse is then
    // registered in parsersByFile.
    MibParser newParser = new MibParser(filePath, depth);
    return newParser;
  }

  /**
   * unload mib and clean mib definition especially definitions for the imports
   * mibs. Warning unloading a mib may affect mibs that have been loaded before
   * or after it.
   */
  public static void unloadMib(String filePath) {
    // Only when AppSettings.flag is 0 are the cache entries removed; nodes already copied into
    // other parsers' trees and entries in failedFiles and syntaxTypes remain.
    int localFlag = AppSettings.flag;

    MibParser mp = getMibParser(filePath);
    String moduleName = null;

    if (localFlag == 0) {
      if (mp != null) {
        moduleName = mp.getMibModuleName();
      }
    } else {
      moduleName = mp.getMibModuleName();
    }

    if (localFlag == 0) {
      if (moduleName != null) {
        parsersByModule.remove(moduleName);
      }
      fileModuleNames.remove(filePath);
      parsersByFile.remove(filePath);
    }
  }

  /**
   * Unloads all MIBs and releases the cached data.
   */
  public static void unloadAllMibs() {
    // failedFiles, syntaxTypes, namedSyntaxes, conventionOwners and the top node tree are left as
    // they are.
    parsersByFile.clear();
    parsersByModule.clear();
    fileModuleNames.clear();
    releaseStaticMem();
  }

  /**
   * Sets whether an unresolved import throws a parse error.
   */
  public void setStrict(boolean strict) {
    // Takes effect only for later calls; imports resolved in the constructor have already been
    // handled with the earlier setting.
    this.strict = strict;
  }

  /**
   * Get flag indicating if mib file is loaded.
   *
   * @param filePath mib file path
   * @return true if mib file has been loaded.
   */
  public static boolean isMibFileLoaded(String filePath) {
    // Keys are the absolute paths stored by loadSource, so the path must match that form exactly.
    return parsersByFile.containsKey(filePath);
  }

  /**
   * Get flag indicating if there is a mib loaded.
   *
   * @return true if there is mib loaded
   */
  public static boolean isMibFileLoaded() {
    // With AppSettings.flag 0 this returns true when at least one parser is cached; otherwise the
    // emptiness test is returned as is.
    boolean f = parsersByFile.isEmpty();
    if (AppSettings.flag == 0) {
      f = !f;
    }
    return f;
  }

  /**
   * Get mib parser for a Mib file.
   *
   * @param filePath is a Mib file path
   * @return a mib parser
   */
  public static MibParser getMibParser(String filePath) {
    // Returns null when no parser was cached under this exact key.
    MibParser mp = (MibParser) parsersByFile.get(filePath);
    return mp;

  }

  /**
   * Gets the MIB name.
   * @return MIB module name.
   */
  public String getMibModuleName() {
    return moduleName;
  }

  /**
   * Gets the root of MIB.
   * @return loaded MIB tree. It is the root of MIB tree.
   */
  public MibNode getRoot() {
    return root;
  }

  /**
   * Gets SNMP traps found in MIB file.
   * @return a Vector of TrapInfo objects.
   */
  public Vector getTraps() {
    // Returns the live Vector, so callers that change it change this parser's traps.
    return traps;
  }

  public void addTraps(Vector traps) {
    // Vector.addAll throws NullPointerException when traps is null.
    this.traps.addAll(traps);

  }

  /**
   * Loads and compiles MIB file
   */
  private void loadFrom(Object srcSpec) throws IOException, MibParseException {
    loadSource(srcSpec, null);
  }

  private void loadSource(Object src, String readerSrcName) throws IOException, MibParseException {
    File f = null;
    Reader reader = null;

    try {
      // The top node tree is built once and shared by all parsers through topNodesByName.
      initTopNodes();

      if (src instanceof String) {
        String filePath = (String) src;
        // The absolute path makes the cache and failure keys the same no matter how the caller
        // wrote the path.
        f = new File(filePath).getAbsoluteFile();
        currentFile = f.getAbsolutePath();

        if (parsersByFile.contains(currentFile))
          return;
        // A file that failed before is not parsed again, so this parser stays without a root or
        // module name.
        if (failedFiles.contains(currentFile))
          return;
        ErrorLogger.debug("Start loading MIB file:" + f.getAbsolutePath() + ", depth=" + depth);

        // Registering the file's directory lets imports be searched for among its neighbouring
        // files.
        if(MibUtil.getParentFile(f) != null){
        	mibDirectories.add(MibUtil.getParentFile(f).getAbsolutePath());
        }

        // The first six bytes decide the charset; a file shorter than that leaves the rest of the
        // array zero, which the zero-byte tests in getCharset then see.
        byte [] bArr = new byte[6];
        FileInputStream is = new FileInputStream(f);
        is.read(bArr);
        is.close();
        String charsetstr = getCharset(bArr);
        is = new FileInputStream(f);
        InputStreamReader inputreader = new InputStreamReader(is, charsetstr);
        reader = new BufferedReader(inputreader);
        // For UTF-16 a leading U+FEFF is read and dropped; mark(100) allows reset to undo the read
        // when the first character is something else. A UTF-8 mark is left for parseHeader.
        if("UTF-16LE".equals(charsetstr) || "UTF-16BE".equals(charsetstr)){
          char bm[] = new char[1];
          reader.mark(100);
          reader.read(bm, 0, 1);
          if('\uFEFF' != bm[0]){
            reader.reset();
          }
        }
      } else if (src instanceof Reader) {
        // A named reader gets the same failure check and directory registration as a file path; an
        // unnamed reader skips both.
        if (readerSrcName != null) {
          currentFile = readerSrcName;

          if (parsersByFile.contains(currentFile))
            return;
          if (failedFiles.contains(currentFile))
            return;
          f = new File(readerSrcName).getAbsoluteFile();
          if(MibUtil.getParentFile(f) != null){
        	  mibDirectories.add(MibUtil.getParentFile(f).getAbsolutePath());
          }
        }

        reader = (Reader) src;
      }
      tokenizer = new MibTokenizer(reader);
      try {
        // A header parse failure records the file so later import searches and loads pass over it.
        parseHeader();
      } catch (MibParseException e1) {
        failedFiles.add(currentFile);
        throw e1;
      }
      if (getMibModuleName() == null && currentFile != null) {
        failedFiles.add(currentFile);
        throw new MibParseException("No MIB module name", 0);
      }
      resolveImports();
      finishLoad();

      // Only full-depth parses are cached, so module-name probes from retrieveModuleName never
      // appear in parsersByFile.
      if (depth == DEPTH_ALL && currentFile != null) {
        parsersByFile.put(currentFile, this);
      }
      if (moduleName == null && currentFile != null) {
        failedFiles.add(currentFile);
      }
    } finally {

      // The reader is closed in every case, including a Reader supplied by the caller.
      if (reader != null) {
        reader.close();
      }

    }
  }

  /**
   * Tests in order: the UTF-8 mark EF BB BF, the mark FF FE, zeros at bytes 1, 3 and 5, the mark
   * FE FF, and zeros at bytes 0, 2 and 4; anything else is ISO-8859-1. The array must hold at
   * least six bytes.
   */
  public static String getCharset(byte[] bty) {
    String charsetStr = "ISO-8859-1";
    if ((bty[0] == (byte)0xEF && bty[1] == (byte)0xBB && bty[2] == (byte)0xBF) ) {
      charsetStr = "UTF-8";
    }
    else if (bty[0] == (byte) 0xFF && bty[1] == (byte) 0xFE) {
      charsetStr = "UTF-16LE";
    }
    else if (bty[1] == (byte) 0x00 && bty[3] == (byte) 0x00 && bty[5] == (byte) 0x00)
    {
      // ASCII text in UTF-16LE has a zero high byte after each character, e.g. "DE" gives 44 00 45
      // 00, so zeros at the odd positions mark little-endian input without a byte order mark.
      charsetStr = "UTF-16LE";
    }
    else if (bty[0] == (byte) 0xFE && bty[1] == (byte) 0xFF)
    {
      charsetStr = "UTF-16BE";
    }
    else if (bty[0] == (byte) 0x00 && bty[2] == (byte) 0x00 && bty[4] == (byte) 0x00) {
      charsetStr = "UTF-16BE";
    }
    return charsetStr;
  }

  private void finishLoad() {
  }

  /**
   * Resetting the stamp makes the next collectCandidateFiles call rescan every directory.
   */
  public static void releaseStaticMem() {
    candidatesStamp = -1;
    mibCandidateFiles.clear();
  }

  /**
   * Builds the fixed tree from the three parallel TOP_NODES arrays; each parent must appear
   * earlier in the arrays than its children because it is looked up in topNodesByName by name.
   */
  private static void initTopNodes() {

    if (!topNodesByName.isEmpty())
      return;
    MibNode rootNode = new MibNode("root");

    topNodesByName.put("root", rootNode);

    for (int i = 0; i < TOP_NODES_CHILD.length; i++) {
      MibNode newNode = new MibNode(TOP_NODES_CHILD[i]);
      MibNode parentNode = (MibNode) topNodesByName.get(TOP_NODES_PARENT[i].toString());
      newNode.setParent(parentNode);

      if (parentNode != null) {
        parentNode.appendChild(newNode);
        // Each OID is the parent's OID plus the arc from TOP_NODES_OIDS, e.g. org gets iso's OID
        // with ".3" appended and the full name iso's full name plus ".org".
        newNode.oid = new Oid(parentNode.oid.toString() + "." + TOP_NODES_OIDS[i]);

        newNode.fullName = parentNode.fullName + "." + TOP_NODES_CHILD[i];
        topNodesByName.put(TOP_NODES_CHILD[i], newNode);
      } else {
        ErrorLogger.error("error: " + TOP_NODES_CHILD[i]);
      }
    }
  }

  private void throwParseError(String msg, int errCode) throws MibParseException {
    throwError(msg, true, null, errCode);
  }

  /**
   * The message is prefixed with the module name when known; with showLine false the exception
   * carries line -1. Unresolved imports and types use code 1, syntax errors code 2.
   */
  private void throwError(
    String msg,
    boolean showLine,
    String importMib,
    int errCode)
    throws MibParseException {

    String name = getMibModuleName();

    String prefix = (name == null) ? "" : name + ": ";

    int lineNum = -1;
    if (showLine)
      lineNum = tokenizer.lineno();

    String str = "";
    if (showLine) {
      str = prefix + msg + "; line: " + lineNum;
    }
    else
      str = prefix + msg;

    MibParseException mibParseException = new MibParseException(str, lineNum);
    mibParseException.setImportMibModuleName(importMib);
    mibParseException.setMibModuleName(getMibModuleName());
    mibParseException.setErrorCode(errCode);
    throw mibParseException;
  }

  /**
   * Reads and discards tokens up to and including endWord; if endWord never appears, nextString
   * returns null at end of input and the equals call throws NullPointerException.
   */
  private void skipUntil(String endWord) throws IOException {
    String resStr = null;
    do
      resStr = nextString();
    while (!resStr.equals(endWord));
  }

  /**
   * The caller has already consumed the first ':', so this reads the second ':' and the '='; it
   * returns true or throws, which lets callers write it after && as a condition.
   */
  private boolean expectAssign() throws IOException, MibParseException {
    boolean resBool = true;

    if (!nextString().equals(COLON)) {
      throwParseError("Colon expected", 2);
    }
    if (!nextString().equals("=")) {
      throwParseError("Equals expected", 2);
    }
    return resBool;
  }

  /**
   * Because ':' and '=' are single-character tokens, the header is read as DEFINITIONS, ':', ':',
   * '=', BEGIN; tokens are consumed even when an earlier one does not match.
   */
  private boolean isDefinitionsHeader() throws IOException, MibParseException {
    boolean resBool = false;
    if ("DEFINITIONS".equals(nextString())) {
      if (COLON.equals(nextString())) {
        if (COLON.equals(nextString())) {
          if ("=".equals(nextString())) {
            if ("BEGIN".equals(nextString())) {
              resBool = true;
            }
          }
        }
      }
    }
    return resBool;
  }

  private void parseHeader() throws IOException, MibParseException {
    // wordChars from '#' to 'z' keeps hyphenated names such as mib-2 in one word; parseNumbers
    // makes digits numeric, and the ordinaryChar calls turn the listed punctuation, including '"',
    // into one-character tokens so readQuoted assembles strings itself.
    tokenizer.wordChars('#', 'z');
    tokenizer.parseNumbers();

    // set tokenizer accordingly
    tokenizer.ordinaryChar('\"');
    tokenizer.ordinaryChar(';');
    tokenizer.ordinaryChar('(');
    tokenizer.ordinaryChar(')');
    tokenizer.ordinaryChar('.');
    tokenizer.ordinaryChar(',');
    tokenizer.ordinaryChar(':');
    tokenizer.ordinaryChar('=');

    String importName = null, mibName = null;
    String name;

    // The first token is the module name, unless it is a byte order mark, in which case the next
    // token is.
    if ((name = nextString()) == null) {
      throwParseError("Expected token not found", 2);
    }
    if (name.equals(ZWNBSP)) {
      name = nextString();
    }

    // The token after the name is peeked and pushed back; an OID value in braces there is skipped
    // before the DEFINITIONS header is checked.
    String next = nextString();

    tokenizer.pushBack();

    if (next == null) {
      throwParseError("ParseError. No content found. Expect  'DEFINITIONS ::= BEGIN'", 2);
    }
    if (next.equals("{"))
      readQuoted('{', '}');

    if (!isDefinitionsHeader()) {
      throwParseError("ParseError. Expect  'DEFINITIONS ::= BEGIN'", 2);
    }

    mibName = name;
    this.moduleName = mibName;
    // SNMPv2-SMI is not parsed further, so it gets no root; names such as enterprises and
    // snmpModules come from the built-in top nodes instead.
    if ("SNMPv2-SMI".equals(mibName)) {
      return;
    }
    if (depth == DEPTH_MODULE_NAME)
      return;

    // Everything below is skipped at DEPTH_MODULE_NAME, which is what retrieveModuleName relies
    // on.
    root = new MibModule(mibName);

    // Every token is tried as a definition keyword with the token before it as the name being
    // defined; a token that matches nothing simply becomes the next name, which also
    // resynchronises the loop after a handler returns. The loop ends at END or at end of input.
    while (name != null && !name.equals("END")) {
      importName = name;
      // Tokens up to ';' are gathered, and each "FROM X" closes a group under module X, merged
      // with earlier groups for X. Commas are ordinary tokens and are gathered too, e.g. "a , b
      // FROM M1" gives M1 the set {a, ",", b}.
      if (name.equals("IMPORTS")) {

          HashSet currentImports = new HashSet();
          while (!name.equals(";")) {

            name = nextString();
            if (name.equals("FROM")) {
              name = nextString();

              HashSet allImports = (HashSet) importsByModule.get(name);
              if (allImports != null) {
                currentImports.addAll(allImports);
              }
              importsByModule.put(name, currentImports);

              currentImports = new HashSet();
              continue;
            }

            currentImports.add(name);
          }

          // At DEPTH_IMPORTS the module name and import table are all that is wanted.
          if (depth == DEPTH_IMPORTS) {// stop on imports
            ErrorLogger.debug("Parsing return after getting imports");
            return;
          }

      }
      // After IMPORTS this reads the first definition's name, which matches no keyword and becomes
      // the name on the next pass.
      name = nextString();

      if (name != null) {
        // readToken has merged OBJECT and IDENTIFIER, so this matches "name OBJECT IDENTIFIER ::=
        // { ... }".
        if (name.equals("OBJECT IDENTIFIER")) {
          if (nextString().equals(COLON) && expectAssign()) {
            parseOidAssignment(importName);
          }
        } else if (name.equals(COLON)) {
          if (expectAssign()) {
            parseTypeDefinition(importName);
          }
        } else if (name.equals("MODULE-IDENTITY")) {
          parseObjectMacro(name, importName, OTHER);
          if (root != null) {
            root.setDescription(importName);
          }
        } else if (name.equals("OBJECT-TYPE")) {
          parseObjectMacro(name, importName, (byte) 1);
        } else if (name.equals("TRAP-TYPE")) {
          parseTrapMacro(name, importName);
        } else if (name.equals("OBJECT-IDENTITY")) {
          parseObjectMacro(name, importName, (byte) 2);
        } else if (name.equals("NOTIFICATION-TYPE")) {
          parseObjectMacro(name, importName, (byte) 3);
        } else if (name.equals("MODULE-COMPLIANCE")) {
          parseObjectMacro(name, importName, OTHER);
        } else if (name.equals("OBJECT-GROUP")) {
          parseObjectMacro(name, importName, OTHER);
        } else if (name.equals("NOTIFICATION-GROUP")) {
          parseObjectMacro(name, importName, (byte) 4);
        } else if (name.equals("TEXTUAL-CONVENTION")) {
          // Reached only when TEXTUAL-CONVENTION is not preceded by an assignment, which
          // parseTypeDefinition would have consumed, so a macro definition is skipped up to its
          // END.
          skipUntil("END");
        } else if (name.equals("EXPORTS")) {
          // Export lists are skipped; nothing in them affects the tree.
          skipUntil(";");
        }
      }
    }
  }

  /**
   * With AppSettings.flag 0 this counts the node and all its ancestors, e.g. 3 for a node under
   * iso under the root; otherwise it returns 1 for any non-null node.
   */
  private int countAncestors(MibNode node) {
    int count = 0;
    int flag = AppSettings.flag ;

    while(node != null) {
      count ++;
      node = (MibNode)node.getParent();
      if(flag != 0) break;
    }

    return count;
  }

  /**
   * With AppSettings.flag 0 the node itself and each ancestor are compared with nodeName;
   * otherwise the loop stops after one pass and false is returned.
   */
  private boolean hasNamedAncestor(MibNode node, Comparable nodeName) {
    MibNode parent = null;
    int flag = AppSettings.flag ;
    while(node != null) {
      parent = node;

      if(flag == 0){
        if(parent.getName().compareTo(nodeName) == 0) {
          return true;
        }
        parent = (MibNode) node.getParent();
      }

      node = parent;

      if(flag != 0) break;
    }

    return false;
  }

  public String getErrorString() {
    return this.errorString;
  }

  private void resolveImports() throws MibParseException {
    // Quick loads register nothing in parsersByModule and leave pendingNodes untouched.
    if (skipTraps) {
      return;
    }

    if (pendingNodes.size() > 0) {
      Collection nodes = pendingNodes.values();
      ArrayList chains = new ArrayList(nodes);

      // Placeholders are attached in the order NodeOrderComparator gives them.
      Collections.sort(chains, new NodeOrderComparator(this, null));

      for (int n = 0; n < chains.size(); n++) {
        MibNode pendingNode = (MibNode) chains.get(n);

        String impName = (String) pendingNode.getName();

        // A null result means the placeholder's chain could not be connected to iso or ccitt in
        // this tree.
        MibNode impNode = addOtherSubTree(pendingNode);

        if (impNode == null) {
          String importModule = findImportModule(impName);

          String errMsg =
            currentFile
              + " contains unknown mib imports: "
              + impName
              + ".\nThe corresponding MIB needs to be loaded beforehand or it should be in the same directory as the current MIB";

          // Outside strict mode each failure is logged and only the latest message is kept in
          // errorString.
          if (!strict) {
            errorString = errMsg;

            ErrorLogger.error(errMsg);

            continue;
          }
          // The exception names the module the missing object is imported from, found through the
          // import table.
          throwError(errMsg, false, importModule, 1);
          continue;
        }

        // A TrapInfo for a notification with the same name as the attached node is pointed at that
        // node.
        if (pendingNode.isSnmpV2TrapNode() && traps != null) {
          for (int i = 0; i < traps.size(); i++) {
            TrapInfo ti = (TrapInfo) traps.get(i);
            if (ti.mibNode.getName().equals(impNode.getName())) {
              ti.setValue(impNode);
            }
          }
        }
      }
      pendingNodes.clear();
    }

    // Fill some trap OIDs whose nodes are now resolved.
    if (traps != null) {
      // Any trap with a null variable OID gets the OIDs recomputed from its variable names, now
      // that imported nodes may exist; names still unknown stay null.
      for (int i = 0; i < traps.size(); i++) {
        TrapInfo ti = (TrapInfo) traps.get(i);
        String[] vars = ti.getVariableOIDs();
        if (vars != null) {
          for (int j = 0; j < vars.length; j++) {
            if (vars[j] == null) {
              String[] trapOids = toOidStrings(ti.getVariables());
              if (ti.mibNode != null) {
                ti.mibNode.setObjectsOIDs(trapOids);
                ti.setValue(ti.mibNode);
              }
            }
          }
        }
      }
    }

    // A RuntimeException escaping the traversal is replaced by the parse error the visitor stored,
    // when it stored one.
    if (root != null) {
      TreeVisitor visitor = new TreeVisitor(this);
      try {
        MibNode.traverse(root, visitor);
      } catch (RuntimeException e) {
        if (visitor.error != null) {
          throw visitor.error;
        }

        throw e;
      }
    }
    // Registering by module name lets later parsers importing this module reuse it; failed files
    // are then dropped from the candidate set so import searches pass over them.
    parsersByModule.put(getMibModuleName(), this);
    Iterator failed = failedFiles.iterator();
    while (failed.hasNext()) {
      mibCandidateFiles.remove(failed.next());
    }
    tempNodes.clear();
  }

  public static void setResolveSyntax(boolean resolveSyn) {
    resolveSyntax = resolveSyn;
  }


  /**
   * Parses a type assignment (name ::= type).
   */
  private void parseTypeDefinition(String impName)
    throws IOException, MibParseException {
    // Called after "Name ::=" with impName as Name. A SEQUENCE only sets type 1 and records
    // nothing; a TEXTUAL-CONVENTION is read up to its SYNTAX clause; any other type is recorded as
    // an alias.
    int type = 0;
    String resStr = nextString();

    if (resStr.equals("OCTET")) {

      if (!nextString().equals("STRING")) {
        throwParseError("Expect STRING", 2);
      }
      resStr = "OCTET STRING";

    } else if (resStr.equals("SEQUENCE"))
      type = 1;
    else if (resStr.equals("TEXTUAL-CONVENTION")) {
      TextualConvention tcMibObject = new TextualConvention();
      tcMibObject._name = impName;
      int prevlineno = -1;
      MibSyntax mibSyntax = null;
      String txt = null;
      String txtType = null;

      resStr = nextString();

      // A clause keyword is examined only when the tokenizer's line number changed since the
      // previous token, so words later on the same line are read without being checked.
      while (true) {
        if (tokenizer.lineno() != prevlineno) {
          prevlineno = tokenizer.lineno();
          if (resStr.equals("DESCRIPTION")) {
            txt = readQuoted('"', '"');
            tcMibObject._description = txt;
          } else if (resStr.equals("SYNTAX")) {
            // The method returns once SYNTAX is handled, leaving any later clauses for
            // parseHeader's loop to step over.
            txtType = nextString();
            if (txtType.equals("OCTET")) {
              if (!nextString().equals("STRING")) {
                throwParseError("Expect STRING", 2);
              }
              txtType = "OCTET STRING";
            }

            tcMibObject._type = txtType;
            String peeked = nextString();
            tokenizer.pushBack();
            // Brace syntaxes such as enumerations are stored in namedSyntaxes for reuse;
            // parenthesised ranges are only kept on the MibSyntax.
            if (peeked.equals("{")) {
              txt = readQuoted('{', '}');
              mibSyntax = new MibSyntax(txtType, txt);
              namedSyntaxes.put(impName, mibSyntax);
            } else if (peeked.equals("(")) {
              // OCTET STRING (SIZE (0))
              txt = readQuoted('(', ')');
              mibSyntax = new MibSyntax(txtType, txt);
            } else {
              mibSyntax = new MibSyntax(txtType, null);
            }
            tcMibObject._syntax = mibSyntax;

            // The first definition of a name wins in syntaxTypes, so built-in entries such as
            // DISPLAYSTRING keep their numeric code.
            String textMibObjectName = tcMibObject._name.toUpperCase();
            String typeMibObjectName = tcMibObject._type.toUpperCase();

            // put conventions not recorded by default
            if (!syntaxTypes.containsKey(textMibObjectName))
              syntaxTypes.put(textMibObjectName, tcMibObject._syntax);

            // When the base type is not known yet, this parser is recorded as the convention's
            // owner so typeCode can resolve the base type through its imports.
            if (!syntaxTypes.containsKey(typeMibObjectName))
              conventionOwners.put(textMibObjectName, this);
            return;
          }
        } else
          prevlineno = tokenizer.lineno();

        resStr = nextString();
      }
    }

    // Plain aliases, e.g. "Foo ::= INTEGER (0..7)", are recorded in syntaxTypes under the
    // upper-case name unless that name is already present.
    if (type == 0) {

      TextualConvention tcMibObject = new TextualConvention();
      tcMibObject._name = impName;
      tcMibObject._type = resStr;
      MibSyntax mibSyntax = null;
      String txt = null;

      String peeked = nextString();
      tokenizer.pushBack();

      // Only a brace form is stored in namedSyntaxes, as in the convention branch above.
      if (peeked.equals("(")) {
        // Counter (0..7)
        // Gauge(1..2147483647)
        txt = readQuoted('(', ')');
        mibSyntax = new MibSyntax(resStr, txt);
      } else if (peeked.equals("{")) {
        // DisplayString{SIZE(0..255)}
        txt = readQuoted('{', '}');
        mibSyntax = new MibSyntax(resStr, txt);
        namedSyntaxes.put(impName, mibSyntax);
      } else {
        mibSyntax = new MibSyntax(resStr, null);
      }
      tcMibObject._syntax = mibSyntax;

      String textMibObjectName = tcMibObject._name.toUpperCase();

      // put conventions not recorded by default
      if (!syntaxTypes.containsKey(textMibObjectName)) {
        syntaxTypes.put(textMibObjectName, tcMibObject._syntax);
      }
    }

  }

  /**
   * Returns the cached module name of a file, or parses only its header with a quick
   * DEPTH_MODULE_NAME parser; a failure returns null without caching, so the file is probed again
   * later unless loadSource listed it in failedFiles.
   */
  private String retrieveModuleName(String filePath) {
    String moduleName = null;

    moduleName = (String) fileModuleNames.get(filePath);

    if (moduleName != null)
      return moduleName;

    if (failedFiles.contains(filePath))
      return null;

    MibParser tl = null;

    try {
      tl = new MibParser(filePath, DEPTH_MODULE_NAME, true, strict);
    } catch (Exception mpe) {
      return null;
    }
    moduleName = tl.getMibModuleName();
    ErrorLogger.debug("retrieve Mib Module Name. fileName:" + filePath);

    if (moduleName != null) {
      fileModuleNames.put(filePath, moduleName);
    }

    return moduleName;
  }

  /**
   * Finds the module from which the given object is imported.
   * @param objName the imported object name
   * @return the module name, or null if the object is not imported
   */
  private String findImportModule(String objName) {

    // Names are compared ignoring case; when several modules list the name, the Hashtable's
    // iteration order decides which module is returned.
    Iterator it = importsByModule.entrySet().iterator();
    String moduleName;
    HashSet objectNames;
    Map.Entry entry;
    while (it.hasNext()) {
      entry = (Map.Entry) it.next();
      moduleName = (String) entry.getKey();
      objectNames = (HashSet) entry.getValue();
      for (Iterator it2 = objectNames.iterator(); it2.hasNext();) {
        String importObj = (String) it2.next();
        if (importObj.equalsIgnoreCase(objName)) {
          return moduleName;
        }
      }
    }
    return null;
  }

  private HashSet collectCandidateFiles() {
    // Only the directory count is compared, so the cached set is reused while the number of
    // directories stays the same.
    if (mibDirectories.size() == candidatesStamp)
      return mibCandidateFiles;

    candidatesStamp = mibDirectories.size();

    mibCandidateFiles.clear();

    String path;

    for (Iterator dp = mibDirectories.iterator(); dp.hasNext();) {
      path = (String) dp.next();

      File root = new File(path);

      if (root.isDirectory()) {
        String files[] = FileIo.getFileNames(path, true);

        for (int ii = 0; ii < files.length; ii++) {
          mibCandidateFiles.add(files[ii]);
        }

      } else if (root.isFile()) {

        mibCandidateFiles.add(root.getAbsolutePath());
      }

    }

    return mibCandidateFiles;
  }

  /**
   * Resolves an imported node by loading the MIB module that defines it.
   */
  private MibNode resolveImport(String importNodeName) {
    // Finds the module that supplies the name, searches candidate files for that module, parses it
    // if needed, copies every name imported from it into this tree and returns the node now
    // registered under importNodeName.
    MibNode node = null;
    // first find the Mib module where the importNodeName is inside
    String importModule = findImportModule(importNodeName);

    // A name absent from IMPORTS cannot be resolved here.
    if (importModule == null)
      return null;

    String candidateFile = null;
    boolean found = false;
    // Each candidate's module name comes from retrieveModuleName, which parses the file header on
    // the first visit and caches the result.
    Iterator iter = collectCandidateFiles().iterator();

    while (iter.hasNext()) {

      candidateFile = (String) iter.next();
      String moduleName = retrieveModuleName(candidateFile);

      // The current file is skipped; if no file matches, candidateFile is left at the last one
      // scanned, and the check below stops only when there were no candidates or that last one is
      // the current file, so a parser already registered for the module can still be used.
      if (!candidateFile.equals(currentFile) && !failedFiles.contains(moduleName))
        if (importModule.equals(moduleName)) {
          found = true;
          break;
        }

    }
    // a MIB read from a stream may go on without a candidate file
    if (currentFile != "MIB loaded from reader" && (candidateFile == null || candidateFile.equals(currentFile)))
      return null;

    ArrayList withNodes = new ArrayList();
    HashSet importNames = null;
    // All names imported from the module are copied, not only the one asked for, which can satisfy
    // later lookups too.
    importNames = (HashSet) importsByModule.get(importModule);

    if (importNames != null) {
      MibParser importModuleParser = null;

      importModuleParser = (MibParser) parsersByModule.get(importModule);

      // A matching file with no registered parser is parsed in full; any failure is logged and the
      // import stays unresolved.
      if (importModuleParser == null && found) {
        try {
          importModuleParser = new MibParser(candidateFile, false, strict);
        } catch (Exception e) {
          ErrorLogger.error(e);
          return null;
        }
      }

      if (importModuleParser == null)
        return null;

      Iterator sIter = importNames.iterator();
      String nodeName;

      while (sIter.hasNext()) {
         nodeName = (String) sIter.next();
        // Check if we have imported it before.
        if (!nodesByName.containsKey(nodeName)) {
          node = (MibNode) importModuleParser.nodesByName.get(nodeName);

          if (node != null) {

            // For a node isTableColumnNode reports, copying starts two levels up so the whole
            // subtree above the column comes along.
            if (node.isTableColumnNode()) {
              addOtherSubTree((MibNode) node.getParent().getParent());
            } else {
              addOtherSubTree(node);
            }

            // The parser is added once per copied node, so the list can repeat it; merging the
            // same import tables twice changes nothing.
            withNodes.add(importModuleParser);

          }
        }
      }

      // Registering the module's parser lets later imports from the same module skip the file
      // search.
      parsersByModule.put(importModule, importModuleParser);

    }

    // Each imported parser's import groups are merged into this parser's table, letting
    // findImportModule see modules that the imported MIB itself imports.
    if (resolveSyntax) {
      for (int i = 0; i < withNodes.size(); i++) {
        MibParser tempParser = (MibParser) withNodes.get(i);

        Iterator it = tempParser.importsByModule.entrySet().iterator();
        while(it.hasNext()){
          Map.Entry entry = (Map.Entry)it.next();
          Object key = entry.getKey();
          HashSet nameSet1 = (HashSet) entry.getValue();
          HashSet nameSet = (HashSet) importsByModule.get(key);
          if (nameSet != null) {
            Iterator tempIt = nameSet1.iterator();
            while(tempIt.hasNext()){
              Object value = tempIt.next();
              nameSet.add(value);
            }
          } else {
            // When this parser has no group for the module, it takes the other parser's HashSet
            // object itself, so later additions show up in both tables.
            nameSet = nameSet1;
          }
          importsByModule.put(key, nameSet);
        }
      }
    }

    // An imported node may not come from the import module parser,
    // so search in the combined nodesByName structure.
    node = (MibNode) nodesByName.get(importNodeName);

    // In strict mode a name that is neither a node nor a known syntax type triggers
    // MibFileFinder.findFile on the directories; when that returns true the whole search is
    // repeated.
    if (strict) {
      if (node == null && syntaxTypes.get(importNodeName.toUpperCase()) == null) {
        if (MibFileFinder.findFile(importNodeName, mibDirectories))
          return resolveImport(importNodeName);
        else
          return null;
      } else {
        return node;
      }
    }
     else
      return node;
  }

  /**
   * Copies the node with its ancestors, children and following siblings into this parser's tree.
   * @param node - top level node in other MibParser.nodesByName
   * @return - copy of node in the current MibParser, or null if it can't be attached
   */
  public MibNode addOtherSubTree(MibNode node) {
    // Copies node, then recursively its first child and next sibling, so the node's whole subtree
    // and every later sibling with their subtrees are copied; the recursion depth grows with the
    // number of siblings.
    String moduleName = node.getModuleName();
    MibNode newNode = copyAncestry(node);
    if (newNode == null)
      return null;

    newNode.setModuleName(moduleName);

    // A child or sibling that cannot be attached makes the whole call return null, though copies
    // already made stay registered.
    MibNode firstChild = (MibNode) node.getFirstChild();
    if (firstChild != null) {
      if (addOtherSubTree(firstChild) == null)
        return null;
    }

    MibNode nextSibling = (MibNode) node.getNextSibling();
    if (nextSibling != null) {
      if (addOtherSubTree(nextSibling) == null)
        return null;
    }
    return newNode;
  }

  private MibNode findNode(String string) throws MibParseException {
    // Looks in this parser's nodes, then the built-in top nodes (copied into this tree), then
    // imports, then existing placeholders, and finally creates a placeholder under root.
    MibNode res = (MibNode) nodesByName.get(string);
    if (res == null) {
      res = (MibNode) topNodesByName.get(string);
      if (res == null) {
        MibNode cand = resolveImport(string);
        if (cand != null)
          return cand;
        res = (MibNode) pendingNodes.get(string);

        if (res != null)
          return res;
        // The reserved flag makes hasUnresolvedAncestor report nodes defined beneath this
        // placeholder, which parseOidAssignment then stores in pendingNodes.
        res = new MibNode(string, root);
        res.reserved = true;
        pendingNodes.put(string, res);

      } else {
        res = copyAncestry(res);
      }
    }
    return res;
  }

  /**
   * Add mib directory. This directory is used to search for imported mibs when parsing MIB file
   * @param dir system directory path.
   */
  public static void addMibDirectory(String dir) {
    // Only existing paths are added, as absolute paths, and only when AppSettings.flag is 0; a new
    // directory changes the count so the next candidate scan rebuilds.
    boolean flag = true;
    File f = new File(dir);

    int localFlag = AppSettings.flag ;

    flag = f.exists();

    if (localFlag == 0
        && flag)
      mibDirectories.add(f.getAbsolutePath());
  }

  /**
   * Copies the ancestry of nodeFrom into this parser's tree, up to an ancestor
   * that already exists here or up to a top node.
   */
  private MibNode copyAncestry(MibNode nodeFrom) {

    // Walks from nodeFrom up to just below nodeFrom.getRoot(), shallow-copying each node into this
    // parser and chaining each copy under the next, and returns the node now registered under
    // nodeFrom's name.
    if (root == null)
      return null;

    MibNode ancestry = (MibNode) nodeFrom.getRoot();
    Comparable name = nodeFrom.getName();

    MibNode tmpNode = nodeFrom;
    MibNode nTo = null;
    MibNode tmpParentNode = null;

    // If interfaces already exists here under a node named mib-2, copying ifIndex with chain
    // ifIndex, ifEntry, ifTable, interfaces stops at interfaces: only the first three are copied
    // and ifTable is appended to the existing interfaces.
    while (tmpNode != null && tmpNode != ancestry) {
      // Detect if such a node is already existing
      MibNode existingNode = (MibNode) nodesByName.get(tmpNode.getName());
      // An existing node is shared only when its parent has the same name as the source's parent,
      // or the source node has no parent; otherwise a new copy with the same name replaces it in
      // nodesByName.
      if (existingNode != null) {
        MibNode existingParent = (MibNode) existingNode.getParent();
        MibNode tmpParent = (MibNode) tmpNode.getParent();
        if (tmpParent == null
          || tmpParent != null && existingParent != null && existingParent.getName().equals(tmpParent.getName())) {
          // the copied chain shares the existing node
          if (tmpParentNode != null) {

            linkOid(existingNode, tmpParentNode);

            existingNode.appendChild(tmpParentNode);
          }

          return (MibNode) nodesByName.get(name);
        }

      }

      tmpNode.getName();
      // Each copy is registered by name right away, so a later failure to attach the chain still
      // leaves these copies in nodesByName.
      nTo = new MibNode(tmpNode.getName(), root);
      MibNode.shallowCopy(tmpNode, nTo); // not deep copy!
      nodesByName.put(nTo.getName(), nTo);


      if (tmpParentNode != null) {

        nTo.appendChild(tmpParentNode);

        linkOid(nTo, tmpParentNode);
      }

      tmpNode = (MibNode) tmpNode.getParent();

      tmpParentNode = nTo;
    }
    // nTo has Name like iso
    Comparable topName = nTo.getName();
    // A chain that reached the top is attached under this root only when its top node is iso or
    // ccitt; any other top makes the method return null.
    if (topName.compareTo("iso") == 0) {
      this.root.appendChild(nTo);
      return (MibNode) nodesByName.get(name);
    }
    if (topName.compareTo("ccitt") == 0) {
      this.root.appendChild(nTo);
      return (MibNode) nodesByName.get(name);
    }
    return null;

  }

  private static void linkOid(MibNode nOid, MibNode nTo) {
    Oid needAppend = null;
    // A child OID shorter than its new parent's OID is rebuilt as the parent's OID plus the
    // child's last arc, e.g. parent 1.3.6.1.4.1.9 and child 1.5 give 1.3.6.1.4.1.9.5; equal or
    // longer OIDs are left unchanged.
    if (nTo.oid.getLength() < nOid.oid.getLength()) {
      needAppend = new Oid(nOid.oid);

      long lastOidVal = nTo.oid.get(nTo.oid.getLength() - 1);

      needAppend.append(new long[] { lastOidVal });

      nTo.oid = needAppend;
      nTo.fullName = nOid.fullName + "." + nTo.getName();

    }
  }

  private void setNodeDescription(String moduleName, String txt) throws IOException, MibParseException {
    MibNode node = null;
    // Parses the "{ parent n }" value after a MODULE-IDENTITY and stores txt on the node it
    // defines, whether that node was registered or placed in pendingNodes.
    parseOidAssignment(moduleName);
    node = (MibNode) nodesByName.get(moduleName);
    if (node == null) {
      node = (MibNode) pendingNodes.get(moduleName);
    }
    if (node != null)
      node.setDescription(txt);
  }

  /**
   * Parses an OID value like { parent name(n) n } and creates the nodes along it.
   */
  private MibNode parseOidAssignment(String moduleName)
    throws IOException, MibParseException {

    // Reads the braces after "::=", turns them into a list of names and arcs, then walks it from
    // the top node, finding or creating one node per numeric arc; the last arc becomes the node
    // named moduleName. E.g. "{ ifEntry 1 }" for ifIndex creates ifIndex under ifEntry with
    // ifEntry's OID plus ".1".
    String topWord, word, resStr;
    Vector names;

    nextString(); // opening brace

    topWord = nextString(); // Top level parent
    word = nextString();
    resStr = nextString();

    // A top written as "iso(1)" gives '(' here, so the number and ')' are skipped and the next two
    // tokens read again.
    if (word.equals("("))// skip the number in parentheses after the top word
    {
      nextString();
      word = nextString();
      resStr = nextString();
    }

    names = new Vector();
    names.add(topWord);
    names.add(word);

    boolean skipParen = false;
    // For "{ iso org(3) dod(6) 1 }" the list becomes iso, org, 3, dod, 6, 1; a word read right
    // after a parenthesis is kept as a label because skipParen is set.
    while (!resStr.equals("}")) {

      if (resStr.equals("(") || resStr.equals(")")) {
        skipParen = true;
      } else {
        // A name starting with digits, such as 802dot3, comes from the tokenizer as the number 802
        // and the word dot3, so the two are joined again.
        if (!Bytes.isDigit(resStr) && skipParen == false) {
          String lastWord = (String) names.get(names.size() - 1);
          if (Bytes.isDigit(lastWord)) {
            names.remove(names.size() - 1);
            resStr = lastWord + resStr;
          }
        }
        names.add(resStr);
        skipParen = false;
      }

      resStr = nextString();
    }

    topWord = (String) names.get(0);

    // A purely numeric value must start with 1; any other first number returns null without
    // creating nodes.
    if (Bytes.isDigit(topWord)) {
      if (topWord.equals("1")) {
        topWord = "iso";
        int fullLen = names.size();
        Vector fullName = new Vector();
        fullName.add("iso");
        // input : 1 3 6 1 ...
        // 3 is org, 6 is dod, 1 is internet
        for (int j = 1; j < fullLen; j++) {
          // "{ 1 3 6 1 4 1 9 }" becomes iso, org, 3, dod, 6, internet, 1, 4, 1, 9; names are
          // inserted only before the positions that match the standard arcs, and never before the
          // last arc.
          word = (String) names.get(j);

          if (j != (fullLen - 1)) {
            if (j == 1 && word.equals("3"))
              fullName.add("org");
            else if (j == 2 && word.equals("6"))
              fullName.add("dod");
            else if (j == 3 && word.equals("1"))
              fullName.add("internet");
            else if (j == 4 && word.equals("2"))
              fullName.add("mgmt");

          }
          fullName.add(word);
        }

        names.clear();

        names = fullName;
      } else
        return null;
    }

    // findNode may return a placeholder, in which case nodes created below go to pendingNodes.
    MibNode topNode = findNode(topWord);

    if (topNode != null) {
      int lenInput = names.size();

      MibNode itOid = topNode;

      String fullName = topWord;

      String arcName = null;
      // A word is held as the label of the next numeric arc; an arc without a label gets a
      // generated name, e.g. after internet the arcs 4 and 1 become internet-4 and internet-4-1.
      for (int j = 1; j < lenInput; j++) {
        word = (String) names.get(j);

        if (!Bytes.isDigit(word)) {
          arcName = word;
          continue;
        }

        // true when the node has no name of its own and gets "parent-number"
        boolean generated = false;

        // Inner arcs use their label or generated name, while the last arc always takes the name
        // being defined.
        if (j != (lenInput - 1))// if not end of line
        {
          if (arcName == null) {
            generated = true;
            fullName = fullName + "-" + word;
          } else {
            fullName = arcName;
          }
        } else {
          fullName = moduleName;
        }

        MibNode returnNode = (MibNode) nodesByName.get(fullName);

        // A node found by name but under a parent with a different name is not reused; a new node
        // is created instead.
        if (returnNode != null && itOid != null) {
          MibNode possibleParent = (MibNode) returnNode.getParent();
          if (possibleParent != null && !itOid.getName().equals(possibleParent.getName()))
            returnNode = null;
        }

        if (returnNode == null) {
          boolean found = false;
          Oid childOid = new Oid(itOid.oid + "." + word);

          // A named arc takes over a node generated earlier for the same OID, renaming it, so "{
          // internet 4 }" defined after a numeric OID reuses internet-4.
          if (!generated) {
            MibNode tempNode = (MibNode) tempNodes.get(childOid);
            if (tempNode != null) {
              tempNode.setName(fullName);
              returnNode = tempNode;
              found = true;
            }
          }
          if (!found) {

            returnNode = new MibNode(fullName);

            itOid.appendChild(returnNode);

            returnNode.oid = childOid;
            returnNode.fullName = itOid.fullName + "." + fullName;
          }
          if (generated)
            tempNodes.put(childOid, returnNode);
          // Nodes beneath an unresolved placeholder stay in pendingNodes until resolveImports
          // attaches them.
          if (!hasUnresolvedAncestor(returnNode)) {
            nodesByName.put(fullName, returnNode);
          } else {
            pendingNodes.put(fullName, returnNode);
          }

        }
        itOid = returnNode;
        arcName = null;
      }

      MibNode resultNode = (MibNode) nodesByName.get(moduleName);
      if (resultNode == null) {
        resultNode = (MibNode) pendingNodes.get(moduleName);
      }

      return resultNode;
    }
    // Reached only when findNode returns null for the top name, which happens when a top node
    // cannot be copied into this tree.
    throwParseError("Error in mib node : " + topWord + " not found", 2);
    return null;
  }

  private void parseObjectMacro(String macroName, String moduleName, byte nodeType)
    throws IOException, MibParseException {
    // Each pass handles the current clause keyword, then reads the next token; the loop ends at a
    // ':' followed by ":=", and a ':' followed by anything else throws from expectAssign.
    boolean first = true;
    int line = -1;

    String description = null;
    String access = null;
    String status = null;
    String defVal = null;
    String rowStatus = null;
    MibSyntax syntax = null;
    boolean isTableNode = false;
    String augments = null;
    String indices[] = null;
    boolean implied = false;
    String[] objects = null;
    String resStr = macroName;
    // resStr starts as the macro keyword, which matches no clause, so the first pass only reads
    // the first clause keyword.
    do {
      line = tokenizer.lineno();
      if (resStr.equals("DESCRIPTION")) {
        String txt = readQuoted('"', '"');

        // keep the first DESCRIPTION only
        if (description == null)
          description = txt;
      } else if (resStr.equals("ACCESS") || resStr.equals("MAX-ACCESS")) {
        access = nextString();
      } else if (resStr.equals("STATUS")) {
        status = nextString();
      } else if (resStr.equals("SYNTAX")) {
        // The SYNTAX type name is kept in rowStatus; for a table it becomes "SEQUENCE OF" plus the
        // entry type name.
        rowStatus = nextString();
        String nextWord = nextString();

        if (rowStatus.equals("SEQUENCE OF")) {
          isTableNode = true;
          rowStatus += " " + nextWord;
        }

        // pushBack returns the token after the type to the tokenizer, so readQuoted can see a '{'
        // or '(' or the loop reads the word again.
        tokenizer.pushBack();

        // check whether the SYNTAX is a named TextualConvention
        MibSyntax named = (MibSyntax) namedSyntaxes.get(rowStatus);
        String txt = null;
        if (named != null) {
          syntax = named;
        } else if (nextWord.equals("{")) {
          // InterfaceIndexOrZero{SIZE(0..255)}
          txt = readQuoted('{', '}');
          syntax = new MibSyntax(rowStatus, txt);
        } else if (nextWord.equals("(")) {
          // Gauge(1..2147483647)
          txt = readQuoted('(', ')');
          syntax = new MibSyntax(rowStatus, txt);
        } else {
          syntax = new MibSyntax(rowStatus, null);
        }

      } else if (resStr.equals("INDEX")) {
        // "{ a, IMPLIED b }" gives the indices a and b with implied set; the IMPLIED marker is
        // only looked for in the last index.
        String indexStr = readQuoted('{', '}');
        indices =
          CsvParser.parse(indexStr.substring(1, indexStr.length() - 1), ',', true);
        String lastIndex = indices[indices.length - 1];
        int posIm = lastIndex.indexOf("IMPLIED");
        if (posIm >= 0) {
          indices[indices.length - 1] =
            Bytes.remove(lastIndex, "IMPLIED").trim();
          implied = true;
        }
      } else if (resStr.equals("AUGMENTS")) {
        String augStr = readQuoted('{', '}');
        augStr = augStr.substring(1, augStr.length() - 1).trim();
        augments = augStr;
        // The augmented table may come from another module, so an import of it is attempted right
        // away.
        resolveFirstMissing(new String[] { augStr });
      } else if (resStr.equals("OBJECTS")) {
        String objectStr = readQuoted('{', '}');
        objects = CsvParser.parse(objectStr.substring(1, objectStr.length() - 1), ',', true);
      } else if (resStr.equals("DEFVAL")) {
        // A quoted value loses its quotes, a braced value like "{ active }" gives the text inside
        // the braces, and anything else is the single token as read.
        String defStr = nextString();

        if (defStr.startsWith("\"")) {
          defStr = defStr.substring(1, defStr.length() - 1);
        } else if (defStr.equals("{")) {// get something like {2,3,4}
          tokenizer.pushBack();
          defStr = readQuoted('{', '}');

          defStr = defStr.substring(1, defStr.length() - 1);
        }
        defVal = defStr.trim();
      }

      line = tokenizer.lineno();
      resStr = nextString();

      // A macro keyword followed by MACRO is the macro's own definition, which is skipped up to
      // END.
      if (first) {
        if ((resStr).equals("MACRO")) {
          // Unsupported. Skip command until END.
          skipUntil("END");
          return;
        }
        first = false;
      }

      // End of input ends the macro without creating a node.
      if (resStr == null) {
        return;
      }
    } while (!resStr.equals(COLON) || !expectAssign());

    // if it is a MODULE-IDENTITY then ::= name is the description
    if (macroName.equals("MODULE-IDENTITY")) {

      // For MODULE-IDENTITY the assigned value names the identity node, which receives the
      // DESCRIPTION text.
      setNodeDescription(moduleName, description);
      return;
    }
    // definitions named "::=" or "zeroDotZero" are skipped
    if (moduleName.equals(ASSIGN) || moduleName.equals("zeroDotZero"))
      return;

    // parseOidAssignment can return null, e.g. for a numeric OID not starting with 1, and then no
    // attributes are stored.
    MibNode resultNode = parseOidAssignment(moduleName);
    if (resultNode != null) {
      MibNode resultParent = (MibNode) resultNode.getParent();
      resultNode.setNodeType(nodeType);

      resultNode.setDescription(description);
      resultNode.setAccess(access);
      resultNode.setDefVal(defVal);
      resultNode.setStatus(status);

      // A column whose syntax is RowStatus or EntryStatus gives the node two levels up its OID and
      // the EntryStatus flag.
      if (rowStatus != null) {
        boolean enstatus = rowStatus.equals("EntryStatus");
        if (rowStatus.equals("RowStatus") || enstatus) {
          MibNode resultCandidate =
            (MibNode) resultParent.getParent();
          resultCandidate.setRowStatusOID(resultNode.getOID());
          resultCandidate.setEntryStatus(enstatus);
        }
      }

      resultNode.setSyntax(syntax);

      resultNode.setTableNode(isTableNode);
      resultNode.setAugments(augments);
      resultNode.setIndice(indices);
      // An index imported from another module is loaded so the node's index list can be used.
      resolveFirstMissing(indices);

      resultNode.setImplied(implied);

      resultNode.setObjects(objects);
      // Notification object OIDs are computed now; names still unknown stay null and
      // resolveImports fills them later.
      if (resultNode.getNodeType() == NOTIFICATION) {
        if (objects != null) {
          resultNode.setObjectsOIDs(toOidStrings(objects));
        }
        TrapInfo ti = new TrapInfo(resultNode);
        traps.add(ti);
      }

    }
  }

  /**
   * Walks up to this parser's root; true when the node or any ancestor before the root is a
   * placeholder marked reserved.
   */
  private boolean hasUnresolvedAncestor(MibNode node) {
    boolean found = false;
    while (node != null) {
      if (node == root)
        break;

      if (node.reserved) {
        found = true;
        break;
      }
      node = (MibNode) node.getParent();
    }
    return found;
  }

  /**
   * Tries names in order and stops at the first that resolveImport can supply, returning that
   * node; names already known are skipped and a null array returns null.
   */
  MibNode resolveFirstMissing(String[] names) {
    if (names == null)
      return null;
    for (int j = 0; j < names.length; j++) {
      if (((MibNode) nodesByName.get(names[j])) == null) {// try to resolve
        MibNode cand = resolveImport(names[j]);
        if (cand != null)
          return cand;
      }
    }
    return null;
  }

  /**
   * Looks each name up with root.search; unknown names leave a null entry in the result, which is
   * what resolveImports checks for.
   */
  private String[] toOidStrings(String[] objects) {
    String[] result = new String[objects.length];
    for (int j = 0; j < objects.length; j++) {
      MibNode x = ((MibNode) root.search(objects[j]));
      if (x != null) {
        String oid = x.getOID().toString();
        // Scalar objects get the instance suffix ".0", e.g. a scalar at 1.3.6.1.2.1.1.3 gives
        // 1.3.6.1.2.1.1.3.0.
        if (x.isScalarNode())
          oid += ".0";
        result[j] = oid;
      }
    }
    return result;
  }

  private void parseTrapMacro(String macroName, String moduleName)
    throws IOException, MibParseException {
    // Builds a TrapInfo from a TRAP-TYPE definition, reading ENTERPRISE, VARIABLES and DESCRIPTION
    // clauses up to "::=" and then the trap number.
    TrapInfo trap = new TrapInfo();
    String word = nextString();
    if ((word).equals("MACRO")) {
      // Unsupported. Skip command until END.
      skipUntil("END");
      return;
    }

    trap.setName(moduleName);

    // Each pass reads one token as clauseValue and makes it the next word, so every token is
    // checked both as the value of the one before and as a keyword; the loop ends when ':' ":="
    // comes as a value.
    while (word != null) {
      String clauseValue = null;

      if (word.equals("VARIABLES")) {
        String ss = readQuoted('{', '}');
        clauseValue = ss.substring(1, ss.length() - 1); // Stripping first and last symbols - "{}"
        trap.variables = CsvParser.parse(clauseValue, ',', true);

        if (trap.variables != null) {
          trap.variableOIDs = new String[trap.variables.length];
          for (int i = 0; i < trap.variables.length; i++) {
            // drop any prefix up to the first dot
            int pos = trap.variables[i].indexOf(".");
            // Any prefix up to the first dot is dropped, e.g. "SOME-MIB.ifIndex" becomes ifIndex.
            if (pos > 0)
              trap.variables[i] = trap.variables[i].substring(pos + 1);

            MibNode varNode = findNode(trap.variables[i]);
            if (varNode != null) {
              trap.variableOIDs[i] = varNode.getOID().toString();
            }
          }
        }
      } else {
        clauseValue = nextString();
        // The value "snmp" maps to a fixed OID string; a braced value is replaced by the name
        // inside the braces.
        if (word.equals("ENTERPRISE")) {
          trap.enterprise = clauseValue;
          if (clauseValue.equals("snmp")) {// snmp enterprise mib
            trap.enterpriseOID = ".1.3.6.1.2.1.11";
          } else {
            if (clauseValue.equals("{")) {
              trap.enterprise = nextString();
              // closing brace
              nextString();
            }
            MibNode enterpriseNode = findNode(trap.enterprise);
            if (enterpriseNode != null) {
              trap.enterpriseOID = enterpriseNode.getOID().toString();
            }
          }

        } else if (word.equals("DESCRIPTION")) {
          trap.description = clauseValue;
        }
      }

      // The DESCRIPTION value keeps its surrounding quotes, as readQuoted returns them.
      word = clauseValue;
      if (COLON.equals(clauseValue) && expectAssign()) {
        break;
      }
    }

    String trapNumber = nextString();
    // A trap number that is not an integer makes Integer.parseInt throw NumberFormatException.
    int num = Integer.parseInt(trapNumber);
    trap.setTrapNumber(num);

    traps.add(trap);

    return;
  }

  /**
   * same as nextToken except that it copes with hyphens
   */
  private String nextString() throws IOException {
    // All parsing code reads tokens through here, so keyword merging and comment skipping apply
    // everywhere.
    return readToken();
  }

  /**
   * Read the next tokenizer token. The returned string will be null for
   * EOF, the token represented as a string (for all types of tokens),
   * or the number value in string form if the token type is TT_NUMBER.
   */
  private String readToken() throws IOException {
    // Merges OBJECT IDENTIFIER, OCTET STRING and SEQUENCE OF into single tokens; for OBJECT and
    // SEQUENCE a different second token is pushed back.
    String result;

    // first get a raw token.
    result = readRawToken();
    if (result == null)
      return null;

    // Check for special case strings, like "OBJECT IDENTIFIER".
    if (result.equals("OBJECT")) {
      String more = readRawToken();
      if (more.startsWith("IDENTIFIER")) {
        result = new String(result + " " + more);
      } else {
        tokenizer.pushBack();
      }
    }
    if (result.equals("OCTET")) {
      String more = readRawToken();
      if (more.startsWith("STRING")) {
        result = new String(result + " " + more);
      }
    }
    if (result.equals("SEQUENCE")) {
      String more = readRawToken();
      if (more.equals("OF")) {
        result = new String(result + " " + more);
      } else {
        tokenizer.pushBack();
      }
    }
    return result;
  }

  /*
   * Reads a token from the tokenizer and steps over "--" comments.
   * The returned token is null for EOF, the token represented as a string
   * (for all types of tokens), or the number value in string form if the
   * token type is TT_NUMBER.
   */
  private String readRawToken() throws IOException {

    // Returns a whole quoted string if one comes next, else a word, a number in decimal form or a
    // one-character token; "--" comments are skipped to the end of their line.
    String res; // To store the formal result.

    while (true) {

      res = readQuoted('"', '"');
      if (res != null)
        return res;

      if (tokenizer.nextToken() == StreamTokenizer.TT_EOF)
        return null;

      // Numbers are cast to int, so a value beyond the int range such as 4294967295 comes back as
      // 2147483647.
      if (tokenizer.ttype != '-')
        {
        if (tokenizer.ttype == StreamTokenizer.TT_WORD)
          return tokenizer.sval;
        else if (tokenizer.ttype == StreamTokenizer.TT_NUMBER) {
          return Integer.toString((int) tokenizer.nval);
        } else {
          return new Character((char) tokenizer.ttype).toString();
        }
      }
      // A hyphen not followed by a digit comes as its own '-' token; a second hyphen followed by
      // digits is read as a negative number, so a number of zero or less also marks "--".
      int lineNumber = tokenizer.lineno();

      tokenizer.nextToken(); // Get the next token.

      if (tokenizer.ttype == '-'
        || tokenizer.ttype == StreamTokenizer.TT_NUMBER && tokenizer.nval <= 0) {
        // comment: skip the rest of the line
        while (tokenizer.nextToken() != StreamTokenizer.TT_EOF && tokenizer.lineno() <= lineNumber) {
        }
      }
      // The first token after the comment, or the token after a lone '-', is pushed back and read
      // again on the next pass, so a lone '-' is dropped.
      tokenizer.pushBack();
    }

  }

  /**
   * If the next token is a quote,
   * this reads all tokens until the matching quote.  The tokenizer is left at the
   * next token after the quote.  Nested brackets are counted.
   */
  private String readQuoted(char quote, char tilQuote) throws IOException {
    // closing counts open brackets; when quote and tilQuote are the same character, the next
    // occurrence closes the string at once.
    int closing = 1;
    tokenizer.nextToken();

    if (tokenizer.ttype == quote) {
      StringBuffer str = new StringBuffer(); // To store concatenated parts.
      str.append(quote);
      String s = "";
      int lineno = tokenizer.lineno();

      // Change tokenizer mode.
      tokenizer.wordChars(' ',' ');
      // Blanks, dots, hyphens, digits and commas become word characters, so text inside the
      // brackets comes as words instead of separate tokens; parentheses stay separate only when
      // they are the brackets being matched.
      tokenizer.wordChars('\t','\t');
      tokenizer.wordChars('.','.');
      tokenizer.wordChars('-', '-');
      tokenizer.wordChars('0', '9');

      if(quote != '(') {
        tokenizer.wordChars('(', '(');
        tokenizer.wordChars(')', ')');
      }
      tokenizer.wordChars(',', ',');

      // Text is collected per line: when the line number advances, the gathered line is cut at any
      // "--" and appended with a newline, so a quoted "abc" on one line and def" on the next gives
      // "abc\ndef" with the quotes.
      while (tokenizer.nextToken() != StreamTokenizer.TT_EOF) {
        while (lineno < tokenizer.lineno()) {
          lineno++;
          int commentsInd = s.indexOf("--");
          if(commentsInd >= 0) {
            s = s.substring(0, commentsInd);
          }
          if(s.length() > 0) {
            str.append(s+'\n');
          }
          s="";
        }
        if (tokenizer.ttype == StreamTokenizer.TT_WORD)
          s = s + tokenizer.sval;
        else if (tokenizer.ttype == StreamTokenizer.TT_NUMBER) {
          s = s + Integer.toString((int) tokenizer.nval);
        } else {
          s = s + (new Character((char) tokenizer.ttype)).toString();
        }

        // If input ends before the closing bracket, the text gathered so far is returned without
        // its last unfinished line.
        if (tokenizer.ttype ==  tilQuote) {
          closing--;
          if (closing == 0) {

            if(s.length() > 0) {
              int commentsInd = s.indexOf("--");
              if(commentsInd >= 0) {
                s = s.substring(0, commentsInd);
              }
              if(s.length() > 0) {
                str.append(s);
              }
            }
            break;
          }
        } else if (tokenizer.ttype == quote) {
          closing++;
        }
      }
      // Restore tokenizer mode.

      tokenizer.parseNumbers(); // Restore tokenizer to parse numbers.
      // Restoring re-applies the parseHeader settings for the characters changed above, so later
      // tokens split as before.
      tokenizer.whitespaceChars(0, ' ');
      tokenizer.ordinaryChar('.');
      tokenizer.ordinaryChar('(');
      tokenizer.ordinaryChar(')');
      tokenizer.ordinaryChar(',');

      return str.toString();
    }
    // When the next token is not the opening character it is returned to the tokenizer and null
    // signals that no quoted text was read.
    tokenizer.pushBack();
    return null;
  }

  public void consolidateTopNodes() {
    // With AppSettings.flag 0 and at least one child under the root, a chain of single children is
    // merged into one node with a dotted name; e.g. iso, org, dod, internet with two children of
    // internet becomes "iso.org.dod.internet", placed where iso was.
    int localFlag = AppSettings.flag ;
    if (root == null)
      return;
    StringBuffer sb = new StringBuffer();
    MibNode itRoot = (MibNode) root.getFirstChild();

    if (localFlag == 0) {
      if (itRoot == null)
        return;
    } else if (itRoot != null) {
      return;
    }

    // merge a chain of single children into one dotted name
    while (itRoot != null && itRoot.getChildNodeCount() == 1) {
      sb.append(itRoot.getName()).append('.');
      itRoot = (MibNode) itRoot.getFirstChild();
    }

    // The loop stops at the first node with other than one child, which may be a leaf, and that
    // node receives the joined name.
    sb.append(itRoot.getName());
    itRoot.setName(sb.toString());
    this.root.replaceChild(this.root.getFirstChild(), itRoot);
  }

  /**
   * Turns a syntax name into a numeric type code by following syntaxTypes links; e.g.
   * DisplayString becomes DISPLAYSTRING, then "1", and the next lookup fails, giving 1.
   */
  byte typeCode(String str, String name, String impName) throws MibParseException {
    String objectId = null;
    int localFlag = AppSettings.flag ;

    String strUpperCase = str.toUpperCase();
    objectId = strUpperCase;

    // follow type aliases until a base type code is reached
    do {
      // A convention entry is a MibSyntax whose type is followed, so a convention with SYNTAX
      // Integer32 leads to INTEGER32 and then to "2".
      Object obj = syntaxTypes.get(objectId);
      String nextId;
      if (obj instanceof MibSyntax) {
        nextId = ((MibSyntax) obj).type.toUpperCase();
      } else {
        nextId = (String) obj;
      }
      if (localFlag == 0) {
        if (nextId == null) break;
        nextId = nextId.toUpperCase();
      }
      objectId = nextId;
    } while (localFlag == 0);

    boolean isFound = Bytes.isDigit(objectId);

    // With AppSettings.flag not 0 only one lookup is made and the result is 1 or 0, telling
    // whether it gave a digit string.
    if (localFlag != 0)
      return (byte) (isFound ? 1 : 0);

    if (!isFound) {
      // resolve the type through the MIB that defined the convention
      MibParser mp = (MibParser) conventionOwners.get(strUpperCase);
      // The parser that defined the convention resolves the missing type through its own imports,
      // which may add new syntaxTypes entries; the chain is then followed again.
      if (mp == null) {
        mp = this;
      }
      mp.resolveImport(objectId);

      while (true) {
        Object obj = syntaxTypes.get(objectId);
        if (obj == null)
          break;
        String nextId;
        if (obj instanceof String) {
          nextId = (String) obj;
        } else {
          nextId = ((MibSyntax) obj).type.toUpperCase();
        }
        objectId = nextId.toUpperCase();
      }

      // A type still unresolved is logged; outside strict mode -1 is returned, in strict mode an
      // error naming the importing module is thrown.
      if (!Bytes.isDigit(objectId)) {
        String aName = findImportModule(objectId);

        String errorMessage = "Unknown SNMP data type: " + name + " (of node " + impName + ").";
        String errorStr = errorMessage + "\nThe corresponding MIB need to be placed in the same directory or loaded beforehand.";

        ErrorLogger.error(errorStr);
        if (!strict) {
          return (byte) -1;
        }
        throwError(errorStr, false, aName, 1);
      }
    }
    return (byte) Integer.parseInt(objectId);
  }

  // access to the private helpers for other classes in this package
  static boolean isAncestorNamed(MibParser parser, MibNode node, Comparable name) {
    // Gives other classes in the package access to hasNamedAncestor, e.g. for ordering or visiting
    // nodes.
    boolean flag = parser.hasNamedAncestor(node, name);
    return flag;
  }

  static int ancestorCount(MibParser parser, MibNode nodeName) {
    // Same access for countAncestors.
    return parser.countAncestors(nodeName);
  }

  /**
   * Parallel to TOP_NODES_PARENT and TOP_NODES_OIDS: entry i is a node's name, its parent's name
   * and its arc, e.g. enterprises under private with arc 1.
   */
  public static final String[] TOP_NODES_CHILD = {
    "ccitt",
    "iso",
    "org",
    "dod",
    "internet",
    "directory",
    "mgmt",
    "experimental",
    "private",
    "snmpV2",
    "enterprises",
    "mib-2",
    "snmpDomains",
    "snmpProxys",
    "snmpModules",
    "system",
    "interfaces",
    "at",
    "ip",
    "icmp",
    "tcp",
    "udp",
    "egp",
    "transmission",
    "snmp"};

  /**
   * Each parent must be root or a name listed earlier in TOP_NODES_CHILD, because initTopNodes
   * looks parents up while it builds.
   */
  public static final String[] TOP_NODES_PARENT = {
    "root",
    "root",
    "iso",
    "org",
    "dod",
    "internet",
    "internet",
    "internet",
    "internet",
    "internet",
    "private",
    "mgmt",
    "snmpV2",
    "snmpV2",
    "snmpV2",
    "mib-2",
    "mib-2",
    "mib-2",
    "mib-2",
    "mib-2",
    "mib-2",
    "mib-2",
    "mib-2",
    "mib-2",
    "mib-2"};

  /**
   * Arcs are appended to the parent's OID as decimal strings.
   */
  public static final String[] TOP_NODES_OIDS = {
    "0",
    "1",
    "3",
    "6",
    "1",
    "1",
    "2",
    "3",
    "4",
    "6",
    "1",
    "1",
    "1",
    "2",
    "3",
    "1",
    "2",
    "3",
    "4",
    "5",
    "6",
    "7",
    "8",
    "10",
    "11"};

}
