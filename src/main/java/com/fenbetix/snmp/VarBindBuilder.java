package com.fenbetix.snmp;

import java.io.Serializable;
import java.util.Vector;

/**
 * VarBindBuilder is a utility class to build VarBinds from OID, type and value strings.
 */

public class VarBindBuilder implements Serializable {

    /**
     * The builder adds itself as the first entry of its own list, so getVarBinds() always starts
     * with the constructor's binding.
     */
    public VarBindBuilder(String oid, String type, String value) {
        this.oid = oid;
        this.type = type;
        this.value = value;
        varBinds.add(this);
    }
    
    /**
     * Creates a new variable binding and adds it to this builder. <p>
     * The return type allows invocation of createVarBind method in cascade. e.g:<br>
     * createVarBind(oid1, type1, value1).createVarBind(oid2, type2, value2).createVarBind(oid3, type3, value3)
     * 
     * @param oid OID string
     * @param type data type string
     * @param value value string
     */
    public VarBindBuilder createVarBind(String oid, String type, String value) {
        // The new builder also lists itself in its own list, which is never read. Only its oid,
        // type and value fields are used here.
        VarBindBuilder builder = new VarBindBuilder(oid, type, value);
        varBinds.add(builder);
        return this;
    }
    
    /**
     * Returns a VarBind array which are all created using this builder.
     * @return a VarBind array which are all created using this builder
     */
    public VarBind[] getVarBinds() {
        // Strings are converted only here, not when a binding is added. Each call builds new
        // VarBind objects in insertion order.
        VarBindList varBindList = new VarBindList();

        for (int i = 0; i < varBinds.size(); i++) {
            VarBindBuilder builder = varBinds.get(i);
            VarBind varBind = convert(builder);
            varBindList.add(varBind);
        }

        return varBindList.toArray();
    }
    
    private static VarBind convert(VarBindBuilder varBindBuilder) {
        SnmpValue value = SnmpTypeUtil.convertToSnmpDataType(varBindBuilder.type, varBindBuilder.value);
        return new VarBind(varBindBuilder.oid, value);
    }

    String oid;
    String type;
    String value;
    Vector<VarBindBuilder> varBinds = new Vector<VarBindBuilder>();
}
