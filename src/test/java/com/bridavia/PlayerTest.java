/*
 * Robolectric tests of MainActivity's player screen. They cover row taps and the highlight, the
 * play button, the sleep timer and its playtime choices, moving to the next song near a song's end
 * with repeat, the privacy link, the exit dialog, a ringing call and the push message service.
 * Each test starts with Phone.start() and checks results through Phone: which numbered song is
 * STARTED, which drawable a button shows, and the counter text. click() idles after each click so
 * the app's posted work has run before the asserts.
 */
package com.bridavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.bridavia.adapters.SongsAdapter;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private static String counter(MainActivity activity) {
        // The counter shows the remaining sleep time, such as 04:59.
        return ((TextView) activity.findViewById(R.id.counter)).getText().toString();
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        Phone.idle();
    }

    @Test
    public void tappingARowPlaysItsSongAndMovesTheHighlight() {
        MainActivity activity = Phone.start().get();
        assertEquals(View.VISIBLE, Phone.row(activity, 0).findViewById(R.id.selection_bg).getVisibility());

        // Position 2 is an ad slot, so the third song stands at position 3.
        Phone.row(activity, 3).performClick();
        // A second of looper time lets the tapped song start.
        Phone.idleFor(1000);

        assertEquals(3, Phone.playingSong());
        assertEquals(R.drawable.pause_btn, Phone.image(activity, R.id.play_and_pause));
        assertEquals(View.VISIBLE, Phone.row(activity, 3).findViewById(R.id.selection_bg).getVisibility());
        assertEquals(View.INVISIBLE, Phone.row(activity, 0).findViewById(R.id.selection_bg).getVisibility());
    }

    @Test
    public void aListWithoutASongSelectionShowsItsRowsAndIgnoresTaps() {
        MainActivity activity = Phone.start().get();
        RecyclerView list = activity.findViewById(R.id.items_recycler_view);
        // A SongsAdapter with null as its last argument: its rows show no highlight, and a tap
        // starts no song.
        list.setAdapter(new SongsAdapter(activity, new ArrayList<Object>(Arrays.asList(0, 1)), null));

        View row = Phone.row(activity, 0);
        assertEquals(View.INVISIBLE, row.findViewById(R.id.selection_bg).getVisibility());
        row.performClick();
        Phone.idleFor(1000);
        assertEquals(0, Phone.playingSong());
    }

    @Test
    public void playButtonStartsAndStopsTheSong() {
        MainActivity activity = Phone.start().get();

        click(activity, R.id.play_and_pause);
        assertEquals(1, Phone.playingSong());
        assertEquals(R.drawable.pause_btn, Phone.image(activity, R.id.play_and_pause));

        click(activity, R.id.play_and_pause);
        assertEquals(0, Phone.playingSong());
        assertEquals(R.drawable.play_btn, Phone.image(activity, R.id.play_and_pause));
    }

    @Test
    public void sleepTimerCountsDownWhilePlayingAndStopsTheSong() {
        MainActivity activity = Phone.start().get();

        click(activity, R.id.play_and_pause);
        String atStart = counter(activity);
        Phone.idleFor(1000);
        // The default time is five minutes; the first reading, taken right after the click,
        // already shows 04:59, and one second later it is 04:58.
        assertEquals("04:58", counter(activity));
        assertEquals("04:59", atStart);

        // Five more minutes pass the timer's end, which stops playback and restores the play
        // image.
        Phone.idleFor(5 * 60 * 1000);
        assertEquals(R.drawable.play_btn, Phone.image(activity, R.id.play_and_pause));
        assertEquals(0, Phone.playingSong());
    }

    @Test
    public void aLongerPlaytimeWhilePlayingCountsDownInFullAndThenStopsTheSong() {
        MainActivity activity = Phone.start().get();
        click(activity, R.id.play_and_pause);
        Phone.idleFor(60 * 1000);

        // One press moves from the five-minute default to 15 minutes, counted in full from the
        // press: ten minutes later 04:59 remains.
        click(activity, R.id.playtime);
        Phone.idleFor(10 * 60 * 1000);
        assertEquals("04:59", counter(activity));

        // Five more minutes end the 15 and stop the song.
        Phone.idleFor(5 * 60 * 1000);
        assertEquals(R.drawable.play_btn, Phone.image(activity, R.id.play_and_pause));
    }

    @Test
    public void playtimeButtonCyclesThroughTheTimesAndWrapsToInfinity() {
        MainActivity activity = Phone.start().get();
        // Order shown after each press, starting from the five-minute default; after infinity it
        // wraps back to five minutes.
        int[] images = {R.drawable.time15, R.drawable.time30, R.drawable.time1hr, R.drawable.time2hr,
                R.drawable.time3hr, R.drawable.time_infinity, R.drawable.time5};
        // From one hour on, the counter adds an hours field; infinity is shown as the infinity
        // sign.
        String[] counters = {"15:00", "30:00", "01:00:00", "02:00:00", "03:00:00", "\u221E", "05:00"};
        for (int i = 0; i < images.length; i++) {
            click(activity, R.id.playtime);
            assertEquals(images[i], Phone.image(activity, R.id.playtime));
            assertEquals(counters[i], counter(activity));
        }
    }

    @Test
    public void nearTheEndOfASongTheNextOneStartsRepeatKeepsItAndTheLastWrapsToTheFirst() {
        // A phone whose media framework cross-fades two players.
        ShadowSystemProperties.override("persist.sys.media.use-awesome", "true");
        MainActivity activity = Phone.start().get();
        // Six presses reach the infinite playtime, so the sleep timer cannot stop the song during
        // the test.
        for (int i = 0; i < 6; i++) {
            click(activity, R.id.playtime);
        }

        click(activity, R.id.play_and_pause);
        // One second past a full song length, playback has moved to song 2 and the highlight to
        // row 1.
        Phone.idleFor(Phone.SONG_MILLIS + 1000);
        assertEquals(2, Phone.playingSong());
        assertEquals(View.VISIBLE, Phone.row(activity, 1).findViewById(R.id.selection_bg).getVisibility());

        // With repeat on, a further song length keeps song 2 playing.
        click(activity, R.id.repeat);
        assertEquals(R.drawable.repeat, Phone.image(activity, R.id.repeat));
        Phone.idleFor(Phone.SONG_MILLIS);
        assertEquals(2, Phone.playingSong());

        click(activity, R.id.repeat);
        // With ad slots at 2 and 11, row 10 holds the tenth and last song; after its length,
        // playback wraps to song 1.
        Phone.row(activity, 10).performClick();
        Phone.idleFor(Phone.SONG_MILLIS);
        assertEquals(1, Phone.playingSong());
    }

    @Test
    public void privacyTextOpensTheUrlInABrowser() {
        MainActivity activity = Phone.start().get();
        click(activity, R.id.privacyPolicyTextView);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The privacy URL expected from the app's settings.
        assertEquals(Uri.parse("https://www.example.com/privacy-policy"), intent.getData());
    }

    @Test
    public void backAsksBeforeExitingAndExitStopsTheSong() {
        MainActivity activity = Phone.start().get();
        click(activity, R.id.play_and_pause);

        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.dialog_confirm_exit_title), shadowOf(dialog).getTitle());
        // The positive button closes the exit dialog and playback goes on; the negative one below
        // exits and stops the song.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.idle();
        assertFalse(activity.isFinishing());
        assertEquals(1, Phone.playingSong());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        assertTrue(activity.isFinishing());
        assertEquals(0, Phone.playingSong());
    }

    @Test
    public void ringingCallStopsTheSong() {
        MainActivity activity = Phone.start().get();
        click(activity, R.id.play_and_pause);

        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Setting the call state notifies registered phone-state listeners; idling then runs the
        // app's reaction.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        Phone.idle();

        assertEquals(0, Phone.playingSong());
        assertEquals(R.drawable.play_btn, Phone.image(activity, R.id.play_and_pause));
    }

    @Test
    public void pushMessagesReachTheServiceThatTheManifestDeclares() {
        Context app = Phone.start().get().getApplicationContext();
        // The manifest must declare a service for this action in the app's package, and the first
        // match must be MyFirebaseMessagingService.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        assertEquals(MyFirebaseMessagingService.class.getName(),
                app.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name);

        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        Bundle data = new Bundle();
        data.putString("from", "sender");
        // There is no assertion after this: the test passes if handling a message that carries
        // only a sender throws nothing.
        service.onMessageReceived(new RemoteMessage(data));
    }
}
