package com.fenbetix.mibbrowser.ui;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class PngFileFilter extends FileFilter {
   private final GraphPanel owner;

   PngFileFilter(GraphPanel owner) {
      this.owner = owner;
   }

   /**
    * Folders pass, so the chooser can browse them, and the suffix match ignores case, so
    * "IMAGE.PNG" passes. Any exception is shown in a dialog and the file rejected.
    */
   public boolean accept(File file) {
      boolean accepted = false;

      try {
         accepted = file.isDirectory() || file.getName().toLowerCase().endsWith(".png");
      } catch (Exception e) {
         JOptionPane.showMessageDialog(this.owner.getRootPane().getParent(), e);
      }

      return accepted;
   }

   public String getDescription() {
      return ".png";
   }
}
