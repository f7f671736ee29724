package com.bridavia;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.StudyMusicForConcentration.AmazingCoolRingtones";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "comStudyMusicForConcentrationAmazingCoolRingtones";
    public static final int VERSION_CODE = 3;
    public static final String VERSION_NAME = "1.2";

    public static final boolean DEBUG = false;
}
