/*
 * Builds simulator data from a parsed XML document, taking start, end and CDATA callbacks from
 * XmlParser and keeping the element in progress in shared fields. In full-load mode (instanceIndex
 * -1) it collects Instance nodes with their value queues, traps with their variables, thresholds,
 * named scripts, root settings and init/destroy scripts. It then links trap variable scripts and
 * thresholds by name. In single-instance mode it fills only the queues of an existing Oid-sorted
 * IndexedValue list with the value at position instanceIndex under each node, then resolves their
 * scripts from a supplied table. Start tags set flags and pending dependencies that the following
 * CDATA uses, and every end tag clears them.
 */
package com.fenbetix.snmp;

import com.fenbetix.protocol.snmp.SnmpSimulator;
import com.fenbetix.util.CsvParser;
import com.fenbetix.util.ErrorLogger;
import com.fenbetix.util.XmlHandler;
import com.fenbetix.util.XmlParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

public class SimulatorDataHandler implements XmlHandler {


    /**
     * Instance element nodes in document order, each carrying its own value queue.
     */
    ArrayList instances = new ArrayList();

    /**
     * The valueType attribute of the most recent Instance; it types new queues and plain value
     * bindings.
     */
    String valueType;


    /**
     * Traps keyed by their name attribute; a later Trap with the same name replaces the earlier
     * one.
     */
    Hashtable traps = new Hashtable();


    /**
     * Script element nodes keyed by name, which hold their text once its CDATA arrives; trap
     * variable scripts are resolved against this map.
     */
    Hashtable scriptNodes = new Hashtable();


    private Properties settings = null;


    private Properties instanceSettings = null;

    String sourceName;
    

    /**
     * The node of the enclosing non-Value element; Value children add to its queue instead of
     * replacing it.
     */
    ElementNode currentNode;

    String currentElement;


    /**
     * Set by a Value start with isSimpleScript=y, so that the next CDATA becomes an inline script
     * taking pendingDepends.
     */
    boolean valueSimpleScript = false;


    String[] pendingDepends = null;


    /**
     * The same pair of flag and dependencies for Variable elements, used by setVariableText.
     */
    boolean variableSimpleScript = false;


    String[] variableDepends = null;


    ErrorStatus errorHandler = null;


    SimulatedTrap currentTrap = null;

    VariableDefinition currentVariable = null;


    /**
     * The largest number of Value elements seen under any one node, counted even in
     * single-instance mode.
     */
    int maxValueCount = 0;


    /**
     * At -1 everything is loaded; otherwise only the Value at this zero-based position under each
     * node is kept.
     */
    int instanceIndex = -1;


    /**
     * The zero-based position of the current Value within its enclosing node; it is reset to -1
     * when any non-Value element ends.
     */
    int valueSeq = -1;


    /**
     * The Oid-sorted IndexedValue list for single-instance mode, searched by findValueList.
     */
    ArrayList sortedInstances = null;


    /**
     * The script lookup table for single-instance mode; it is null in full-load mode.
     */
    Hashtable scriptTable = null;

    SnmpSimulator simulator;


    ThresholdSet thresholds;


    /**
     * The scaled delayRange bounds; both stay -1 without the attribute, and a single number sets
     * only minDelay.
     */
    int minDelay = -1;


    int maxDelay = -1;

    String initScript;

    String destroyScript;

    public SimulatorDataHandler(String sourceName, SnmpSimulator simulator)
            throws Exception {
        
    	// The elapsed milliseconds for parsing and linking are logged below.
    	long lastTs = System.currentTimeMillis();
        this.simulator = simulator;

        loadSource(sourceName, null, -1, null, null);

        // Linking runs after the whole document is parsed, so a Script may appear after the Trap
        // variables that refer to it.
        resolveScriptReferences();

        lastTs = System.currentTimeMillis() - lastTs;
        ErrorLogger.info("Load data took " + lastTs);
    }


