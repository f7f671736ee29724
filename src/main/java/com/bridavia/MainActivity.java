/*
 * Plays the app's bundled songs (raw resources "song1", "song2", …) from a scrolling list, with an
 * optional stop timer, looping of one song or moving on to the next, and a fade between
 * consecutive songs. Ads from CMSMain (banner, interstitials, native ads at the logo or in the
 * list) and daily song unlocking through TelvoZa are wired in as callbacks. onCreate loads
 * settings and the unlocked count, and onResume rebuilds the list data and adapter. A song tap or
 * play button leads through clickedPlay, updatePlayer and playSound to startPlayer. From there the
 * handler runnables songTransition, volumesUpdate and switchPlayers hand playback from one
 * MediaPlayer to the next. playerState, the two player fields, counterSeconds and the handler's
 * pending runnables are shared by all of these paths, and releasePlayers resets them.
 */
package com.bridavia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvoza.helpers.TelvoZa;
import com.telvoza.helpers.DRObserver;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.customComponents.CMSAutoResizeTextView;
import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.kpn.KPNMain;
import com.bridavia.adapters.ItemsAdapterWithNatives;
import com.bridavia.adapters.SongsAdapter;
import com.bridavia.customComponents.RaterDialog;
import com.bridavia.helpers.LoadingManager;
import com.bridavia.models.Settings;
import com.bridavia.parsers.SettingsParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the CMSMain listener for ad events and as the TelvoZa observer; onTimeFinish is the hook
 * through which newly unlocked songs arrive.
 */
public class MainActivity extends Activity implements CMSMain.CMSMainInterface, DRObserver {

    /**
     * Bridge handed to SongsAdapter so list rows can report a tap and ask which song to highlight;
     * the instance built in onCreate forwards taps to selectSong.
     */
    public interface SongSelection {
        void select(View view);
        int getSelectedSongIndex();
    }

    private static final String LOG_TAG = "MainActivity";

    /**
     * Song index i maps to the raw resource named prefix + (i + 1), so index 0 loads "song1".
     */
    private static final String SONG_NAME_PREFIX = "song";

    /**
     * Timer options in minutes, where -1 means no limit: resetCounter then shows the infinity sign
     * and restartCountdownTimer starts no timer. Entry i pairs with PLAYTIME_BUTTON_IMAGE_RES[i],
     * so both arrays must keep the same length and order.
     */
    private static final int[] PLAYTIME = new int[]{-1, 5, 15, 30, 60, 120, 180};
    private static final int[] PLAYTIME_BUTTON_IMAGE_RES = new int[]{R.drawable.time_infinity, R.drawable.time5, R.drawable.time15, R.drawable.time30, R.drawable.time1hr, R.drawable.time2hr, R.drawable.time3hr};

    /**
     * Lifecycle of playback: NOT_PLAYING, then STARTING_PLAYING once a MediaPlayer is created,
     * then PLAYING once its prepared listener fires. clickedPlay ignores taps while
     * STARTING_PLAYING.
     */
    private static final int PLAYER_STATE_NOT_PLAYING = 0;
    private static final int PLAYER_STATE_STARTING_PLAYING = 1;
    private static final int PLAYER_STATE_PLAYING = 2;

    /**
     * Length of the fade between songs and the interval between volume steps during that fade.
     */
    private static final int SONG_TRANSITION_DURATION_MILLIS = 10 * 1000;
    private static final int SONG_TRANSITION_VOLUME_UPDATE_MILLIS = 100;

    private static final float START_VOLUME = 1f;
    /**
     * One volume step per update: 1 / (10000 / 100) = 1 / 100 = 0.01, so the linear volume falls
     * from 1 to 0 over 100 steps, about 10 seconds.
     */
    private static final float VOLUME_DELTA = 1.0f / (SONG_TRANSITION_DURATION_MILLIS / SONG_TRANSITION_VOLUME_UPDATE_MILLIS);

    /**
     * Created during activity construction, so its runnables run on the main thread.
     * songTransition, volumesUpdate and switchPlayers are all posted here, and releasePlayers and
     * clickedPlay remove all three.
     */
    private Handler handler = new Handler();

    /**
     * Number of songs open without any reward, read from a string resource in onCreate.
     */
    private int defaultNumOfUnlockedSongs;
    /**
     * Preferences key for the unlocked count last announced to the user; doOtherThings and
     * onTimeFinish compare against it and store into it.
     */
    private String keyNumOfUnlockedSongs;

    private SharedPreferences prefs;
    /**
     * Set once the user confirms exit, so onTimeFinish shows no dialog while an exit interstitial
     * is up; cleared again in onResume.
     */
    private boolean isExiting = false;
    /**
     * Set when the start interstitial stops playback, so takeoverADhiddenForActionID restarts the
     * song once the interstitial closes.
     */
    private boolean songPausedBecauseOfInterstitial = false;
    private int numOfSongs;
    private int numOfUnlockedSongs;

    private boolean isUsingSongListNatives;
    /**
     * List layout for natives: the first ad slot follows two songs, then one slot after every
     * eight more songs (see setData).
     */
    private static final int NUMBER_OF_SONGS_BEFORE_FIRST_NATIVE_AD = 2;
    private static final int NUMBER_OF_SONGS_BETWEEN_NATIVE_ADS = 8;

    /**
     * Only true when list natives are off, so the logo slot and the list never both carry native
     * ads.
     */
    private boolean isUsingLogoNative;

    /**
     * True while a native ad fills the logo slot; it stops repeated fills and is cleared by
     * removeNativeAdAtLogo.
     */
    private boolean mShownLogoNativeAd = false;
    private RecyclerView mItemsRecyclerView;
    private SongsAdapter mSongsAdapter;
    private SongSelection mSongSelection;

