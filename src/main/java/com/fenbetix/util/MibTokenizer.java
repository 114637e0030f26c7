package com.fenbetix.util;

import java.io.Reader;
import java.io.StreamTokenizer;

/**
 * The tokenizer of the MIB parser: a StreamTokenizer with its default syntax, which the parser
 * adjusts as it goes. A character made a word character is a word character only, so inside
 * quoted text a space, digit, dot or dash neither separates tokens nor starts a number.
 */
class MibTokenizer extends StreamTokenizer
{
	MibTokenizer(Reader r)
	{
		super(r);
	}

	public void wordChars(int low, int hi)
	{
		ordinaryChars(low, hi);
		super.wordChars(low, hi);
	}
}
