/*
 * Stand-in for the ad library's native ad (com.kovacnicaCmsLibrary), which no registry serves. A
 * test's own code makes one and offers it through CMSMain.offerAdForActionID.
 */
package com.kovacnicaCmsLibrary.models.ads;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSMain;

import java.util.List;

public class CMSAd {

    private final String name;
    private final String callToAction;
    private final String imageLink;
    private final String adID;
    public String actionID;

    public CMSAd(String name, String callToAction, String imageLink, String adID) {
        this.name = name;
        this.callToAction = callToAction;
        this.imageLink = imageLink;
        this.adID = adID;
    }

    public String getName() {
        return name;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String splashHorizontalLink() {
        return imageLink;
    }

    public String getAdID() {
        return adID;
    }

    /** The label that an ad network requires beside its native ads. */
    public View mustIncludeView(Activity activity) {
        TextView label = new TextView(activity);
        label.setText("Ad");
        return label;
    }

    /** A click on a registered view reports nativeDidClick to the app. */
    public void registerViewForInteraction(final Activity activity, View container, List<View> views) {
        for (View view : views) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((CMSMain.CMSMainInterface) activity).nativeDidClick(actionID);
                }
            });
        }
    }
}
