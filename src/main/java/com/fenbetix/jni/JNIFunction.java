/*
 * Declares native methods that take OID text and return a String, an int, or a String array for a
 * given row index; the library behind them is loaded in the static initializer. createEntry turns
 * one row of such strings into an entry object by reflection. It picks a public constructor,
 * converts each string to that constructor's parameter type, and invokes the constructor with the
 * SnmpTable as the first argument. Strings beginning with the marker "0xhex0x" carry hex digits.
 * The int branch parses these as a number, and hexToBytes decodes them into bytes for String and
 * IpAddress parameters.
 */
package com.fenbetix.jni;

import com.fenbetix.c.a.SnmpTable;
import com.fenbetix.snmp.Counter32;
import com.fenbetix.snmp.Counter64;
import com.fenbetix.snmp.IndexUtil;
import com.fenbetix.snmp.IpAddress;
import com.fenbetix.snmp.Oid;
import com.fenbetix.snmp.SnmpGauge32;
import com.fenbetix.snmp.SnmpTimeTicks;
import com.fenbetix.util.Bytes;
import com.fenbetix.util.ErrorLogger;

import java.lang.reflect.Constructor;

public class JNIFunction
{
    public static boolean enabled = false;
    public JNIFunction()
    {
    }
    /**
     * These resolve against the library loaded in the static initializer. If that load fails,
     * class initialization fails, and later uses of the class fail too.
     */
    public static native String getScalar(String oid);
    public static native int getNumberOfRows (String oid);
    public static native String[] getRow(String oid, int index);

