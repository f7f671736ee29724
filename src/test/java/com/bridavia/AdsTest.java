/*
 * Robolectric tests of how MainActivity places ads that CMSMain is told to offer under four action
 * ids: native ads in list slots and at the logo, the banner, the start interstitial that pauses
 * playback, and the exit interstitial that delays finishing. Each test makes its offer before or
 * during a run of Phone.start(). The @After method offers null under all four ids, so no offer
 * made in one test reaches the next.
 */
package com.bridavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * 24 characters, more than the 20 an ad title shows, so the expected text is its first 20
     * characters plus an ellipsis.
     */
    private static final String LONG_TITLE = "Twenty five characters!!";

    @After
    public void withdrawAds() {
        for (String actionID : new String[]{"AppStart", "AppExit", "Banner", "Native"}) {
            CMSMain.offerAdForActionID(actionID, null);
        }
    }

    private static CMSAd ad(String name) {
        // Every test ad has the same button label and id; only the title differs.
        return new CMSAd(name, "Install", null, "ad-1");
    }

    @Test
    public void offeredNativeAdFillsTheListSlotsAndCanReplaceTheLogo() {
        CMSMain.offerAdForActionID("Native", ad(LONG_TITLE));
        MainActivity activity = Phone.start().get();
        // Advances the looper 250 ms so the posted ad work runs before the rows are read.
        Phone.idleFor(250);

        RecyclerView list = activity.findViewById(R.id.items_recycler_view);
        // Positions 2 and 11 are ad slots: their view type differs from the song row at 0.
        for (int position : new int[]{2, 11}) {
            assertTrue(list.getAdapter().getItemViewType(position) != list.getAdapter().getItemViewType(0));
            TextView title = Phone.row(activity, position).findViewById(R.id.nativeTitleT);
            assertEquals(LONG_TITLE.substring(0, 20) + "\u2026", title.getText().toString());
        }

        // Called directly, this puts a native ad in the logo's place: the logo becomes GONE and
        // the ad view becomes VISIBLE with the same shortened title.
        activity.updateNativeAdAtLogo();
        assertEquals(View.GONE, activity.findViewById(R.id.logo).getVisibility());
        View atLogo = activity.findViewById(R.id.nativeAdAtLogo);
        assertEquals(View.VISIBLE, atLogo.getVisibility());
        assertEquals(LONG_TITLE.substring(0, 20) + "\u2026",
                ((TextView) atLogo.findViewById(R.id.nativeTitleT)).getText().toString());
    }

    @Test
    public void offeredBannerShows() {
        CMSMain.offerAdForActionID("Banner", ad("Banner ad"));
        MainActivity activity = Phone.start().get();

        ViewGroup banner = activity.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Exactly one ad view is added to the banner container.
        assertEquals(1, banner.getChildCount());
    }

    @Test
    public void startInterstitialPausesThePlayingSongAndResumesItWhenClosed() {
        ActivityController<MainActivity> controller = Phone.start();
        controller.get().findViewById(R.id.play_and_pause).performClick();
        Phone.idle();
        assertEquals(1, Phone.playingSong());

        CMSMain.offerAdForActionID("AppStart", ad("Interstitial"));
        // A pause and resume counts as a new start, so the offered AppStart interstitial appears
        // and playback stops.
        controller.pause().resume();
        Phone.idle();
        assertEquals(0, Phone.playingSong());

        Dialog interstitial = ShadowDialog.getLatestDialog();
        assertTrue(interstitial.isShowing());
        // Closing the interstitial resumes the same song.
        interstitial.dismiss();
        Phone.idle();
        assertEquals(1, Phone.playingSong());
    }

    @Test
    public void exitFinishesTheAppOnlyAfterTheOfferedExitInterstitialCloses() {
        CMSMain.offerAdForActionID("AppExit", ad("Exit interstitial"));
        MainActivity activity = Phone.start().get();

        activity.onBackPressed();
        // The exit dialog's negative button is the one that exits.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Phone.idle();
        assertFalse(activity.isFinishing());

        // Finishing waits until the exit interstitial is dismissed.
        ShadowDialog.getLatestDialog().dismiss();
        Phone.idle();
        assertTrue(activity.isFinishing());
    }
}
