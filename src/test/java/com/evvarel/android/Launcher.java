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
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as its host does, outside the tests: Robolectric creates ZoomerApplication and
 * MainActivity, then RadioActivity gets the extras flag, video_key and audio_url from the system
 * properties of those names. It prints the screen when the audio starts playing, and after the main
 * looper has run for six seconds.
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
            ActivityController<RadioActivity> controller = Host.create(System.getProperty("flag", "zr"),
                    System.getProperty("video_key", ""), System.getProperty("audio_url", ""));
            RadioActivity radio = controller.get();
            System.out.println("package " + radio.getPackageName() + ", flag " + radio.page_flag);
            Host.whenPlaying(() -> print("while the audio plays", radio));
            Host.show(controller);
            for (int i = 0; i < 300; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(5);
            }
            print("after 6 s", radio);
        }

        private static void print(String when, RadioActivity radio) {
            MainActivity main = MainActivity.shared;
            System.out.println(when + ": " + (radio.youtubeContainer.getVisibility() == View.VISIBLE ? "video" : "audio")
                    + " tab" + (radio.txt_video.getVisibility() == View.VISIBLE ? "" : " (video tab hidden)")
                    + "; top bar " + shown(radio.linear_top) + ", bottom bar " + shown(radio.linear_bottom)
                    + ", video " + shown(radio.youtubeContainer) + ", station banner " + shown(radio.radioImgGif)
                    + ", zr selectors " + shown(radio.linear_zr_selectors) + ", fm selectors " + shown(radio.linear_fm_selectors)
                    + "; play icon " + (Host.drawableId(radio.img_play) == R.drawable.ic_pause_circle_white ? "pause" : "play")
                    + "; audio player " + (main.mExoPlayer.isPlaying() ? "playing" : "not playing")
                    + " (" + new String[] {"", "idle", "buffering", "ready", "ended"}[main.mExoPlayer.getPlaybackState()] + ", isAudioPlay " + main.isAudioPlay + ")"
                    + "; YouTube player " + (main.mYouTubePlayer == null ? "not ready (its page can't be reached here)"
                    : main.isYoutubePlay ? "playing" : "paused"));
        }

        private static String shown(View view) {
            return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
        }
    }
}
