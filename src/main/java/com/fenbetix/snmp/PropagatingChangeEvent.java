/*
 * An EventObject carrying a changed property's name, old value and new value, plus a propagation
 * id that is set after construction instead of being passed in.
 */
package com.fenbetix.snmp;

import java.util.EventObject;

class PropagatingChangeEvent extends EventObject {

    public PropagatingChangeEvent(Object source,
                                  String propertyName,
                                  Object oldValue,
                                  Object newValue) {
        super(source);
        this.propertyName = propertyName;
        this.newValue = newValue;
        this.oldValue = oldValue;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public Object getNewValue() {
        return newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }

    /**
     * The id starts null; the event only stores it here and hands it back from getPropagationId.
     */
    public void setPropagationId(Object propagationId) {
        this.propagationId = propagationId;
    }

    public Object getPropagationId() {
        return this.propagationId;
    }

    private java.lang.String propertyName;
    private java.lang.Object newValue;
    private java.lang.Object oldValue;
    private Object propagationId;
}
