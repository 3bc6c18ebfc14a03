/*
 * Drives the recharge screen against the backend helper and the payOrders records. recharge()
 * opens the account page and steps into the recharge screen. pay() picks a channel row, types an
 * amount and confirms. bankPage() follows the bank web page that a bank channel starts, then
 * cancels back to the recharge screen. Tests read orders() afterwards and index it by the order of
 * their pay() calls, and waitSeconds() advances the main looper's clock so the screen's timed
 * status checks run without real waiting.
 */
package com.dralero.ctsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.pay.CCBPayWebViewActivity;
import com.dralero.ctsm.activity.pay.CMBPayWebViewActivity;
import com.dralero.ctsm.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import server.Records;

/** Recharge through each channel: the stand-ins never pay, so nothing is paid and the balance stays. */
public class RechargeTest extends PersonalAreaTest {

    private static WXPayEntryActivity recharge() throws Exception {
        // The account page, its click and next() come from the PersonalAreaTest helpers; the
        // recharge screen is returned only after its channel list has rows, so pay() can index
        // rows 0 to 3.
        AccountInfoActivity account = open(AccountInfoActivity.class, new Intent());
        // recharge opens once the balance and the recharge activity have both loaded
        Backend.waitFor(() -> text(account, R.id.tv_accountMoney).length() > 0
                && ReflectionHelpers.<Boolean>getField(account, "isActivityLoadFinish"));
        click(account, R.id.btn_chong_zhi);
        WXPayEntryActivity recharge = next(account, WXPayEntryActivity.class);
        Backend.waitFor(() -> ((ListView) recharge.findViewById(R.id.lv_pay)).getCount() > 0);
        return recharge;
    }

    /**
     * The row is clicked with a view freshly inflated from the adapter rather than a child of the
     * list, so this works whether or not the list has been laid out; channel serves as both
     * position and id.
     */
    private static void pay(WXPayEntryActivity recharge, int channel, String amount) {
        ListView channels = recharge.findViewById(R.id.lv_pay);
        channels.performItemClick(channels.getAdapter().getView(channel, null, channels), channel, channel);
        ((EditText) recharge.findViewById(R.id.et_money)).setText(amount);
        click(recharge, R.id.btn_ok);
    }

    /** runs the main looper, the clock going on a second at a time (pay status polls every 5 s) */
    private static void waitSeconds(int seconds, Callable<Boolean> done) throws Exception {
        // Runs four steps of 250 ms of looper time per requested second and stops early once done
        // returns true; for example, waitSeconds(25, ...) runs 100 steps, or 25 s of looper time,
        // which spans five 5-second polls. The 25 ms real sleep lets other threads run between
        // steps.
        for (int i = 0; i < seconds * 4 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** opens the bank page the recharge screen started, then goes back to the recharge screen */
    private static String bankPage(WXPayEntryActivity recharge, Class<? extends Activity> page) throws Exception {
        // Peeking leaves the started intent queued, so the get call below still finds it.
        Backend.waitFor(() -> shadowOf(recharge).peekNextStartedActivityForResult().intent.getComponent().getClassName().equals(page.getName()));
        ShadowActivity.IntentForResult started = shadowOf(recharge).getNextStartedActivityForResult();
        assertEquals(page.getName(), started.intent.getComponent().getClassName());
        // The bank activity is built with the very intent the recharge screen started, so it loads
        // the page that intent describes.
        Activity bank = open(page, started.intent);
        String url = shadowOf((WebView) bank.findViewById(R.id.webview_common)).getLastLoadedUrl();
        // Back finishes the bank page. Robolectric does not pass results between separately built
        // activities, so RESULT_CANCELED is delivered to the recharge screen by hand.
        bank.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(bank.isFinishing());
        shadowOf(recharge).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        return url;
    }

    /**
     * The pay orders the backend has recorded; tests assume one entry per pay() call, in call
     * order.
     */
    private static List<JsonObject> orders() {
        return Records.of("payOrders");
    }

    @Test
    public void rechargeOfTenThroughEachChannelIsNotPaid() throws Exception {
        WXPayEntryActivity recharge = recharge();
        assertEquals("充值满100元送10元", text(recharge, R.id.tv_activity_name));
        ListView channels = recharge.findViewById(R.id.lv_pay);
        String[] names = {"微信支付", "支付宝支付", "建行龙支付", "招行一网通"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) channels.getAdapter().getView(i, null, channels).findViewById(R.id.tv_paytype_info)).getText().toString());
        }
        // The first channel row is preselected when the screen opens.
        assertEquals(0, channels.getCheckedItemPosition());
        // Tapping the promotion text of row 2 opens a guide web page instead of paying.
        channels.getAdapter().getView(2, null, channels).findViewById(R.id.tv_paytype_ad_info).performClick();
        WebViewActivity guide = next(recharge, WebViewActivity.class);
        assertEquals("建行龙支付", text(guide, R.id.common_header_title));
        assertTrue(shadowOf((WebView) guide.findViewById(R.id.webview_common)).getLastLoadedUrl().endsWith("/h5/pay/ccb"));

