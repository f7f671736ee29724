/*
 * Shows the song list as rows of song names from MainActivity settings, mixed with the ad and
 * blank slots handled by ItemsAdapterWithNatives. Each content entry in the shared list is an
 * integer index into settings.songs. Rows highlight the selected song and pass clicks to the
 * optional SongSelection.
 */
package com.bridavia.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.bridavia.MainActivity;
import com.bridavia.R;

import java.util.ArrayList;

public class SongsAdapter extends ItemsAdapterWithNatives {
    private static final String LOG_TAG = SongsAdapter.class.getSimpleName();

    /**
     * May be null; rows then never highlight and clicks do nothing.
     */
    private final MainActivity.SongSelection mSongSelection;

    public SongsAdapter(Activity activity, ArrayList<Object> myDataset, MainActivity.SongSelection songSelection) {
        super(activity, myDataset);
        mSongSelection = songSelection;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        final View v = inflater.inflate(R.layout.one_song_row, parent, false);
        // One listener instance is shared by every song row.
        v.setOnClickListener(itemClickListener);
        return new ViewItemHolder(v);
    }

    @Override
    public void bind(RecyclerView.ViewHolder viewHolder, int position) {
        super.bind(viewHolder, position);
        if (viewHolder instanceof ViewItemHolder) {
            final ViewItemHolder vh = (ViewItemHolder) viewHolder;
            // Content entries have to be Integer song indices; the unboxing cast fails for any
            // other object.
            int songIndex = (int)mData.get(position);
            String songName = ((MainActivity)mActivity).settings.songs[songIndex];
            vh.songName.setText(songName);
            vh.songName.setTextColor(((MainActivity) mActivity).settings.songTextColor);

            // Only the row at adapter position 0 hides its divider, so if an ad slot sits at
            // position 0 the first song row keeps its divider.
            if (position == 0) {
                vh.divider.setVisibility(View.INVISIBLE);
            } else {
                vh.divider.setVisibility(View.VISIBLE);
            }


            // The selection is matched by song index, not by adapter position, so ad slots in the
            // list don't shift the highlight. Without a SongSelection no row is highlighted.
            if (mSongSelection != null && songIndex == mSongSelection.getSelectedSongIndex()) {
                vh.selectionBg.setVisibility(View.VISIBLE);
            } else {
                vh.selectionBg.setVisibility(View.INVISIBLE);
            }

            // The song index, not the adapter position, is stored as the row's tag.
            vh.item.setTag(songIndex);
        }
    }

    /**
     * The clicked row view is handed to SongSelection.select as is.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mSongSelection != null) {
                mSongSelection.select(v);
            }
        }
    };

    private class ViewItemHolder extends RecyclerView.ViewHolder{
        RelativeLayout item;
        ImageView divider;
        ImageView selectionBg;
        CMSAutoResizeTextView songName;

        ViewItemHolder(View v) {
            super(v);
            item = v.findViewById(R.id.song_row);
            divider = v.findViewById(R.id.divider);
            selectionBg = v.findViewById(R.id.selection_bg);
            songName = v.findViewById(R.id.song_name);
        }
    }
}