    public SimulatorDataHandler(String sourceName, int instanceIndex,
            ArrayList sortedInstances, Hashtable scriptTable) throws Exception {
        // In this single-instance load the simulator stays null, which holds because traps are
        // built only in full-load mode.
        loadSource(sourceName, null, instanceIndex, sortedInstances, scriptTable);
        resolveScripts();
    }

    private void loadSource(String sourceName, InputStream in, int instanceIndex,
            ArrayList sortedInstances, Hashtable scriptTable)
            throws Exception {
        this.sourceName = sourceName;
        this.instanceIndex = instanceIndex;
        this.sortedInstances = sortedInstances;
        this.scriptTable = scriptTable;
        if (sourceName != null) {
            // A named file is read through GzipFileStream; the in stream is used only when no name
            // is given.
            XmlParser.parse(this, new GzipFileStream(sourceName, true).getInputStream());
        } else {
            XmlParser.parse(this, in);
        }
    }

    private ValueQueue findValueList(boolean sameFlag) {
        ValueQueue queue = null;

        // In single-instance mode the queue comes from sortedInstances. That list must be sorted
        // by Oid and must contain this node's oid for the binary search index to be usable.
        if (instanceIndex >= 0) {

            Oid oid = new Oid(
                    (String) currentNode.getAttributes().get("oid"));
            int idx = Collections.binarySearch(sortedInstances, oid);
            IndexedValue val = (IndexedValue) sortedInstances.get(idx);

            return val.values;
        }

        // same=yes needs an existing queue to repeat from; otherwise the queue is created on first
        // use with the current valueType.
        if (sameFlag) {
            queue = currentNode.values;
            if (queue == null) {
                throw new ConfigException("Value node can't use the same=yes attribute " +
                        "when it's the first value node");
            }
        } else {
            queue = currentNode.values;
            if (queue == null) {
                currentNode.values = new ValueQueue(valueType);
            }
            queue = currentNode.values;
        }
        return queue;
    }


    public int getMaxValueCount() {
        return maxValueCount;
    }

    private void parseValue(Map attrs) {
        // Example: an Instance with three Value children takes valueSeq 0, 1 and 2, which lifts
        // maxValueCount to 3.
        valueSeq++;
        if (valueSeq + 1 > maxValueCount) {
            maxValueCount = valueSeq + 1;
        }

        // when loading a single instance, only the value at that position is kept
        if (instanceIndex >= 0 && valueSeq != instanceIndex) {
            return;
        }

        if (attrs == null) {
            return;
        }

        String sameText = (String) attrs.get("same");
        boolean sameFlag = sameText != null && sameText.startsWith("y");
        ValueQueue list = findValueList(sameFlag);

        // In full-load mode, values beyond the queue's capacity are dropped; in single-instance
        // mode the one kept value is added regardless.
        if (instanceIndex >= 0 || !list.isFull()) {
            ValueBinding val;
            if (sameFlag) {

                // Repeats a binding taken from the queue (get when it holds one entry, getNext
                // otherwise) without reading any text.
                int count = list.size();
                if (count == 1)
                    val = list.get();
                else
                    val = list.getNext();
                list.add(val);
                return;
            }
            String naFlag = (String) attrs.get("na");

            // na=yes stores the shared NA marker.
            if (naFlag != null && naFlag.startsWith("y")) {
                list.add(ValueBinding.NA);
                return;
            }
            // Error settings go onto script bindings here and onto plain bindings in addValueText;
            // endElement clears them.
            this.errorHandler = parseErrorHandler(attrs);

            String scriptName = (String) attrs.get("script");

            // A named script is stored by name, still unresolved.
            if (scriptName != null) {
                val = new ValueBinding();
                val.setErrorObject(errorHandler);
                val.script = new ScriptValue(scriptName);
                list.add(val);
                return;
            }
            String isSimpleScript = (String) attrs.get("isSimpleScript");
            // Without isSimpleScript, the binding is built later from the CDATA text in
            // addValueText.
            if (isSimpleScript == null || !isSimpleScript.startsWith("y")) {
                return;
            }
            valueSimpleScript = true;
            String depText = (String) attrs.get("depends");
            if (depText != null) {
                this.pendingDepends = CsvParser.parse(depText, ',', true);
            }
        }
    }

