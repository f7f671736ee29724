/*
 * Holds the permission name string used for C2D messages for this application ID.
 */
package com.bridavia;

public final class Manifest {

    public Manifest() { }

    public static final class permission {


        public static final String C2D_MESSAGE = "com.StudyMusicForConcentration.AmazingCoolRingtones.permission.C2D_MESSAGE";
    }
}
