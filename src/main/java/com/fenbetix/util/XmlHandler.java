package com.fenbetix.util;

import java.util.Map;

/**
 * <p>Implement this interface to receive the progress of an XML parser.</p>
 */
public interface XmlHandler {
    /**
     * Called when the parser encounters a new start tag. For example
     * '&lt;node1 att1="value1", ...&gt;'.
     * @param nodeName The node name, in this case "node1".
     * @param props A map containing the attributes defined in the tag.
     * @throws Exception If any problem occurs.
     */
    public void startElement(String nodeName, Map props) throws Exception;

    /**
     * Called when an end tag is encountered. For example, when seeing "&lt;/node1&gt;".
     * @param nodeName The node name, in this case "node1".
     * @throws Exception If any problem occurs.
     */
    public void endElement(String nodeName) throws Exception;

    /**
     * Called when the XML document is about to be parsed.
     * @throws Exception If any problem occurs.
     */
    public void startDocument() throws Exception;

    /**
     * Called when the XML document has been parsed.
     * @throws Exception If any problem occurs.
     */
    public void endDocument() throws Exception;

    /**
     * Called when an element value is encountered. For example, in
     * '&lt;node1&gt;value1&lt;/node1&gt;', this method is called when
     * "value1" is encountered.
     * @param value The element value, in this case "value1".
     * @throws Exception If any problem occurs.
     */
    public void text(String value) throws Exception;

    /**
     * Called when CDATA element is encountered.
     * @param value The value of the CDATA element.
     * @throws Exception If any problem occurs.
     */
    public void cdata(String value) throws Exception;

    /**
     * Called when an XML comment is encountered.
     * @param value The comment.
     * @throws Exception If any problem occurs.
     */
    public void comment(String value) throws Exception;
}
