/*
 * Plays the video whose path arrives in the "rawId" extra, inside a NiceVideoPlayer driven by a
 * TxVideoPlayerController. The "title" extra labels both the top bar and the controller. Playback
 * starts as soon as init runs. Back leaves full screen first, and onDestroy releases the player
 * through NiceVideoPlayerManager before the activity is torn down.
 */
package com.cyvalio.tupisxjf.activty;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.ad.BaseAdActivity;
import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.xiao.nicevideoplayer.NiceVideoPlayerManager;
import com.xiao.nicevideoplayer.TxVideoPlayerController;

/**
 * Video playback using the NiceVideoPlayer library.
 */
public class SimplePlayer extends BaseAdActivity {

    /**
     * The fields are package-private so that SimplePlayer_ViewBinding, in the same package, can
     * assign them directly.
     */
    @BindView(R.id.video_player)
    NiceVideoPlayer videoPlayer;
    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;
    @BindView(R.id.bannerView)
    ViewGroup bannerView;

    private void initPlayer() {
        String title = getIntent().getStringExtra("title");
        String path = getIntent().getStringExtra("rawId");
        topBar.setTitle(title);
        topBar.addLeftImageButton(R.mipmap.back_white_icon, R.id.topbar_right_btn).setOnClickListener(v -> onTopBarBackClicked(v));
        videoPlayer.setPlayerType(222);
        videoPlayer.setUp(path, null);
        // The controller is built and titled before it is attached, and start is called only after
        // the player has both its source and its controller.
        TxVideoPlayerController controller = new TxVideoPlayerController(this);
        controller.setTitle(title);
        videoPlayer.setController(controller);
        videoPlayer.start();
    }

    private void onTopBarBackClicked(View v) {
        finish();
    }

    @Override
    protected void doOnBackPressed() {
        // When the player is in full screen, back leaves full screen instead of leaving the
        // screen.
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.exitFullScreen();
        } else {
            super.doOnBackPressed();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_simple_play;
    }

    @Override
    protected void init() {
        initPlayer();
    }

    @Override
    protected void onDestroy() {
        // Releases the player held by the manager before the superclass teardown runs.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        super.onDestroy();
    }
}
