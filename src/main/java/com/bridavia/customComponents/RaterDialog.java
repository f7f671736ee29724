/*
 * Counts app starts in private preferences and offers a five-star rating dialog once both a launch
 * count and an age in days are reached. show() is the entry point for each start: it records the
 * launch and the first-launch time before it decides, and only then do showDialog() and rate()
 * follow. A rating sets the rated flag, which ends all further counting and prompts; "later" only
 * closes the dialog.
 */
package com.bridavia.customComponents;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.RatingBar;

import com.bridavia.R;

/**
 * Asks for a rating once the app has been started often enough over enough days. A rating at or
 * above the threshold opens the app's store page, a lower one an email to the feedback address.
 */
public class RaterDialog {

    /**
     * Keys of the preference file shared by every RaterDialog; the counts live there, not in
     * fields, so they survive restarts.
     */
    private static final String PREFS_NAME = "RaterDialog";
    private static final String KEY_LAUNCHES = "launches";
    private static final String KEY_FIRST_LAUNCH_MILLIS = "firstLaunchMillis";
    private static final String KEY_RATED = "rated";
    /**
     * One day in milliseconds; the int product 86,400,000 fits in an int before it is widened to
     * long.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000;

    private final Activity mActivity;
    private final DialogInterface.OnDismissListener mOnDismissListener;
    /**
     * A float, so fractional days work: 0.5 means twelve hours, because show() compares against
     * mDaysUntilPrompt * DAY_MILLIS.
     */
    private final float mDaysUntilPrompt;
    private final int mLaunchesUntilPrompt;
    private final int mMinStarsForStore;
    private final String mFeedbackMail;
    private final SharedPreferences mPrefs;

    public RaterDialog(Activity activity, DialogInterface.OnDismissListener onDismissListener, float daysUntilPrompt,
                       int launchesUntilPrompt, int minStarsForStore, String feedbackMail) {
        mActivity = activity;
        mOnDismissListener = onDismissListener;
        mDaysUntilPrompt = daysUntilPrompt;
        mLaunchesUntilPrompt = launchesUntilPrompt;
        mMinStarsForStore = minStarsForStore;
        mFeedbackMail = feedbackMail;
        mPrefs = activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
    }

    /** Counts this start and shows the dialog once both thresholds are passed. */
    public void show() {
        // Once rated, starts are no longer counted and the dialog never shows again.
        if (mPrefs.getBoolean(KEY_RATED, false)) {
            return;
        }
        long now = System.currentTimeMillis();
        int launches = mPrefs.getInt(KEY_LAUNCHES, 0) + 1;
        // On the first call the key is absent, so the current time becomes the first launch and is
        // stored below; later calls keep that stored value.
        long firstLaunchMillis = mPrefs.getLong(KEY_FIRST_LAUNCH_MILLIS, now);
        // Both values are written before the check, so a start counts even when no dialog follows.
        mPrefs.edit().putInt(KEY_LAUNCHES, launches).putLong(KEY_FIRST_LAUNCH_MILLIS, firstLaunchMillis).apply();

        // Example: with 3 launches and 2 days, a third start on day one stays silent because fewer
        // than 172,800,000 ms have passed; every start from day two on, with the count at three or
        // more, shows the dialog until a rating is given.
        if (launches >= mLaunchesUntilPrompt && now - firstLaunchMillis >= mDaysUntilPrompt * DAY_MILLIS) {
            showDialog();
        }
    }

    private void showDialog() {
        final RatingBar ratingBar = new RatingBar(mActivity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);

        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.rater_title)
                .setMessage(R.string.rater_message)
                .setView(ratingBar)
                .setPositiveButton(R.string.rater_rate, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rate(ratingBar.getRating());
                    }
                })
                .setNegativeButton(R.string.rater_later, null)
                .create();
        dialog.setOnDismissListener(mOnDismissListener);
        dialog.show();
    }

    private void rate(float stars) {
        // The flag is set before the intent is started, so the prompt does not return even when no
        // app can handle the intent.
        mPrefs.edit().putBoolean(KEY_RATED, true).apply();
        Intent intent;
        // With step 1 the rating is whole: 4.0 against a threshold of 4 goes to the store, and 3.0
        // goes to mail.
        if (stars >= mMinStarsForStore) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mActivity.getPackageName()));
        } else {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mFeedbackMail));
        }
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no store or mail app on this device
        }
    }
}
