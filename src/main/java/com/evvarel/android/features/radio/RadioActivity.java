/*
 * Shows a radio station screen that plays either a YouTube live stream in a fragment or an audio
 * stream through ExoPlayer. The choice comes from the intent's flag, video key and audio URL, plus
 * the saved "switch_audio" preference. Both players and their isYoutubePlay and isAudioPlay flags
 * live on MainActivity.shared, which this screen and MediaPlayerService both read and write, so
 * each player call must keep the matching flag in step. onCreate builds a fresh ExoPlayer, and
 * onResume restarts the active stream and begins a 200 ms polling loop. onStop hands playback to
 * MediaPlayerService, and leaving the app while something plays enters picture-in-picture on API
 * 26 and above.
 */
package com.evvarel.android.features.radio;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Rational;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.evvarel.android.MainActivity;
import com.evvarel.android.R;
import com.evvarel.android.ZoomerApplication;
import com.evvarel.android.settings.SettingsActivity;
import com.evvarel.android.util.GeneralUtils;

public class RadioActivity extends AppCompatActivity {

    /**
     * Created on the first showLiveStream call and rebuilt there after a long enough pause; null
     * means no fragment has been attached yet.
     */
    private YoutubeRadioFragment youtubeRadioFragment;
    public LinearLayout linear_top, linear_bottom, linear_video_audio, linear_zr_selectors, linear_fm_selectors;
    public ImageView img_setting_back, img_setting, img_fm_selected, img_play, img_logo;
    public ImageView radioImgGif;
    public TextView txt_video, txt_audio, txt_fm_selected;
    public View youtubeContainer;
    /**
     * Filled from the launching intent; onCreate, initUI and showImgGif call page_flag.equals
     * directly, so the intent must carry a "flag" extra.
     */
    public String page_flag, video_key, audio_url;
    Handler handler = new Handler();
    /**
     * Set only by showYoutubeContainer; playStream, mediaReloadProcess and the polling runnable
     * use it to tell whether video or audio is the selected stream.
     */
    boolean isSelectedVideo = false;
    boolean isStopYoutubeByCall = false, isStopAudioByCall = false;
    /**
     * Set from the application package name in initUI; its suffix picks the branded layout.
     */
    public static String sPackageName = "";
    boolean preAudio, preGTA, preCoburg, preCollingwood;
    /**
     * Picture-in-picture state: 0 initially and after any screen on or off broadcast, 1 while in
     * PiP, 2 after leaving PiP; mediaReloadProcess treats 2 as a reason to restart the selected
     * stream.
     */
    int isPiPMode = 0;
    private LockReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_radio);

        if (GeneralUtils.isTablet(this) == false) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //set portrait
        }
        Intent intent = getIntent();
        // Without extras all three fields stay null; a null video key and audio URL make
        // showLiveStream play nothing.
        if (intent.getExtras() != null) {
            page_flag = intent.getStringExtra("flag");
            video_key = intent.getStringExtra("video_key");
            audio_url = intent.getStringExtra("audio_url");
            Log.e("======params::", video_key+","+audio_url);
        }

        // initUI must run before the listeners and the flag-driven playback below, because both
        // use the views it looks up.
        initUI();
        img_setting_back.setOnClickListener(v -> onBackPressed());
        img_setting.setOnClickListener(v -> navigateToSettings());
        txt_audio.setOnClickListener(v -> playAudioStreamInsteadVideo());
        txt_video.setOnClickListener(v -> showLiveStream());
        img_play.setOnClickListener(v -> playStream());

        // Each creation of this screen releases the previous shared player and builds a new one,
        // and other screens reach this one through MainActivity.shared.
        if (MainActivity.shared.mExoPlayer != null) {
            MainActivity.shared.mExoPlayer.release();
        }
        // Built on the application context so the shared player does not hold a reference to this
        // activity.
        MainActivity.shared.mExoPlayer = new SimpleExoPlayer.Builder(getApplicationContext()).build();

        // init page-action
        GeneralUtils.pref = MainActivity.shared.getSharedPreferences("zoomer", Context.MODE_PRIVATE);
        // GeneralUtils.pref and editor are static; onResume and onStop write "radio_page_on"
        // through this editor, so they depend on onCreate having run first.
        GeneralUtils.editor = GeneralUtils.pref.edit();
        preAudio = GeneralUtils.pref.getBoolean("switch_audio", false);
        preGTA = GeneralUtils.pref.getBoolean("switch_gta", false);
        preCoburg = GeneralUtils.pref.getBoolean("switch_coburg", false);
        preCollingwood = GeneralUtils.pref.getBoolean("switch_collingwood", false);

        // Example: flag "radio2" hides the video tab and always plays audio; flag "zr" with
        // switch_audio false shows the live stream instead.
        if(page_flag.equals("radio2") || page_flag.equals("radio3")){
            txt_video.setVisibility(View.GONE);
            playAudioStreamInsteadVideo();
        }
        else if (preAudio){
            playAudioStreamInsteadVideo();
        }
        else showLiveStream();
    }

    @Override
    public void onResume() {
        super.onResume();
        // commit() writes synchronously, so the flag is stored before playback is reloaded.
        GeneralUtils.editor.putBoolean("radio_page_on", true).commit();
        showViewData(true);
        mediaReloadProcess();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // onResume can run many times per instance, so the receiver is registered only once;
        // onDestroy unregisters it.
        if (receiver == null) {
            receiver = new LockReceiver(this);
            registerReceiver(receiver, intentFilter);
        }
        // Starts the polling loop after 200 ms; onStop removes its pending callback.
        handler.postDelayed(runnable, 200L);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("===onStop", "onStop,"+isPiPMode);
        // Cleared before the service starts, so anything reading "radio_page_on" sees the screen
        // as off while playback continues in the service.
        GeneralUtils.editor.putBoolean("radio_page_on", false).commit();
        handler.removeCallbacks(runnable);
        // Keeps the active player going while the screen is not shown.
        startService(new Intent(this, MediaPlayerService.class));
    }

    @Override
    public void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape changes keep the current layout; returning to portrait restores the bars and
        // views that minimize hid, but only while tappedIndex is 0.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (MainActivity.shared.tappedIndex == 0) {
                showViewData(true);
                showGIFViewData(true);
            }
        }
    }

    /*--------------------------------------------------- Code-Action --------------------------------------------------------*/

    private void playStream() {
        // Works as a toggle: pausing YouTube takes precedence over pausing audio, and when neither
        // plays, the stream last chosen through showYoutubeContainer is restarted.
        if (MainActivity.shared.isYoutubePlay) {
            img_play.setImageResource(R.drawable.ic_play_circle_white);
            MainActivity.shared.mYouTubePlayer.pause();
        }
        else if (MainActivity.shared.mExoPlayer.isPlaying()) {
            img_play.setImageResource(R.drawable.ic_play_circle_white);
            stopAudioStream();
        }
        else {
            img_play.setImageResource(R.drawable.ic_pause_circle_white);
            if (isSelectedVideo) {
                showLiveStream();
            }
            else {
                playAudioStream();
            }
        }
    }

    private void initUI() {
        linear_top = findViewById(R.id.linear_top);
        linear_bottom = findViewById(R.id.linear_bottom);
        linear_video_audio = findViewById(R.id.linear_video_audio);
        linear_zr_selectors = findViewById(R.id.linear_zr_selectors);
        linear_fm_selectors = findViewById(R.id.linear_fm_selectors);
        img_logo = findViewById(R.id.img_logo);
        img_setting_back = findViewById(R.id.img_setting_back);
        img_setting = findViewById(R.id.img_setting);
        img_fm_selected = findViewById(R.id.img_fm_selected);
        radioImgGif = findViewById(R.id.radio_img_gif);
        txt_video = findViewById(R.id.txt_video);
        txt_audio = findViewById(R.id.txt_audio);
        txt_fm_selected = findViewById(R.id.txt_fm_selected);
        youtubeContainer = findViewById(R.id.youtube_container);
        img_play = findViewById(R.id.img_play);

        // The package suffix selects the branding: .zoomerradio shows the ZR selectors and logo,
        // .newclassicalfm shows the FM selectors and marks the station from page_flag, and any
        // other suffix keeps the layout defaults.
        sPackageName = getApplicationContext().getPackageName();
        if(sPackageName.endsWith(".zaap")){
            // the .zaap build keeps the layout defaults
        }
        else if (sPackageName.endsWith(".zoomerradio")) {
            linear_zr_selectors.setVisibility(View.VISIBLE);
            linear_fm_selectors.setVisibility(View.GONE);
            img_logo.setImageResource(R.drawable.zr_logo);
        }
        else if (sPackageName.endsWith(".newclassicalfm")) {
            linear_zr_selectors.setVisibility(View.GONE);
            linear_fm_selectors.setVisibility(View.VISIBLE);
            img_logo.setImageResource(R.drawable.fm_logo);
            // Each FM flag lights its own frequency image and label; "zr" or any other flag
            // changes neither.
            if (page_flag.equals("radio1")) {
                img_fm_selected.setImageResource(R.drawable.fm_96_on);
                txt_fm_selected.setText(R.string.fm1_off);
            }
            else if (page_flag.equals("radio2")) {
                img_fm_selected.setImageResource(R.drawable.fm_102_on);
                txt_fm_selected.setText(R.string.fm2);
            }
            else if (page_flag.equals("radio3")) {
                img_fm_selected.setImageResource(R.drawable.fm_103_on);
                txt_fm_selected.setText(R.string.fm3);
            }
        }
    }

    private void showLiveStream() {
        // A non-empty video key wins; the audio URL is used only when the key is null or empty.
        if (video_key != null && !video_key.equals("")) {
            // Audio is paused first so the two players never sound together.
            if (MainActivity.shared.mExoPlayer.isPlaying()) {
                stopAudioStream();
            }
            MainActivity.shared.youtube_video_id = video_key;
            if (youtubeRadioFragment == null) {
                // The fragment receives the key and replaces whatever youtube_container holds.
                youtubeRadioFragment = YoutubeRadioFragment.newInstance(video_key);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.youtube_container, youtubeRadioFragment);
                ft.commit();
            }
            else {
                // A new fragment is built only when GeneralUtils.isPausedOverOne returns true for
                // the current time and the polling runnable has recorded a pause
                // (youtubePausedTime non-zero); otherwise the existing player simply resumes.
                if (GeneralUtils.isPausedOverOne(System.currentTimeMillis()) && MainActivity.shared.youtubePausedTime != 0){
                    Log.e("=======isPausedOverOne:", "ok");
                    youtubeRadioFragment = YoutubeRadioFragment.newInstance(video_key);
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.youtube_container, youtubeRadioFragment);
                    ft.commit();
                }
                else {
                    Log.e("=======isPausedOverOne:", "no");
                    MainActivity.shared.mYouTubePlayer.play();
                    MainActivity.shared.isYoutubePlay = true;
                }
            }
            showYoutubeContainer(true);
        }
        else if (audio_url != null && !audio_url.equals("")) {
            Log.e("=====audioBackupUrl==", audio_url);
            // This fallback checks MainActivity.sPackageName rather than this class's field; with
            // any other suffix nothing is played.
            if(MainActivity.sPackageName.endsWith(".zoomerradio")){
                playAudioStreamInsteadVideo();
            }
            else if(MainActivity.sPackageName.endsWith(".newclassicalfm")){
                // Unlike playAudioStreamInsteadVideo, this path loads no station banner.
                loadAudioStream();
                showYoutubeContainer(false);
            }
        }
    }

    private void playAudioStreamInsteadVideo() {
        // Pausing YouTube here leaves isYoutubePlay set; playAudioStream, reached through
        // loadAudioStream, is what clears it.
        if (MainActivity.shared.mYouTubePlayer != null) {
            MainActivity.shared.mYouTubePlayer.pause();
        }
        loadAudioStream();
        showImgGif();
        showYoutubeContainer(false);
    }

    private void showImgGif() {
        // Picks the animated banner for the station; a flag other than zr, radio1, radio2 or
        // radio3 leaves the image unchanged.
        if (page_flag.equals("zr")) {
            Glide.with(this).load(R.drawable.zoomer_radio).into(radioImgGif);
        }
        else{
            if (page_flag.equals("radio1")) {
                Glide.with(this).load(R.drawable.classical_96).into(radioImgGif);
            }
            else if (page_flag.equals("radio2")) {
                Glide.with(this).load(R.drawable.classical_1029).into(radioImgGif);
            }
            else if (page_flag.equals("radio3")) {
                Glide.with(this).load(R.drawable.classical_1031).into(radioImgGif);
            }
        }
    }

    private void loadAudioStream() {
        Uri uri = Uri.parse(audio_url);
        // Reads go through the app's shared SimpleCache over HTTP; FLAG_IGNORE_CACHE_ON_ERROR
        // bypasses the cache when reading from it fails.
        CacheDataSourceFactory factory = new CacheDataSourceFactory(ZoomerApplication.Companion.getSimpleCache(), new DefaultHttpDataSourceFactory(Util.getUserAgent(getApplicationContext(), getString(R.string.app_name))), CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        ProgressiveMediaSource audioSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(uri);
        // prepare with resetPosition true and resetState false starts the new source from its
        // beginning; playAudioStream then sets playWhenReady so playback begins once buffered.
        MainActivity.shared.mExoPlayer.prepare(audioSource, true,false);
        playAudioStream();
    }

    public void navigateToSettings(){
        startActivity(new Intent(this, SettingsActivity.class));
        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    /**
     * Switches between the video and banner views, highlights the matching tab and records the
     * choice in isSelectedVideo; showing the banner also restarts its animation.
     */
    private void showYoutubeContainer(boolean flag) {
        if (flag) {
            youtubeContainer.setVisibility(View.VISIBLE);
            radioImgGif.setVisibility(View.GONE);
            txt_video.setBackgroundResource(R.drawable.default_round_video);
            txt_audio.setBackgroundResource(0);
        }
        else {
            youtubeContainer.setVisibility(View.GONE);
            radioImgGif.setVisibility(View.VISIBLE);
            txt_video.setBackgroundResource(0);
            txt_audio.setBackgroundResource(R.drawable.default_round);
            startStationBannerAnimation();
        }
        isSelectedVideo = flag;
    }

    private void startStationBannerAnimation() {
        // Starts only an Animatable drawable, such as the GIF Glide loads, and only while the
        // banner is visible; otherwise nothing happens.
        if (radioImgGif.getVisibility() == View.VISIBLE){
            Drawable drawable = radioImgGif.getDrawable();
            if (drawable instanceof Animatable) {
                Animatable animatable = (Animatable)drawable;
                if (!animatable.isRunning()) {
                    animatable.start();
                }
            }
        }
    }

    private void stopStationBannerAnimation() {
        if (radioImgGif.getVisibility() == View.VISIBLE){
            Drawable drawable = radioImgGif.getDrawable();
            if (drawable instanceof Animatable) {
                Animatable animatable = (Animatable)drawable;
                animatable.stop();
            }
        }
    }

    private void playAudioStream() {
        if (MainActivity.shared.mExoPlayer != null) {
            // Marks audio as the active stream and clears the YouTube flag, so MediaPlayerService
            // and mediaReloadProcess resume audio rather than video.
            MainActivity.shared.isAudioPlay = true;
            MainActivity.shared.isYoutubePlay = false;
            MainActivity.shared.mExoPlayer.setPlayWhenReady(true);
        }
        startStationBannerAnimation();
        img_play.setImageResource(R.drawable.ic_pause_circle_white);
    }

    private void stopAudioStream() {
        if (MainActivity.shared.mExoPlayer != null) {
            // Only isAudioPlay is cleared; setPlayWhenReady(false) pauses without releasing the
            // prepared source, so playAudioStream can resume it.
            MainActivity.shared.isAudioPlay = false;
            MainActivity.shared.mExoPlayer.setPlayWhenReady(false);
        }
        stopStationBannerAnimation();
        img_play.setImageResource(R.drawable.ic_play_circle_white);
    }

    private void showViewData(boolean isVisibleViewData) {
        // Shown mode restores the top, bottom and navigation bars and sets the container height to
        // 0; hidden mode, used by minimize, removes them and stretches the container to
        // MATCH_PARENT.
        ViewGroup.LayoutParams params = youtubeContainer.getLayoutParams();
        if (isVisibleViewData) {
            MainActivity.shared.showNavigationBars();
            linear_top.setVisibility(View.VISIBLE);
            linear_bottom.setVisibility(View.VISIBLE);
            params.height = 0;
            youtubeContainer.setLayoutParams(params);
        }
        else {
            MainActivity.shared.hideNavigationBars();
            linear_top.setVisibility(View.GONE);
            linear_bottom.setVisibility(View.GONE);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            youtubeContainer.setLayoutParams(params);
        }
    }

    private void showGIFViewData(boolean isVisibleViewData) {
        // Same toggle as showViewData but for the banner image, so minimize calls both to let
        // whichever view is visible fill the picture-in-picture window.
        ViewGroup.LayoutParams params = radioImgGif.getLayoutParams();
        if (isVisibleViewData) {
            MainActivity.shared.showNavigationBars();
            linear_top.setVisibility(View.VISIBLE);
            linear_bottom.setVisibility(View.VISIBLE);
            params.height = 0;
            radioImgGif.setLayoutParams(params);
        }
        else {
            MainActivity.shared.hideNavigationBars();
            linear_top.setVisibility(View.GONE);
            linear_bottom.setVisibility(View.GONE);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            radioImgGif.setLayoutParams(params);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void minimize(){
        // Requests a 4:3 picture-in-picture window, then switches both media views to full height.
        Rational aspectRatio = new Rational(4, 3);
        PictureInPictureParams params = new PictureInPictureParams.Builder().setAspectRatio(aspectRatio).build();
        enterPictureInPictureMode(params);

        showViewData(false);
        showGIFViewData(false);
    }


    @TargetApi(Build.VERSION_CODES.N)
    @Override
    protected void onUserLeaveHint() {
        // Enters picture-in-picture only while something plays; the SDK check guards the API 26
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && (MainActivity.shared.isYoutubePlay || MainActivity.shared.mExoPlayer.isPlaying())) {
            minimize();
        }
    }

    @Override
    public void onBackPressed(){
        // super.onBackPressed runs first; then both players are paused and their flags cleared, so
        // MediaPlayerService, started from onStop, resumes neither player before the main screen
        // opens.
        super.onBackPressed();
        if (MainActivity.shared.isAudioPlay || MainActivity.shared.mExoPlayer.isPlaying()) {
            stopAudioStream();
        }
        if (MainActivity.shared.mYouTubePlayer != null && MainActivity.shared.isYoutubePlay) {
            MainActivity.shared.mYouTubePlayer.pause();
            MainActivity.shared.isYoutubePlay = false;
        }
        startActivity(new Intent(this, MainActivity.class));
        overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        finish();
    }

    private void mediaReloadProcess() {
        // ------------------------------------------ youtube-part-----------------------------------------------
        if (MainActivity.shared.mYouTubePlayer != null && (MainActivity.shared.isYoutubePlay || (isPiPMode == 2 && isSelectedVideo))) {
            Log.e("=======onResume", "youtubeplay::"+ MainActivity.shared.isYoutubePlay);
            MainActivity.shared.mYouTubePlayer.play();
            MainActivity.shared.isYoutubePlay = true;
        }

        // ------------------------------------------ exo-part-----------------------------------------------
        if (MainActivity.shared.mExoPlayer != null) {
            // The same rule applies to audio; when neither holds, only the banner animation is
            // stopped.
            if (MainActivity.shared.isAudioPlay || (isPiPMode == 2 && !isSelectedVideo)) {
                Log.e("=======onResume", "audio::" + MainActivity.shared.isAudioPlay);
                playAudioStream();
            } else {
                Log.e("=======onResume-else", "audio::" + MainActivity.shared.isAudioPlay);
                stopStationBannerAnimation();
            }
        }
    }

    /**
     * Every 200 ms: with video selected, it mirrors isYoutubePlay in the play button and records
     * when YouTube was first seen paused, resetting the time to 0 while playing; with audio
     * selected, it records a pause time once and keeps it. showLiveStream reads that time to
     * decide whether to rebuild the fragment.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            if (isSelectedVideo) {
                if (MainActivity.shared.isYoutubePlay) {
                    img_play.setImageResource(R.drawable.ic_pause_circle_white);
                    MainActivity.shared.youtubePausedTime = 0;
                } else {
                    img_play.setImageResource(R.drawable.ic_play_circle_white);
                    if (MainActivity.shared.youtubePausedTime == 0) {
                        MainActivity.shared.youtubePausedTime = System.currentTimeMillis();
                    }
                }
            }
            else {
                if (MainActivity.shared.youtubePausedTime == 0) {
                    MainActivity.shared.youtubePausedTime = System.currentTimeMillis();
                }
            }
            // Re-posts itself, so the loop runs until onStop removes the callback.
            handler.postDelayed(this, 200);
        }
    };

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);

        // Leaving PiP pauses both players and clears their flags, and records isPiPMode 2 so
        // mediaReloadProcess can restart the stream that was selected.
        if(isInPictureInPictureMode)
            isPiPMode = 1;
        else {
            isPiPMode = 2;
            if (MainActivity.shared.mYouTubePlayer != null) {
                MainActivity.shared.mYouTubePlayer.pause();
                MainActivity.shared.isYoutubePlay = false;
            }
            if (MainActivity.shared.mExoPlayer != null) {
                stopAudioStream();
            }
        }
    }

    /**
     * Registered on the first onResume and unregistered in onDestroy; its only effect is resetting
     * the picture-in-picture state.
     */
    private class LockReceiver extends BroadcastReceiver {
        private Activity activity = null;

        public LockReceiver(Activity activity) {
            this.activity = activity;
        }

        public void onReceive(Context context, Intent intent) {
            // Any screen on or off broadcast clears the PiP state, so a later onResume no longer
            // restarts a stream on that basis.
            isPiPMode = 0;

            String action = intent.getAction();
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
            }
            else if (action.equals(Intent.ACTION_SCREEN_OFF)){
            }
        }
    }

}
