/*
 * Empty package-private class with no members and no behavior.
 */
package com.fenbetix.mibbrowser.ui;

class EmptyPlaceholder {
}
