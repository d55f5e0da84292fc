/*
 * Keeps radio playback going after the radio screen stops. Each start request resumes whichever
 * player MainActivity.shared marks as active, then promotes the service to the foreground with a
 * notification. The players and their flags live on MainActivity.shared, so the service acts only
 * when that instance exists; otherwise it does nothing beyond asking to be restarted. Destroying
 * the service cancels every notification posted through the application-wide notification manager.
 */
package com.evvarel.android.features.radio;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.evvarel.android.MainActivity;
import com.evvarel.android.R;
import com.evvarel.android.ZoomerApplication;

public class MediaPlayerService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent mIntent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Removes the foreground notification together with any other notification this app posted
        // through the shared manager.
        ZoomerApplication.notificationManager.cancelAll();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (MainActivity.shared != null) {
            Log.e("====media-1::", "no null=" + MainActivity.shared.isYoutubePlay + "," + MainActivity.shared.isAudioPlay);
            // The YouTube flag is checked first, so when both flags are set only the YouTube
            // player is resumed.
            if (MainActivity.shared.isYoutubePlay) {
                MainActivity.shared.mYouTubePlayer.play();
            }
            else if (MainActivity.shared.isAudioPlay ||MainActivity.shared.mExoPlayer.isPlaying()) {
                MainActivity.shared.mExoPlayer.setPlayWhenReady(true);
            }
            startForegroundServ();
        }

        // START_STICKY asks the system to recreate the service after it is killed; onStartCommand
        // then runs again, possibly with a null intent, which this method never reads.
        return Service.START_STICKY;
    }

    private void startForegroundServ(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
        }
        else {
            // Before API 26 no channel exists, so an empty Notification with id 1 satisfies
            // startForeground.
            startForeground(1, new Notification());
        }
    }

    //for SDK 26 and above
    private void startMyOwnForeground() {

        String NOTIFICATION_CHANNEL_ID = "zoomer_channel";
        String channelName = "Background Service";
        // IMPORTANCE_NONE together with PRIORITY_MIN keeps the required foreground notification
        // low-key; re-creating an existing channel id on each start does not add a second channel.
        NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setShowBadge(false);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        ZoomerApplication.notificationManager.createNotificationChannel(chan);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.drawable.ic_play_circle_white)
                .setContentTitle("App is running in background")
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        startForeground(2, notification);
    }
}
