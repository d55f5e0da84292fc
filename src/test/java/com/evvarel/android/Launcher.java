/*
 * Runs the app outside the test suite. main runs the Station test through JUnitCore, prints each
 * failure's trace, and exits with 0 on success or 1 on failure. Station builds the radio screen
 * from system properties and hooks a report onto the audio player's first start. It then shows the
 * screen and runs the looper for the whole 10 s before reporting a second time. Each report gives
 * the shown tab, which controls are visible, the play icon and both players' states.
 */
package com.evvarel.android;

import android.view.View;

import com.evvarel.android.features.radio.RadioActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as its host does, outside the tests: Robolectric creates ZoomerApplication and
 * MainActivity, then RadioActivity gets the extras flag, video_key and audio_url from the system
 * properties of those names. It prints the screen when the audio starts playing, and after 10 s.
 */
public class Launcher {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // Station is a nested test class, so JUnitCore runs it through the Robolectric runner
        // named on it.
        Result result = new JUnitCore().run(Station.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Station {
        @Test
        public void open() throws InterruptedException {
            // Without the properties, the flag is zr and the video key and audio URL are empty.
            ActivityController<RadioActivity> controller = Host.create(System.getProperty("flag", "zr"),
                    System.getProperty("video_key", ""), System.getProperty("audio_url", ""));
            RadioActivity radio = controller.get();
            System.out.println(radio.getPackageName() + ", flag " + radio.page_flag);
            // The listener is added before show, so it is already there when playback can first
            // begin.
            Host.whenPlaying(() -> print("while the audio plays", radio));
            Host.show(controller);
            // The condition never holds, so idleUntil runs the looper until its 10 s real-time
            // limit; its false result is ignored.
            Host.idleUntil(() -> false);
            print("after 10 s", radio);
        }

        private static void print(String when, RadioActivity radio) {
            MainActivity main = MainActivity.shared;
            // ExoPlayer's playback states run from 1 (idle) to 4 (ended), so index 0 of the array
            // is never used. The YouTube part reads "not ready" until a player has reported ready.
            System.out.println(when + ": " + (radio.youtubeContainer.isShown() ? "video" : "audio") + " tab shown"
                    + "; video tab " + shown(radio.txt_video) + ", bars " + shown(radio.linear_top)
                    + ", banner " + shown(radio.radioImgGif) + ", fm selectors " + shown(radio.linear_fm_selectors)
                    + "; icon " + (Host.drawableId(radio.img_play) == R.drawable.ic_pause_circle_white ? "pause" : "play")
                    + "; audio player " + (main.mExoPlayer.isPlaying() ? "playing" : "not playing") + " ("
                    + new String[] {"", "idle", "buffering", "ready", "ended"}[main.mExoPlayer.getPlaybackState()]
                    + "); YouTube player " + (main.mYouTubePlayer == null ? "not ready" : main.isYoutubePlay ? "playing" : "paused"));
        }

        private static String shown(View view) {
            return view.isShown() ? "shown" : "hidden";
        }
    }
}
