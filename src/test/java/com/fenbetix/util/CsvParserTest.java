package com.fenbetix.util;

import junit.framework.TestCase;

public class CsvParserTest extends TestCase {

    /** A delimiter inside quotes does not split, also when the quote opens the line. */
    public void testQuotedDelimiter() {
        String[] tokens = CsvParser.parse("\"a,b\",c, \"d,e\"", ',', true, "\"", "\"");
        assertEquals(3, tokens.length);
        assertEquals("\"a,b\"", tokens[0]);
        assertEquals("c", tokens[1]);
        assertEquals("\"d,e\"", tokens[2]);
    }
}
