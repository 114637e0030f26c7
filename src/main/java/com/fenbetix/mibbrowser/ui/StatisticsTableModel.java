/*
 * Table model for per-variable chart statistics, with one row per variable name. Each row has a
 * visibility check box, the name, and the current, max, min, average and total values. update
 * folds each new sample into the running figures of the matching row, and initData resets them.
 * Setting the check box adds or removes that variable's TimeSeries in the MibChartPanel dataset
 * while holding the panel's lock. Every per-row array has the length of the name array given to
 * the constructor.
 */
package com.fenbetix.mibbrowser.ui;

import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

import org.jfree.data.time.TimeSeries;

import com.fenbetix.util.AppSettings;

class StatisticsTableModel extends AbstractTableModel {
    /**
     * Column order matches the switch in getValueAt: 0 visible, 1 name, 2 current, 3 max, 4 min, 5
     * average, 6 total.
     */
    private static final String[] columnNames = {
            AppSettings.getString("Visible"),//$NON-NLS-1$
                    AppSettings.getString("Variable"),//$NON-NLS-1$
                    AppSettings.getString("Current"),//$NON-NLS-1$
                    AppSettings.getString("Max"),//$NON-NLS-1$
                    AppSettings.getString("Min"),//$NON-NLS-1$
                    AppSettings.getString("Average"),//$NON-NLS-1$
                    AppSettings.getString("Total")//$NON-NLS-1$
    };

    /**
     * Shared formatter with at most 3 fraction digits and no grouping, so 1234.56789 shows as
     * "1234.568". Its locale is fixed, because Average and Total are parsed back with Double.
     */
    private static final NumberFormat numberFormat = NumberFormat
            .getNumberInstance(Locale.US);

    static {
        numberFormat.setMaximumFractionDigits(3);
        numberFormat.setGroupingUsed(false);
    }

    private MibChartPanel dataProvider;

    private Boolean[] visible;

    private String[] variableNames;

    private double[] currentValues;

    private double[] maxValues;

    private double[] minValues;

    private double[] totalValues;

    /**
     * Samples seen per row, which update uses as the divisor for the average.
     */
    private int[] sampleCounts;

    private double[] averageValues;

    public StatisticsTableModel(String[] variableNames,
                                MibChartPanel dataProvider) {
        this.variableNames = variableNames;
        int len = variableNames.length;
        this.visible = new Boolean[len];
        this.currentValues = new double[len];
        this.maxValues = new double[len];
        this.minValues = new double[len];
        this.totalValues = new double[len];
        this.sampleCounts = new int[len];
        this.averageValues = new double[len];
        this.dataProvider = dataProvider;

        // Both must run after the arrays above are allocated, since they index every array by row.
        initVisible();
        initData();
    }

    private void initVisible() {
        int i = 0;
        do {
            if (i >= this.variableNames.length)
                break;
            this.visible[i] = Boolean.TRUE;
            i++;
            if (MibBrowser.flag != 0)
                break;
        } while (true);
    } //end of initVisible

    /**
     * Max starts at negative infinity and min at positive infinity, so any finite first sample
     * replaces both; current is NaN until a sample arrives.
     */
    public void initData() {
        int i = 0;
        do {
            if (i >= this.variableNames.length)
                break;
            this.currentValues[i] = Double.NaN;
            this.maxValues[i] = Double.NEGATIVE_INFINITY;
            this.minValues[i] = Double.POSITIVE_INFINITY;
            this.totalValues[i] = 0;
            this.sampleCounts[i] = 0;
            this.averageValues[i] = 0;
            i++;
            if (MibBrowser.flag != 0)
                break;
        } while (true);
    } //end of initData

    public String getColumnName(int col) {
        return columnNames[col];
    } //end of getColumnName

    public int getColumnCount() {
        return columnNames.length;
    }

    /**
     * Rows come from an array length set only in the constructor, so the count is fixed for the
     * model's life.
     */
    public int getRowCount() {
        return currentValues.length;
    }

