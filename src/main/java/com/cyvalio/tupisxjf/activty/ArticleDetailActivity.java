/*
 * Shows an article passed as the Serializable "model" extra: its url is fetched on a background
 * thread with Jsoup, the page is trimmed to its "single-content" part with images resized, links
 * disabled and "reply-read" blocks removed, and the result is loaded into the web view on the main
 * thread. A loading indicator covers the fetch and a failure tip is shown on IOException.
 */
package com.cyvalio.tupisxjf.activty;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.ad.BaseAdActivity;
import com.cyvalio.tupisxjf.entity.ArticleModel;
import com.cyvalio.tupisxjf.view.ProgressWebView;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ArticleDetailActivity extends BaseAdActivity{

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.webView)
    ProgressWebView webView;

    @BindView(R.id.bannerView)
    ViewGroup bannerView;



    @Override
    protected int getContentViewId() {
        return R.layout.web_ui;
    }

    @Override
    protected void init() {
        topBar.addLeftImageButton(R.mipmap.back_white_icon,
                R.id.topbar_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The launching intent must carry an ArticleModel under "model"; its url is the only field
        // used.
        ArticleModel articleModel = (ArticleModel)getIntent().getSerializableExtra("model");
        topBar.setTitle("详情");
        loadArticle(articleModel.url);

    }



    private void loadArticle(String url){
        showLoading("加载中...");
        // The network call runs off the main thread; results come back through topBar.post because
        // views may only be touched on the main thread.
        new Thread(){
            @Override
            public void run() {
                super.run();

                try {
                    Document doc = Jsoup.connect(url).get();
                    // The matched elements are live nodes of doc, so the image, link and removal
                    // edits below, made on the whole document, still show up in their html.
                    Elements elements = doc.getElementsByClass("single-content");
                    //处理图片
                    Elements imgs = doc.getElementsByTag("img");
                    for (Element img : imgs) {
                        //去除style属性
                        img.removeAttr("style");
                        //设置宽高
                        img.attr("width","100%")
                                .attr("height","auto");
                    }

                    Elements links = doc.getElementsByTag("a");
                    for (Element link : links) {
                        // Without href the links render as plain text and cannot navigate away.
                        link.removeAttr("href");
                    }

                    Elements adElements = doc.getElementsByClass("reply-read");
                    if (adElements != null){
                        adElements.remove();
                    }

                    // html() joins the inner HTML of every matched element; with no match it is
                    // empty and a blank page loads.
                    String html = elements.html();
                    topBar.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                        }
                    });
                } catch (IOException e) {
                    topBar.post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            showErrorTip(topBar,"加载失败，请重试！");
                        }
                    });
                }
            }
        }.start();
    }
}
