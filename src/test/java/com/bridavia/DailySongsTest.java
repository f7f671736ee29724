/*
 * Robolectric tests of the daily song unlock: the list starts at 12 rows and gains one after a
 * day, whether the app stays open or is closed. A dialog announces the new song once, and a
 * notification is posted if the unlock happens while the app is stopped. restart() destroys a
 * stopped activity and clears recorded alert dialogs before a fresh start, so dialogTitle() sees
 * only dialogs from the new start.
 */
package com.bridavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DailySongsTest {

    /**
     * One day in milliseconds; 86,400,000 fits in an int before it is widened to long.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000;

    private static int listSize(MainActivity activity) {
        // Counts every adapter row, ad slots included, not songs alone.
        return ((RecyclerView) activity.findViewById(R.id.items_recycler_view)).getAdapter().getItemCount();
    }

    private static ActivityController<MainActivity> restart(ActivityController<MainActivity> stopped) {
        stopped.destroy();
        // Without the reset, a dialog from the earlier activity could still be reported as the
        // latest.
        ShadowAlertDialog.reset();
        return Phone.start();
    }

    @Test
    public void aSongUnlocksEachDayWhileTheAppIsOpenAndStaysUnlocked() {
        ActivityController<MainActivity> controller = Phone.start();
        assertEquals(12, listSize(controller.get()));

        // A day of looper time matures the next unlock while the app is open.
        Phone.idleFor(DAY_MILLIS);
        MainActivity activity = controller.get();
        assertEquals(13, listSize(activity));
        // The new song is appended as the last row, at position 12.
        TextView added = Phone.row(activity, 12).findViewById(R.id.song_name);
        assertEquals("Mountain Air", added.getText().toString());
        assertEquals(activity.getString(R.string.dialog_new_daily_song_available_title), Phone.dialogTitle());

        controller = restart(controller.pause().stop());
        assertEquals(13, listSize(controller.get()));
        // An unlock already announced while the app was open is not announced again at the next
        // start.
        assertNull(Phone.dialogTitle());
    }

    @Test
    public void aSongUnlockedWhileTheAppWasClosedIsAnnouncedOnceAtTheNextStart() {
        ActivityController<MainActivity> controller = Phone.start();
        controller.pause().stop();
        // The day passes while the app is stopped, so the unlock is seen only at the next start.
        Phone.idleFor(DAY_MILLIS);

        controller = restart(controller);
        MainActivity activity = controller.get();
        assertEquals(13, listSize(activity));
        assertEquals(activity.getString(R.string.dialog_new_daily_song_available_title), Phone.dialogTitle());

        restart(controller.pause().stop());
        // The announcement is shown only once.
        assertNull(Phone.dialogTitle());
    }

    @Test
    public void whileTheAppIsStoppedTheUnlockPostsANotificationThatOpensTheApp() {
        // Auto-scheduling lets the alarm set in onStop fire as the looper's clock passes its time.
        ShadowAlarmManager.setAutoSchedule(true);
        ActivityController<MainActivity> controller = Phone.start();
        MainActivity activity = controller.get();
        controller.pause().stop();

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // One second short of the day, the alarm has not yet fired.
        Phone.idleFor(DAY_MILLIS - 1000);
        assertEquals(0, shadowOf(notifications).size());
        Phone.idleFor(1000);

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(activity.getString(R.string.notification_title_new_song), shadowOf(notification).getContentTitle());
        assertEquals(activity.getString(R.string.notification_text_new_song), shadowOf(notification).getContentText());
        // Icon, texts and action title reach the notification through the alarm intent's extras.
        assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
        assertEquals(activity.getString(R.string.notification_action_title), notification.actions[0].title);
        // The content intent opens the launcher activity, MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
