/*
 * Covers PrivacyActivity, ArticleDetailActivity and SimplePlayer. Page requests go to the
 * MockWebServer that ServerTest sets up: each test queues its answers first, then builds the
 * activity and polls with waitFor until the WebView shadow records a load. policyPage and tipShows
 * read Robolectric's latest dialog, so they see whichever dialog the screen showed last. The
 * player test installs a media info provider to record which source the player opens.
 */
package com.cyvalio.tupisxjf.activty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvalio.tupisxjf.R;
import com.cyvalio.tupisxjf.ServerTest;
import com.cyvalio.tupisxjf.entity.ArticleModel;
import com.xiao.nicevideoplayer.NiceVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/** The policy, article and video screens, with their pages served by a MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest extends ServerTest {

    /**
     * Polls with a zero step because only the request thread needs time. Once a URL is loaded, the
     * latest dialog must no longer be showing.
     */
    private static ShadowWebView policyPage(int type) throws InterruptedException {
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class,
                new Intent().putExtra("type", type)).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        waitFor(() -> web.getLastLoadedUrl() != null, Duration.ZERO);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return web;
    }

    private static boolean tipShows(String text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> found = new ArrayList<>();
        // findViewsWithText needs an ArrayList, so the List is cast through List<?>. It collects
        // views whose text contains the searched text.
        root.findViewsWithText((ArrayList<View>) (List<?>) found, text, View.FIND_VIEWS_WITH_TEXT);
        return ShadowDialog.getLatestDialog().isShowing() && !found.isEmpty();
    }

    @Test
    public void policyPageLoadsFromTheServer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"obj\":{\"pageUrl\":\"page/privacy.html\"}}"));
        // The relative pageUrl is resolved against the server's base URL, so page/privacy.html
        // loads from the same server.
        assertEquals(server.url("/page/privacy.html").toString(), policyPage(0).getLastLoadedUrl());
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/getPolicyInfo", request.getPath());
        // Only the package-name parameter and the & that follows it are checked, so the other
        // fields may vary.
        assertTrue(request.getBody().readUtf8().contains("umengid=com.cyvalio.tupisxjf&"));
    }

    @Test
    public void policyPagesFallBackToTheBundledPagesFilledWithTheNames() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500));
        ShadowWebView agreement = policyPage(1);
        // A 500 answer makes type 1 fall back to the bundled agreement asset.
        assertEquals("file:///android_asset/user_agreement.html", agreement.getLastLoadedUrl());
        // Finishing the page load by hand is what makes the screen evaluate the script that fills
        // in the name.
        agreement.getWebViewClient().onPageFinished(null, agreement.getLastLoadedUrl());
        assertEquals("textModify('图片尺寸标注')", agreement.getLastEvaluatedJavascript());

        server.enqueue(new MockResponse().setBody("{\"code\":404}"));
        // A body with code 404 also counts as a failure, so type 0 falls back to the bundled
        // policy asset.
        assertEquals("file:///android_asset/privacy_policy.html", policyPage(0).getLastLoadedUrl());
        String page = new String(RuntimeEnvironment.getApplication().getAssets().open("privacy_policy.html").readAllBytes(), "UTF-8");
        // Reads the asset itself to check that it defines setCompany and textModify; textModify is
        // the function the screen evaluates.
        assertTrue(page.contains("function setCompany(name)") && page.contains("function textModify(appName)"));
    }

    @Test
    public void articleShowsItsSingleContentWithoutLinksOrReplyBlocks() throws Exception {
        // Only the single-content block should survive: the navigation, the link, the reply block
        // and the fixed pixel width are dropped, and the image gets a width of 100%.
        server.enqueue(new MockResponse().setBody("<html><body><div class=\"nav\">导航</div>"
                + "<div class=\"single-content\"><p>正文</p><a href=\"http://example.org/\">链接</a>"
                + "<img style=\"width:900px\" src=\"a.png\"><div class=\"reply-read\">回复可见</div></div></body></html>"));
        // This 404 is consumed by the second activity below, which must then show the retry tip.
        server.enqueue(new MockResponse().setResponseCode(404));
        ArticleModel model = new ArticleModel("标题", "", server.url("/article.html").toString());
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent().putExtra("model", model)).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webView));
        // The article is shown with loadDataWithBaseURL rather than loadUrl, so the test reads the
        // processed HTML from the shadow.
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null, Duration.ZERO);
        String html = web.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<p>正文</p>") && html.contains("width=\"100%\""));
        assertFalse(html.contains("导航") || html.contains("href") || html.contains("回复可见") || html.contains("900px"));

        // A second activity on the same model fetches again and receives the queued 404.
        Robolectric.buildActivity(ArticleDetailActivity.class, new Intent().putExtra("model", model)).setup();
        waitFor(() -> tipShows("加载失败，请重试！"), Duration.ZERO);
    }

    @Test
    public void playerPlaysThePathLeavesFullScreenOnBackAndIsReleasedOnLeaving() throws Exception {
        List<DataSource> opened = new ArrayList<>();
        // Records every data source the player opens, and reports each one as 1000 ms long with no
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            opened.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        String path = "/sdcard/Movies/guide.mp4";
        // The path goes in the rawId extra. The check below shows the player opens it as a Uri
        // parsed from that string.
        ActivityController<SimplePlayer> controller = Robolectric.buildActivity(SimplePlayer.class,
                new Intent().putExtra("title", "使用教程").putExtra("rawId", path)).setup();
        NiceVideoPlayer player = controller.get().findViewById(R.id.video_player);
        // Handing the player a surface starts preparing and playing, as the idle followed by
        // isPlaying shows.
        player.onSurfaceTextureAvailable(new SurfaceTexture(false), 640, 360);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path), null), opened.get(0));
        assertTrue(player.isPlaying());

        player.enterFullScreen();
        // The first back press only leaves full screen; the second finishes the activity.
        controller.get().onBackPressed();
        assertFalse(player.isFullScreen());
        assertFalse(controller.get().isFinishing());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // Running the lifecycle through to destroy must leave the player idle.
        controller.pause().stop().destroy();
        assertTrue(player.isIdle());
    }
}
