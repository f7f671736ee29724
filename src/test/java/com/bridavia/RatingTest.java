/*
 * Checks when the rating prompt appears and where a rating leads. startAfterTenMinutes lets ten
 * minutes pass, forgets earlier alert dialogs and starts MainActivity again. rate sets the stars
 * on the newest alert dialog, presses its positive button and returns the activity that the press
 * started.
 */
package com.bridavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.RatingBar;

import com.bridavia.customComponents.RaterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    private static MainActivity startAfterTenMinutes() {
        Phone.idleFor(10 * 60 * 1000);
        // Cleared so that getLatestAlertDialog in rate can only return a dialog from the start
        // that follows.
        ShadowAlertDialog.reset();
        return Phone.start().get();
    }

    private static Intent rate(MainActivity activity, float stars) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((RatingBar) shadowOf(dialog).getView()).setRating(stars);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets work posted by the click run before the started intent is read.
        Phone.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void afterFiveStartsAndEightMinutesAHighRatingOpensTheStorePage() {
        String raterTitle = Phone.start().get().getString(R.string.rater_title);
        // The start above counts as the first, so this loop brings the count to four, and no
        // prompt appears after any of them.
        for (int start = 2; start <= 4; start++) {
            assertNotEquals(raterTitle, Phone.dialogTitle());
            startAfterTenMinutes();
        }
        assertNotEquals(raterTitle, Phone.dialogTitle());

        startAfterTenMinutes();
        assertEquals(raterTitle, Phone.dialogTitle());
        // Declining does not end the prompting: the next start shows the prompt again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        MainActivity activity = startAfterTenMinutes();
        assertEquals(raterTitle, Phone.dialogTitle());
        Intent store = rate(activity, 5);
        assertEquals(Uri.parse("market://details?id=com.bridavia"), store.getData());

        // Once a rating has been given, a later start shows no prompt.
        startAfterTenMinutes();
        assertNotEquals(raterTitle, Phone.dialogTitle());
    }

    @Test
    public void aLowRatingWritesAnEmailToTheFeedbackAddress() {
        MainActivity activity = Phone.start().get();
        new RaterDialog(activity, null, 0, 1, 4, "feedback@example.com").show();

        // Three stars lead to a mail to the address given to the dialog, not to the store page.
        Intent mail = rate(activity, 3);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:feedback@example.com"), mail.getData());
    }
}
