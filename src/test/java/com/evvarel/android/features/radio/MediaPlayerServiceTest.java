/*
 * Checks MediaPlayerService as the radio screen starts it when the screen stops. leave stops the
 * screen, takes the intent it started, and creates and starts the service from that intent. One
 * test expects the playing audio to be kept in a foreground notification that is cleared on
 * destroy. The other expects the service to tell the YouTube page to play when YouTube was the
 * player playing.
 */
package com.evvarel.android.features.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.evvarel.android.Host;
import com.evvarel.android.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerServiceTest {

    /** Stops the radio screen and runs the service that it started, as the host does. */
    private static ServiceController<MediaPlayerService> leave(ActivityController<RadioActivity> radio) {
        radio.pause().stop();
        // The screen's stop must have started a service; the assert fails if the next started
        // service is any other class.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MediaPlayerService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run started services by itself, so the test creates the service and
        // delivers one start command (flags 0, start id 1).
        return Robolectric.buildService(MediaPlayerService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void keepsTheAudioPlayingInTheForegroundAndClearsTheNotificationsWhenDestroyed() throws Exception {
        Host.AudioServer server = new Host.AudioServer();
        ActivityController<RadioActivity> radio = Host.open("radio1", "", server.url);
        // Slot 0 holds the service controller and slot 1 whether the audio still played right
        // after leaving; both are filled inside the player's listener.
        Object[] service = new Object[2];
        Host.whenPlaying(() -> {
            // Leaving inside the listener makes the screen stop while the audio is actually
            // playing.
            service[0] = leave(radio);
            service[1] = MainActivity.shared.mExoPlayer.isPlaying();
        });
        server.release();
        // Keeps idling while slot 1 is null or false, up to idleUntil's 10 s limit.
        assertTrue(Host.idleUntil(() -> Boolean.TRUE.equals(service[1])));
        ServiceController<?> controller = (ServiceController<?>) service[0];
        Notification notification = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("zoomer_channel", notification.getChannelId());
        assertTrue(notification.getSmallIcon() != null);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        NotificationManager notifications = (NotificationManager) controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted while the service runs, and destroying the service
        // removes it.
        assertEquals(1, shadowOf(notifications).size());
        controller.destroy();
        assertEquals(0, shadowOf(notifications).size());
        server.stop();
    }

    @Test
    public void tellsYouTubeToPlayWhenItIsTheActivePlayer() {
        // Flag zr with key abc opens on the video, and the empty audio URL leaves nothing to
        // stream.
        ActivityController<RadioActivity> radio = Host.open("zr", "abc", "");
        WebView page = Host.youtubeWebView(radio.get().youtubeContainer);
        Host.pageReady(page);
        Host.pageState(page, "PLAYING");
        leave(radio);
        Host.idle(0);
        // The PLAYING state set isYoutubePlay, so starting the service makes the shared YouTube
        // player play, which loads playVideo into the page.
        assertEquals("javascript:playVideo()", shadowOf(page).getLastLoadedUrl());
    }
}
