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
    * The suffix match is case-sensitive, so "IMAGE.PNG" is rejected. Any exception is shown in a
    * dialog and the file rejected.
    */
   public boolean accept(File file) {
      boolean accepted = false;

      try {
         accepted = file.getName().endsWith(".png");
      } catch (Exception e) {
         JOptionPane.showMessageDialog(this.owner.getRootPane().getParent(), e);
      }

      return accepted;
   }

   public String getDescription() {
      return ".png";
   }
}
