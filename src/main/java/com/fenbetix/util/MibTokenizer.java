package com.fenbetix.util;

import java.io.Reader;
import java.io.StreamTokenizer;

/**
 * The tokenizer of the MIB parser: a StreamTokenizer with its default syntax, which the parser
 * adjusts as it goes.
 */
class MibTokenizer extends StreamTokenizer
{
	MibTokenizer(Reader r)
	{
		super(r);
	}
}