    /**
     * Builds an entry by reflection. It uses a public constructor of entryClass with more than one
     * parameter, passing table first and values[i-1] for parameter i. A parameter past the last
     * value is built as for a null value, and values past the last parameter are unused. Returns
     * null when values is empty or no constructor call succeeds.
     */
    public static IndexUtil createEntry(SnmpTable table,
                           java.lang.Class entryClass,
                           java.lang.String[] values)
    {
        boolean bEnabled = enabled;

        // A null values array throws NullPointerException here.
        int count = values.length;
        if (count == 0)
        {
            return null;
        }

        // Constructors are tried in the order getConstructors returns them, an order Java does not
        // specify. With several eligible constructors, which one builds the entry can therefore
        // vary.
        Constructor[] constructors = entryClass.getConstructors();
        int j = 0;
        int constructorCount = constructors.length;

        while (j < constructorCount)
        {
            Constructor constructor = constructors[j];
            java.lang.Class[] parameterTypes = constructor.getParameterTypes();
            if (bEnabled)
            {
                break;
            }

            // Parameter 0 always receives the table, so constructors with zero or one parameter
            // are skipped.
            if (parameterTypes.length > 1)
            {
                Object[] params = new Object[parameterTypes.length];
                params[0] = table;
                int i = 1;
                int paramCount = parameterTypes.length;
                
                while (i < paramCount)
                {
                    // Pairs parameter i with values[i-1]. For example, a constructor (SnmpTable,
                    // int, String) given {"5", "eth0"} receives the table, 5 and "eth0".
                    java.lang.String s = i - 1 < values.length ? values[i - 1] : null;
                    boolean empty = s == null || s.length() == 0;
                    java.lang.String typeName = parameterTypes[i].getName();
                    Object value = null;
                    // Types are matched by exact class name. A boxed Integer parameter or a
                    // subclass of a listed type therefore falls through to the unknown-type
                    // branch.
                    boolean typeMatches = typeName.equals("int");
                                                            
                    if (typeMatches)
                    {
                        if (empty)
                        {
                            // An empty or null value becomes 0 for int parameters. The other
                            // numeric types below also fall back to a zero value, IpAddress and
                            // Oid fall back to their no-argument constructors, and a String is
                            // passed as it is.
                            value = new Integer(0);
                        }
                        else
                        {
                            // A value marked with the 7-character prefix "0xhex0x" is hex, e.g.
                            // "0xhex0x1f" gives 31 and "0xhex0xffffffff" gives -1. Without the
                            // prefix it is parsed as decimal.
                            boolean hasHexPrefix = s.startsWith("0xhex0x");
                            String trimmed = hasHexPrefix ? s.substring(7) : s;
                            // new Integer(s) throws NumberFormatException on text that is not
                            // decimal. This happens outside the try below, so the exception leaves
                            // createEntry instead of moving on to the next constructor.
                            value = !hasHexPrefix ? (new Integer(s))
                                                  : (new Integer((int) Long.parseLong(trimmed, 16)));
                        }
                    }
                    else
                    {
                        typeMatches = typeName.equals("java.lang.String");
                        if (typeMatches)
                        {
                            boolean hasHexPrefix = !empty && s.startsWith("0xhex0x");
                            // Hex text is decoded to bytes first, and Bytes.byteToString turns
                            // those bytes into the String that is passed on.
                            value = !hasHexPrefix ? s : (Bytes.byteToString(hexToBytes(s)));
                        }
                        else
                        {
                            typeMatches = typeName.equals(IpAddress.class.getName());
                            if (typeMatches)
                            {
                                if (!empty && s.startsWith("0xhex0x"))
                                {
                                    byte[] bytes = hexToBytes(s);
                                    value = new IpAddress(bytes);
                                }
                                else
                                {
                                    // An empty value or the exact text "0" gives an IpAddress
                                    // from the no-argument constructor. Any other text is parsed
                                    // as a decimal long.
                                    boolean emptyStr = empty || s.equals("0");
                                    if (emptyStr)
                                    {
                                        value = new IpAddress();
                                    }
                                    else
                                    {
                                        // Only the low 32 bits are kept. For example, "16909060"
                                        // (0x01020304) gives bytes {4, 3, 2, 1}.
                                        long longValue = Long.parseLong(s);
                                        
                                        // little-endian 4-byte encoding
                                        byte[] bytes = new byte[4];
                                        bytes[3] = (byte) (longValue >>> 24 & 255L);
                                        bytes[2] = (byte) (longValue >>> 16 & 255L);
                                        bytes[1] = (byte) (longValue >>> 8 & 255L);
                                        bytes[0] = (byte) (longValue & 255L);
                                        value = new IpAddress(bytes);
                                    }
                                }
                            }
                            else
                            {
                                typeMatches = typeName.equals(SnmpTimeTicks.class.getName());
                                if (typeMatches)
                                {
                                    // These types are built straight from the string, or from zero
                                    // when it is empty. How they parse the text is up to those
                                    // classes.
                                    value = empty ? (new SnmpTimeTicks(0L))
                                                  : (new SnmpTimeTicks(s));
                                }
                                else
                                {
                                    typeMatches = typeName.equals(Counter32.class.getName());
                                    if (typeMatches)
                                    {
                                        value = empty ? (new Counter32(0L))
                                                      : (new Counter32(s));
                                    }
                                    else
                                    {
                                        typeMatches = typeName.equals(Counter64.class.getName());
                                        if (typeMatches)
                                        {
                                            value = empty ? (new Counter64(0L))
                                                          : (new Counter64(s));
                                        }
                                        else
                                        {
                                            typeMatches = typeName.equals(Oid.class.getName());
                                            if (typeMatches)
                                            {
                                                value = empty ? (new Oid())
                                                              : (new Oid(s));
                                            }
                                            else
                                            {
                                                typeMatches = typeName.equals(SnmpGauge32.class.getName());
                                                if (typeMatches)
                                                {
                                                    value = empty ? (new SnmpGauge32(0L))
                                                                  : (new SnmpGauge32(s));
                                                }
                                                else
                                                {
                                                    // The parameter is left null. A reference parameter
                                                    // then receives null, while a primitive one makes
                                                    // the constructor call throw, which the catch below
                                                    // logs.
                                                    ErrorLogger.error("unknown obj, name is " + typeName);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    params[i] = value;
                    i++;
                    paramCount = parameterTypes.length;
                }

                try
                {
                    // The first constructor call that succeeds ends the search. A failure is
                    // logged, and the next constructor is tried.
                    return (IndexUtil) constructor.newInstance(params);
                }
                catch (Exception e)
                {
                    ErrorLogger.error(e);
                }
            }
            j++;
            constructorCount = constructors.length;
        }
        return null;
    }

    // Decodes the hex digits that follow the 7-character "0xhex0x" prefix
    private static byte[] hexToBytes(String s)
    {
        boolean bEnabled = enabled;
        String tmpStr = s.substring(7);
        // Integer division drops an odd last digit, so "0xhex0xabc" yields the single byte 0xab.
        byte[] b = new byte[tmpStr.length() / 2];

        int i = 0;
        while (i < b.length)
        {
            String hs = tmpStr.substring(i * 2, i * 2 + 2);
            if (bEnabled)
            {
                return b;
            }
            b[i] = (byte)Integer.parseInt(hs, 16);
            i++;
        }
       
        return b;
    }

    /**
     * Runs once when the class is initialized, so the library is loaded before any native method
     * can be called.
     */
    static
    {
        System.loadLibrary("iagent");
    }       

}