    public void startElement(String element, Map attrs) {
        ElementNode node = new ElementNode(element, attrs);
        currentElement = element;
        if (element.equals("Value")) {
            // Value nodes keep the enclosing node as the current one
            parseValue(attrs);
        } else {
            currentNode = node;
        }
        // valueType is read at the Instance start so its Value children can use it.
        if (element.equals("Instance")) {

            valueType = (String) attrs.get("valueType");
        }
        // Single-instance mode skips settings, traps, thresholds and scripts entirely.
        if (instanceIndex >= 0) {
            return;
        }
        processOtherNodes(node, element, attrs);
    }

    private void parseVariable(Map attrs) {
        // A Variable must sit inside a Trap: the Trap start sets currentTrap, and any end tag
        // other than Variable clears it.
        if (currentTrap.variables == null)
            currentTrap.variables = new ArrayList();
        VariableDefinition def = new VariableDefinition();
        currentTrap.variables.add(def);
        currentVariable = def;

        String useValue = (String) attrs.get("use");
        String scriptName = (String) attrs.get("script");
        // A use attribute records only useName and skips the oid, type and script.
        if (useValue != null) {
            def.useName = useValue;
            return;
        }

        String oidText = (String) attrs.get("oid");
        def.oid = new Oid(oidText);
        def.setType((String) attrs.get("valueType"));

        if (scriptName != null) {
            def.script = new ScriptValue(scriptName);
            return;
        }

        String isSimple = (String) attrs.get("isSimpleScript");
        if (isSimple == null || !isSimple.startsWith("y")) {
            return;
        }

        this.variableSimpleScript = true;
        String depText = (String) attrs.get("depends");
        if (depText != null) {
            this.variableDepends = CsvParser.parse(depText, ',', true);
        }
    }

    /**
     * Returns null when neither errorOnGet nor errorOnSet is present; the second argument to set
     * marks the get side (true) or the set side (false).
     */
    private ErrorStatus parseErrorHandler(Map attrs) {
        String onGet = (String) attrs.get("errorOnGet");
        String onSet = (String) attrs.get("errorOnSet");
        ErrorStatus errorHandler = null;

        if (onGet != null) {
            errorHandler = new ErrorStatus();
            errorHandler.set(onGet, true);
        }
        if (onSet != null) {
            if (errorHandler == null) {
                errorHandler = new ErrorStatus();
            }
            errorHandler.set(onSet, false);
        }
        return errorHandler;
    }


    public Properties getInstanceSettings() {
        return this.instanceSettings;
    }

    /**
     * Example: delayRange 5-2 gives minDelay 20 and maxDelay 50, while 7 alone gives minDelay 70
     * and leaves maxDelay at -1.
     */
    private void parseDelayRange() {
        String text = (String) this.settings.get("delayRange");
        if (text == null) return;

        int len = text.trim().length();
        if (len <= 0)
            return;

        int index = text.indexOf("-");
        if (index < 0) {
            this.minDelay = Integer.parseInt(text) * 10;
            return;
        }

        String minText = text.substring(0, index);
        String maxText = text.substring(index + 1);

        int min = Integer.parseInt(minText) * 10;
        int max = Integer.parseInt(maxText) * 10;
        if (min < max) {
            minDelay = min;
            maxDelay = max;
        } else {
            maxDelay = min;
            minDelay = max;
        }
    }

