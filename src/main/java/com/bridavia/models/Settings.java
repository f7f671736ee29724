package com.bridavia.models;

import android.graphics.Color;

import java.util.HashMap;

/**
 * The values of settings.xml, filled by SettingsParser. The defaults stand when the file is
 * missing or broken: no songs, no other settings and colours that read on the dark screen.
 */
public class Settings {

    public int timerColor = Color.WHITE;
    public int songTextColor = Color.WHITE;
    public int privacyPolicyTextColor = Color.WHITE;

    public String privacyPolicyUrl = "";
    public String privacyPolicyText = "";

    public String[] songs = new String[0];

    public HashMap<String, String> otherSettings = new HashMap<>();
}
