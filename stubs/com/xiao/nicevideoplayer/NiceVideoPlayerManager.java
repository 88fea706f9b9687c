/*
 * Small replacement for NiceVideoPlayer's NiceVideoPlayerManager, written for this app: not the
 * real library. Remembers the player that last started, so one call can release it.
 */
package com.xiao.nicevideoplayer;

public final class NiceVideoPlayerManager {

    private static NiceVideoPlayerManager sInstance;

    private NiceVideoPlayer current;

    private NiceVideoPlayerManager() {
    }

    public static synchronized NiceVideoPlayerManager instance() {
        if (sInstance == null) sInstance = new NiceVideoPlayerManager();
        return sInstance;
    }

    /** Makes player the current one, releasing a different player that was current. */
    public void setCurrentNiceVideoPlayer(NiceVideoPlayer player) {
        if (current != player) {
            releaseNiceVideoPlayer();
            current = player;
        }
    }

    /** Called by a player that released itself. */
    void forget(NiceVideoPlayer player) {
        if (current == player) current = null;
    }

    /** Releases the current player (its MediaPlayer and surface) and forgets it. */
    public void releaseNiceVideoPlayer() {
        if (current != null) {
            NiceVideoPlayer player = current;
            current = null;
            player.release();
        }
    }
}
