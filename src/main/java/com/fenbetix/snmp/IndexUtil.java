package com.fenbetix.snmp;

/**
 * Instance index helpers. Generated table entry classes extend this class.
 */
public class IndexUtil {
    /**
     * Returns a value in the form it takes in an instance OID.
     * @param value the value, e.g. "string", ".1.3", "10.10.10.10" or "1"
     * @param lengthPrefixed true for OBJECT IDENTIFIER and OCTET STRING values, which are written
     * as their length followed by their sub-identifiers or bytes: ".1.3" gives "2.1.3" and
     * "ab" gives "2.97.98". False returns the value as it is.
     */
    public static String getIndexString(String value, boolean lengthPrefixed) {
        if (!lengthPrefixed) {
            return value;
        }
        StringBuffer sb = new StringBuffer();
        if (value.matches("\\.?[0-9]+(\\.[0-9]+)+")) {
            Oid oid = new Oid(value);
            sb.append(oid.getLength());
            for (int i = 0; i < oid.getLength(); i++) {
                sb.append('.').append(oid.get(i));
            }
        } else {
            byte[] b = value.getBytes();
            sb.append(b.length);
            for (int i = 0; i < b.length; i++) {
                sb.append('.').append(b[i] & 0xFF);
            }
        }
        return sb.toString();
    }
}
