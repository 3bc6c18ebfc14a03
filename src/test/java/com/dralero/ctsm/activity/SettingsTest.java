/*
 * Exercises the courier settings screen and the pages it opens, using the PersonalAreaTest
 * helpers. The first test checks that the switch and the scan-mode choice are saved and survive a
 * reopened screen, that clearing the cache resets the size text, and that sync starts
 * SyncCustomerServiceV2. The second covers a feedback submission recorded by the backend, the
 * about page's version check, and two web pages, fetching one page's HTML from its loaded URL.
 */
package com.dralero.ctsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.service.SyncCustomerServiceV2;
import com.dralero.ctsm.util.ShareManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Scanner;

import server.Records;

public class SettingsTest extends PersonalAreaTest {

    @Test
    public void togglesScanModeCacheAndSyncAreKept() throws Exception {
        CourierSettingActivity settings = open(CourierSettingActivity.class, new Intent());
        ((Switch) settings.findViewById(R.id.sw_orc_first)).setChecked(true);
        // The switch writes its preference as soon as it changes.
        assertTrue(ShareManager.getBooleanValue(settings, "key_ocr_first_v2", false));
        // This description belongs to the scan-mode setting and still shows its own value, not the
        // switch's.
        assertEquals("关闭", text(settings, R.id.tv_scan_select_desc));
        click(settings, R.id.layout_scan_select);
        SetScanModeActivity mode = next(settings, SetScanModeActivity.class);
        click(mode, R.id.ly_open);
        assertTrue(shown(mode.findViewById(R.id.iv_open)));
        // The screen is reopened so the description is read again from the saved choice.
        settings = open(CourierSettingActivity.class, new Intent());
        assertEquals("开启", text(settings, R.id.tv_scan_select_desc));

        click(settings, R.id.layout_clearn_data);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_positive).performClick();
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("0K", text(settings, R.id.tv_clean_data_count));

        click(settings, R.id.layout_sync_data);
        // Sync starts a service through the application, so the started intent is read from the
        // application's shadow.
        Intent sync = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SyncCustomerServiceV2.class.getName(), sync.getComponent().getClassName());
    }

    @Test
    public void feedbackAboutAndWebPages() throws Exception {
        CourierSettingActivity settings = open(CourierSettingActivity.class, new Intent());
        click(settings, R.id.layout_feedback);
        FeedbackActivity feedback = next(settings, FeedbackActivity.class);
        ((EditText) feedback.findViewById(R.id.et_suggest_content)).setText("扫码偶尔识别不到");
        // The counter shows the typed length out of 500; the text has 8 characters.
        assertEquals("8/500", text(feedback, R.id.tv_count_num));
        click(feedback, R.id.submit);
        toast("反馈成功,谢谢您的支持");
        assertEquals("扫码偶尔识别不到", Records.of("feedbacks").get(0).get("fkContent").getAsString());

        click(settings, R.id.layout_about);
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        // The version name arrives after loading, so it is awaited before the status text is
        // checked.
        Backend.waitFor(() -> text(about, R.id.tv_version_name).startsWith("2.3.4.60"));
        assertEquals("已经是最新版本", text(about, R.id.tv_version));

        click(settings, R.id.layout_us);
        Intent page = shadowOf(settings).getNextStartedActivity();
        assertEquals("关于我们", page.getStringExtra("name"));
        assertEquals("关于我们", text(open(WebViewActivity.class, page), R.id.common_header_title));

        click(settings, R.id.layout_shou_ze);
        WebViewActivity rules = open(WebViewActivity.class, shadowOf(settings).getNextStartedActivity());
        String url = shadowOf((WebView) rules.findViewById(R.id.webview_common)).getLastLoadedUrl();
        // The page is fetched from the URL the WebView loaded; the "\A" delimiter makes next()
        // return the whole stream as one token.
        try (Scanner html = new Scanner(new URL(url).openStream(), "UTF-8")) {
            assertTrue(html.useDelimiter("\\A").next().contains("<h3>规范守则</h3>"));
        }
    }
}
