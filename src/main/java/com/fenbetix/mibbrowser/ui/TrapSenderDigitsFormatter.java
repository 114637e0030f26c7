/*
 * Formats a field's value with the supplied Format, and has every edit of that field go through
 * the DigitsOnlyFilter it creates once.
 */
package com.fenbetix.mibbrowser.ui;

import java.text.Format;

import javax.swing.text.DocumentFilter;
import javax.swing.text.InternationalFormatter;

class TrapSenderDigitsFormatter extends InternationalFormatter
{
	private DocumentFilter documentFilter;
	private final TrapSenderDialog owner;

	TrapSenderDigitsFormatter(TrapSenderDialog owner, Format format)
	{
		super(format);
		this.owner = owner;
		this.documentFilter = new DigitsOnlyFilter();
	}

	/**
	 * InternationalFormatter asks for this filter when editing, and gets the same instance on
	 * every call.
	 */
	protected DocumentFilter getDocumentFilter()
	{
		return documentFilter;
	}
}
