/*
 * Stand-in for the settings bean of the JGoodies Looks demo, which ships only with the demo's
 * sources and is served by no package registry. It holds the demo's default look: Plastic XP with
 * its default theme. Only the members the program calls are written.
 */
package com.jgoodies.looks.demo;

import javax.swing.LookAndFeel;

import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.PlasticTheme;
import com.jgoodies.looks.plastic.PlasticXPLookAndFeel;

public final class Settings
{
    private LookAndFeel selectedLookAndFeel;
    private PlasticTheme selectedTheme;
    private boolean useSystemFonts;
    private boolean useNarrowButtons;
    private boolean tabIconsEnabled;
    private boolean popupDropShadowEnabled;
    private String plasticTabStyle;
    private boolean plasticHighContrastFocusEnabled;

    private Settings()
    {
    }

    public static Settings createDefault()
    {
        Settings settings = new Settings();
        settings.selectedLookAndFeel = new PlasticXPLookAndFeel();
        settings.selectedTheme = PlasticLookAndFeel.createMyDefaultTheme();
        settings.useSystemFonts = true;
        settings.useNarrowButtons = false;
        settings.tabIconsEnabled = true;
        settings.popupDropShadowEnabled = false;
        settings.plasticTabStyle = PlasticLookAndFeel.TAB_STYLE_DEFAULT_VALUE;
        settings.plasticHighContrastFocusEnabled = false;
        return settings;
    }

    public LookAndFeel getSelectedLookAndFeel()
    {
        return selectedLookAndFeel;
    }

    public PlasticTheme getSelectedTheme()
    {
        return selectedTheme;
    }

    public boolean isUseSystemFonts()
    {
        return useSystemFonts;
    }

    public boolean isUseNarrowButtons()
    {
        return useNarrowButtons;
    }

    public boolean isTabIconsEnabled()
    {
        return tabIconsEnabled;
    }

    public boolean isPopupDropShadowEnabled()
    {
        return popupDropShadowEnabled;
    }

    public String getPlasticTabStyle()
    {
        return plasticTabStyle;
    }

    public boolean isPlasticHighContrastFocusEnabled()
    {
        return plasticHighContrastFocusEnabled;
    }
}