    /**
     * settings come only from the first SnmpSimulatorData element (or SnmpSimulatorTrapData, the
     * root of a TrapDataWriter recording), and instanceSettings only from the first Instances element.
     */
    protected void processOtherNodes(ElementNode node, String element, Map attrs) {
        if (settings == null) {
            if (element.equals("SnmpSimulatorData") || element.equals("SnmpSimulatorTrapData")) {
                this.settings = new Properties();
                this.settings.putAll(attrs);
                parseDelayRange();
            }
        }

        if (this.instanceSettings == null) {
            if (element.equals("Instances")) {
                this.instanceSettings = new Properties();
                this.instanceSettings.putAll(attrs);
            }
            // Instance nodes are collected in both branches, so in full-load mode every Instance
            // is kept whatever instanceSettings holds.
            if (element.equals("Instance")) {
                instances.add(node);
            }
        } else {
            if (element.equals("Instance")) {
                instances.add(node);
            }
        }
        if (element.equals("Variable")) {
            parseVariable(attrs);
        } else if (element.equals("Thresholds")) {
            if (this.thresholds == null) {
                this.thresholds = new ThresholdSet();
            }

            String intervalText = (String) attrs.get("interval");
            // interval is required; a missing or non-numeric value throws NumberFormatException.
            int interval = Integer.parseInt(intervalText);
            this.thresholds.interval = interval;
        } else if (element.equals("Threshold")) {

            // A Threshold needs an earlier Thresholds element, since thresholds is created there.
            if (this.thresholds.items == null) {
                this.thresholds.items = new ArrayList();
            }
            TrapThreshold threshold = new TrapThreshold();
            threshold.trapName = (String) attrs.get("trapName");
            threshold.script = new ScriptValue();
            String depends = (String) attrs.get("depends");
            threshold.script.depends = CsvParser.parse(depends, ',', true);
            String countText = (String) attrs.get("trapCount");
            // trapCount defaults to 1 when the attribute is absent.
            int count = 1;
            if (countText != null) {
                count = Integer.parseInt(countText);
            }
            threshold.trapCount = count;
            thresholds.items.add(threshold);
        } else if (element.equals("Trap")) {
            String name = (String) attrs.get("name");
            this.currentTrap = new SimulatedTrap();
            // Building the trap reads sysUpTimeOffset from settings, so the root element must come
            // before any Trap.
            currentTrap.trapObject = buildTrapObject(attrs);
            this.traps.put(name, this.currentTrap);
        }
        // A Script is registered by name now and receives its text when its CDATA arrives.
        if (!element.equals("Script")) {
            return;
        }
        String scriptName = (String) attrs.get("name");
        scriptNodes.put(scriptName, node);
    }

    public void endElement(String element) {
        // Value ends keep currentNode and valueSeq, so sibling Values carry on the count.
        if (!element.equals("Value")) {
            currentNode = null;
            valueSeq = -1;
        }
        if (!element.equals("Variable")) {
            currentTrap = null;
        }
        // Flags and error settings last only until the next end tag, so they apply to the CDATA
        // inside the element that set them.
        valueSimpleScript = false;
        variableSimpleScript = false;
        errorHandler = null;
    }

    public void startDocument() {
    }

    public void endDocument() {
    }

    public void text(String str) {
    }


    /**
     * Only CDATA carries content, since plain text callbacks are ignored, and dispatch uses the
     * name of the last element started.
     */
    public void cdata(String str) {
        // currentNode is null between a closing tag and the next non-Value start, so CDATA found
        // there is dropped.
        if (currentNode == null) return;

        if (currentElement.equals("Value")) {
            addValueText(str);
        } else if (currentElement.equals("Variable") && instanceIndex < 0) {
            setVariableText(str);
        } else if (currentElement.equals("Threshold") && instanceIndex < 0) {
            setThresholdText(str);
        } else if (currentElement.equals("Script") && instanceIndex < 0) {
            processScriptNode(currentElement, str);
        } else if (currentElement.equals("ScriptInit")) {
        	if (instanceIndex >= 0 || str.length() <= 0)
        		return;
        	this.initScript = str;
        } else if (currentElement.equals("ScriptDestroy")) {
        	if (instanceIndex >= 0 || str.length() <= 0)
        		return;
        	this.destroyScript = str;
        }
    }

