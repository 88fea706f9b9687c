/*
 * Runs the app's launch screen. On init it posts the package name plus the build channel to a
 * remote endpoint for ad settings and copies the reply into the static AdSettings fields. It then
 * either shows a slider image-match check or goes straight to startSplashFlow. That flow waits 500
 * ms, starts analytics and the ad SDK, then loads and shows a splash ad. Every exit (SDK failure,
 * ads switched off, ad load or render failure, ad closed) goes through jumpToMain, which opens
 * MainActivity and finishes. AdSettings is shared state, so the config reply must be applied
 * before startSplashFlow and initAd read it.
 */
package com.cyvalio.tupisxjf.activty;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.cyvalio.tupisxjf.App;
import com.cyvalio.tupisxjf.MainActivity;
import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.ad.AdPreferences;
import com.cyvalio.tupisxjf.ad.AdSettings;
import com.cyvalio.tupisxjf.ad.BaseAdActivity;
import com.cyvalio.tupisxjf.ad.ScreenUtils;
import com.cyvalio.tupisxjf.base.BaseActivity;
import com.cyvalio.tupisxjf.entity.AdConfigModel;
import com.cyvalio.tupisxjf.view.VerifyView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import java.util.Random;

public class LauncherActivity extends BaseActivity {

    /**
     * Host for the splash ad view; it is made visible only once an ad has rendered, and jumpToMain
     * clears it.
     */
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    /**
     * Receives AdSettings.recordNumber in startSplashFlow, only when that value is non-empty.
     */
    @BindView(R.id.tvRecordNumber)
    TextView tvRecordNumber;

    /**
     * Image for the slider check; the seek bar's progress moves its piece, and isMatched(0.02)
     * decides success.
     */
    @BindView(R.id.verifyView1)
    VerifyView verifyView;

    @BindView(R.id.seekBar1)
    SeekBar seekBar;

    /**
     * Container for the slider check; it is visible only while the check is pending and hidden
     * before the splash flow starts.
     */
    @BindView(R.id.cons)
    ConstraintLayout cons;

    /**
     * Ten drawables; setupVerifyView picks one at random each time it runs.
     */
    private static final Integer[] pictures = {R.drawable.picture1, R.drawable.picture2, R.drawable.picture3
            , R.drawable.picture4, R.drawable.picture5, R.drawable.picture6, R.drawable.picture7
            , R.drawable.picture8, R.drawable.picture9, R.drawable.picture10};

    private Integer picture;

    /**
     * Counts config requests. It starts at 1 and is bumped on each error until it exceeds 2: error
     * at 1 gives 2 and a retry, error at 2 gives 3 and a retry, error at 3 starts the splash flow.
     * That makes three requests in all, with AdSettings left as it was.
     */
    private int loadRetries = 1;

    /**
     * Last toast shown, kept so showToast can cancel it before showing a new one.
     */
    Toast toast;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void init() {
        // When the activity was brought to the front of an existing task instead of being freshly
        // launched, it closes at once rather than running the config and ad flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Resets BaseAdActivity's shared static values on every fresh launch, before any ad code
        // reads them.
        BaseAdActivity.lastWatchVideo = 0L;
        BaseAdActivity.lastShowDialog = 0L;
        BaseAdActivity.onlyOneVideo = true;

        // 获取远程配置信息
        fetchAdConfig();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content view is set, so the title removal and
        // fullscreen flag come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations, so leaving the launcher has no transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Common exit for every branch of the launch flow; it can be reached from network, SDK and ad
     * callbacks.
     */
    private void jumpToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Removing the ad views before finishing detaches any splash ad still attached to the
        // container.
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        finish();
    }

