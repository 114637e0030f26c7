package com.fenbetix.snmp;

/**
 * A translated variable: the name of an OID (e.g. ifOperStatus.3) and its value text (e.g. up).
 */
public class MibValue {
    private String name;
    private String value;

    public MibValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
