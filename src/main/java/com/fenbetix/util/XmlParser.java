/*
 * Turns SAX events into XmlHandler calls. parse registers one Adapter as both the content handler
 * and the lexical handler, so it also sees comments and CDATA bounds. It also takes the handler's
 * own exception back out of the SAXException that carried it. Adapter gathers character data in
 * text, or in cdata while inside a section. Each markup event first calls flushText, which hands
 * on a finished section and then any non-blank text. A finished section waits in cdataDone so that
 * a section directly after it can keep appending to the same buffer.
 */
package com.fenbetix.util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Reads an XML document and reports it to an XmlHandler. Attributes come as a map (empty, never
 * null), each CDATA section comes whole in one cdata call (sections that follow each other with
 * nothing between, as writers split a value holding "]]>", come as one), and other text between
 * tags comes in one text call unless it is only white space.
 */
public class XmlParser
{
    private XmlParser()
    {
    }

    /**
     * An exception thrown by the handler reaches the caller as it was thrown.
     */
    public static void parse(XmlHandler handler, InputStream in) throws Exception
    {
        Adapter adapter = new Adapter(handler);
        SAXParser parser = SAXParserFactory.newInstance().newSAXParser();
        // Without this property the parser never calls startCDATA, endCDATA or comment, and CDATA
        // content would arrive as plain characters.
        parser.setProperty("http://xml.org/sax/properties/lexical-handler", adapter);
        try
        {
            parser.parse(in, adapter);
        }
        catch (SAXException ex)
        {
            // Adapter puts a handler exception inside a SAXException, so getException gives it
            // back here; a parser error with no cause is rethrown as it is.
            if (ex.getException() != null)
            {
                throw ex.getException();
            }
            throw ex;
        }
    }

    private static class Adapter extends DefaultHandler2
    {
        XmlHandler handler;
        StringBuffer text = new StringBuffer();
        StringBuffer cdata = null;
        /**
         * A CDATA section that ended; it is handed on at the next event that is not CDATA.
         */
        StringBuffer cdataDone = null;

        Adapter(XmlHandler handler)
        {
            this.handler = handler;
        }

        /**
         * SAX callbacks may throw only SAXException, while handler methods may throw any
         * Exception, so others are carried inside one for parse to unwrap.
         */
        private SAXException wrap(Exception ex)
        {
            return ex instanceof SAXException ? (SAXException)ex : new SAXException(ex);
        }

        /**
         * The pending section goes first, so calls keep document order; the text buffer is cleared
         * even when blank text is dropped.
         */
        private void flushText() throws Exception
        {
            if (cdataDone != null)
            {
                String s = cdataDone.toString();
                cdataDone = null;
                handler.cdata(s);
            }
            String s = text.toString();
            text.setLength(0);
            if (s.trim().length() > 0)
            {
                handler.text(s);
            }
        }

        public void startDocument() throws SAXException
        {
            try
            {
                handler.startDocument();
            }
            catch (Exception ex)
            {
                throw wrap(ex);
            }
        }

        public void endDocument() throws SAXException
        {
            try
            {
                flushText();
                handler.endDocument();
            }
            catch (Exception ex)
            {
                throw wrap(ex);
            }
        }

        public void startElement(String uri, String localName, String qName, Attributes attrs)
            throws SAXException
        {
            try
            {
                flushText();
                // Keys are the qualified names as written, prefix included.
                Map props = new HashMap();
                for (int i = 0; i < attrs.getLength(); i++)
                {
                    props.put(attrs.getQName(i), attrs.getValue(i));
                }
                handler.startElement(qName, props);
            }
            catch (Exception ex)
            {
                throw wrap(ex);
            }
        }

        public void endElement(String uri, String localName, String qName) throws SAXException
        {
            try
            {
                flushText();
                handler.endElement(qName);
            }
            catch (Exception ex)
            {
                throw wrap(ex);
            }
        }

        public void characters(char[] ch, int start, int length) throws SAXException
        {
            if (cdata != null)
            {
                cdata.append(ch, start, length);
            }
            else
            {
                // Ordinary characters after a section close it for good: it is handed on before
                // this text is buffered.
                if (cdataDone != null)
                {
                    try
                    {
                        flushText();
                    }
                    catch (Exception ex)
                    {
                        throw wrap(ex);
                    }
                }
                text.append(ch, start, length);
            }
        }

        public void startCDATA() throws SAXException
        {
            // A section that starts straight after another reopens the finished buffer, so
            // "<![CDATA[a]]]]><![CDATA[>b]]>" reaches the handler as one cdata call with "a]]>b".
            if (cdataDone != null)
            {
                cdata = cdataDone;
                cdataDone = null;
                return;
            }
            try
            {
                flushText();
                cdata = new StringBuffer();
            }
            catch (Exception ex)
            {
                throw wrap(ex);
            }
        }

        public void endCDATA()
        {
            // The section is held back until a later event shows whether the next section
            // continues it.
            cdataDone = cdata;
            cdata = null;
        }

        public void comment(char[] ch, int start, int length) throws SAXException
        {
            try
            {
                flushText();
                handler.comment(new String(ch, start, length));
            }
            catch (Exception ex)
            {
                throw wrap(ex);
            }
        }
    }
}
