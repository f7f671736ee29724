/*
 * Tracks a fixed number of rewards that mature one per period, counted from a start time stored in
 * private preferences at the first init. initTelvoZa must run before the other calls, because they
 * read the period and notification fields it sets. onResume clears any pending alarm and
 * notification, then starts a CountDownTimer that ticks each second to an activity that implements
 * DRObserver and restarts itself at each maturity. onStop cancels the timer and, if rewards
 * remain, sets an RTC_WAKEUP alarm for the next maturity; its AlarmReceiver posts a notification
 * that opens the app.
 */
package com.telvoza.helpers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.CountDownTimer;

/**
 * Daily rewards: numberOfRewards rewards mature one per period, counted from the first init. While
 * the app is open its DRObserver hears of each; while it is stopped an alarm posts a notification
 * when the next one matures.
 */
public class TelvoZa {

    /**
     * startMillis is the only state that survives restarts; every count is computed from it and
     * the current time.
     */
    private static final String PREFS_NAME = "TelvoZa";
    private static final String KEY_START_MILLIS = "startMillis";
    private static final String CHANNEL_ID = "telvoza";
    /**
     * Tick interval of the CountDownTimer, so an observer hears about once per second.
     */
    private static final long TICK_MILLIS = 1000;

    /**
     * Extra keys that carry the notification's content inside the alarm intent; the static
     * AlarmReceiver reads its content only from there.
     */
    private static final String EXTRA_ICON = "icon";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_TEXT = "text";
    private static final String EXTRA_ACTION_TITLE = "actionTitle";
    private static final String EXTRA_NOTIFICATION_ID = "notificationId";

    private static TelvoZa instance;

    private int numberOfRewards;
    private long periodMillis;
    private int notificationIcon;
    private String notificationTitle;
    private String notificationText;
    private String notificationActionTitle;
    private int notificationId;

    /**
     * The one running timer, or null; startTicking cancels the previous one first, so no two
     * timers run at once.
     */
    private CountDownTimer countDownTimer;

    public static TelvoZa getInstance() {
        if (instance == null) {
            instance = new TelvoZa();
        }
        return instance;
    }

    public void initTelvoZa(Context context, int numberOfRewards, long periodMillis, int notificationIcon,
                            String notificationTitle, String notificationText, String notificationActionTitle,
                            int notificationId) {
        this.numberOfRewards = numberOfRewards;
        this.periodMillis = periodMillis;
        this.notificationIcon = notificationIcon;
        this.notificationTitle = notificationTitle;
        this.notificationText = notificationText;
        this.notificationActionTitle = notificationActionTitle;
        this.notificationId = notificationId;

        SharedPreferences prefs = prefs(context);
        // The start time is written only once; later inits with new settings keep counting from
        // the first.
        if (!prefs.contains(KEY_START_MILLIS)) {
            prefs.edit().putLong(KEY_START_MILLIS, System.currentTimeMillis()).apply();
        }
    }

    public int getNumberOfRestRewards(Context context) {
        // Example: 10 rewards, a one-day period and 2.5 days elapsed give 10 - 2 = 8; the max
        // keeps the result at 0 once all have matured. periodMillis must be nonzero, or the long
        // division throws.
        return Math.max(0, numberOfRewards - (int) (elapsedMillis(context) / periodMillis));
    }

    public void onResume(Activity activity) {
        // alarmIntent builds an equal PendingIntent (same receiver and request code), which is
        // what cancel matches, so the alarm set in onStop is dropped.
        alarmManager(activity).cancel(alarmIntent(activity));
        // A notification posted for a matured reward is removed once the user is back in the app.
        notificationManager(activity).cancel(notificationId);
        startTicking(activity);
    }

    public void onStop(Activity activity) {
        stopTicking();
        if (getNumberOfRestRewards(activity) > 0) {
            // Absolute wall-clock time of the next maturity, matching the RTC_WAKEUP clock.
            long nextRewardAt = System.currentTimeMillis() + millisToNextReward(activity);
            alarmManager(activity).set(AlarmManager.RTC_WAKEUP, nextRewardAt, alarmIntent(activity));
        }
    }

    private void startTicking(final Activity activity) {
        stopTicking();
        // No timer runs when all rewards have matured or when the activity cannot receive ticks.
        if (getNumberOfRestRewards(activity) <= 0 || !(activity instanceof DRObserver)) {
            return;
        }
        final DRObserver observer = (DRObserver) activity;
        // Counts down only to the next maturity; onFinish then starts a fresh timer for the
        // following period.
        countDownTimer = new CountDownTimer(millisToNextReward(activity), TICK_MILLIS) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The count is recomputed from the clock on each tick, not kept in a field.
                observer.onTimeTick(getNumberOfRestRewards(activity));
            }

            @Override
            public void onFinish() {
                observer.onTimeFinish();
                // Re-arms the timer for the next period; once the last reward has matured, the
                // check at the top ends the chain.
                startTicking(activity);
            }
        };
        countDownTimer.start();
    }

    private void stopTicking() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private long elapsedMillis(Context context) {
        // Until initTelvoZa has stored a start, the default makes the elapsed time zero.
        return System.currentTimeMillis() - prefs(context).getLong(KEY_START_MILLIS, System.currentTimeMillis());
    }

    private long millisToNextReward(Context context) {
        // Example: a one-day period with 30 hours elapsed leaves 86,400,000 - 21,600,000 =
        // 64,800,000 ms, that is 18 hours; exactly on a boundary the remainder is 0 and a whole
        // period is returned.
        return periodMillis - elapsedMillis(context) % periodMillis;
    }

    private PendingIntent alarmIntent(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class)
                .putExtra(EXTRA_ICON, notificationIcon)
                .putExtra(EXTRA_TITLE, notificationTitle)
                .putExtra(EXTRA_TEXT, notificationText)
                .putExtra(EXTRA_ACTION_TITLE, notificationActionTitle)
                .putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps a single alarm intent whose extras are
        // refreshed on each build.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static NotificationManager notificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Posts the unlock notification when the alarm set in onStop fires. */
    public static class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The app's launcher activity, so tapping either the notification or its action starts
            // the app.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            PendingIntent openApp = PendingIntent.getActivity(context, 0, launchIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            int icon = intent.getIntExtra(EXTRA_ICON, 0);

            NotificationManager notificationManager = notificationManager(context);
            Notification.Builder builder;
            // From Android 8.0 a notification needs a channel; creating it again under the same id
            // does not duplicate it, and its visible name is the notification title.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        intent.getStringExtra(EXTRA_TITLE), NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            // The same PendingIntent serves the body tap and the single action button; auto-cancel
            // removes the notification when it is tapped.
            builder.setSmallIcon(icon)
                    .setContentTitle(intent.getStringExtra(EXTRA_TITLE))
                    .setContentText(intent.getStringExtra(EXTRA_TEXT))
                    .setContentIntent(openApp)
                    .setAutoCancel(true)
                    .addAction(new Notification.Action.Builder(icon, intent.getStringExtra(EXTRA_ACTION_TITLE), openApp).build());
            // Posted under the id that onResume cancels, so the next start clears it.
            notificationManager.notify(intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0), builder.build());
        }
    }
}