        // Rows 0 and 1 each end in a toast; waiting for the exact text keeps the second pay() from
        // being judged by the first one's toast.
        pay(recharge, 0, "10");
        Backend.waitFor(() -> "未安装微信或当前微信版本不支持支付".equals(ShadowToast.getTextOfLatestToast()));
        pay(recharge, 1, "10");
        Backend.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // The reset makes the zero-toast check below count only what the bank channels and the
        // polling produce.
        ShadowToast.reset();
        pay(recharge, 2, "10");
        // Index 2 is the order this row-2 pay() created, because rows 0 and 1 each made one first.
        assertTrue(bankPage(recharge, CCBPayWebViewActivity.class).endsWith("/pay/page/" + orders().get(2).get("orderId").getAsString()));
        pay(recharge, 3, "10");
        bankPage(recharge, CMBPayWebViewActivity.class);
        // There is no exit condition, so all 25 s of looper time pass and the status polls repeat;
        // none may toast because no order is ever marked paid. The typed amount also stays in the
        // field.
        waitSeconds(25, () -> false);
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("10", text(recharge, R.id.et_money));

        // The amount "10" is stored as 1000, so money is kept in cents; channelType is the row
        // position plus one, and status stays 0 for all four orders.
        assertEquals(4, orders().size());
        for (int i = 0; i < 4; i++) {
            assertEquals(i + 1, orders().get(i).get("channelType").getAsInt());
            assertEquals(1000, orders().get(i).get("money").getAsInt());
            assertEquals(0, orders().get(i).get("status").getAsInt());
        }
        // The account page is reopened so the balance is read fresh; it is unchanged.
        AccountInfoActivity account = open(AccountInfoActivity.class, new Intent());
        Backend.waitFor(() -> text(account, R.id.tv_accountMoney).length() > 0);
        assertEquals("￥100.00", text(account, R.id.tv_accountMoney));
    }

    @Test
    public void amountMustBeAboveZeroWithTwoDecimalsAtMost() throws Exception {
        WXPayEntryActivity recharge = recharge();
        // An empty field, a lone point and zero are each refused with the same toast. None reaches
        // the backend, as the zero order count shows.
        for (String amount : new String[]{"", ".", "0"}) {
            ShadowToast.reset();
            pay(recharge, 1, amount);
            assertEquals("请正确输入金额", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(0, orders().size());

        EditText money = recharge.findViewById(R.id.et_money);
        money.setText("");
        // Characters are appended one at a time so the field's filtering sees each keystroke. The
        // field ends as 0.55, so the digit after a leading zero and a third decimal are not taken.
        for (char c : "05.555".toCharArray()) {
            money.getText().append(c);
        }
        assertEquals("0.55", money.getText().toString());
        click(recharge, R.id.btn_ok);
        Backend.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // 0.55 is stored as 55 cents.
        assertEquals(55, orders().get(0).get("money").getAsInt());
    }

    @Test
    public void bankPaymentIsPolledUntilThePayOrderIsPaid() throws Exception {
        WXPayEntryActivity recharge = recharge();
        pay(recharge, 2, "10");
        bankPage(recharge, CCBPayWebViewActivity.class);
        // The unpaid order is polled for a while before its status changes.
        waitSeconds(3, () -> false);
        // the bank reports the order paid to the backend (test only: the stand-in has no bank)
        orders().get(0).addProperty("status", 1);
        // Up to 10 s of looper time covers at least two further 5-second polls. A poll that sees
        // status 1 toasts success, and the loop stops as soon as that toast appears.
        waitSeconds(10, () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }
}
