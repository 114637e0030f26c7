package com.fenbetix.mibbrowser.ui;

import java.text.Format;

import javax.swing.text.DocumentFilter;
import javax.swing.text.InternationalFormatter;

/**
 * Formatter that gives Swing one DigitsOnlyFilter, created per instance, for every edit.
 */
class TrapFilterFormatter extends InternationalFormatter
{
	private DocumentFilter documentFilter;
	private final TrapSenderDialog model;

	TrapFilterFormatter(TrapSenderDialog model, Format format)
	{
		super(format);
		this.model = model;
		this.documentFilter = new DigitsOnlyFilter();
	}

	protected DocumentFilter getDocumentFilter()
	{
		return documentFilter;
	}
}
