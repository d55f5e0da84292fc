package com.evvarel.android.features.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Animatable;
import android.view.View;

import com.evvarel.android.Host;
import com.evvarel.android.MainActivity;
import com.evvarel.android.R;
import com.evvarel.android.ZoomerApplication;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioTabTest {

    @Test
    public void streamsTheStationThroughTheCacheAndPlayPauseTogglesIt() throws Exception {
        Host.AudioServer server = new Host.AudioServer();
        RadioActivity radio = Host.open("radio1", "", server.url).get();
        SimpleExoPlayer player = MainActivity.shared.mExoPlayer;
        assertEquals(View.VISIBLE, radio.radioImgGif.getVisibility());
        assertEquals(View.GONE, radio.youtubeContainer.getVisibility());
        assertTrue("banner animates", Host.idleUntil(() -> radio.radioImgGif.getDrawable() instanceof Animatable
                && ((Animatable) radio.radioImgGif.getDrawable()).isRunning()));
        Animatable banner = (Animatable) radio.radioImgGif.getDrawable();

        boolean[] seen = new boolean[4];
        Host.whenPlaying(() -> {
            seen[0] = player.getPlaybackState() == Player.STATE_READY && MainActivity.shared.isAudioPlay
                    && Host.drawableId(radio.img_play) == R.drawable.ic_pause_circle_white;
            radio.img_play.performClick();
            seen[1] = !player.isPlaying() && !MainActivity.shared.isAudioPlay && !banner.isRunning()
                    && Host.drawableId(radio.img_play) == R.drawable.ic_play_circle_white;
            Host.whenPlaying(() -> seen[3] = MainActivity.shared.isAudioPlay);
            radio.img_play.performClick();
            seen[2] = banner.isRunning() && Host.drawableId(radio.img_play) == R.drawable.ic_pause_circle_white;
        });
        server.release();
        assertTrue("plays", Host.idleUntil(() -> seen[0]));
        assertTrue("img_play pauses", seen[1]);
        assertTrue("img_play plays again", seen[2]);
        assertTrue(Host.idleUntil(() -> seen[3]));
        assertEquals(1, server.requests.get());
        assertTrue("cached", Host.idleUntil(() -> ZoomerApplication.Companion.getSimpleCache().getCacheSpace() == server.wav.length));
        server.stop();
    }
}
