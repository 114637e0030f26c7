package com.fenbetix.mibbrowser.ui;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class CsvChooserFileFilter extends FileFilter {
    private final GraphPanel parentWindow;

    CsvChooserFileFilter(GraphPanel parentWindow) {
        this.parentWindow = parentWindow;
    }

    /**
     * Folders pass, so the chooser can browse them, and so do "data.CSV" and "data.csv". Any
     * exception is shown in a message dialog, and the file is rejected.
     */
    public boolean accept(File theFile) {
        boolean accept = false;
        try {
            accept = theFile.isDirectory() || theFile.getName().toUpperCase().endsWith(".CSV");
        } catch (Exception exception) {
            JOptionPane.showMessageDialog(this.parentWindow.getRootPane()
                            .getParent(),
                    exception
            );
        }
        return accept;
    }

    public String getDescription() {
        return "CSV File";
    }

}
