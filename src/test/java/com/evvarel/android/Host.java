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

/** Does the host's part for the tests and the launcher: starting the app, serving audio, YouTube's page. */
public final class Host {

    private Host() {
    }

    /** The host's start: MainActivity, then RadioActivity with the station's extras. */
    public static ActivityController<RadioActivity> open(String flag, String videoKey, String audioUrl) {
        return show(create(flag, videoKey, audioUrl));
    }

    /** The start up to RadioActivity's creation, so a run can watch its players from the beginning. */
    public static ActivityController<RadioActivity> create(String flag, String videoKey, String audioUrl) {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RadioActivity.class)
                .putExtra("flag", flag).putExtra("video_key", videoKey).putExtra("audio_url", audioUrl);
        return Robolectric.buildActivity(RadioActivity.class, intent).create();
    }

    public static ActivityController<RadioActivity> show(ActivityController<RadioActivity> radio) {
        radio.start().postCreate(null).resume().visible();
        // The window manager's part: the screen's window is shown, so its drawables are visible.
        radio.get().getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        shadowOf(Looper.getMainLooper()).idle();
        return radio;
    }

    /** The resource an image view shows, such as the play or the pause icon. */
    public static int drawableId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Runs the main looper on its fake clock until the condition holds, for 10 s of real time at most. */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        return true;
    }

    /** Runs the action at the moment the shared audio player starts playing, as a listener hears it. */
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

    /**
     * An audio server on 127.0.0.1 that serves one second of 8 kHz WAV and counts its requests. It
     * answers once released, so a test can set up what it watches first.
     */
    public static final class AudioServer {
        public final AtomicInteger requests = new AtomicInteger();
        public final byte[] wav = wav(8000);
        public final String url;
        private final CountDownLatch released = new CountDownLatch(1);
        private final HttpServer server;

        public AudioServer() throws Exception {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/station.wav", exchange -> {
                requests.incrementAndGet();
                try {
                    released.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                exchange.getResponseHeaders().add("Content-Type", "audio/wav");
                exchange.sendResponseHeaders(200, wav.length);
                exchange.getResponseBody().write(wav);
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

        private static byte[] wav(int samples) {
            ByteBuffer b = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
            b.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes()).putInt(16)
                    .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                    .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * samples);
            for (int i = 0; i < samples; i++) {
                b.putShort((short) (Math.sin(i / 4.0) * 8000));
            }
            return b.array();
        }
    }

    /** The YouTube page's side of the player: the WebView the fragment made and its JavaScript bridge. */
    public static WebView youtubeWebView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                WebView found = youtubeWebView(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static YouTubePlayerBridge bridge(WebView webView) {
        return (YouTubePlayerBridge) shadowOf(webView).getJavascriptInterface("YouTubePlayerBridge");
    }

    /** What the page does once loaded: the IFrame API and the player are ready. */
    public static void pageReady(WebView webView) {
        bridge(webView).sendYouTubeIFrameAPIReady();
        bridge(webView).sendReady();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void pageState(WebView webView, String state) {
        bridge(webView).sendStateChange(state);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
