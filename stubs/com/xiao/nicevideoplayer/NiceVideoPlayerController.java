/*
 * Small replacement for NiceVideoPlayer's NiceVideoPlayerController, written for this app: not
 * the real library. Base of the view laid over the video: told of state and mode changes, and
 * given a timer that refreshes the progress while playing.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class NiceVideoPlayerController extends FrameLayout {

    protected NiceVideoPlayer mNiceVideoPlayer;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            postDelayed(this, 500);
        }
    };

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    public void setNiceVideoPlayer(NiceVideoPlayer player) {
        mNiceVideoPlayer = player;
    }

    public abstract void setTitle(String title);

    /** Called with one of NiceVideoPlayer's STATE_ constants. */
    protected abstract void onPlayStateChanged(int playState);

    /** Called with NiceVideoPlayer.MODE_NORMAL or MODE_FULL_SCREEN. */
    protected abstract void onPlayModeChanged(int playMode);

    /** Back to the look before playing (called when set on a player and when it is released). */
    protected abstract void reset();

    /** Shows the current position; called every half second while the timer runs. */
    protected abstract void updateProgress();

    protected void startUpdateProgressTimer() {
        removeCallbacks(progressTick);
        post(progressTick);
    }

    protected void cancelUpdateProgressTimer() {
        removeCallbacks(progressTick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Moving in or out of full screen detaches and re-attaches this view.
        if (mNiceVideoPlayer != null && mNiceVideoPlayer.isPlaying()) startUpdateProgressTimer();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelUpdateProgressTimer();
    }
}
