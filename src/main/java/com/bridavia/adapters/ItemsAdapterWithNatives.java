/*
 * Backs a RecyclerView whose list mixes content rows with native-ad slots and blank placeholders,
 * picking the row type from the class of each entry in mData. Ad rows are inflated and styled here
 * from colors in the MainActivity settings. At bind time they are filled with whatever ad CMSMain
 * hands out, and when none is available the slot is swapped for an EmptyItem a moment later.
 * Content rows are left to subclasses through createViewHolder and bind.
 */
package com.bridavia.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.bridavia.LullabyApplication;
import com.bridavia.MainActivity;
import com.bridavia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ItemsAdapterWithNatives extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and matched in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM = 0;
    private static final int AD = 1;
    private static final int EMPTY = 2;

    /**
     * Shared with subclasses, which read their own entries from it: NativeAdItem marks an ad slot,
     * EmptyItem a blank one, and anything else is a content row. The caller's list is kept as is,
     * so changes made by the caller or by setEmptyItemAtPosition are seen by both.
     */
    ArrayList<Object> mData;
    Activity mActivity;

    private DisplayImageOptions options;

    ItemsAdapterWithNatives(Activity activity, ArrayList<Object> myData) {
        mActivity = activity;
        mData = myData;
        // Ad images are decoded as RGB_565 (two bytes per pixel), subsampled by whole factors, and
        // cached on disk but not in memory.
        options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .cacheInMemory(false)
                .build();
    }

    /**
     * Marker types whose class alone is checked; they carry no data.
     */
    public static class NativeAdItem { }
    public static class EmptyItem { }

    @Override
    public int getItemViewType(int position) {
        // Checks for an ad slot before a blank one; any other object, including a song index,
        // counts as ITEM.
        return mData.get(position) instanceof NativeAdItem ? AD : (mData.get(position) instanceof EmptyItem ? EMPTY : ITEM);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder;
        if(viewType == AD) {
            final View v = inflater.inflate(R.layout.one_song_native_ad_large, parent, false);
            viewHolder = new NativeAdViewHolder(v);
        } else if (viewType == EMPTY) {
            // A bare RelativeLayout with no content stands in for an ad slot that got no ad.
            viewHolder = new EmptyHolder(new RelativeLayout(mActivity));
        } else {
            // Content rows come from the subclass hook and bypass the local viewHolder.
            return createViewHolder(inflater, parent, viewType);
        }

        return viewHolder;
    }

    /**
     * Hook for subclasses to build content rows; this base version returns null, so a subclass
     * that shows ITEM rows has to override it.
     */
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == AD) {
            // A fresh ad is requested on every bind, so a rebound or recycled row can show a
            // different ad than before; the placement is chosen by the native_id string resource.
            final CMSAd cmsAd = CMSMain.getNativeAdForActionID(mActivity, mActivity.getString(R.string.native_id));
            if (cmsAd != null) {
                final NativeAdViewHolder vh = (NativeAdViewHolder) viewHolder;
                vh.adTitle.setText(formatTitleText(cmsAd.getName()));

                vh.buttonAd.setText(cmsAd.getCallToAction());

                // While the image loads, the icon is hidden and the progress container shown; on
                // failure or cancel only the progress container is hidden, so the icon stays
                // invisible.
                ImageLoader.getInstance().displayImage(cmsAd.splashHorizontalLink(), vh.iconI, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                        vh.progresContainerR.setVisibility(View.VISIBLE);
                        vh.iconI.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        vh.progresContainerR.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        vh.progresContainerR.setVisibility(View.GONE);
                        vh.iconI.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        vh.progresContainerR.setVisibility(View.GONE);
                    }
                });

                // A recycled holder may still hold the previous ad's required view, so it is
                // cleared before the new one is added.
                vh.rlMustViewHolder.removeAllViews();
                final View mustView = cmsAd.mustIncludeView(mActivity);
                // Title, button and icon are registered as the ad's clickable views, with the row
                // container as the registered view.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(vh.adTitle);
                clickableViews.add(vh.buttonAd);
                clickableViews.add(vh.iconI);
                cmsAd.registerViewForInteraction(mActivity, vh.container, clickableViews);
                if (mustView != null) {
                    vh.rlMustViewHolder.addView(mustView);
                }
                // The ad is reported to CMSMain by its ID only after the row has been filled.
                CMSMain.nativeAdUsed(mActivity, cmsAd.getAdID());
            } else {
                // No ad was available, so the slot becomes an EmptyItem, which on rebind takes the
                // EMPTY path.
                setEmptyItemAtPosition(position);
            }
        } else if (getItemViewType(position) != EMPTY){
            bind(viewHolder, position);
        }
    }

    /**
     * Hook for subclasses to fill content rows; empty here.
     */
    public void bind(RecyclerView.ViewHolder viewHolder, int position) {
    }

    /**
     * Posts the swap 50 ms later on a Handler for the current thread instead of doing it inline,
     * because this runs inside onBindViewHolder and RecyclerView rejects change notifications
     * while it is laying out; the size check covers a list that has shrunk in the meantime.
     */
    private void setEmptyItemAtPosition(final int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position < mData.size()) {
                    mData.set(position, new EmptyItem());
                    notifyItemChanged(position);
                }
            }
        }, 50);
    }

    /**
     * Titles longer than 20 characters keep their first 20 and get one ellipsis character, so a
     * 25-character title becomes 21 characters; null, empty and shorter titles come back
     * unchanged.
     */
    private static String formatTitleText(String titleText) {
        if (titleText != null && !titleText.equalsIgnoreCase("") && titleText.length() > 20) {
            return titleText.subSequence(0, 20) + "\u2026";
        } else {
            return titleText;
        }
    }

    private class EmptyHolder extends RecyclerView.ViewHolder {
        EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Styles the ad row once per holder from MainActivity settings, so the activity given to the
     * adapter has to be a MainActivity.
     */
    private class NativeAdViewHolder extends RecyclerView.ViewHolder{
        LinearLayout container;
        ImageView iconI;
        CMSAutoResizeTextView adTitle;
        CMSAutoResizeTextView buttonAd;
        RelativeLayout rlMustViewHolder;
        RelativeLayout progresContainerR;

        NativeAdViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.nativeAdRow);
            String colorString = ((MainActivity)mActivity).settings.otherSettings.get("songListNativesBgdColor");
            // Settings hold colors without the leading '#', so "FF8800" becomes "#FF8800" for
            // Color.parseColor, which throws on any value it cannot parse.
            container.setBackgroundColor(Color.parseColor("#" +colorString));
            iconI =  container.findViewById(R.id.nativeAdI);
            adTitle =  container.findViewById(R.id.nativeTitleT);

            colorString = ((MainActivity)mActivity).settings.otherSettings.get("songListNativesTitleColor");
            adTitle.setTextColor(Color.parseColor("#" +colorString));

            buttonAd =  container.findViewById(R.id.nativeGetT);
            colorString = ((MainActivity)mActivity).settings.otherSettings.get("songListNativesCtaTextColor");
            buttonAd.setTextColor(Color.parseColor("#" +colorString));

            rlMustViewHolder = itemView.findViewById(R.id.rlMustViewHolder);
            progresContainerR = itemView.findViewById(R.id.progresContainerR);
            // The call-to-action background is built in code as a rectangle whose rounded corners
            // and stroke are each switched on by a YES setting in any letter case.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.RECTANGLE);
            if (((MainActivity) mActivity).settings.otherSettings.get("songListNativesCtaRadius").equalsIgnoreCase("YES")) {
                float radii = LullabyApplication.convertDpToPixel(5, mActivity);
                // Eight values give the x and y radius of each of the four corners, all 5 dp
                // converted to pixels.
                shape.setCornerRadii(new float[]{radii, radii, radii, radii, radii, radii, radii, radii});
            }

            colorString = ((MainActivity) mActivity).settings.otherSettings.get("songListNativesCtaBgdColor");
            shape.setColor(Color.parseColor("#" + colorString));
            if (((MainActivity) mActivity).settings.otherSettings.get("songListNativesCtaStroke").equalsIgnoreCase("YES")) {
                colorString = ((MainActivity) mActivity).settings.otherSettings.get("songListNativesCtaStrokeColor");
                // 3 dp converted to pixels and truncated to whole pixels for the stroke width.
                int stroke = (int) LullabyApplication.convertDpToPixel(3, mActivity);
                shape.setStroke(stroke, Color.parseColor("#" + colorString));
            }
            buttonAd.setBackground(shape);
        }
    }



}
