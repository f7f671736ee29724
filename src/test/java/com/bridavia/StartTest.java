/*
 * Checks MainActivity's first screen and how SettingsParser reads settings. The first test reads
 * the counter, the button images, the song rows, the privacy link, the logo, the banner and the
 * dialogs after one start. The other tests hand SettingsParser a context whose asset manager
 * settingsFrom replaces: the app's own assets, the system's assets, which give the defaults, and a
 * temporary archive holding a hand-written settings.xml.
 */
package com.bridavia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bridavia.models.Settings;
import com.bridavia.parsers.SettingsParser;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheUnlockedSongsTheCounterAndTheFirstStartDialog() {
        MainActivity activity = Phone.start().get();

        TextView counter = activity.findViewById(R.id.counter);
        // The counter starts at five minutes, in step with the time5 image below.
        assertEquals("05:00", counter.getText().toString());
        assertEquals(Color.parseColor("#FFD54F"), counter.getCurrentTextColor());
        assertEquals(R.drawable.time5, Phone.image(activity, R.id.playtime));
        assertEquals(R.drawable.play_btn, Phone.image(activity, R.id.play_and_pause));
        assertEquals(R.drawable.shuffle, Phone.image(activity, R.id.repeat));

        RecyclerView list = activity.findViewById(R.id.items_recycler_view);
        // There are twelve rows, but the rows at positions 2 and 11 have no song_name view, so
        // they are compared as null.
        assertEquals(12, list.getAdapter().getItemCount());
        String[] expected = {"Deep Focus", "Calm Piano", null, "Rainy Library", "Alpha Waves", "Quiet Forest",
                "Night Study", "Soft Strings", "Ocean Breeze", "Morning Light", "Gentle Rain", null};
        for (int i = 0; i < expected.length; i++) {
            TextView name = Phone.row(activity, i).findViewById(R.id.song_name);
            assertEquals(expected[i], name == null ? null : name.getText().toString());
        }
        TextView first = Phone.row(activity, 0).findViewById(R.id.song_name);
        assertEquals(Color.WHITE, first.getCurrentTextColor());

        TextView privacy = activity.findViewById(R.id.privacyPolicyTextView);
        assertEquals("Privacy Policy", privacy.getText().toString());
        assertTrue((privacy.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.logo).getVisibility());
        // CMSMain offers no ad unless offerAdForActionID is called, and no test here calls it.
        assertEquals(View.GONE, activity.findViewById(R.id.banner).getVisibility());
        // The loading screen, the first dialog shown, is hidden once the ad service has answered.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertEquals(activity.getString(R.string.dialog_new_daily_songs_title), Phone.dialogTitle());
    }

    @Test
    public void settingsAreReadFromTheAssetsAndDefaultsStandWithoutThem() {
        Context app = RuntimeEnvironment.getApplication();
        Settings settings = SettingsParser.getSettings(app);
        assertEquals(12, settings.songs.length);
        assertEquals("Starry Sky", settings.songs[11]);
        assertEquals(Color.parseColor("#90CAF9"), settings.privacyPolicyTextColor);
        assertEquals("https://www.example.com/privacy-policy", settings.privacyPolicyUrl);
        // Keys with no field of their own land in otherSettings; song and timerColor, which have
        // fields, are kept out of it.
        assertEquals("YES", settings.otherSettings.get("songListNatives"));
        assertEquals("FFFFFF", settings.otherSettings.get("songListNativesCtaStrokeColor"));
        assertFalse(settings.otherSettings.containsKey("song"));
        assertFalse(settings.otherSettings.containsKey("timerColor"));

        // The system's assets hold no settings.xml for the app, so the checked values keep their
        // defaults: no songs, no other settings and a white timer.
        Settings defaults = settingsFrom(Resources.getSystem().getAssets());
        assertEquals(0, defaults.songs.length);
        assertTrue(defaults.otherSettings.isEmpty());
        assertEquals(Color.WHITE, defaults.timerColor);
    }

    @Test
    public void settingsTakeTextsThatComeInPartsAndEmptyElementsKeepTheDefaults() throws Exception {
        File apk = File.createTempFile("settings", ".apk");
        apk.deleteOnExit();
        // A zip with an assets/settings.xml entry is an archive that addAssetPath can add, so the
        // parser reads this XML instead of the app's.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/settings.xml"));
            // The entity splits the first song's text into parts that must be joined. The empty
            // timerColor must leave white in place, and the empty song element must add no entry,
            // which leaves two songs.
            zip.write(("<settings>\n<timerColor></timerColor>\n<songTextColor>FF0000</songTextColor>\n"
                    + "<song>Rain &amp; Thunder</song>\n<song/>\n<song>Calm Piano</song>\n</settings>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());

        Settings settings = settingsFrom(assets);
        assertEquals(Color.WHITE, settings.timerColor);
        assertEquals(Color.RED, settings.songTextColor);
        assertArrayEquals(new String[]{"Rain & Thunder", "Calm Piano"}, settings.songs);
    }

    /**
     * Wraps the application so that only getAssets differs, letting SettingsParser read whichever
     * asset manager is passed in.
     */
    private static Settings settingsFrom(AssetManager assets) {
        return SettingsParser.getSettings(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
    }
}
