/*
 * Holds one OID's simulated value entry, built from a configuration row: its Oid, a ValueQueue of
 * bindings, a name and optional trap triggers. The constructor resolves the current binding's
 * script from a table of ElementNode definitions and builds set and get TrapTriggers from a traps
 * table. Accessors read the queue's current binding through values.get() and treat ValueBinding.NA
 * as inactive. Entries order by OID.
 */
package com.fenbetix.snmp;

import com.fenbetix.protocol.snmp.SnmpSimulatorInstance;
import com.fenbetix.util.CsvParser;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

class IndexedValue implements Comparable, Serializable, ValueEntry
{
	Oid oid;
	ValueQueue values;
	String name;
	TrapTrigger[] triggers;
	
	public Oid getOID()
	{
		return oid;
	}
	
	/**
	 * Looks up the script's definition by name, stores its trimmed text and splits its "depends"
	 * attribute on commas into script.depends; text that is blank after trimming raises
	 * ConfigException first.
	 */
	public static void resolveScript(ScriptValue script, Hashtable scripts)
	{
		if(Oid.flag==0)
		{
			if(script==null)
			{
				return;
			}
		}
		String scriptName=script.name;
		
		if(Oid.flag==0)
		{
			if(scriptName==null)
			{
				return;
			}
			scriptName=script.name;
		}
		ElementNode node=(ElementNode)scripts.get(scriptName);
		String text=node.getText().trim();
		if(Oid.flag==0)
		{
			if(text.length()==0)
			{
				throw new ConfigException("Script text cannot be empty");
			}
			script.setText(text);
		}
		
		String depStr=(String)node.getAttributes().get("depends");
		script.depends=CsvParser.parse(depStr, ',', true);
	}
	
	/**
	 * Resolves only the current binding's script, doing nothing when there is no binding or
	 * script, it is already resolved, or no table was passed.
	 */
	public void resolveScript(Hashtable scripts)
	{
		ValueBinding vb=values.get();
		if(Oid.flag==0)
		{
			if(vb==null)
			{
				return;
			}
		}
		ScriptValue script=vb.script;
		if(Oid.flag==0)
		{
			if(script==null)
			{
				return;
			}
			script=vb.script;
		}
		if(script.resolved)
		{
			return;
		}
		if(scripts==null)
		{
			return;
		}
		
		resolveScript(vb.script, scripts);
	}
	
	/**
	 * values must be assigned before resolveScript runs, since it reads the current binding from
	 * the queue.
	 */
	public IndexedValue(Map row, ValueQueue values, Hashtable scripts, Hashtable traps,SnmpSimulatorInstance owner)
	{
		this.oid=new Oid((String)row.get("oid"));
		this.values=values;
		
		if(Oid.flag==0)
		{
			// A queue with more than one value marks the owning simulator instance as
			// multiple-instance.
			if(this.values.size()>1)
				owner.setMultipleInstance(true);
			
			resolveScript(scripts);
			
			this.name=(String)row.get("name");
		}
		
		String trapOnSet=(String)row.get("trapOnSet");
		String trapOnGet=(String)row.get("generateTrapForGet");
		// Example: a row with both trapOnSet and generateTrapForGet gives two triggers, set at 0
		// and get at 1; a row with neither leaves triggers null.
		int trapCount=0;
		if(trapOnGet!=null)
		{
			trapCount++;
		}
		
		if(trapOnSet!=null)
		{
			trapCount++;
		}
		
		if(trapCount<=0)
		{
			return;
		}
		
		// Sized to the trap attributes present. A set trigger always comes first, so with only
		// generateTrapForGet the get trigger is at index 0.
		this.triggers=new TrapTrigger[trapCount];
		int pos=0;
		if(trapOnSet!=null)
		{
			this.triggers[pos]=new TrapTrigger(true);
			// An unknown trap name leaves the owner null.
			this.triggers[pos].owner=(SimulatedTrap)traps.get(trapOnSet);
			
			String level=(String)row.get("generateTrapForSetCount");
			if(level!=null)
			{
				// A non-numeric count makes Integer.parseInt throw NumberFormatException and ends
				// construction.
				this.triggers[pos].level=Integer.parseInt(level);
			}  
			
			pos++;
		}
		
		if(trapOnGet==null)
		{
			return;
		}
		
		this.triggers[pos]=new TrapTrigger(false);
		this.triggers[pos].owner=(SimulatedTrap)traps.get(trapOnGet);
		
		String getLevel=(String)row.get("generateTrapForGetCount");

		if(getLevel!=null)
		{
			this.triggers[pos].level=Integer.parseInt(getLevel);
		}
		
		pos++;
	}
	
	public int getValueCount()
	{
		if(Oid.flag==0)
		{
			if(values==null)
			{
				return 0;
			}
		}
		return values.size();
	}
	
	public ValueQueue getValues()
	{
		return values;
	}
	
	public void deactivate(boolean prestage)
	{
		values.set(null,prestage);
	}
	
	public void updateValue(Object obj)
	{
		updateValue(obj, false);
	}
	
	/**
	 * Non-SnmpValue input is converted from its toString text to the queue's type, then the
	 * binding is stored back with prestage.
	 */
	public void updateValue(Object obj,boolean prestage)
	{
		ValueBinding vb=values.get();
		SnmpValue newValue=null;
		
		if(Oid.flag==0)
		{
			if(vb==ValueBinding.NA)
			{
				// The NA marker is replaced by a fresh binding rather than written into.
				vb=new ValueBinding();
			}
		}
		int type=values.getType();
		if(obj instanceof SnmpValue)
		{
			newValue=(SnmpValue)obj;
		}
		else
		{
			newValue=SnmpTypeUtil.convertToSnmpDataType(type, obj.toString());
		}
		
		vb.value=newValue;
		
		values.set(vb,prestage);
	}
	
	public boolean isError(boolean prestage)
	{
		ValueBinding vb=values.get();
		if(Oid.flag==0)
		{
			if(vb==ValueBinding.NA)
			{
				return false;
			}
		}
		return vb.isError(prestage);
	}
	
	public int getErrorStatus(boolean prestage)
	{
		ValueBinding vb=values.get();
		if(Oid.flag==0)
		{
			if(vb==ValueBinding.NA)
			{
				return 0;
			}
		}
		return vb.getErrorStatus(prestage);
	}

	public SnmpValue getValue()
	{
		ValueBinding vb=values.get();
		if(Oid.flag==0)
		{
			if(vb==ValueBinding.NA)
			{
				return null;
			}
		}
		return vb.value;
	}
	
	public ScriptValue getScript()
	{
		ValueBinding vb=values.get();
		if(Oid.flag==0)
		{
			if(vb==ValueBinding.NA)
			{
				return null;
			}
		}
		return vb.script;
	}

	public boolean isActive()
	{
		ValueBinding vb=values.get();
		if(vb==ValueBinding.NA)
		{
			return false;
		}
		return true;
	}

	/**
	 * A bare Oid argument is compared directly; any other type that is not IndexedValue throws
	 * ClassCastException.
	 */
	public int compareTo(Object another)
	{
		if(Oid.flag==0)
		{
			if(another instanceof Oid)
			{
				return oid.compareTo((Oid)another);
			}
		}
		IndexedValue that=(IndexedValue)another;
		return oid.compareTo(that.oid);
	}
}
