/*
 * Holds one SNMP v1 trap definition: name, enterprise, enterprise OID, variable names with their
 * OIDs, description and trap number. setValue copies most fields from a MibNode and marks the
 * version as 1. The enterprise and trap number are set only through their setters. The variables
 * and objects accessor pairs read and write the same two arrays. toString reads both arrays side
 * by side.
 */
package com.fenbetix.util;

import java.io.Serializable;

/**
 * This class represents a SNMP v1 TRAP in MIB.
 */
public class TrapInfo implements Serializable
{
    /**
     * Stays 0 until setValue or setVersion sets it; setValue always uses 1.
     */
    int version = 0;
    String name;
    String enterprise;
    String enterpriseOID;
    String[] variables;
    String[] variableOIDs;
    String description;
    int trapNumber;
    MibNode mibNode;
    
    public TrapInfo()
    {
    }

    public TrapInfo(MibNode trapTreeNode)
    {
		setValue(trapTreeNode);
	}
    
    public void setValue(MibNode trapTreeNode)
    {
		this.mibNode = trapTreeNode;
		this.name = (String)trapTreeNode.getName();
		this.version = 1;
		this.variables = trapTreeNode.getObjects();
		this.variableOIDs = trapTreeNode.getObjectsOIDs();
		this.description = trapTreeNode.getDescription();
		// The enterprise OID is taken from the trap node's own OID, while the enterprise name is
		// left unset here.
		this.enterpriseOID=trapTreeNode.getOID().toString();
	}
    
    public MibNode getMibTreeNode()
    {
		return mibNode;
	}
    
    public int getTrapNumber() {
        return trapNumber;
    }
    
    public void setTrapNumber(int trapNumber) {
        this.trapNumber = trapNumber;
    }
    
    public String getName() {
        return name;
    }
    
    /**
     * Converts the name with MibUtil.convertToJavaName, whereas setValue stores the node's name
     * unchanged.
     */
    public void setName(String name) {
        this.name = MibUtil.convertToJavaName(name);
    }
    
    public String[] getVariables() {
        return variables;
    }
    
    public void setVariables(String[] objects) {
        this.variables = objects;
    }
    
    /**
     * Alias of getVariables over the same array.
     */
    public String[] getObjects()
    {
		return variables;
	}
    
    public void setObjects(String[] objects)
    {
		this.variables = objects;
	}
    
    public String[] getVariableOIDs()
    {
        return this.variableOIDs;
    }
    
    public void setVariableOIDs(String[] objectsOIDs)
    {
        this.variableOIDs = objectsOIDs;
    }
    
    /**
     * Alias of getVariableOIDs over the same array.
     */
    public String[] getObjectsOIDs()
    {
		return variableOIDs;
	}
    
    public void setObjectsOIDs(String[] objectsOID)
    {
		this.variableOIDs = objectsOID;
	}
    
    public int getVersion() {
        return version;
    }
    
    public void setVersion(int version) {
        this.version = version;
    }
    
        public String getEnterprise() {
        return enterprise;
    }
    
    public void setEnterprise(String enterprise) {
        this.enterprise = enterprise;
    }
    
    /**
     * Compares with "snmp" ignoring case, so the enterprise must be set first.
     */
    public boolean isGeneric() {
        return this.enterprise.equalsIgnoreCase("snmp");
    }
    
    public String getEnterpriseOID() {
        return enterpriseOID;
    }
    
    public void setEnterpriseOID(String enterpriseOID) {
        this.enterpriseOID = enterpriseOID;
    }

    public String getDescription() {
        return description;
    }
    
    public String toString()
    {
		String ret = "name=" + name + "\n"
		+ "enterprise=" + enterprise + "\n"
		+ "enterpriseOID=" + enterpriseOID + "\n"
		+ "trapnumber=" + trapNumber + "\n"
		+ "desc=" + description + "\n";

		ret += "\nvariables=\n";
		if (variables != null)
		{
			for (int i = 0; i < variables.length; i++)
			{
				// Pairs each variable with the OID at the same index, so variableOIDs must be at
				// least as long as variables.
				ret += variables[i] + " (" + variableOIDs[i] + ")\n";
			}
		}
		return ret;
	}
}
