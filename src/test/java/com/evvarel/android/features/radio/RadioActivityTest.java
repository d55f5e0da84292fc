/*
 * Drives RadioActivity through Host, on the flavour that FlavourTestRunner picks from each test's
 * @Config manifest. The tests cover which tab a station opens on, the flavour's logo and
 * selectors, play and pause on both players, the settings switch, back and picture-in-picture. The
 * audio tests stream from Host.AudioServer, which holds its single response until release, so a
 * whenPlaying listener can be added first. The video tests take YouTube's part through the page's
 * bridge. Each Host.open sets up a new MainActivity, which replaces MainActivity.shared, so every
 * check reads the players of the screen just opened.
 */
package com.evvarel.android.features.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import com.evvarel.android.FlavourTestRunner;
import com.evvarel.android.Host;
import com.evvarel.android.MainActivity;
import com.evvarel.android.R;
import com.evvarel.android.ZoomerApplication;
import com.evvarel.android.settings.SettingsActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(FlavourTestRunner.class)
public class RadioActivityTest {

    /**
     * PLAY is the icon shown while paused and PAUSE the icon shown while playing.
     */
    private static final int PLAY = R.drawable.ic_play_circle_white, PAUSE = R.drawable.ic_pause_circle_white;

    /**
     * An audio tab means the video container is gone, the banner is visible, the audio flag is set
     * and the shared ExoPlayer holds the given URL.
     */
    private static void assertAudioTab(RadioActivity radio, String audioUrl) {
        assertEquals(View.GONE, radio.youtubeContainer.getVisibility());
        assertEquals(View.VISIBLE, radio.radioImgGif.getVisibility());
        assertTrue(MainActivity.shared.isAudioPlay);
        // This compares the current media item's URI, so it holds even when port 1 never answers.
        assertEquals(audioUrl, MainActivity.shared.mExoPlayer.getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void opensRadio2AsAudioOnlyAndOtherStationsOnTheVideo() {
        // radio2 opens on audio even when it has a video key, and its video tab is hidden.
        ActivityController<RadioActivity> controller = Host.open("radio2", "abc", "http://127.0.0.1:1/2");
        RadioActivity radio = controller.get();
        assertEquals(View.GONE, radio.txt_video.getVisibility());
        assertAudioTab(radio, "http://127.0.0.1:1/2");
        Context app = radio.getApplicationContext();
        // The two reads use opposite defaults, so each check also fails when radio_page_on is
        // missing: true while the screen runs, false once it stops.
        assertTrue(app.getSharedPreferences("zoomer", 0).getBoolean("radio_page_on", false));
        controller.pause().stop();
        assertFalse(app.getSharedPreferences("zoomer", 0).getBoolean("radio_page_on", true));

        // zr with a key opens on the video, with the default flavour's zr selectors and its zr
        // logo.
        radio = Host.open("zr", "abc", "").get();
        assertEquals(View.VISIBLE, radio.youtubeContainer.getVisibility());
        assertEquals(View.VISIBLE, radio.linear_zr_selectors.getVisibility());
        assertEquals(View.GONE, radio.linear_fm_selectors.getVisibility());
        assertEquals(R.drawable.zr_logo, Host.drawableId(radio.img_logo));
    }

    @Test
    @Config(manifest = "zaap/AndroidManifest.xml")
    public void zaapKeepsTheLayoutDefaults() {
        // The zaap flavour keeps what the layout sets: zr selectors shown and no logo drawable.
        RadioActivity radio = Host.open("zr", "abc", "").get();
        assertEquals(View.VISIBLE, radio.linear_zr_selectors.getVisibility());
        assertEquals(View.GONE, radio.linear_fm_selectors.getVisibility());
        assertNull(radio.img_logo.getDrawable());
    }

    @Test
    @Config(manifest = "newclassicalfm/AndroidManifest.xml")
    public void newclassicalfmShowsItsStationAndFallsBackToAudioWithoutAKey() {
        // The arrays line up by index, so flag i expects image i, name i and a URL ending in i;
        // radio1 expects the fm1_off string.
        String[] flags = {"radio1", "radio2", "radio3"};
        int[] images = {R.drawable.fm_96_on, R.drawable.fm_102_on, R.drawable.fm_103_on};
        int[] names = {R.string.fm1_off, R.string.fm2, R.string.fm3};
        for (int i = 0; i < flags.length; i++) {
            // With an empty video key, every one of these stations opens on the audio tab.
            RadioActivity radio = Host.open(flags[i], "", "http://127.0.0.1:1/" + i).get();
            assertEquals(View.GONE, radio.linear_zr_selectors.getVisibility());
            assertEquals(View.VISIBLE, radio.linear_fm_selectors.getVisibility());
            assertEquals(R.drawable.fm_logo, Host.drawableId(radio.img_logo));
            assertEquals(images[i], Host.drawableId(radio.img_fm_selected));
            assertEquals(radio.getString(names[i]), radio.txt_fm_selected.getText().toString());
            assertAudioTab(radio, "http://127.0.0.1:1/" + i);
        }
    }

    @Test
    public void zoomerradioFallsBackToTheAudioTabWithoutAKeyAlsoWhenRecreated() throws Exception {
        ActivityController<RadioActivity> controller = Host.open("zr", "", "http://127.0.0.1:1/zr");
        // The old player's playback thread is taken before recreating, to check afterwards that
        // the old player was released.
        Thread playback = MainActivity.shared.mExoPlayer.getPlaybackLooper().getThread();
        assertAudioTab(controller.recreate().pause().resume().get(), "http://127.0.0.1:1/zr");
        // Waits at most 5 s for that thread to end.
        playback.join(5000);
        assertFalse(playback.isAlive());
        Intent screenOn = new Intent(Intent.ACTION_SCREEN_ON);
        // Exactly one receiver handles ACTION_SCREEN_ON after recreation, so recreating does not
        // leave a second one registered.
        assertEquals(1, shadowOf(controller.get().getApplication()).getReceiversForIntent(screenOn).size());
    }

    @Test
    @Config(instrumentedPackages = "com.evvarel.android") // its System.currentTimeMillis() follows the looper's clock
    public void liveVideoPlaysPausesAndResumesOrReloadsAfterAMinute() {
        RadioActivity radio = Host.open("zr", "abc", "").get();
        Fragment first = radio.getSupportFragmentManager().findFragmentById(R.id.youtube_container);
        assertTrue(first instanceof YoutubeRadioFragment);
        assertEquals(View.GONE, radio.radioImgGif.getVisibility());
        WebView page = Host.youtubeWebView(radio.youtubeContainer);
        Host.pageReady(page);
        // onReady loads the key at 0.0 seconds, as YoutubeRadioFragment does.
        assertEquals("javascript:loadVideo('abc', 0.0)", shadowOf(page).getLastLoadedUrl());
        Host.pageState(page, "PLAYING");
        Host.idle(200);
        assertTrue(MainActivity.shared.isYoutubePlay);
        assertEquals(PAUSE, Host.drawableId(radio.img_play));

        // Tapping play while YouTube plays pauses it through the page.
        radio.img_play.performClick();
        Host.idle(0);
        assertEquals("javascript:pauseVideo()", shadowOf(page).getLastLoadedUrl());
        Host.pageState(page, "PAUSED");
        Host.idle(200);
        assertFalse(MainActivity.shared.isYoutubePlay);
        assertEquals(PLAY, Host.drawableId(radio.img_play));

        // Tapping the video tab soon after the pause resumes the same fragment's player.
        radio.txt_video.performClick();
        Host.idle(0);
        assertEquals("javascript:playVideo()", shadowOf(page).getLastLoadedUrl());
        assertSame(first, radio.getSupportFragmentManager().findFragmentById(R.id.youtube_container));
        Host.pageState(page, "PAUSED");
        // 61 s of looper clock is more than a minute of pause, and the next tap then puts a new
        // fragment in the container.
        Host.idle(61_000);
        radio.txt_video.performClick();
        Host.idle(0);
        assertNotSame(first, radio.getSupportFragmentManager().findFragmentById(R.id.youtube_container));
    }

    @Test
    public void audioTabStreamsThroughTheCacheAndPlayPauseTogglesIt() throws Exception {
        // The server holds its response until release, so the listener below is added before any
        // audio can play.
        Host.AudioServer server = new Host.AudioServer();
        RadioActivity radio = Host.open("radio1", "", server.url).get();
        assertAudioTab(radio, server.url);
        // The banner animates as soon as the audio tab is on, before any data has arrived.
        assertTrue(Host.idleUntil(() -> radio.radioImgGif.getDrawable() instanceof Animatable
                && ((Animatable) radio.radioImgGif.getDrawable()).isRunning()));
        Animatable banner = (Animatable) radio.radioImgGif.getDrawable();
        SimpleExoPlayer player = MainActivity.shared.mExoPlayer;
        // The slots are, in order: ready with the pause icon; stopped with the play icon after the
        // first tap; animating with the pause icon after the second tap; and the audio flag set
        // once playback restarts.
        boolean[] seen = new boolean[4];
        Host.whenPlaying(() -> {
            seen[0] = player.getPlaybackState() == Player.STATE_READY && Host.drawableId(radio.img_play) == PAUSE;
            radio.img_play.performClick();
            seen[1] = !player.isPlaying() && !MainActivity.shared.isAudioPlay && !banner.isRunning()
                    && Host.drawableId(radio.img_play) == PLAY;
            // whenPlaying drops its listener after firing once, so a new one is added before the
            // second tap.
            Host.whenPlaying(() -> seen[3] = MainActivity.shared.isAudioPlay);
            radio.img_play.performClick();
            seen[2] = banner.isRunning() && Host.drawableId(radio.img_play) == PAUSE;
        });
        server.release();
        assertTrue(Host.idleUntil(() -> seen[0]));
        assertTrue("img_play pauses", seen[1]);
        assertTrue("img_play plays again", seen[2] && Host.idleUntil(() -> seen[3]));
        // Pausing and playing again do not request the stream a second time.
        assertEquals(1, server.requests.get());
        // The whole 16044-byte file ends up in ZoomerApplication's cache.
        assertTrue(Host.idleUntil(() -> ZoomerApplication.Companion.getSimpleCache().getCacheSpace() == server.wav.length));
        server.stop();
    }

    @Test
    public void settingsSaveTheAudioSwitchThatTheNextStationOpensWith() {
        RadioActivity radio = Host.open("zr", "abc", "").get();
        // The settings button starts SettingsActivity with the enter_from_right transition.
        radio.img_setting.performClick();
        assertEquals(R.anim.enter_from_right, shadowOf(radio).getPendingTransitionEnterAnimationResourceId());
        Intent intent = shadowOf(radio).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        Switch audio = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get().findViewById(R.id.switch_audio);
        assertFalse(audio.isChecked());
        // Turning the switch on makes the next zr station open on audio, even though it has a
        // video key.
        audio.performClick();
        assertAudioTab(Host.open("zr", "abc", "http://127.0.0.1:1/zr").get(), "http://127.0.0.1:1/zr");
    }

    @Test
    public void backStopsTheAudioAndReturnsToMainActivity() throws Exception {
        Host.AudioServer server = new Host.AudioServer();
        RadioActivity radio = Host.open("radio1", "", server.url).get();
        boolean[] stopped = new boolean[1];
        Host.whenPlaying(() -> {
            // Back while playing stops the audio at once, starts MainActivity with enter_from_left
            // and finishes the screen.
            radio.onBackPressed();
            stopped[0] = !MainActivity.shared.isAudioPlay && !MainActivity.shared.mExoPlayer.isPlaying();
        });
        server.release();
        assertTrue(Host.idleUntil(() -> stopped[0]));
        assertEquals(MainActivity.class.getName(), shadowOf(radio).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.enter_from_left, shadowOf(radio).getPendingTransitionEnterAnimationResourceId());
        assertTrue(radio.isFinishing());
        server.stop();
    }

    @Test
    public void leavingWhilePlayingEntersPictureInPictureWhichPausesUntilTheNextResume() throws Exception {
        Host.AudioServer server = new Host.AudioServer();
        ActivityController<RadioActivity> controller = Host.open("radio1", "", server.url);
        RadioActivity radio = controller.get();
        // Leaving while the audio plays is what puts the screen into picture-in-picture.
        Host.whenPlaying(controller::userLeaving);
        server.release();
        assertTrue(Host.idleUntil(() -> radio.isInPictureInPictureMode()));
        assertEquals(View.GONE, radio.linear_top.getVisibility());
        assertEquals(View.GONE, radio.linear_bottom.getVisibility());
        // In picture-in-picture the bars hide and the banner fills the whole height.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, radio.radioImgGif.getLayoutParams().height);

        Configuration config = new Configuration(radio.getResources().getConfiguration());
        config.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The screen handles orientation changes itself, so the same activity stays. Landscape
        // keeps the bars hidden, and portrait restores the layout with a banner height of 0.
        controller.configurationChange(config);
        assertSame(radio, controller.get());
        assertEquals(View.GONE, radio.linear_top.getVisibility());
        config.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(config);
        assertEquals(View.VISIBLE, radio.linear_top.getVisibility());
        assertEquals(View.VISIBLE, radio.linear_bottom.getVisibility());
        assertEquals(0, radio.radioImgGif.getLayoutParams().height);

        controller.pause();
        // Closing picture-in-picture while paused stops the audio, and the next resume starts it
        // again.
        radio.onPictureInPictureModeChanged(false, config);
        assertFalse(MainActivity.shared.isAudioPlay || MainActivity.shared.mExoPlayer.getPlayWhenReady());
        controller.resume();
        assertTrue(MainActivity.shared.isAudioPlay && MainActivity.shared.mExoPlayer.getPlayWhenReady());

        controller.pause();
        radio.onPictureInPictureModeChanged(false, config);
        // A screen-off broadcast between closing and resuming keeps the audio stopped on resume.
        radio.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Host.idle(0);
        controller.resume();
        assertFalse(MainActivity.shared.isAudioPlay);
        server.stop();
    }
}
