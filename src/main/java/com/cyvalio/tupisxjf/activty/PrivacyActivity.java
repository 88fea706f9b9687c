/*
 * Shows the privacy policy or the user agreement in a WebView, chosen by the int "type" extra that
 * start puts in: 0 gives the policy, any other value the agreement. Each loader posts to the
 * policy endpoint with its own umengid key and the channel id. A reply with code 200 loads
 * ApiConfig.baseUrl plus the returned page path, while any other code or an error loads a bundled
 * asset page. loadFailed records which of the two happened, and when it is set, onPageFinished
 * calls JavaScript functions in the page to insert the company and app names.
 */
package com.cyvalio.tupisxjf.activty;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.base.BaseActivity;
import com.cyvalio.tupisxjf.entity.ApiConfig;
import com.cyvalio.tupisxjf.entity.ChannelIdConfig;
import com.cyvalio.tupisxjf.entity.PolicyInfoModel;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

public class PrivacyActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    /**
     * True when a bundled asset page was loaded instead of the remote one; onPageFinished reads it
     * after every page load.
     */
    private boolean loadFailed = false;

    private void onBackClick(View v) {
        finish();
    }

    /**
     * The type extra selects the page in init; callers pass 0 for the policy.
     */
    public static void start(Context context, int type) {
        Intent starter = new Intent(context, PrivacyActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    private void loadPrivacyPolicy() {

        showLoading("加载中...");

        RxHttpFormParam params = RxHttp.postForm("api/getPolicyInfo");

        // The policy uses the bare package string as its key; the agreement appends ".UserRule".
        params.add("umengid", "com.cyvalio.tupisxjf");
        params.add("channelId", ChannelIdConfig.getValue());
        ObservableLife observable = (ObservableLife) params.asClass(PolicyInfoModel.class).to(RxLife.to(this));
        observable.subscribe(new io.reactivex.rxjava3.observers.DisposableObserver<PolicyInfoModel>() {
            @Override
            public void onComplete() {
                System.out.println("onComplete");
                // The loading indicator is hidden on complete or on error, not in onNext.
                hideLoading();
            }
            @Override
            public void onError(Throwable throwable) {
                System.out.println("onError: "+ throwable.getMessage());
                hideLoading();
                loadFailed = true;
                webView.loadUrl("file:///android_asset/privacy_policy.html");
            }

            @Override
            public void onNext(PolicyInfoModel model) {
                System.out.println("onNext: "+ model);
                if(model.getCode() == 200) {
                    loadFailed = false;
                    // The returned page path is appended to the base URL as is, with no separator
                    // added.
                    String url = ApiConfig.baseUrl + model.getObj().getPageUrl();
                    webView.loadUrl(url);
                } else {
                    loadFailed = true;
                    webView.loadUrl("file:///android_asset/privacy_policy.html");
                }
            }
        });
    }


    private void loadUserAgreement() {
        showLoading("加载中...");

        RxHttpFormParam params = RxHttp.postForm("api/getPolicyInfo");

        // Same request as loadPrivacyPolicy apart from this key and the fallback asset file.
        params.add("umengid", "com.cyvalio.tupisxjf.UserRule");
        params.add("channelId", ChannelIdConfig.getValue());
        ObservableLife observable = (ObservableLife) params.asClass(PolicyInfoModel.class).to(RxLife.to(this));
        observable.subscribe(new io.reactivex.rxjava3.observers.DisposableObserver<PolicyInfoModel>() {
            @Override
            public void onComplete() {
                System.out.println("onComplete");
                hideLoading();
            }
            @Override
            public void onError(Throwable throwable) {
                System.out.println("onError: "+ throwable.getMessage());
                hideLoading();
                loadFailed = true;
                webView.loadUrl("file:///android_asset/user_agreement.html");
            }

            @Override
            public void onNext(PolicyInfoModel model) {
                System.out.println("onNext: "+ model);
                if(model.getCode() == 200) {
                    loadFailed = false;
                    String url = ApiConfig.baseUrl + model.getObj().getPageUrl();
                    webView.loadUrl(url);
                } else {
                    loadFailed = true;
                    webView.loadUrl("file:///android_asset/user_agreement.html");
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.privacy_ui;
    }

    @Override
    protected void init() {
        // A missing extra defaults to 0, the privacy policy.
        int type = getIntent().getIntExtra("type", 0);
        // JavaScript must be on for the evaluateJavascript calls in onPageFinished to run the
        // page's functions.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // the bundled fallback pages are filled in with the company and app name
                if(loadFailed) {
                    // The result callbacks ignore the returned values; the calls only change the
                    // loaded page.
                    webView.evaluateJavascript("setCompany('"+getString(R.string.companyname)+"')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                    webView.evaluateJavascript("textModify('"+getString(R.string.app_name)+"')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            }
        });
        if (type == 0) {
            topBar.setTitle("隐私政策");
            loadPrivacyPolicy();
        } else {
            topBar.setTitle("用户协议");
            loadUserAgreement();
        }
        // The back button in the top bar only finishes this activity.
        topBar.addLeftBackImageButton().setOnClickListener(view -> {
            onBackClick(view);
        });

    }


}