    private void setVariableText(String text) {
        VariableDefinition def = currentVariable;
        // A plain variable takes the text through set, while a simple script takes and clears the
        // pending dependencies.
        if (!variableSimpleScript) {
            def.set(text);
            return;
        }

        def.script = new ScriptValue();
        def.script.simple = true;
        def.script.setText(text);
        def.script.depends = this.variableDepends;
        this.variableDepends = null;
        this.variableSimpleScript = false;
    }

    private void addValueText(String str) {
        // In single-instance mode, text for Values at other positions is skipped, matching
        // parseValue.
        if (instanceIndex >= 0 && valueSeq != instanceIndex) {
            return;
        }
        // Passing false creates the queue when parseValue has not, for instance when it returned
        // early on null attributes.
        ValueQueue list = findValueList(false);

        if (instanceIndex >= 0 || !list.isFull()) {
            ValueBinding val;
            if (!valueSimpleScript) {
                val = new ValueBinding(str, valueType);
                list.add(val);
            } else {
                val = new ValueBinding();
                val.script = new ScriptValue();
                val.script.simple = true;
                val.script.setText(str);
                val.script.depends = pendingDepends;
                list.add(val);
                // Clearing the pending dependencies stops them from carrying into the next simple
                // script.
                this.pendingDepends = null;
                valueSimpleScript = false;
            }
            val.setErrorObject(errorHandler);
        }
    }

    private void setThresholdText(String str) {
        ArrayList items = thresholds.items;
        // The text belongs to the Threshold added most recently.
        TrapThreshold threshold =
                (TrapThreshold) items.get(items.size() - 1);
        threshold.script.setText(str);
    }


    protected void processScriptNode(String element, String str) {
        if (element.equals("Script")) {
        	if (str.length() <= 0)
        		return;
            // Script text must contain getValue; empty text is ignored.
            if (str.indexOf("getValue") >= 0) {
                currentNode.setText(str);
            } else {
                throw new ConfigException("'getValue' function is mandatory in script");
            }
        }
    }

    public void comment(String str) {
    }


    /**
     * Trap objects use the configured sysObjectID and a sysUpTime shifted by sysUpTimeOffset.
     */
    private SnmpValue buildTrapObject(Map attrs) {
        Oid sysObjectId = simulator.getConfig().getSysObjectID();
        return SnmpTypeUtil.createTrapObject(
                attrs, sysObjectId, SnmpSimulator.getSysUpTime() + getTimeOffset());
    }

    public long getTimeOffset() {
        // sysUpTimeOffset is parsed as a long and added unchanged; when it is absent the offset is
        // 0.
        String offsetText = settings.getProperty("sysUpTimeOffset");
        if (offsetText == null) return 0;
        return Long.parseLong(offsetText);
    }

	private void resolveScriptReferences() {
        ArrayList items = null;
        // Each trap variable's script is looked up among scriptNodes.
        for (Iterator iter = traps.entrySet().iterator(); iter.hasNext();) {
            SimulatedTrap trap = (SimulatedTrap) ((Map.Entry) iter.next()).getValue();
            items = trap.variables;
            if (items != null) {
                for (int i = 0; i < items.size(); i++) {

                    IndexedValue.resolveScript(
                            ((VariableDefinition) items.get(i)).script, scriptNodes);
                }
            }
        }
        if (this.thresholds == null) return;
        items = this.thresholds.items;

        for (int i = 0, size = items.size(); i < size; i++) {
            TrapThreshold threshold = (TrapThreshold) items.get(i);
            // A trapName with no matching Trap leaves threshold.trap null.
            threshold.trap = (SimulatedTrap) traps.get(threshold.trapName);
        }
    }

    private void resolveScripts() {
        // Each IndexedValue resolves its own scripts from scriptTable.
        for (int i = 0, size = sortedInstances.size(); i < size; i++) {
            IndexedValue val = (IndexedValue) sortedInstances.get(i);
            val.resolveScript(this.scriptTable);
        }
    }
}