    /**
     * Reads AdSettings.umengId, which fetchAdConfig may have replaced, so it is only called from
     * initAd after the config step.
     */
    private void initUmeng() {
        UMConfigure.init(this
                , AdSettings.umengId, getString(R.string.channel),
                UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void initAd() {
        // adClosed may come from the config reply, from an empty splash code id in
        // startSplashFlow, or from a failed SDK init.
        if (!AdSettings.adClosed) {
            initUmeng();
            Log.i("广告TAG", "开始初始化");
            AdPreferences.initSdk(new TTAdSdk.Callback() {

                @Override
                public void fail(int code, String msg) {
                    Log.i("广告TAG", "初始化失败");
                    // Marks ads closed for the rest of the app. runOnUiThread keeps the navigation
                    // on the main thread whatever thread the SDK calls back on.
                    AdSettings.adClosed = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            jumpToMain();
                        }
                    });
                }

                @Override
                public void success() {
                    Log.i("广告TAG", "初始化成功");
                    // splashAdHidden comes from the config flag isShowSplashAd; when hidden, the
                    // app goes to main without requesting an ad.
                    if (!AdSettings.splashAdHidden) {
                        loadSplashAd();
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                jumpToMain();
                            }
                        });
                    }
                }
            });
        } else {
            jumpToMain();
        }
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        int width = ScreenUtils.getScreenWidth(this); // 屏幕宽
        int height = ScreenUtils.getScreenHeight(this); // 屏幕高
        // The express size goes to setExpressViewAcceptedSize and the raw screen size goes to
        // setImageAcceptedSize; both come from ScreenUtils.
        float expressViewWidth = ScreenUtils.getExpressWidth(this); // 期望view宽
        float expressViewHeight = ScreenUtils.getExpressHeight(this, height); // 期望view高
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdSettings.getSplashCodeId())
                // 请求宽高
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                // 请求的广告宽高
                .setImageAcceptedSize(width, height)
                .build();
        // 发起广告请求
        TTAdNative adNative = AdPreferences.getAdManager().createAdNative(this);

        // The trailing 3500 is the load timeout in milliseconds given to the SDK. A load or render
        // failure goes to main, while load success does nothing because showing waits for the
        // render callback.
        adNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd csjSplashAd) {}

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                jumpToMain();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // The container stays hidden until a rendered ad is attached to it; after that,
                // the ad's close callback is what leaves the screen.
                if (ad == null) return;
                mSplashContainer.setVisibility(View.VISIBLE);
                ad.showSplashView(mSplashContainer);
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int closeType) {
                        jumpToMain();
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                jumpToMain();
            }
        }, 3500);
    }

    private void fetchAdConfig() {
        // Form POST keyed by a fixed package prefix plus the channel string. RxLife ties the
        // subscription to this activity's lifecycle, so no callback runs on a destroyed activity.
        RxHttpFormParam params = RxHttp.postForm("api/queryAdIdByPackage");
        params.add("packageName", "com.cyvalio.tupisxjf." + App.getInstance().getString(R.string.channel));
        ((ObservableLife) params.asClass(AdConfigModel.class).to(RxLife.to(this)))
                .subscribe(new io.reactivex.rxjava3.observers.DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Retries call fetchAdConfig again with no delay; see loadRetries for the
                        // count.
                        if(loadRetries > 2) {
                            startSplashFlow();
                        } else {
                            loadRetries++;
                            // 重新加载
                            fetchAdConfig();
                        }
                    }
                    @Override
                    public void onNext(AdConfigModel model) {
                        // The full config is applied only when code is 200 and status is 1;
                        // otherwise only closeAd is read, and 1 turns ads off.
                        if (model.getCode() == 200 && 1 == model.getStatus()) {
                            AdSettings.setAdAppId(model.getAdAppId());
                            AdSettings.setSplashCodeId(model.getSplashCodeId());
                            AdSettings.setVideoCodeId(model.getVideoCodeId());
                            AdSettings.setDialogCodeId(model.getDialogCodeId());
                            AdSettings.setBannerCodeId(model.getBannerCodeId());
                            AdSettings.setFeedCodeId(model.getFeedCodeId());
                            AdSettings.setBannerCodeId600x150(model.getBannerCodeId_600x150());
                            AdSettings.setSplashCodeIdOther(model.getSplashCodeId_other());
                            AdSettings.setShowCaptcha(model.getShowCaptcha());

                            // Per channel, ads are closed when that channel's field equals "1.2"
                            // ignoring case. A channel not listed leaves adClosed as it was, and a
                            // closeAd of 1 below overrides every case to closed.
                            switch (App.getInstance().getString(R.string.channel)) {
                                case "honor":
                                    String honor = model.getHonor();
                                    AdSettings.adClosed = "1.2".equalsIgnoreCase(honor);
                                    break;
                                case "xiaomi":
                                    String xiaomi = model.getXiaomi();
                                    AdSettings.adClosed = "1.2".equalsIgnoreCase(xiaomi);
                                    break;
                                case "huawei":
                                    String huawei = model.getHuawei();
                                    AdSettings.adClosed = "1.2".equalsIgnoreCase(huawei);
                                    break;
                                case "vivo":
                                    String vivo = model.getVivo();
                                    AdSettings.adClosed = "1.2".equalsIgnoreCase(vivo);
                                    break;
                                case "oppo":
                                    String oppo = model.getOppo();
                                    AdSettings.adClosed = "1.2".equalsIgnoreCase(oppo);
                                    break;
                                case "tecent":
                                    String tecent = model.getTencent();
                                    AdSettings.adClosed = "1.2".equalsIgnoreCase(tecent);
                                    break;
                                case "baidu":
                                    String baidu = model.getBaidu();
                                    AdSettings.adClosed = "1.2".equalsIgnoreCase(baidu);
                                    break;
                                case "three":
                                    String three = model.getThree();
                                    AdSettings.adClosed = "1.2".equalsIgnoreCase(three);
                                    break;
                            }
                            if (model.getCloseAd() == 1) {
                                AdSettings.adClosed = true;
                            }
                            AdSettings.adMode = model.getVacation();
                            AdSettings.adMode = model.getAdMode();
                            // Only the value 1 shows the splash or video ad; any other value hides
                            // it.
                            AdSettings.splashAdHidden = model.getIsShowSplashAd() != 1;
                            AdSettings.videoAdHidden = model.getIsShowVideoAd() != 1;
                            // A umengId is used only if it is longer than 5 characters; otherwise
                            // the existing AdSettings value stays.
                            if (model.getUmengId() != null && model.getUmengId().length() > 5) {
                                AdSettings.umengId = model.getUmengId();
                            }
                            if (!TextUtils.isEmpty(model.getRecordNumber())) {
                                AdSettings.recordNumber = model.getRecordNumber();
                            }
                        } else {
                            AdSettings.adClosed = 1 == model.getCloseAd();
                        }

                        // The slider check appears only when verify mode is "1" and ads are still
                        // on; otherwise the screen goes straight to the splash flow.
                        if (AdSettings.getVerifyMode().equals("1") && !AdSettings.adClosed) {
                            cons.setVisibility(View.VISIBLE);
                            setupVerifyView();
                        } else {
                            cons.setVisibility(View.GONE);
                            startSplashFlow();
                        }
                    }
                });
    }

    private void setupVerifyView() {
        Random rnd = new Random();
        // nextInt(length) gives an index from 0 to 9, so every drawable in the array can be
        // picked.
        picture = pictures[rnd.nextInt(pictures.length)];
        verifyView.setImageBitmap(BitmapFactory.decodeResource(getResources(), picture));
        // A maximum of 10000 lets progress times 0.0001 map to a fraction from 0.0 to 1.0; for
        // example, progress 2500 moves the piece 0.25 of the way.
        seekBar.setMax(10000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, a position outside the 0.02 tolerance snaps the slider back to the
                // start.
                if(!verifyView.isMatched(0.02d)){
                    seekBar.setProgress(0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                verifyView.setMovePercent(progress * 0.0001D);
            }
        });
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the SeekBar still handle the touch. Only ACTION_UP is
                // judged: a match hides the check and starts the splash flow, and a miss resets
                // the image and the slider.
                if(motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if(verifyView.isMatched(0.02d)){
                       showToast("验证成功");
                        cons.setVisibility(View.GONE);
                        startSplashFlow();
                    } else {
                        showToast("验证失败");
                        resetVerify();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Restores both the image piece and the slider, so the next attempt starts from zero.
     */
    void resetVerify() {
        verifyView.reset();
        this.seekBar.setProgress(0);
    }

    @Override
    public void showToast(String message) {
        // Cancelling the previous toast keeps quick repeated attempts from queuing messages.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void startSplashFlow() {
        if(!TextUtils.isEmpty(AdSettings.recordNumber)) {
            tvRecordNumber.setText(AdSettings.recordNumber);
        }
        // An empty splash code id forces ads closed, so initAd goes straight to main without
        // starting the SDK.
        if (TextUtils.isEmpty(AdSettings.getSplashCodeId())) {
            AdSettings.adClosed = true;
        }
        // new Handler() posts to the current thread's looper; every caller here runs on the main
        // thread, so initAd runs there 500 ms later.
        new Handler().postDelayed(() -> {
            initAd();
        }, 500);
    }
}