    public Object getValueAt(int row, int col) {
        Object retVal = null;
        switch (col) {
            case 0:
                retVal = visible[row];
                break;
            case 1:
                retVal = variableNames[row];
                break;
            case 2:
                // Before any sample, current, max and min show NumberFormat's text for NaN and for
                // the infinities.
                retVal = numberFormat.format(currentValues[row]);
                break;
            case 3:
                retVal = numberFormat.format(maxValues[row]);
                break;
            case 4:
                retVal = numberFormat.format(minValues[row]);
                break;
            case 5:
                // Average and total come back as Double objects parsed from the formatted text, so
                // they are rounded to 3 decimals: 2.0 / 3 gives 0.667.
                retVal = new Double(numberFormat.format(averageValues[row]));
                break;
            case 6:
                retVal = new Double(numberFormat.format(totalValues[row]));
                break;
            default:
                retVal = new Double(0);
                break;
        }// end switch

        return retVal;
    }

    public void setValueAt(Object value, int row, int col) {
        if (col == 0) {
            visible[row] = (Boolean) value;
            String variableName = variableNames[row];
            TimeSeries timeSeries = dataProvider.getTimeSeries(variableName);
            // the polling thread adds its points under the same lock (MibChartPanel.update), and a
            // series list changed while that point redraws the chart would end the polling
            synchronized (dataProvider) {
                // With MibBrowser.flag at 0, a checked box adds the series and returns, and an
                // unchecked box falls through to the removal.
                if (MibBrowser.flag == 0) {
                    if (visible[row]) { // 可见
                        dataProvider.getDataset().addSeries(timeSeries);
                        if (MibBrowser.flag == 0)
                            return;
                    } // end if (visible[row])
                }
                dataProvider.getDataset().removeSeries(timeSeries);
            }
        } // end if (col == 0)
    }

    public boolean isCellEditable(int row, int col) {
        // With MibBrowser.flag at 0, only the visibility column can be edited.
        boolean canEdit = (col & 1) != 0;
        if (MibBrowser.flag == 0) {
            canEdit = (col == 0);
        }

        return canEdit;
    }
    /**
     * Cache for the Boolean class, which getColumnClass loads by name once.
     */
    static Class booleanClass;

    /**
     * Column 0 reports Boolean, so JTable draws and edits it as a check box; other columns use the
     * superclass, which reports Object.
     */
    public Class getColumnClass(int col) {
        return col == 0 ? (booleanClass != null
                || MibBrowser.flag != 0 ?
                booleanClass : (booleanClass = classForName("java.lang.Boolean"))
        ) :
                super.getColumnClass(col);
    }

    /**
     * Ignores names that are not in the table. Otherwise it counts the sample, stores it as
     * current, raises max or lowers min when the value passes them, and adds it to the total. For
     * samples 4, 2 and 6, max goes 4 then 6, min goes 4 then 2, the total is 12 and the average is
     * 4.
     */
    public void update(String variableName, double value) {
        int index = indexOf(variableName);
        int val = index;
        if (MibBrowser.flag == 0) {
            if (index == -1) { // 不包含这个变量
                return;
            }
            sampleCounts[index]++;
            currentValues[index] = value;
            double max = maxValues[index];
            val = (value > max ? 1 : (value == max ? 0 : -1));
        }
        if (MibBrowser.flag == 0) {
            if (val > 0) {
                maxValues[index] = value;
            }
            double min = minValues[index];
            val = (value < min ? -1
                    : (value == min ? 0 : 1));
        }
        if (val < 0) {
            minValues[index] = value;
        }
        totalValues[index] = totalValues[index] + value;
        // On the path that counted the sample above, the divisor is at least 1.
        averageValues[index] = (totalValues[index] / sampleCounts[index]);
    } //end of update

    /**
     * With MibBrowser.flag at 0, this does a linear search and returns the first row whose name
     * equals the argument, or -1 if none does.
     */
    private int indexOf(String variableName) {
        boolean b = false;
        int i = 0;
        for (; i < variableNames.length; i++) {
            b = variableNames[i].equals(variableName);
            if (MibBrowser.flag != 0)
                return (b ? 1 : 0);
            if (b)
                return i;
            if (MibBrowser.flag != 0)
                break;
        } // end for
        // 不包含指定的变量名
        return -1;
    } // end of indexOf

    /**
     * Turns a missing class into a NoClassDefFoundError that carries the original message, so
     * callers need no checked-exception handling.
     */
    static Class classForName(
                              String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    } // end of classForName
} //end of class
