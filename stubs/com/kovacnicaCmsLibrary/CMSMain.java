/*
 * Stand-in for the ad library's CMSMain (com.kovacnicaCmsLibrary), which no registry serves. It is
 * no ad network: it answers the app's calls with what a test's own code has offered through
 * offerAdForActionID, and offers nothing by default, so the app runs with no ads.
 */
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.models.ads.CMSAd;

import java.util.HashMap;

public class CMSMain {

    public interface CMSMainInterface {
        void bannerAvaiableForActionID(String actionID);
        void bannerUnavaibleForActionID(String actionID);
        void optionsReady();
        void takeoverADdisplayedForActionID(String actionID);
        void takeoverADhiddenForActionID(String actionID);
        void videoRewardedAvaiableForActionID(String actionID);
        void videoRewardedUnavaiableForActionID(String actionID);
        void videoRewardedForActionID(String actionID);
        void nativeAvaiableForActionID(String actionID);
        void nativeUnavaiableForActionID(String actionID);
        void nativeDidClick(String actionID);
        void cmsStarted();
        void startInterstitialAvaiableForActionID(String actionID);
        void startInterstitialUnavaiableForActionID(String actionID);
    }

    private static final HashMap<String, CMSAd> offeredAds = new HashMap<>();
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static CMSMainInterface cmsInterface;

    /** For a test's own code: offers an ad for the action id, or withdraws it with null. */
    public static void offerAdForActionID(String actionID, CMSAd ad) {
        if (ad == null) {
            offeredAds.remove(actionID);
        } else {
            ad.actionID = actionID;
            offeredAds.put(actionID, ad);
        }
    }

    /** Answers on the main looper: started, then the start interstitial, the banner and the native ad. */
    public static void resume(final Activity activity, final CMSMainInterface cmsMainInterface) {
        cmsInterface = cmsMainInterface;
        handler.post(new Runnable() {
            @Override
            public void run() {
                cmsMainInterface.cmsStarted();
                String startId = actionID(activity, "app_start_interstitial_id");
                if (offeredAds.containsKey(startId)) {
                    cmsMainInterface.startInterstitialAvaiableForActionID(startId);
                } else {
                    cmsMainInterface.startInterstitialUnavaiableForActionID(startId);
                }
                String bannerId = actionID(activity, "banner_id");
                if (offeredAds.containsKey(bannerId)) {
                    cmsMainInterface.bannerAvaiableForActionID(bannerId);
                } else {
                    cmsMainInterface.bannerUnavaibleForActionID(bannerId);
                }
                String nativeId = actionID(activity, "native_id");
                if (offeredAds.containsKey(nativeId)) {
                    cmsMainInterface.nativeAvaiableForActionID(nativeId);
                } else {
                    cmsMainInterface.nativeUnavaiableForActionID(nativeId);
                }
            }
        });
    }

    /** The action ids are the host app's string resources of these names. */
    private static String actionID(Activity activity, String name) {
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    public static void pause(Activity activity) {
        handler.removeCallbacksAndMessages(null);
    }

    public static boolean shouldRemoveNativeAd() {
        return true;
    }

    public static boolean showExitInterstitialForActionID(Activity activity, String actionID) {
        return showInterstitialForActionID(activity, actionID);
    }

    /** Shows an offered interstitial as a dialog and reports it displayed, then hidden when it closes. */
    public static boolean showInterstitialForActionID(Activity activity, final String actionID) {
        CMSAd ad = offeredAds.get(actionID);
        if (ad == null) {
            return false;
        }
        final CMSMainInterface shownFor = cmsInterface;
        Dialog dialog = new Dialog(activity);
        TextView text = new TextView(activity);
        text.setText(ad.getName());
        dialog.setContentView(text);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                shownFor.takeoverADhiddenForActionID(actionID);
            }
        });
        dialog.show();
        shownFor.takeoverADdisplayedForActionID(actionID);
        return true;
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        CMSAd ad = offeredAds.get(actionID);
        if (ad == null) {
            return null;
        }
        FrameLayout banner = new FrameLayout(activity);
        TextView text = new TextView(activity);
        text.setText(ad.getName());
        banner.addView(text);
        return banner;
    }

    public static CMSAd getNativeAdForActionID(Activity activity, String actionID) {
        return offeredAds.get(actionID);
    }

    public static void nativeAdUsed(Activity activity, String adID) {
    }
}
