/*
 * Static helpers that stand in for a real phone in the tests and in AppStart. decodeSongs gives
 * each raw resource song1, song2, … a three-minute length and records each ShadowMediaPlayer
 * created, so playingSong can tell which numbered song is in the STARTED state. start builds
 * MainActivity, registers the songs before setup, then drains the main looper. The remaining
 * helpers idle the looper, fetch a list row, read a button's drawable id or the title of the
 * showing alert dialog.
 */
package com.bridavia;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Does the phone's part for the tests and the start: the songs' decoder and the main looper. */
public final class Phone {

    /**
     * The length every song reports: 180,000 ms.
     */
    public static final int SONG_MILLIS = 3 * 60 * 1000;

    /**
     * Maps a player's data source back to its song number; cleared together with the player list
     * on each decode, so every start begins empty.
     */
    private static final Map<DataSource, Integer> songNumbers = new HashMap<>();
    private static final List<ShadowMediaPlayer> players = new ArrayList<>();

    private Phone() { }

    /** Each raw song resource gets a duration, as the phone's decoder would give it. */
    public static void decodeSongs(Context context) {
        songNumbers.clear();
        players.clear();
        // Looks up song1, song2 and so on until the first missing name, for which getIdentifier
        // returns 0.
        for (int i = 1; ; i++) {
            int resId = context.getResources().getIdentifier("song" + i, "raw", context.getPackageName());
            if (resId == 0) {
                break;
            }
            // Registered under this android.resource URI; a player given the same URI gets the
            // three-minute length.
            DataSource song = DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + resId);
            songNumbers.put(song, i);
            ShadowMediaPlayer.addMediaInfo(song, new ShadowMediaPlayer.MediaInfo(SONG_MILLIS, 0));
        }
        // Each player created from now on is recorded, so playingSong can scan them.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** Starts the app as the launcher does and lets the ad service answer. */
    public static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Songs are registered before setup, because setup runs onCreate, where players may
        // already be created.
        decodeSongs(controller.get());
        controller.setup();
        // Drains posted work, such as the ad service's answer, before the caller continues.
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The number of the song that is heard (song1 is 1), or 0 when none plays. */
    public static int playingSong() {
        int playing = 0;
        for (ShadowMediaPlayer player : players) {
            if (player.getState() == ShadowMediaPlayer.State.STARTED) {
                // If several players are STARTED, the last one in creation order wins; with none,
                // the result stays 0.
                playing = songNumbers.get(player.getDataSource());
            }
        }
        return playing;
    }

    public static View row(MainActivity activity, int position) {
        // Idles first so the list is laid out; the position must be on screen, or no holder is
        // found and this throws.
        idle();
        RecyclerView list = activity.findViewById(R.id.items_recycler_view);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static int image(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    public static String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // null when there is no alert dialog or the latest one has been dismissed.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getTitle().toString() : null;
    }
}
