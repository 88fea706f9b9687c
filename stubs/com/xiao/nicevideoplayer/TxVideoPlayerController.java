/*
 * Small replacement for NiceVideoPlayer's TxVideoPlayerController, written for this app: not the
 * real library. A plain controller built in code: a title bar on top, a status line in the
 * middle (loading, error or finished, tap to retry), and a bottom bar with play/pause, time,
 * a seek bar and a full-screen toggle. Tapping the video shows or hides the bars.
 */
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Unlike the library's TxVideoPlayerController, which inflates a layout and also offers a cover
 * image through imageView() and touch gestures for brightness, volume and position, this one is
 * built in code and has none of these.
 */
public class TxVideoPlayerController extends NiceVideoPlayerController {

    private final TextView title;
    private final TextView status;
    private final LinearLayout bottom;
    private final ImageView playPause;
    private final TextView time;
    private final SeekBar seekBar;
    private final TextView fullScreen;

    public TxVideoPlayerController(Context context) {
        super(context);
        int pad = dp(8);

        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setSingleLine(true);
        title.setBackgroundColor(0x66000000);
        title.setPadding(pad * 2, pad, pad * 2, pad);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        status = new TextView(context);
        status.setTextColor(Color.WHITE);
        status.setPadding(pad * 2, pad, pad * 2, pad);
        status.setBackgroundColor(0x88000000);
        status.setVisibility(GONE);
        status.setOnClickListener(v -> {
            if (mNiceVideoPlayer == null) return;
            if (mNiceVideoPlayer.isIdle()) mNiceVideoPlayer.start();
            else mNiceVideoPlayer.restart();
        });
        addView(status, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x66000000);
        bottom.setPadding(pad, 0, pad, 0);

        playPause = new ImageView(context);
        playPause.setImageResource(android.R.drawable.ic_media_play);
        playPause.setOnClickListener(v -> togglePlay());
        bottom.addView(playPause, new LinearLayout.LayoutParams(dp(40), dp(40)));

        time = new TextView(context);
        time.setTextColor(Color.WHITE);
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        bottom.addView(time);

        seekBar = new SeekBar(context);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                cancelUpdateProgressTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (mNiceVideoPlayer == null) return;
                mNiceVideoPlayer.seekTo(mNiceVideoPlayer.getDuration() * bar.getProgress() / bar.getMax());
                if (mNiceVideoPlayer.isPlaying()) startUpdateProgressTimer();
            }
        });
        bottom.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        fullScreen = new TextView(context);
        fullScreen.setTextColor(Color.WHITE);
        fullScreen.setPadding(pad, pad, pad, pad);
        fullScreen.setText("全屏");
        fullScreen.setOnClickListener(v -> {
            if (mNiceVideoPlayer == null) return;
            if (mNiceVideoPlayer.isFullScreen()) mNiceVideoPlayer.exitFullScreen();
            else mNiceVideoPlayer.enterFullScreen();
        });
        bottom.addView(fullScreen);

        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // A tap only flips both bars, and they stay as they are until the next tap; the library's
        // controller also hides them by itself a few seconds after they are shown.
        setOnClickListener(v -> {
            int visibility = bottom.getVisibility() == VISIBLE ? GONE : VISIBLE;
            bottom.setVisibility(visibility);
            title.setVisibility(visibility);
        });
        reset();
    }

    @Override
    public void setTitle(String text) {
        title.setText(text);
    }

    private void togglePlay() {
        if (mNiceVideoPlayer == null) return;
        if (mNiceVideoPlayer.isPlaying()) mNiceVideoPlayer.pause();
        else if (mNiceVideoPlayer.isIdle()) mNiceVideoPlayer.start();
        else mNiceVideoPlayer.restart();
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        switch (playState) {
            case NiceVideoPlayer.STATE_PREPARING:
                showStatus("加载中…");
                break;
            case NiceVideoPlayer.STATE_PLAYING:
                status.setVisibility(GONE);
                playPause.setImageResource(android.R.drawable.ic_media_pause);
                startUpdateProgressTimer();
                break;
            case NiceVideoPlayer.STATE_PAUSED:
                playPause.setImageResource(android.R.drawable.ic_media_play);
                cancelUpdateProgressTimer();
                break;
            case NiceVideoPlayer.STATE_COMPLETED:
                cancelUpdateProgressTimer();
                updateProgress();
                playPause.setImageResource(android.R.drawable.ic_media_play);
                showStatus("播放完毕，点击重新播放");
                break;
            case NiceVideoPlayer.STATE_ERROR:
                cancelUpdateProgressTimer();
                playPause.setImageResource(android.R.drawable.ic_media_play);
                showStatus("播放失败，点击重试");
                break;
            default:
        }
    }

    @Override
    protected void onPlayModeChanged(int playMode) {
        fullScreen.setText(playMode == NiceVideoPlayer.MODE_FULL_SCREEN ? "退出全屏" : "全屏");
    }

    @Override
    protected void reset() {
        cancelUpdateProgressTimer();
        status.setVisibility(GONE);
        playPause.setImageResource(android.R.drawable.ic_media_play);
        seekBar.setProgress(0);
        time.setText(format(0) + " / " + format(0));
        fullScreen.setText("全屏");
    }

    @Override
    protected void updateProgress() {
        if (mNiceVideoPlayer == null) return;
        long duration = mNiceVideoPlayer.getDuration();
        long position = mNiceVideoPlayer.getCurrentPosition();
        seekBar.setProgress(duration > 0 ? (int) (position * seekBar.getMax() / duration) : 0);
        time.setText(format(position) + " / " + format(duration));
    }

    private void showStatus(String text) {
        status.setText(text);
        status.setVisibility(VISIBLE);
    }

    private static String format(long ms) {
        long s = ms / 1000;
        return s >= 3600
                ? String.format(Locale.ROOT, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
