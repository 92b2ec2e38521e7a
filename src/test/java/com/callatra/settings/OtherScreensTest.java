/*
 * Checks several smaller screens, each built with Robolectric from an intent. The ad screen loads
 * an image from a Store file, and tapping it opens its web link while the close button just
 * finishes. The push page reads its URL and title from the JSON that JPush puts in its extra, and
 * loads nothing when that extra is missing. The tips, FAQ, points and about screens only have to
 * show their heading and first text.
 */
package com.callatra.settings;

import static com.callatra.AppTestSupport.nextStarted;
import static com.callatra.AppTestSupport.visibleTexts;
import static com.callatra.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.callatra.AppTestSupport;
import com.callatra.R;
import com.callatra.activity.ADActivity;
import com.callatra.activity.AboutActivity;
import com.callatra.activity.AllQuestionActivity;
import com.callatra.activity.IntegralActivity;
import com.callatra.activity.TipsActivity;
import com.callatra.activity.WebActivity;
import com.callatra.activity.WebViewActivity;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
    }

    @Test
    public void adShowsTheImageOpensTheLinkAndCloses() throws Exception {
        // An 8x8 bitmap compressed to PNG gives real image bytes, so the ad screen can decode a
        // drawable from the stored file.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        Intent intent = new Intent().putExtra("img_url", Store.putFile("png", png.toByteArray()))
                .putExtra("web_url", "http://api.example:8026/index.php/home/index/about/app_type/xiyizonghe");
        ADActivity ad = Robolectric.buildActivity(ADActivity.class, intent).setup().get();
        ImageView image = (ImageView) ad.findViewById(R.id.iv_ad_image);
        // The image loads in the background, and a non-null drawable marks that it has arrived.
        waitFor(() -> image.getDrawable() != null);
        image.performClick();
        Intent web = nextStarted(ad);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The image tap passes web_url on as "url" to WebViewActivity, with a fixed title, and
        // finishes the ad screen.
        assertEquals(intent.getStringExtra("web_url"), web.getStringExtra("url"));
        assertEquals("医教园", web.getStringExtra("title"));
        assertTrue(ad.isFinishing());

        ADActivity again = Robolectric.buildActivity(ADActivity.class, intent).setup().get();
        again.findViewById(R.id.iv_ad_close).performClick();
        assertTrue(again.isFinishing());
        // Closing finishes the ad without starting any screen.
        assertNull(nextStarted(again));
    }

    @Test
    public void pushMessageOpensItsPageWithItsTitle() {
        String url = "http://api.example:8026/index.php/home/index/introduce/app_type/xiyizonghe";
        // The push extra is JSON whose web_info holds the URL to load, an empty img_url and the
        // title to show.
        Intent intent = new Intent().putExtra(JPushInterface.EXTRA_EXTRA,
                "{\"code\":\"1\",\"web_info\":{\"web_url\":\"" + url + "\",\"img_url\":\"\",\"web_title\":\"新功能上线\"}}");
        WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertTrue(visibleTexts(page).contains("新功能上线"));
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_webview)).getLastLoadedUrl());
    }

    @Test
    public void tipsFaqPointsAndAboutShowTheirTexts() {
        // TipsActivity shows its "tips" extra under the tips heading.
        TipsActivity tips = Robolectric.buildActivity(TipsActivity.class, new Intent().putExtra("tips", "请先登录再答题")).setup().get();
        assertTrue(visibleTexts(tips).contains("提示\n请先登录再答题"));
        assertTrue(visibleTexts(Robolectric.buildActivity(AllQuestionActivity.class).setup().get()).contains("常见问题\n1. 如何做题？"));
        assertTrue(visibleTexts(Robolectric.buildActivity(IntegralActivity.class).setup().get()).contains("赚取积分\n每日登录"));
        assertTrue(visibleTexts(Robolectric.buildActivity(AboutActivity.class).setup().get()).contains("关于我们\n医考题库"));
    }

    @Test
    public void pushWithoutItsExtraOpensABlankPage() {
        // Both an intent with no extras and one with only a title lack the push extra, and in both
        // cases no URL is loaded.
        for (Intent intent : new Intent[]{new Intent(), new Intent().putExtra("title", "通知")}) {
            WebActivity page = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
            assertNull(shadowOf((WebView) page.findViewById(R.id.web_webview)).getLastLoadedUrl());
        }
    }
}
