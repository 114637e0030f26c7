/*
 * Declares an empty class with no fields and no methods of its own.
 */
package com.fenbetix.mibbrowser.ui;

class TrapTreeRoot {
}
