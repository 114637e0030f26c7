package com.fenbetix.mibbrowser.ui;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

class CsvFileFilter extends FileFilter {
    private final CsvExportAction parentWindow;

    CsvFileFilter(CsvExportAction parentWindow) {
        this.parentWindow = parentWindow;
    }

    /**
     * The match is case-sensitive: "data.CSV" passes and "data.csv" does not. Any exception is
     * shown in a message dialog, and the file is rejected.
     */
    public boolean accept(File theFile) {
        boolean accept = false;
        try {
            accept = theFile.getName().endsWith(".CSV");
        } catch (Exception exception) {
            JOptionPane.showMessageDialog(this.parentWindow.panel
                            .getRootPane().getParent(),
                    exception);
        }
        return accept;
    }

    public String getDescription() {
        return "CSV File";
    }
}
