package com.cyvalio.tupisxjf.activty;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.f_2;
import com.rxjava.rxlife.h_2;
import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.base.BaseActivity;
import com.cyvalio.tupisxjf.entity.ChannelIdConfig;
import com.cyvalio.tupisxjf.entity.PolicyInfoModel;

import i.f.i.o;
import i.f.i.q;

public class PrivacyActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    private boolean loadFailed = false;

    private void onBackClick(View v) {
        finish();
    }

    public static void start(Context context, int type) {
        Intent starter = new Intent(context, PrivacyActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    private void loadPrivacyPolicy() {

        showLoading("加载中...");

        q params = o.n("api/getPolicyInfo");

        params.q("umengid", "com.cyvalio.tupisxjf");
        params.q("channelId", ChannelIdConfig.getValue());
        f_2 fa = (f_2) params.b(PolicyInfoModel.class).g(h_2.c(this));
        ((f_2) fa).a(new f.a.a.g.a<PolicyInfoModel>() {
            @Override
            public void a() {
                System.out.println("onComplete");
                hideLoading();
            }
            @Override
            public void f(Throwable throwable) {
                System.out.println("onError: "+ throwable.getMessage());
                loadFailed = true;
                webView.loadUrl("file:///android_asset/privacy_policy.html");
            }

            @Override
            public void g(PolicyInfoModel model) {
                System.out.println("onNext: "+ model);
                if(model.getCode() == 200) {
                    loadFailed = false;
                    String url = "http://203.0.113.10/m/" + model.getObj().getPageUrl();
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

        q params = o.n("api/getPolicyInfo");

        params.q("umengid", "com.cyvalio.tupisxjf.UserRule");
        params.q("channelId", ChannelIdConfig.getValue());
        f_2 fa = (f_2) params.b(PolicyInfoModel.class).g(h_2.c(this));
        ((f_2) fa).a(new f.a.a.g.a<PolicyInfoModel>() {
            @Override
            public void a() {
                System.out.println("onComplete");
                hideLoading();
            }
            @Override
            public void f(Throwable throwable) {
                System.out.println("onError: "+ throwable.getMessage());
                loadFailed = true;
                webView.loadUrl("file:///android_asset/user_agreement.html");
            }

            @Override
            public void g(PolicyInfoModel model) {
                System.out.println("onNext: "+ model);
                if(model.getCode() == 200) {
                    loadFailed = false;
                    String url = "http://203.0.113.10/m/" + model.getObj().getPageUrl();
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
        int type = getIntent().getIntExtra("type", 0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // the bundled fallback pages are filled in with the company and app name
                if(loadFailed) {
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
        topBar.addLeftBackImageButton().setOnClickListener(view -> {
            onBackClick(view);
        });

    }


}
