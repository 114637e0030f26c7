/*
 * Formatter for a GraphPanel field that installs a DigitsOnlyFilter, so edits keep only digits
 * before the Format parses them. The owner is stored but not read here.
 */
package com.fenbetix.mibbrowser.ui;

import java.text.Format;

import javax.swing.text.DocumentFilter;
import javax.swing.text.InternationalFormatter;

class DigitsOnlyFormatter extends InternationalFormatter {
  private DocumentFilter documentFilter;
  private final GraphPanel owner;

  DigitsOnlyFormatter(GraphPanel owner, Format format) {
    super(format);
    this.owner = owner;
    this.documentFilter = new DigitsOnlyFilter();
  }

  protected DocumentFilter getDocumentFilter() {
    return this.documentFilter;
  }
}
