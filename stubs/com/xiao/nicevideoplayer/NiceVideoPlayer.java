/*
 * Small replacement for NiceVideoPlayer's NiceVideoPlayer, written for this app: not the real
 * library. A FrameLayout that plays a path or URI with Android's MediaPlayer on a TextureView,
 * with a controller view on top. Full screen moves the video over the activity's whole content
 * area (the screen orientation is left as it is).
 */
package com.xiao.nicevideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.Map;

public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_COMPLETED = 7;

    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;

    private final FrameLayout container;
    private int state = STATE_IDLE;
    private int mode = MODE_NORMAL;
    private String url;
    private Map<String, String> headers;
    private NiceVideoPlayerController controller;
    private MediaPlayer mediaPlayer;
    private FitTextureView textureView;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Kept for callers; playback always uses Android's MediaPlayer. */
    public void setPlayerType(int playerType) {
    }

    /** The file path or URI to play, and HTTP headers for it (may be null). */
    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    /** Puts controller over the video, replacing an earlier one. */
    public void setController(NiceVideoPlayerController controller) {
        if (this.controller != null) container.removeView(this.controller);
        this.controller = controller;
        controller.reset();
        controller.setNiceVideoPlayer(this);
        container.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Starts playback from the beginning when idle; resumes when paused, completed or failed. */
    public void start() {
        if (state != STATE_IDLE) {
            restart();
            return;
        }
        NiceVideoPlayerManager.instance().setCurrentNiceVideoPlayer(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            setState(STATE_PREPARED);
            mp.start();
            setState(STATE_PLAYING);
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            container.setKeepScreenOn(false);
            setState(STATE_COMPLETED);
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            Log.w("NiceVideoPlayer", "playback error " + what + "/" + extra + " for " + url);
            container.setKeepScreenOn(false);
            setState(STATE_ERROR);
            return true;
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, w, h) -> {
            if (textureView != null) textureView.setVideoSize(w, h);
        });
        textureView = new FitTextureView(getContext());
        textureView.setSurfaceTextureListener(this);
        container.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Resumes when paused; plays again from the start when completed or failed. */
    public void restart() {
        if (mediaPlayer == null) return;
        if (state == STATE_PAUSED) {
            mediaPlayer.start();
            container.setKeepScreenOn(true);
            setState(STATE_PLAYING);
        } else if (state == STATE_COMPLETED || state == STATE_ERROR) {
            mediaPlayer.reset();
            openMediaPlayer();
        }
    }

    public void pause() {
        if (state == STATE_PLAYING && mediaPlayer != null) {
            mediaPlayer.pause();
            container.setKeepScreenOn(false);
            setState(STATE_PAUSED);
        }
    }

    public void seekTo(long positionMs) {
        if (mediaPlayer != null && (state == STATE_PLAYING || state == STATE_PAUSED
                || state == STATE_PREPARED || state == STATE_COMPLETED)) {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    public boolean isIdle() {
        return state == STATE_IDLE;
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public boolean isFullScreen() {
        return mode == MODE_FULL_SCREEN;
    }

    /** Length in ms, 0 before it is known. */
    public long getDuration() {
        boolean known = state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_PREPARED
                || state == STATE_COMPLETED;
        return known && mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    /** Position in ms. */
    public long getCurrentPosition() {
        boolean known = state == STATE_PLAYING || state == STATE_PAUSED || state == STATE_PREPARED
                || state == STATE_COMPLETED;
        return known && mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    /** Moves the video over the whole content area of the activity and hides the status bar. */
    public void enterFullScreen() {
        Activity activity = findActivity(getContext());
        if (mode == MODE_FULL_SCREEN || activity == null) return;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        removeView(container);
        content.addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(MODE_FULL_SCREEN);
    }

    /** Puts the video back in this view; false when it was not full screen. */
    public boolean exitFullScreen() {
        if (mode != MODE_FULL_SCREEN) return false;
        Activity activity = findActivity(getContext());
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (container.getParent() instanceof ViewGroup) {
            ((ViewGroup) container.getParent()).removeView(container);
        }
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(MODE_NORMAL);
        return true;
    }

    /** Stops playback and frees the MediaPlayer and surface; the player can be started again. */
    public void release() {
        exitFullScreen();
        container.setKeepScreenOn(false);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null) {
            container.removeView(textureView);
            textureView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        state = STATE_IDLE;
        if (controller != null) controller.reset();
        NiceVideoPlayerManager.instance().forget(this);
    }

    private void openMediaPlayer() {
        container.setKeepScreenOn(true);
        try {
            mediaPlayer.setDataSource(getContext().getApplicationContext(), Uri.parse(url), headers);
            if (surface == null) surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            Log.w("NiceVideoPlayer", "cannot open " + url, e);
            container.setKeepScreenOn(false);
            setState(STATE_ERROR);
        }
    }

    private void setState(int newState) {
        state = newState;
        if (controller != null) controller.onPlayStateChanged(newState);
    }

    private void setMode(int newMode) {
        mode = newMode;
        if (controller != null) controller.onPlayModeChanged(newMode);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        if (surfaceTexture == null) {
            surfaceTexture = st;
            openMediaPlayer();
        } else if (textureView != null) {
            // Re-attached after a move (full screen): keep drawing into the same texture.
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        // Keep the texture while the player lives so the video survives a move between parents.
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** A TextureView that keeps the video's aspect ratio inside the space it is given. */
    private static final class FitTextureView extends TextureView {
        private int videoWidth;
        private int videoHeight;

        FitTextureView(Context context) {
            super(context);
        }

        void setVideoSize(int width, int height) {
            if (width != videoWidth || height != videoHeight) {
                videoWidth = width;
                videoHeight = height;
                requestLayout();
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = getDefaultSize(videoWidth, widthMeasureSpec);
            int height = getDefaultSize(videoHeight, heightMeasureSpec);
            if (videoWidth > 0 && videoHeight > 0) {
                if ((long) videoWidth * height > (long) width * videoHeight) {
                    height = (int) ((long) width * videoHeight / videoWidth);
                } else {
                    width = (int) ((long) height * videoWidth / videoHeight);
                }
            }
            setMeasuredDimension(width, height);
        }
    }
}