    /**
     * Positions in mData reserved for ad items, filled by setData in ascending order.
     */
    private ArrayList<Integer> nativePositions = new ArrayList<>();

    /**
     * Backing list of the adapter: Integer entries are song indices, other entries are EmptyItem
     * or NativeAdItem placeholders at nativePositions.
     */
    private ArrayList<Object> mData = new ArrayList<>();
    /**
     * Guards doOtherThings so its dialogs appear once, whether it is reached through
     * LoadingManager's onHide or through the start interstitial closing.
     */
    private boolean doOtherThingsCalled = false;

    private int selectedSongIndex;
    /**
     * Song that was highlighted before the last change; refreshSelectedAndExSelectedItems redraws
     * its row so its highlight is removed.
     */
    private int previousSelectedSongIndex;
    private int selectedPlaytimeIndex;
    private boolean isRepeatSelected;
    /**
     * When true, releasePlayers schedules playSound 300 ms later. This is how a tap on a song
     * restarts playback with the new selection.
     */
    private boolean startPlayerAfterRelease;

    /**
     * Seconds left on the stop timer, counted down by the CountDownTimer's ticks. A negative value
     * means it has run out, and startPlayer then resets it.
     */
    private int counterSeconds;

    private TextView counterTV;

    private MediaPlayer mediaPlayer;
    /**
     * Player for the following song during a transition; switchPlayers moves it into mediaPlayer.
     */
    private MediaPlayer nextMediaPlayer;

    private CountDownTimer countDownTimer;

    public Settings settings;

    private int playerState;

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneStateListener;

    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, passed to TelvoZa as the unlock period.
     */
    private static final long UNLOCK_PERIOD_IN_MILLIS = 24 * 60 * 60 * 1000; // in millis - daily

