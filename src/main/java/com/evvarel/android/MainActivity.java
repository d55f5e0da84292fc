package com.evvarel.android;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;

/**
 * Launcher screen. The radio screen and the background service reach the shared players and their
 * playing flags through MainActivity.shared.
 */
public class MainActivity extends AppCompatActivity {

    public static MainActivity shared;
    public static String sPackageName = "";

    public boolean isYoutubePlay = false, isAudioPlay = false;
    public YouTubePlayer mYouTubePlayer;
    public SimpleExoPlayer mExoPlayer;
    public int tappedIndex = 0;
    public String youtube_video_id = "";
    /** When the current YouTube pause began; 0 while playing or when none is recorded. */
    public long youtubePausedTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shared = this;
        sPackageName = getApplicationContext().getPackageName();
    }

    public void showNavigationBars() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public void hideNavigationBars() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
