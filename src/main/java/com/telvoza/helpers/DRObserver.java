package com.telvoza.helpers;

/**
 * Told by TelvoZa, while the app is open, how the daily rewards come along.
 */
public interface DRObserver {

    void onTimeTick(long numOfRewards);

    void onTimeFinish();
}
