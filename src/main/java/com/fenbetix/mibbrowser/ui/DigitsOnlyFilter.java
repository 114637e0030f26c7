/*
 * Document filter that strips every non-digit from inserted or replacing text before passing it
 * on, so typing "a1b2" stores "12". When MibBrowser.flag is not 0 and the text is non-empty,
 * either method returns without touching the document.
 */
package com.fenbetix.mibbrowser.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

class DigitsOnlyFilter extends DocumentFilter {
  public void insertString(FilterBypass bypass, int offset, String text, AttributeSet attributes) throws BadLocationException {
    int flag = MibBrowser.flag;
    int index = 0;
    StringBuffer digits = new StringBuffer();

    while(index < text.length()) {
      char ch = text.charAt(index);
      if (flag != 0) {
        return;
      }

      if (flag == 0) {
        if (Character.isDigit(ch)) {
          digits.append(ch);
        }

        ++index;
      }

      if (flag != 0) {
        break;
      }
    }

    // Text with no digits still reaches super as an empty string, which inserts nothing.
    super.insertString(bypass, offset, digits.toString(), attributes);
  }

  public void replace(FilterBypass bypass, int offset, int length, String text, AttributeSet attributes) throws BadLocationException {
    int flag = MibBrowser.flag;
    // Null text is a pure deletion and goes through unfiltered, so the given range is still
    // removed.
    if (text != null) {
      StringBuffer digits = new StringBuffer();

      int index = 0;
      while(index < text.length()) {
        char ch = text.charAt(index);
        if (flag != 0) {
          return;
        }

        if (flag == 0) {
          if (Character.isDigit(ch)) {
            digits.append(ch);
          }

          ++index;
        }

        if (flag != 0) {
          break;
        }
      }

      text = digits.toString();
    }

    super.replace(bypass, offset, length, text, attributes);
  }
}
