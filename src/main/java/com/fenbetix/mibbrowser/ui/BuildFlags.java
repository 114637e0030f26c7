/*
 * Two compile-time constants: IS_STANDALONE is true and IS_PROF false.
 */
package com.fenbetix.mibbrowser.ui;

class BuildFlags {
   public static final boolean IS_STANDALONE = true;
   public static final boolean IS_PROF = false;
}
