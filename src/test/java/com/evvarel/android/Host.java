package com.evvarel.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evvarel.android.features.radio.RadioActivity;
import com.google.android.exoplayer2.Player;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The host's part, for the tests and the launcher: starting the app, serving audio, YouTube's page. */
public final class Host {

    /** The host's start: MainActivity, then RadioActivity with the station's extras. */
    public static ActivityController<RadioActivity> open(String flag, String videoKey, String audioUrl) {
        return show(create(flag, videoKey, audioUrl));
    }

    public static ActivityController<RadioActivity> create(String flag, String videoKey, String audioUrl) {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RadioActivity.class)
                .putExtra("flag", flag).putExtra("video_key", videoKey).putExtra("audio_url", audioUrl);
        return Robolectric.buildActivity(RadioActivity.class, intent).create();
    }

    public static ActivityController<RadioActivity> show(ActivityController<RadioActivity> radio) {
        radio.start().postCreate(null).resume().visible();
        // The window manager shows the window, so its drawables are visible.
        radio.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        idle(0);
        return radio;
    }

    public static int drawableId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Runs the main looper and moves its clock on by the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper in steps of 20 ms until the condition holds, for 10 s of real time at most. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.nanoTime() + 10_000_000_000L; !condition.getAsBoolean(); Thread.sleep(5)) {
            if (System.nanoTime() > end) {
                return false;
            }
            idle(20);
        }
        return true;
    }

    /**
     * Runs the action when the shared audio player starts playing. Robolectric's AudioTrack takes the
     * samples as fast as they come, so the file plays through at once after that.
     */
    public static void whenPlaying(Runnable action) {
        MainActivity.shared.mExoPlayer.addListener(new Player.Listener() {
            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                if (isPlaying) {
                    MainActivity.shared.mExoPlayer.removeListener(this);
                    action.run();
                }
            }
        });
    }

    /** Serves a second of 8 kHz WAV on 127.0.0.1 once released, and counts the requests. */
    public static final class AudioServer {
        public final AtomicInteger requests = new AtomicInteger();
        public final byte[] wav = ByteBuffer.allocate(16044).order(ByteOrder.LITTLE_ENDIAN).put("RIFF".getBytes())
                .putInt(16036).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16).put("data".getBytes())
                .putInt(16000).array();
        public final String url;
        private final CountDownLatch released = new CountDownLatch(1);
        private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);

        public AudioServer() throws Exception {
            server.createContext("/station.wav", exchange -> {
                requests.incrementAndGet();
                try {
                    released.await(10, TimeUnit.SECONDS);
                    exchange.sendResponseHeaders(200, wav.length);
                    exchange.getResponseBody().write(wav);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                exchange.close();
            });
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort() + "/station.wav";
        }

        public void release() {
            released.countDown();
        }

        public void stop() {
            server.stop(0);
        }
    }

    /** The WebView that shows YouTube's page: a test does the page's part through its bridge. */
    public static WebView youtubeWebView(View view) {
        while (!(view instanceof WebView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return (WebView) view;
    }

    public static void pageReady(WebView page) {
        bridge(page).sendYouTubeIFrameAPIReady();
        bridge(page).sendReady();
        idle(0);
    }

    public static void pageState(WebView page, String state) {
        bridge(page).sendStateChange(state);
        idle(0);
    }

    private static YouTubePlayerBridge bridge(WebView page) {
        return (YouTubePlayerBridge) shadowOf(page).getJavascriptInterface("YouTubePlayerBridge");
    }
}