    /**
     * Picks the transition strategy used by songTransition and switchPlayers. Below Lollipop the
     * answer is always true. Otherwise it reads the system property
     * "persist.sys.media.use-awesome" through reflection on android.os.SystemProperties, and any
     * reflection failure leaves the answer false. It is evaluated again at every transition.
     */
    private boolean isUsingAwesomePlayer() {
        boolean useAwesomePlayer = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            useAwesomePlayer = true; // before Lollipop use AwesomePlayer
        } else {
            try {
                Class<?> SystemProperties = getClassLoader().loadClass("android.os.SystemProperties");
                // Parameters Types
                @SuppressWarnings("rawtypes")
                Class[] paramTypes = {String.class};
                Method get = SystemProperties.getMethod("get", paramTypes);
                // Parameters
                Object[] paramsAwesome = {"persist.sys.media.use-awesome"};
                // Only a property value of "true" in any case selects the fade path; every other
                // value gives false.
                useAwesomePlayer = ((String) get.invoke(SystemProperties, paramsAwesome)).equalsIgnoreCase("True");
            } catch (Exception e) {
                Log.w(LOG_TAG, "Ne moze da procita Awesome/NuPlayer!");
            }
        }
        Log.w(LOG_TAG, "useAwesomePlayer = " + useAwesomePlayer);
        return useAwesomePlayer;
    }

    /**
     * Sticky immersive mode on KitKat and later. onResume calls it again because the system can
     * restore the bars while the activity is away.
     */
    private void hideSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById below, and before resetCounter and the
        // update*Button calls touch their views.
        setContentView(R.layout.activity_main_2);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        prefs = getSharedPreferences((String) null, MODE_PRIVATE);

        // The listener is registered before LoadingManager.onCreate, so a loading screen that
        // hides early still triggers doOtherThings. It unregisters itself on first use, so only
        // one hide is handled.
        LoadingManager.getInstance().setLoadingManagerInterface(new LoadingManager.LoadingManagerInterface() {
            @Override
            public void onHide() {
                doOtherThings();
                LoadingManager.getInstance().setLoadingManagerInterface(null);
            }
        });
        LoadingManager.getInstance().onCreate(this, getString(R.string.app_start_interstitial_id));


        // The resource must hold a plain integer, or parseInt throws NumberFormatException and
        // onCreate fails.
        defaultNumOfUnlockedSongs = Integer.parseInt(getString(R.string.num_of_unlocked_songs));
        keyNumOfUnlockedSongs = getString(R.string._key_NumOfUnlockedSongs_);


        selectedSongIndex = 0;
        previousSelectedSongIndex = 0;
        selectedPlaytimeIndex = 1;
        isRepeatSelected = false;
        startPlayerAfterRelease = false;

        counterSeconds = PLAYTIME[selectedPlaytimeIndex];

        playerState = PLAYER_STATE_NOT_PLAYING;

        // Settings must be parsed before numOfSongs, the native flags, the timer color and the
        // privacy-policy text are read from them.
        settings = SettingsParser.getSettings(this);

        numOfSongs = settings.songs.length;

        isUsingSongListNatives = "YES".equalsIgnoreCase(settings.otherSettings.get("songListNatives"));
        // Logo natives need list natives off and "scrollerNatives" set to YES; the match ignores
        // case.
        isUsingLogoNative = !isUsingSongListNatives && "YES".equalsIgnoreCase(settings.otherSettings.get("scrollerNatives"));

        // init TelvoZa
        TelvoZa telvoZa = TelvoZa.getInstance();
        // TelvoZa is given the number of songs still locked (for example 20 songs with 5 open
        // gives 15) and the daily period. It must be initialised before updateNumOfUnlockedSongs
        // asks it for pending rewards.
        telvoZa.initTelvoZa(this,
                numOfSongs - defaultNumOfUnlockedSongs,
                UNLOCK_PERIOD_IN_MILLIS,
                R.drawable.ic_launcher,
                getString(R.string.notification_title_new_song),
                getString(R.string.notification_text_new_song),
                getString(R.string.notification_action_title),
                0);

        updateNumOfUnlockedSongs();

        counterTV = findViewById(R.id.counter);
        counterTV.setTextColor(settings.timerColor);
        // Needs counterTV, so it must follow the findViewById above it; with playerState
        // NOT_PLAYING it only writes "05:00" and starts no timer.
        resetCounter();

        updatePlaytimeButton();
        updateRepeatButton();
        updatePlayButton();

        mSongSelection = new SongSelection() {
            @Override
            public void select(View view) {
                selectSong(view);
            }

            @Override
            public int getSelectedSongIndex() {
                return selectedSongIndex;
            }
        };

        mItemsRecyclerView = findViewById(R.id.items_recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        mItemsRecyclerView.setLayoutManager(layoutManager);

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A ringing or answered call stops playback by moving to NOT_PLAYING and releasing the
        // players. Nothing restarts it when the call ends.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    if (playerState == PLAYER_STATE_PLAYING || playerState == PLAYER_STATE_STARTING_PLAYING) {
                        playerState = PLAYER_STATE_NOT_PLAYING;

                        updatePlayButton();
                        updatePlayer();
                    }
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        // getSystemService can return null on devices without telephony, in which case calls are
        // not watched.
        if (telephonyManager != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }

        adjustPrivacyPolicyText();

        // Starts with the logo visible; nativeAvaiableForActionID may later swap in an ad.
        showLogoInsteadOfNative();
    }

    /**
     * Runs once per activity and never while finishing. On the first start with locked songs it
     * only clears the first-start flag and explains the daily songs. Otherwise it shows the
     * new-song dialog if the stored unlocked count is below the current one, for example stored 5
     * and now 6 stores 6. The rater dialog is shown after either dialog.
     */
    private void doOtherThings() {
        if (!isFinishing() && !doOtherThingsCalled) {
            doOtherThingsCalled = true;
            RaterDialog raterDialog = new RaterDialog(this, null, 5.0f / 900.0f, 5, 4, getString(R.string.feedbackMail));

            // When nothing is stored yet, this falls back to the default count, so a first run
            // with no new unlocks shows no new-song dialog.
            int savedValueOfNumOfUnlockedSongs = prefs.getInt(keyNumOfUnlockedSongs, defaultNumOfUnlockedSongs);

            if (numOfUnlockedSongs < numOfSongs && prefs.getBoolean(getString(R.string._key_AppFirstStart_), true)) {
                prefs.edit().putBoolean(getString(R.string._key_AppFirstStart_), false).apply();
                showNewDailySongsInfoDialog();
            } else if (savedValueOfNumOfUnlockedSongs < numOfUnlockedSongs) {
                prefs.edit().putInt(keyNumOfUnlockedSongs, numOfUnlockedSongs).apply();
                showNewDailySongAvailableDialog();
            }

            raterDialog.show();
        }
    }

    /**
     * Adds only the next song index after the last Integer in mData, for example a list ending in
     * 6 gains 7, and adds nothing once numOfSongs is reached. Native slots are not recomputed, so
     * nativePositions stays as setData left it until the next onResume.
     */
    private void refreshData() {
        int newUnlockedIndex = -1;
        int dataSize = mData.size();
        for (int i = dataSize - 1; i >= 0; i--) {
            if (mData.get(i) instanceof Integer) {
                int lastIndex = (Integer) mData.get(i);
                newUnlockedIndex = lastIndex + 1;
                break;
            }
        }

        if (newUnlockedIndex > -1 && newUnlockedIndex < numOfSongs) {
            mData.add(newUnlockedIndex);
        }
    }

    /**
     * Rebuilds the list from scratch with natives = (unlocked - 2) / 8 + 1 slots. For 20 songs: 18
     * / 8 + 1 = 3 slots, 23 items, positions 2, 11 and 20. Each slot is 9 items after the last
     * because it covers eight songs plus the earlier slot. EmptyItem placeholders are inserted
     * even when list natives are off.
     */
    private void setData() {
        nativePositions.clear();
        mData.clear();
        // Java division truncates toward zero, so 0 or 1 unlocked songs still gives 1 here. The
        // loop below then adds no position, since 2 is not below 2 or 3 items.
        int numOfNatives = (numOfUnlockedSongs - NUMBER_OF_SONGS_BEFORE_FIRST_NATIVE_AD) / NUMBER_OF_SONGS_BETWEEN_NATIVE_ADS + 1;
        int numOfAllItems = numOfUnlockedSongs + numOfNatives;

        for (int j = NUMBER_OF_SONGS_BEFORE_FIRST_NATIVE_AD; j < numOfAllItems; j += (NUMBER_OF_SONGS_BETWEEN_NATIVE_ADS + 1)) {
            nativePositions.add(j);
        }

        for (int i = 0; i < numOfUnlockedSongs; i++) {
            mData.add(i);
        }

        // Positions are inserted in ascending order, so each insert lands where it was computed
        // after the earlier inserts have shifted the songs. For 5 songs this gives 0, 1,
        // EmptyItem, 2, 3, 4.
        for (int pos : nativePositions) {
            mData.add(pos, new ItemsAdapterWithNatives.EmptyItem());
        }
    }

    /**
     * The layout's text stays in place unless the settings supply non-empty text. A tap opens
     * privacyPolicyUrl in any app handling ACTION_VIEW, and a failure to start one, such as no
     * matching activity, is silently ignored.
     */
    private void adjustPrivacyPolicyText() {
        TextView privacyPolicyTextView = findViewById(R.id.privacyPolicyTextView);
        privacyPolicyTextView.setPaintFlags(privacyPolicyTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // set underline font

        String textToPreview = settings.privacyPolicyText;
        if (textToPreview != null && textToPreview.length() > 0) {
            privacyPolicyTextView.setText(textToPreview);
        }
        privacyPolicyTextView.setTextColor(settings.privacyPolicyTextColor);

        privacyPolicyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = settings.privacyPolicyUrl;
                if (url != null && url.length() > 0) {
                    try {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // CMSMain and TelvoZa are resumed with this activity as the listener before the list is
        // rebuilt.
        CMSMain.resume(this, this);
        TelvoZa.getInstance().onResume(this);
        isExiting = false;

        // Building the list again on each resume turns any filled native items back into EmptyItem
        // placeholders and picks up songs unlocked while away.
        setData();
        mSongsAdapter = new SongsAdapter(this, mData, mSongSelection);
        mItemsRecyclerView.setAdapter(mSongsAdapter);
        if (mSongsAdapter != null) {
            mSongsAdapter.notifyDataSetChanged();
        }
        scrollToSelectedSongPosition();

        hideSystemUI();
    }

    /**
     * Scrolls to the row holding selectedSongIndex. If that index is not in the list, for example
     * a song beyond the unlocked range, it falls back to row 0.
     */
    private void scrollToSelectedSongPosition() {
        int positionToScroll = 0;
        for (int i = 0; i < mData.size(); i++) {
            Object dataItem = mData.get(i);
            if ((dataItem instanceof Integer) && ((Integer) dataItem).intValue() == selectedSongIndex) {
                positionToScroll = i;
                break;
            }
        }

        mItemsRecyclerView.scrollToPosition(positionToScroll);
    }

    @Override
    protected void onPause() {
        super.onPause();

        CMSMain.pause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        TelvoZa.getInstance().onStop(this);
        // Native ads are dropped when the activity is hidden, not finishing, and CMSMain asks for
        // it; onResume and later ad callbacks can fill the slots again.
        if (!isFinishing() && CMSMain.shouldRemoveNativeAd()) {
            removeNativeAds();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (telephonyManager != null) {
            // Stops call-state callbacks so the listener no longer reaches this destroyed
            // activity.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly; the user must confirm in the exit dialog.
        showExitDialog();
    }

    /**
     * If CMSMain shows an exit interstitial, finishing waits for takeoverADhiddenForActionID with
     * the exit ID; otherwise the activity finishes at once.
     */
    private void doExitProcedure() {
        isExiting = true;
        if (!CMSMain.showExitInterstitialForActionID(this, getString(R.string.app_exit_interstitial_id))) {
            finish();
        }
    }

    /* Exit dialog show methods */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_confirm_exit_message)
                .setTitle(R.string.dialog_confirm_exit_title)
                .setPositiveButton(R.string.dialog_confirm_stay_in_app_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNegativeButton(R.string.dialog_confirm_exit_app_button, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        releasePlayers();
                        doExitProcedure();
                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /* New daily songs dialog show methods */
    private void showNewDailySongsInfoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_new_daily_songs_message)
                .setTitle(R.string.dialog_new_daily_songs_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showNewDailySongAvailableDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_new_daily_song_available_message)
                .setTitle(R.string.dialog_new_daily_song_available_title)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Always cancels the running timer, so calling it with the unlimited option just stops
     * counting. A limited run lasts counterSeconds plus 2 seconds and ticks each second. For 5
     * minutes that is 302,000 ms, and the tick that takes 300 down to -1 releases the players. The
     * extra 2 seconds leave room for that tick before the timer ends.
     */
    private void restartCountdownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (PLAYTIME[selectedPlaytimeIndex] >= 0) {
            int surplusTime = 2 * 1000;
            long playtimeMillis = counterSeconds * 1000L;
            countDownTimer = new CountDownTimer(playtimeMillis + surplusTime, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    counterSeconds--;

                    if (counterSeconds < 0) {
                        releasePlayers();
                    } else {
                        // The counter view is updated on the UI thread; once counterSeconds goes
                        // negative the text is left unchanged.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                counterTV.setText(createCounterText(counterSeconds));
                            }
                        });
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Splits seconds into zero-padded parts and shows hours only when non-zero. For example 3725
     * gives 1 h, 125 s left, 2 min, 5 s and "01:02:05", while 300 gives "05:00".
     */
    private String createCounterText(int counterSeconds) {
        int hours = counterSeconds / 3600;
        counterSeconds = counterSeconds % 3600;
        int minutes = counterSeconds / 60;
        counterSeconds = counterSeconds % 60;
        int seconds = counterSeconds;

        StringBuilder counterTextSB = new StringBuilder(8);
        if (hours > 0) {
            if (hours < 10) {
                counterTextSB.append("0");
            }
            counterTextSB.append(hours);
            counterTextSB.append(":");
        }
        if (minutes < 10) {
            counterTextSB.append("0");
        }
        counterTextSB.append(minutes);
        counterTextSB.append(":");
        if (seconds < 10) {
            counterTextSB.append("0");
        }
        counterTextSB.append(seconds);

        return counterTextSB.toString();
    }

    /**
     * NOT_PLAYING releases and STARTING_PLAYING starts the selected song. PLAYING needs nothing
     * here because the running player already matches it.
     */
    private void updatePlayer() {
        switch (playerState) {
            case PLAYER_STATE_NOT_PLAYING: {
                releasePlayers();
                break;
            }
            case PLAYER_STATE_STARTING_PLAYING: {
                playSound();
                break;
            }
            default:
                break;
        }
    }

    /**
     * The player is released before the new one is created, so two songs never overlap here. If
     * the resource is not found, getIdentifier returns 0.
     */
    private void playSound() {
        int resId = getResources().getIdentifier(SONG_NAME_PREFIX + (selectedSongIndex + 1), "raw", getPackageName());

        releasePlayers();

        startPlayer(resId);
    }

    /**
     * Pending transition runnables are removed first, so none fires against a player released
     * here. State, button and timer change only when a current player existed. With
     * startPlayerAfterRelease set, playSound is posted 300 ms later, and its own release finds the
     * flag cleared, so it does not loop.
     */
    private void releasePlayers() {
        handler.removeCallbacks(songTransition);
        handler.removeCallbacks(volumesUpdate);
        handler.removeCallbacks(switchPlayers);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            playerState = PLAYER_STATE_NOT_PLAYING;
            updatePlayButton();

            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
        if (nextMediaPlayer != null) {
            nextMediaPlayer.stop();
            nextMediaPlayer.release();
            nextMediaPlayer = null;
        }

        if (startPlayerAfterRelease) {
            startPlayerAfterRelease = false;
            counterTV.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playSound();
                }
            }, 300);
        }
    }

    /**
     * An expired counter starts over at the full playtime before a new song. The list highlight
     * moves to the new selection before the player exists. If MediaPlayer.create returns null, no
     * state changes and no transition is scheduled.
     */
    private void startPlayer(int resId) {
        if (counterSeconds < 0) {
            resetCounter();
        }

        refreshSelectedAndExSelectedItems();

        mediaPlayer = MediaPlayer.create(this, resId);
        if (mediaPlayer != null) {
            playerState = PLAYER_STATE_STARTING_PLAYING;
            updatePlayButton();
            // Reaching the prepared callback is what moves the state to PLAYING and starts the
            // stop timer.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    playerState = PLAYER_STATE_PLAYING;
                    updatePlayButton();
                    restartCountdownTimer();

                    mediaPlayer.start();
                }
            });
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.setLooping(false);

            // The fade begins 10 seconds before the end, for example at 170,000 ms into a 180,000
            // ms song.
            int millisToStartTransition = mediaPlayer.getDuration() - SONG_TRANSITION_DURATION_MILLIS;

            handler.postDelayed(songTransition, millisToStartTransition);
        }
    }

    /**
     * Advances the selection (or keeps it when repeat is on) and creates the next player. When
     * isUsingAwesomePlayer is true, it fades manually: the new player starts silent and
     * volumesUpdate crosses the volumes. Otherwise the next player is chained with
     * setNextMediaPlayer, and the old one is released on completion.
     */
    private Runnable songTransition = new Runnable() {
        @Override
        public void run() {
            selectNextSong();

            int resId = getResources().getIdentifier(SONG_NAME_PREFIX + (selectedSongIndex + 1), "raw", getPackageName());

            nextMediaPlayer = MediaPlayer.create(MainActivity.this, resId);
            nextMediaPlayer.setLooping(false);

            boolean isUsingAwesomePlayer = isUsingAwesomePlayer();
            if (isUsingAwesomePlayer) {
                nextMediaPlayer.setVolume(0, 0);

                nextMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        nextMediaPlayer.start();

                    }
                });

                // Each fade starts again from full volume for the outgoing song; the highlight
                // moves now because the new song becomes audible right away.
                linearVolume = START_VOLUME;
                refreshSelectedAndExSelectedItems();
                scrollToSelectedSongPosition();
                handler.postDelayed(volumesUpdate, SONG_TRANSITION_VOLUME_UPDATE_MILLIS);
            } else {
                nextMediaPlayer.setVolume(1, 1);

                // The platform starts nextMediaPlayer when mediaPlayer completes, so the highlight
                // and scroll wait for the completion callback.
                mediaPlayer.setNextMediaPlayer(nextMediaPlayer);

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        refreshSelectedAndExSelectedItems();
                        scrollToSelectedSongPosition();

                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }

                        // switchPlayers runs 300 ms after the old player has been released, moving
                        // the already playing next player into mediaPlayer.
                        handler.postDelayed(switchPlayers, 300);
                    }
                });
            }
        }
    };

    //VOLUME
    private float linearVolume;
    /**
     * Every 100 ms it lowers the linear position by 0.01 and maps it with (e^x - 1) / (e - 1),
     * which sends 1 to 1 and 0 to 0. Halfway, x = 0.5 gives 0.6487 / 1.7183 ≈ 0.38 for the old
     * song and 0.62 for the new one. At 0 it releases the old player and posts switchPlayers after
     * 300 ms.
     */
    private Runnable volumesUpdate = new Runnable() {
        @Override
        public void run() {
            linearVolume -= VOLUME_DELTA;

            if (linearVolume < 0) {
                linearVolume = 0;
            }

            // exponential cross-fade curve mapped to [0, 1]
            float realVolume = (float) ((Math.exp(linearVolume) - 1) / (Math.E - 1));

            if (mediaPlayer != null) {
                mediaPlayer.setVolume(realVolume, realVolume);
            }
            if (nextMediaPlayer != null) {
                nextMediaPlayer.setVolume(1 - realVolume, 1 - realVolume);
            }

            if (linearVolume > 0) {
                handler.postDelayed(this, SONG_TRANSITION_VOLUME_UPDATE_MILLIS);
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }

                handler.postDelayed(switchPlayers, 300);
            }
        }
    };

    /**
     * Promotes the next player and schedules its own transition. On the fade path the new song
     * already began about 10.3 seconds earlier, so another 10 seconds are taken off. For a 180,000
     * ms song the delay is 160,000 ms, and the next fade starts near 170.3 seconds into the song.
     */
    private Runnable switchPlayers = new Runnable() {
        @Override
        public void run() {
            mediaPlayer = nextMediaPlayer;
            nextMediaPlayer = null;

            int millisToStartTransition = mediaPlayer.getDuration() - SONG_TRANSITION_DURATION_MILLIS;

            if (isUsingAwesomePlayer()) {
                millisToStartTransition -= SONG_TRANSITION_DURATION_MILLIS;
            }

            handler.postDelayed(songTransition, millisToStartTransition);
        }
    };

    /**
     * Repeat keeps the same index, so the same song follows itself and previousSelectedSongIndex
     * stays put. Otherwise the index wraps within the unlocked songs, for example index 4 of 5
     * goes back to 0.
     */
    private void selectNextSong() {
        if (!isRepeatSelected) {
            previousSelectedSongIndex = selectedSongIndex;
            selectedSongIndex++;
            if (selectedSongIndex >= numOfUnlockedSongs) {
                selectedSongIndex = 0;
            }
        }
    }

    /**
     * For the unlimited option, restartCountdownTimer only cancels the running timer. For a
     * limited one, for example index 3, the counter becomes 30 * 60 = 1800 seconds, shown as
     * "30:00".
     */
    private void resetCounter() {
        if (PLAYTIME[selectedPlaytimeIndex] < 0) {
            restartCountdownTimer();
            counterTV.setText("\u221E");
        } else {
            counterSeconds = PLAYTIME[selectedPlaytimeIndex] * 60;

            // While a song is active the timer is started again, so a running one is replaced by
            // one that lasts the new playtime.
            if (playerState == PLAYER_STATE_STARTING_PLAYING || playerState == PLAYER_STATE_PLAYING) {
                restartCountdownTimer();
            }

            counterTV.setText(createCounterText(counterSeconds));
        }
    }

    private void updatePlaytimeButton() {
        ((ImageView) findViewById(R.id.playtime)).setImageResource(PLAYTIME_BUTTON_IMAGE_RES[selectedPlaytimeIndex]);
    }

    /**
     * Reflects isRepeatSelected: the repeat image when set, otherwise the shuffle image.
     */
    private void updateRepeatButton() {
        if (isRepeatSelected) {
            ((ImageView) findViewById(R.id.repeat)).setImageResource(R.drawable.repeat);
        } else {
            ((ImageView) findViewById(R.id.repeat)).setImageResource(R.drawable.shuffle);
        }
    }

    /**
     * STARTING_PLAYING shows the selected play image as a waiting state; PLAYING shows pause.
     */
    private void updatePlayButton() {
        switch (playerState) {
            case PLAYER_STATE_NOT_PLAYING: {
                ((ImageView) findViewById(R.id.play_and_pause)).setImageResource(R.drawable.play_btn);
                break;
            }
            case PLAYER_STATE_STARTING_PLAYING: {
                ((ImageView) findViewById(R.id.play_and_pause)).setImageResource(R.drawable.play_btn_sel);
                break;
            }
            case PLAYER_STATE_PLAYING: {
                ((ImageView) findViewById(R.id.play_and_pause)).setImageResource(R.drawable.pause_btn);
                break;
            }
            default:
                break;
        }
    }

    //BUTTONS
    public void clickedPlay(View view) {
        handler.removeCallbacks(songTransition);
        handler.removeCallbacks(volumesUpdate);
        handler.removeCallbacks(switchPlayers);

        if (playerState == PLAYER_STATE_NOT_PLAYING) {
            playerState = PLAYER_STATE_STARTING_PLAYING;
        } else if (playerState == PLAYER_STATE_PLAYING) {
            playerState = PLAYER_STATE_NOT_PLAYING;
        } else {
            return;
        }

        updatePlayButton();
        updatePlayer();
    }

    /**
     * Cycles 0 to 6 and wraps, for example 180 minutes goes to the unlimited option. resetCounter
     * then restarts a running timer with the new length.
     */
    public void clickedPlaytime(View view) {
        selectedPlaytimeIndex++;
        if (selectedPlaytimeIndex >= PLAYTIME.length) {
            selectedPlaytimeIndex = 0;
        }
        updatePlaytimeButton();
        resetCounter();
    }

    /**
     * Only flips the flag and icon; the new mode takes effect at the next transition in
     * selectNextSong.
     */
    public void clickedRepeat(View view) {
        isRepeatSelected = !isRepeatSelected;
        updateRepeatButton();
    }

    /**
     * The row's tag must be an Integer song index, or the cast fails. When stopped, clickedPlay
     * starts the song. When playing, it stops, and releasePlayers then replays the new selection
     * 300 ms later because of startPlayerAfterRelease.
     */
    public void selectSong(View view) {
        previousSelectedSongIndex = selectedSongIndex;
        selectedSongIndex = (int) view.getTag();
        startPlayerAfterRelease = true;
        clickedPlay(null);
    }
    //--- END BUTTONS

    /* CMS callbacks */
    @Override
    public void bannerAvaiableForActionID(String actionID) {
        // The banner replaces whatever the container held before. A null view leaves the container
        // as it was.
        ViewGroup banner = CMSMain.bannerViewForActionID(this, getString(R.string.banner_id));
        if (banner != null) {
            RelativeLayout bannerR = findViewById(R.id.banner);
            bannerR.removeAllViews();
            bannerR.addView(banner);
            bannerR.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void bannerUnavaibleForActionID(String actionID) {
        findViewById(R.id.banner).setVisibility(View.GONE);
    }

    @Override
    public void optionsReady() {
    }

    /**
     * Only the start interstitial pauses music, and only while a song is playing or starting. The
     * flag lets the hidden callback resume it.
     */
    @Override
    public void takeoverADdisplayedForActionID(String actionID) {
        if (actionID.equalsIgnoreCase(getString(R.string.app_start_interstitial_id)) && (playerState == PLAYER_STATE_PLAYING || playerState == PLAYER_STATE_STARTING_PLAYING)) {
            playerState = PLAYER_STATE_NOT_PLAYING;

            updatePlayButton();
            updatePlayer();

            songPausedBecauseOfInterstitial = true;
        }
    }

    /**
     * Playback resumes first. Then the exit interstitial closing finishes the activity, and the
     * start interstitial closing runs doOtherThings, which its own guard limits to one run.
     */
    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        if (songPausedBecauseOfInterstitial) {
            playerState = PLAYER_STATE_STARTING_PLAYING;

            updatePlayButton();
            updatePlayer();

            songPausedBecauseOfInterstitial = false;
        }

        if (actionID.equalsIgnoreCase(getString(R.string.app_exit_interstitial_id))) {
            finish();
        } else if (actionID.equalsIgnoreCase(getString(R.string.app_start_interstitial_id))) {
            doOtherThings();
        }
    }

    @Override
    public void videoRewardedAvaiableForActionID(String actionID) {

    }

    @Override
    public void videoRewardedUnavaiableForActionID(String actionID) {

    }

    @Override
    public void videoRewardedForActionID(String actionID) {

    }

    /**
     * Only the configured native ID is handled. The logo slot fills once until it is removed. List
     * slots are filled 250 ms later, and only while some reserved position still lacks a
     * NativeAdItem.
     */
    @Override
    public void nativeAvaiableForActionID(String actionID) {
        if (actionID.equalsIgnoreCase(getString(R.string.native_id))) {
            if (isUsingLogoNative) {
                if (!mShownLogoNativeAd) {
                    updateNativeAdAtLogo();
                }
            }
            if (isUsingSongListNatives) {
                if (!areAllListNativeAdsAdded()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateNativeAdsInSongsList();
                        }
                    }, 250);
                }
            }
        }
    }

    @Override
    public void nativeUnavaiableForActionID(String actionID) {
        // Shows the logo again without clearing mShownLogoNativeAd.
        showLogoInsteadOfNative();
    }

    /**
     * Show app logo (and hide native ad at logo positions)
     */
    private void showLogoInsteadOfNative() {
        findViewById(R.id.nativeAdAtLogo).setVisibility(View.GONE);
        findViewById(R.id.logo).setVisibility(View.VISIBLE);
    }

    /**
     * True when every reserved position holds a NativeAdItem; for 20 songs, all three slots.
     */
    public boolean areAllListNativeAdsAdded() {
        int numberOfNativeAd = 0;
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i) instanceof ItemsAdapterWithNatives.NativeAdItem) {
                numberOfNativeAd++;
            }
        }

        return numberOfNativeAd == nativePositions.size();
    }

    /**
     * Redraws the rows of the previous and current song. An index not found in the list leaves its
     * position at 0, so row 0 is redrawn instead.
     */
    private void refreshSelectedAndExSelectedItems() {
        if(mSongsAdapter != null) {
            int prevPosToRefresh = 0;
            int currPosToRefresh = 0;
            for (int i = 0; i < mData.size(); i++) {
                Object item = mData.get(i);
                if (item instanceof Integer) {
                    int intItem = ((Integer) item).intValue();
                    if (intItem == previousSelectedSongIndex) {
                        prevPosToRefresh = i;
                    }
                    if (intItem == selectedSongIndex) {
                        currPosToRefresh = i;
                    }
                }
            }

            mSongsAdapter.notifyItemChanged(currPosToRefresh);
            mSongsAdapter.notifyItemChanged(prevPosToRefresh);
        }
    }

    @Override
    public void nativeDidClick(String actionID) {
        // A click redraws the list and fetches a new ad for the logo slot, when that mode is on.
        if (isUsingSongListNatives && mSongsAdapter != null) {
            mSongsAdapter.notifyDataSetChanged();
        }

        if (isUsingLogoNative) {
            updateNativeAdAtLogo();
        }
    }

    @Override
    public void cmsStarted() {
        // The last argument is true only when the showLoadingAfterCMSRestart resource reads YES,
        // in any case.
        LoadingManager.getInstance().cmsStarted(this, getString(R.string.app_start_interstitial_id), getString(R.string.showLoadingAfterCMSRestart).equalsIgnoreCase("YES"));
    }

    /**
     * Whether or not the start interstitial is available, KPNMain starts and LoadingManager is
     * told, unless the activity is finishing.
     */
    @Override
    public void startInterstitialAvaiableForActionID(String actionID) {
        if (!isFinishing()) {
            KPNMain.INSTANCE.start(this);
            LoadingManager.getInstance().startInterstitialAvaiableForActionID();
        }
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionID) {
        if (!isFinishing()) {
            KPNMain.INSTANCE.start(this);
            LoadingManager.getInstance().startInterstitialUnavaiableForActionID();
        }
    }

    public void removeNativeAds() {
        removeNativeAdAtLogo();
        removeNativeAdsInSongsList();
    }

    /**
     * Clearing mShownLogoNativeAd lets the next native availability fill the logo slot again.
     */
    private void removeNativeAdAtLogo() {
        if(findViewById(R.id.nativeAdAtLogo) != null) {
            findViewById(R.id.nativeAdAtLogo).setVisibility(View.GONE);
        }
        findViewById(R.id.logo).setVisibility(View.VISIBLE);
        mShownLogoNativeAd = false;
    }

    /**
     * Turns every ad slot back into an EmptyItem and skips positions past the end of the list.
     */
    private void removeNativeAdsInSongsList() {
        for (int i = 0; i < nativePositions.size(); i++) {
            if (mData.size() > nativePositions.get(i)) {
                mData.set(nativePositions.get(i), new ItemsAdapterWithNatives.EmptyItem());
            }
        }
        if (mSongsAdapter != null) {
            mSongsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Places a NativeAdItem at each reserved position inside the list and redraws it; SongsAdapter
     * turns these into ad rows.
     */
    public void updateNativeAdsInSongsList() {
        for (int i = 0; i < nativePositions.size(); i++) {
            if (mData.size() > nativePositions.get(i)) {
                mData.set(nativePositions.get(i), new ItemsAdapterWithNatives.NativeAdItem());
            }
        }
        if (mSongsAdapter != null) {
            mSongsAdapter.notifyDataSetChanged();
        }
    }

    public void updateNativeAdAtLogo() {
        // A null ad falls back to the logo. Otherwise the slot is styled from otherSettings, which
        // must hold the scrollerNatives* keys with hex colors written without the leading "#", or
        // parseColor and equalsIgnoreCase throw.
        CMSAd ad = CMSMain.getNativeAdForActionID(this, getString(R.string.native_id));
        if (ad == null) {
            removeNativeAdAtLogo();
        } else {
            RelativeLayout container = null;
            if (findViewById(R.id.nativeAdAtLogo) != null) {
                container = findViewById(R.id.nativeAdAtLogo);
            }

            if (container != null) {
                container.setBackgroundColor(Color.parseColor("#" + settings.otherSettings.get("scrollerNativesBgdColor")));

                ImageView iconI = container.findViewById(R.id.nativeAdI);
                iconI.setImageResource(0);

                try {
                    // Failures to load the ad image are only logged; the image view stays cleared.
                    ImageLoader.getInstance().displayImage(ad.splashHorizontalLink(), iconI);
                } catch (Exception e) {
                    Log.i(LOG_TAG, "Greska pri ucitavanju nativa ad slike!");
                }

                CMSAutoResizeTextView adTitle = container.findViewById(R.id.nativeTitleT);
                String title = ad.getName();
                // Titles longer than 20 characters keep their first 20 and gain an ellipsis, for
                // example a 25-character name becomes 20 characters plus "…".
                if (title.length() > 20) {
                    title = title.substring(0, 20) + "\u2026";
                }
                adTitle.setText(title);
                adTitle.setTextColor(Color.parseColor("#" + settings.otherSettings.get("scrollerNativesTitleColor")));

                CMSAutoResizeTextView buttonAd = container.findViewById(R.id.nativeGetT);
                buttonAd.setText(ad.getCallToAction());
                buttonAd.setTextColor(Color.parseColor("#" + settings.otherSettings.get("scrollerNativesCtaTextColor")));

                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);

                if (settings.otherSettings.get("scrollerNativesCtaRadius").equalsIgnoreCase("YES")) {
                    // A 5 dp radius is applied to all four corners, as eight values for x and y;
                    // the stroke below is 3 dp wide.
                    float radii = LullabyApplication.convertDpToPixel(5, this);
                    shape.setCornerRadii(new float[]{radii, radii, radii, radii, radii, radii, radii, radii});
                }

                shape.setColor(Color.parseColor("#" + settings.otherSettings.get("scrollerNativesCtaBgdColor")));
                if (settings.otherSettings.get("scrollerNativesCtaStroke").equalsIgnoreCase("YES")) {
                    int stroke = (int) LullabyApplication.convertDpToPixel(3, this);
                    shape.setStroke(stroke, Color.parseColor("#" + settings.otherSettings.get("scrollerNativesCtaStrokeColor")));
                }
                buttonAd.setBackground(shape);

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adTitle);
                clickableViews.add(buttonAd);
                clickableViews.add(iconI);
                // The title, call-to-action and image are registered with the ad so taps on them
                // count as ad clicks.
                ad.registerViewForInteraction(this, container, clickableViews);

                // The holder is emptied first, so repeated fills never stack the required view.
                View mustView = ad.mustIncludeView(this);
                RelativeLayout mustViewHolder = container.findViewById(R.id.rlMustViewHolder);
                mustViewHolder.removeAllViews();
                if (mustView != null) {
                    mustViewHolder.addView(mustView, 0);
                }

                // The ad is reported as used before the slot is marked as shown and the logo is
                // swapped for it.
                CMSMain.nativeAdUsed(this, ad.getAdID());
                mShownLogoNativeAd = true;

                findViewById(R.id.logo).setVisibility(View.GONE);
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onTimeTick(long numOfRewards) {

    }

    @Override
    public void onTimeFinish() {
        // Recomputes the unlocked count from TelvoZa. Only while rewards remain is it stored, one
        // song appended and the new-song dialog shown. The dialog is skipped while finishing or
        // exiting.
        updateNumOfUnlockedSongs();
        int numberOfRestRewards = TelvoZa.getInstance().getNumberOfRestRewards(this);
        if (numberOfRestRewards > 0) {
            prefs.edit().putInt(keyNumOfUnlockedSongs, numOfUnlockedSongs).apply();
            if (!isFinishing() && !isExiting) {
                refreshData();
                refreshSelectedAndExSelectedItems();

                showNewDailySongAvailableDialog();
            }
        }
    }

    private void updateNumOfUnlockedSongs() {
        // The unlocked count is the total minus the rewards TelvoZa still has pending. It is
        // clamped so it never exceeds numOfSongs.
        numOfUnlockedSongs = numOfSongs - TelvoZa.getInstance().getNumberOfRestRewards(this);

        // For example, a negative pending count of -1 with 20 songs would give 21 and is brought
        // back to 20.
        if (numOfUnlockedSongs > numOfSongs) {
            numOfUnlockedSongs = numOfSongs;
        }
    }

}
