/*
 * Starts MainActivity through Phone, then prints the counter, the drawable shown by each of the
 * three control buttons, whether the logo and the banner are visible, each list row's song name or
 * an ad-slot marker, the privacy text and the title and message of any alert dialog still showing.
 * It ends by drawing the window's decor view into a bitmap and saving it as a PNG; native graphics
 * mode is what makes the drawing produce real pixels.
 */
package com.bridavia;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start: runs the app under Robolectric as a phone would, prints what its screen shows and
 * writes a picture of it to target/screen.png. Run with: mvn test -Pstart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Phone.start().get();

        System.out.println("counter: " + text(activity, R.id.counter));
        // getCreatedFromResId names the drawable resource each button was last given, such as
        // play_btn before playback.
        for (int id : new int[]{R.id.playtime, R.id.play_and_pause, R.id.repeat}) {
            ImageView button = activity.findViewById(id);
            System.out.println(activity.getResources().getResourceEntryName(id) + " button shows: "
                    + activity.getResources().getResourceEntryName(shadowOf(button.getDrawable()).getCreatedFromResId()));
        }
        System.out.println("logo: " + (activity.findViewById(R.id.logo).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("banner: " + (activity.findViewById(R.id.banner).getVisibility() == View.VISIBLE ? "shown" : "hidden"));

        RecyclerView list = activity.findViewById(R.id.items_recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Rows are created and bound directly through the adapter, so every position is printed,
        // including rows not on screen; a row without a song_name view is an ad slot.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView songName = holder.itemView.findViewById(R.id.song_name);
            System.out.println("row " + i + ": " + (songName != null ? songName.getText() : "(ad slot)"));
        }
        System.out.println("privacy text: " + text(activity, R.id.privacyPolicyTextView));

        // getShownDialogs also returns dialogs already dismissed, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                AlertDialog alert = (AlertDialog) dialog;
                System.out.println("dialog: " + shadowOf(alert).getTitle() + " - " + shadowOf(alert).getMessage());
            }
        }

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path resolves against the working directory, so the target folder must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the screen: target/screen.png");
    }

    /**
     * Casts the found view to TextView, so the id must name a TextView.
     */
    private static CharSequence text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
