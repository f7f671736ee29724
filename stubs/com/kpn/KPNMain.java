/*
 * Stand-in for KPN (com.kpn), the maker's service that the app starts once the ad service has
 * answered; no registry serves it, and starting it does nothing here.
 */
package com.kpn;

import android.app.Activity;

public enum KPNMain {
    INSTANCE;

    public void start(Activity activity) {
    }
}
