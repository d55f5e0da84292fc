package com.evvarel.android;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.evvarel.android.features.radio.RadioActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host does, outside the tests: Robolectric creates ZoomerApplication and
 * MainActivity, then RadioActivity gets the extras flag, video_key and audio_url from the system
 * properties of the same names. After a few seconds of the main looper it prints what the screen shows.
 */
public class Launcher {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Station.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Station {
        @Test
        public void open() throws InterruptedException {
            RadioActivity radio = Host.open(System.getProperty("flag", "zr"),
                    System.getProperty("video_key", ""), System.getProperty("audio_url", "")).get();
            for (int i = 0; i < 300; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(5);
                System.out.println("DBG " + i + " " + MainActivity.shared.mExoPlayer.getPlaybackState() + " " + MainActivity.shared.mExoPlayer.isPlaying() + " " + MainActivity.shared.mExoPlayer.getCurrentPosition() + " " + android.os.SystemClock.uptimeMillis());
            }
            MainActivity main = MainActivity.shared;
            System.out.println("package: " + radio.getPackageName() + ", flag: " + radio.page_flag);
            System.out.println("tab: " + (radio.youtubeContainer.getVisibility() == View.VISIBLE ? "video" : "audio")
                    + (radio.txt_video.getVisibility() == View.VISIBLE ? "" : " (video tab hidden)"));
            System.out.println("top bar: " + shown(radio.linear_top) + ", bottom bar: " + shown(radio.linear_bottom)
                    + ", video: " + shown(radio.youtubeContainer) + ", station banner: " + shown(radio.radioImgGif)
                    + ", zr selectors: " + shown(radio.linear_zr_selectors) + ", fm selectors: " + shown(radio.linear_fm_selectors));
            int icon = shadowOf(radio.img_play.getDrawable()).getCreatedFromResId();
            System.out.println("play icon: " + (icon == R.drawable.ic_pause_circle_white ? "pause" : "play"));
            System.out.println("audio player: " + (main.mExoPlayer.isPlaying() ? "playing" : "not playing")
                    + " (state " + main.mExoPlayer.getPlaybackState() + ", isAudioPlay " + main.isAudioPlay + ")");
            System.out.println("YouTube player: " + (main.mYouTubePlayer == null
                    ? "not ready (YouTube's page can't be reached here)" : main.isYoutubePlay ? "playing" : "paused"));
        }

        private static String shown(View view) {
            return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
        }
    }
}
