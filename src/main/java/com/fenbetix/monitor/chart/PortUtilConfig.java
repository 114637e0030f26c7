/*
 * Holds the port-utilization settings in static fields: a refresh interval and a list of
 * PercentColor thresholds, plus the element and attribute names used for their configuration. In
 * mode 0 both getters lazily supply defaults: 10 seconds, and the thresholds 0%, 50% and 80%
 * coloured green, yellow and red. savePortUtilData stores new values and then asks the MibBrowser
 * configuration to save them.
 */
package com.fenbetix.monitor.chart;

import com.fenbetix.mibbrowser.ui.MibBrowser;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class PortUtilConfig {
  
  public static final String CONFIGURE_ELEMENT = "PortUtilizationConfigure";
  public static final String REFRESH_ELEMENT = "refresh";
  public static final String INTERVAL_ATTRIBUTE = "interval";
  public static final String UNIT_ATTRIBUTE ="unit";
  public static final String ADVANCE_ELEMENT = "advance";
  public static final String SITE_ELEMENT ="site";
  public static final String PERCENT_ATTRIBUTE="percent";
  public static final String COLOR_ATTRIBUTE="color";
  public static final String INTERVAL_UNIT = "second";
  public static final int DEFAULT_INTERVAL = 10;
  
  private static List colorObjects;
  private static int portUtilInterval;
  
  public static List getDefaultData() {
    List resultList = new ArrayList();
    resultList.add(
        new PercentColor("0%", Color.green));
    resultList.add(
        new PercentColor("50%", Color.yellow));
    resultList.add(
        new PercentColor("80%", Color.red));
    return resultList;
  }
  
  
  /**
   * In mode 0 an unset interval of 0 is replaced with 10 and kept. Other modes return the raw
   * value, which may be 0.
   */
  public synchronized static int getPortUtilInterval(){
    int result = portUtilInterval;
    if(PortUtilChartPanel.mode == 0){
      if(portUtilInterval == 0){
        portUtilInterval = DEFAULT_INTERVAL;
      }
      result = portUtilInterval;
    }
    return result;
  }
  
  public static void setPortUtilInterval(int interval){
    portUtilInterval = interval;
  }
  
  /**
   * In mode 0 a null or empty list is replaced by a fresh default list and cached, so later add
   * and remove calls change that cached list. Other modes return the field as it is, possibly
   * null.
   */
  public synchronized static List getColorObjectList(){
    boolean otherMode = PortUtilChartPanel.mode != 0;
    List resultList = colorObjects;
    if(otherMode){
        resultList = colorObjects;
    }else{
        if(resultList != null){
            resultList = colorObjects;
            if(!otherMode){
                if(resultList.size() == 0){
                    resultList = getDefaultData();
                    colorObjects = resultList;
                }
            }
        }else{
            resultList = getDefaultData();
            colorObjects = resultList;
        }
    }
    return resultList;
  }
  
  public static void setColorObjectList(List objectList){
    colorObjects = objectList;
  }
  
  /**
   * Both fields are assigned before the configuration save is triggered.
   */
  public synchronized static void savePortUtilData(int interval, List objectList){
    portUtilInterval = interval;
    colorObjects = objectList;
    
    MibBrowser.getConfig().savePortUtilizationConfigure();
  }
  
  /**
   * Adds to the shared list directly, so colorObjects must already be non-null, for example after
   * getColorObjectList in mode 0.
   */
  public static void addNewPortUtilData(String percent, Color color){
    colorObjects.add(new PercentColor(percent, color));
  }
  
  /**
   * Removes only the first entry whose percent string matches exactly, so "50%" does not match
   * "50". Outside mode 0 the loop exits after its first pass without removing anything.
   */
  public static void removePortUtilData(String percent){
    boolean otherMode = PortUtilChartPanel.mode != 0;
    for(int i = 0; i < colorObjects.size(); i++){
        PercentColor pc = (PercentColor)colorObjects.get(i);
        if(!otherMode) {
            if(percent.equals(pc.getPercent())) {
                colorObjects.remove(pc);
                break;
            }
        }
        if(otherMode)
            break;
    }
  }
}
