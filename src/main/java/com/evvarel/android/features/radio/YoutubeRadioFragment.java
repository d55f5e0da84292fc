/*
 * Shows the station's live video in a YouTubePlayerView that is built in code and set up by hand.
 * newInstance stores the video key in the fragment's arguments, and onCreateView reads it back.
 * When the player reports ready, the fragment publishes it as MainActivity.shared.mYouTubePlayer
 * and loads the video from the start. Later state changes keep MainActivity.shared.isYoutubePlay
 * in step, and onDestroyView releases the view. MainActivity.shared must already be set when the
 * player becomes ready, because both callbacks write through it.
 */
package com.evvarel.android.features.radio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.evvarel.android.MainActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

/**
 * Live video of the station. Once ready, its player becomes MainActivity.shared.mYouTubePlayer and
 * MainActivity.shared.isYoutubePlay follows the player's state.
 */
public class YoutubeRadioFragment extends Fragment {

    private static final String VIDEO_KEY = "video_key";
    private YouTubePlayerView youTubePlayerView;

    /**
     * The key goes in the arguments bundle, so it is still there when the system recreates the
     * fragment from saved state.
     */
    public static YoutubeRadioFragment newInstance(String videoKey) {
        YoutubeRadioFragment fragment = new YoutubeRadioFragment();
        Bundle args = new Bundle();
        args.putString(VIDEO_KEY, videoKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        youTubePlayerView = new YouTubePlayerView(requireContext());
        // Automatic setup is off, so the initialize call below, with its own listener, is what
        // sets up the player.
        youTubePlayerView.setEnableAutomaticInitialization(false);
        // Not a lifecycle observer, which would pause the video on stop: MediaPlayerService keeps it
        // playing in the background.
        youTubePlayerView.enableBackgroundPlayback(true);
        String videoKey = requireArguments().getString(VIDEO_KEY);
        // handleNetworkEvents false: the player sets itself up now, not on a connectivity broadcast.
        youTubePlayerView.initialize(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                MainActivity.shared.mYouTubePlayer = youTubePlayer;
                // Each ready player starts the video at 0 seconds, so a fragment made anew loads
                // the video again rather than resuming.
                youTubePlayer.loadVideo(videoKey, 0f);
            }

            @Override
            public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
                // Buffering, cued and unstarted states leave the flag as it was; only PLAYING sets
                // it and only PAUSED or ENDED clears it.
                if (state == PlayerConstants.PlayerState.PLAYING) {
                    MainActivity.shared.isYoutubePlay = true;
                }
                else if (state == PlayerConstants.PlayerState.PAUSED || state == PlayerConstants.PlayerState.ENDED) {
                    MainActivity.shared.isYoutubePlay = false;
                }
            }
        }, false);
        return youTubePlayerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nothing here clears MainActivity.shared.mYouTubePlayer, so it keeps pointing at this
        // player until another fragment's player becomes ready.
        youTubePlayerView.release();
    }
}
