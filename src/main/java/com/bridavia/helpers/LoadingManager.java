package com.bridavia.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;

import com.kovacnicaCmsLibrary.CMSMain;

/**
 * Shows a loading screen over the activity until the ad service answers about the start
 * interstitial.
 */
public class LoadingManager {

    public interface LoadingManagerInterface {
        void onHide();
    }

    private static LoadingManager instance;

    private LoadingManagerInterface mLoadingManagerInterface;
    private Dialog mLoadingDialog;
    private Activity mActivity;
    private String mStartInterstitialId;

    public static LoadingManager getInstance() {
        if (instance == null) {
            instance = new LoadingManager();
        }
        return instance;
    }

    public void setLoadingManagerInterface(LoadingManagerInterface loadingManagerInterface) {
        mLoadingManagerInterface = loadingManagerInterface;
    }

    public void onCreate(Activity activity, String startInterstitialId) {
        mStartInterstitialId = startInterstitialId;
        showLoading(activity);
    }

    public void cmsStarted(Activity activity, String startInterstitialId, boolean showLoadingAfterCMSRestart) {
        mStartInterstitialId = startInterstitialId;
        // At the first start the loading screen is already up; after a restart it comes back only
        // when the flag asks for it.
        if (mLoadingDialog == null && showLoadingAfterCMSRestart) {
            showLoading(activity);
        }
    }

    public void startInterstitialAvaiableForActionID() {
        // The start interstitial is what the loading screen waits for.
        if (mLoadingDialog != null) {
            CMSMain.showInterstitialForActionID(mActivity, mStartInterstitialId);
        }
        hideLoading();
    }

    public void startInterstitialUnavaiableForActionID() {
        hideLoading();
    }

    private void showLoading(Activity activity) {
        mActivity = activity;
        mLoadingDialog = new Dialog(activity);
        mLoadingDialog.setContentView(new ProgressBar(activity));
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.show();
    }

    private void hideLoading() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
            if (mLoadingManagerInterface != null) {
                mLoadingManagerInterface.onHide();
            }
        }
    }
}
