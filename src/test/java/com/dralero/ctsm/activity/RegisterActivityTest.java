/*
 * Runs the courier registration form under Robolectric, with the Backend helper started before and
 * stopped after each test. Helpers type into fields, pick an area through AreaPickActivity and
 * press next while returning the resulting toast. The happy path reads the SMS code the backend
 * recorded, submits, then logs in with the new account. The refusal test walks the form's local
 * checks in turn, and each fill makes all earlier checks pass before the backend refuses an
 * unissued code and an already registered phone.
 */
package com.dralero.ctsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.MeasureSpec;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.area.AreaPickActivity;
import com.dralero.ctsm.app.CTSMApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    /**
     * A phone not yet registered, unlike Backend.PHONE, which the refusal test uses as the taken
     * number.
     */
    private static final String PHONE = "13900139001";

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void newCourierRegistersWithSmsCodeAndPickedAreaThenLogsIn() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The three picked levels appear joined, with no separator, in the area field.
        pickArea(a, "北京市", "北京市", "海淀区");
        assertEquals("北京市北京市海淀区", text(a, R.id.tv_area_code));
        // The code is left empty here and filled once the backend has issued one on request.
        fill(a, "李四", PHONE, "");
        a.findViewById(R.id.btn_get_verify_code).performClick();
        Backend.waitFor(() -> State.smsCode(PHONE) != null);
        type(a, R.id.et_verify_code, State.smsCode(PHONE));
        a.findViewById(R.id.btn_next).performClick();
        Backend.waitFor(a::isFinishing);
        assertEquals("注册成功!", ShadowToast.getTextOfLatestToast());
        // Logs in with the password fill() sets; logIn returns the class name of the screen opened
        // afterwards, which must be the home screen.
        assertEquals(HomeActivity.class.getName(), LoginActivityTest.logIn(PHONE, "654321"));
        assertTrue(Long.parseLong(CTSMApplication.getInstance().getCourierId()) > 100000);
        // no company picked: the heading shows the name alone
        Robolectric.buildActivity(HomeActivity.class).setup();
        Backend.waitFor(() -> CTSMApplication.getInstance().getCourierInfo() != null);
        assertEquals("李四  ", text(Robolectric.buildActivity(PersonalActivity.class).setup().get(), R.id.tv_name));
    }

    @Test
    public void inputChecksAndServerRefusals() throws Exception {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The area is checked first, before any field is filled.
        assertEquals("请选择行政区", next(a));
        pickArea(a, "上海市", "上海市", "徐汇区");
        // The phone has only ten digits.
        fill(a, "王五", "1390013900", "123456");
        assertEquals("请输入正确手机号码", next(a));
        // The name has seven characters, one over the limit of six.
        fill(a, "王五六七八九十", PHONE, "123456");
        assertEquals("姓名长度不能超过6个字符", next(a));
        fill(a, "王五", PHONE, "12345");
        assertEquals("请输入正确验证码", next(a));
        fill(a, "王五", PHONE, "123456");
        // The password has only five digits.
        type(a, R.id.et_passwd, "65432");
        assertEquals("请输入六位数的数字密码", next(a));
        type(a, R.id.et_passwd, "654321");
        // The recommender phone equals the courier's own phone.
        type(a, R.id.et_recommend_phone, PHONE);
        assertEquals("不能自己推荐自己哦！", next(a));
        type(a, R.id.et_recommend_phone, "");
        // Every local check now passes, so the backend judges 123456, which it never issued, and
        // refuses it.
        assertEquals("验证码错误", next(a));

        // Backend.PHONE is already registered, so the code request is refused and no code is
        // stored for it.
        type(a, R.id.et_phone, Backend.PHONE);
        a.findViewById(R.id.btn_get_verify_code).performClick();
        Backend.waitFor(() -> "该手机号已注册，请直接登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("该手机号已注册，请直接登录", ShadowToast.getTextOfLatestToast());
        assertEquals(null, State.smsCode(Backend.PHONE));
    }

    private static String next(RegisterActivity a) throws Exception {
        // The reset makes the wait below see only the toast this click produces.
        ShadowToast.reset();
        a.findViewById(R.id.btn_next).performClick();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** name, phone, SMS code, sex 男 and password 654321 */
    private static void fill(RegisterActivity a, String name, String phone, String code) {
        // Sex is chosen from the dialog that layout_sex opens; the latest dialog is that picker.
        type(a, R.id.et_courier_name, name);
        type(a, R.id.et_phone, phone);
        type(a, R.id.et_verify_code, code);
        type(a, R.id.et_passwd, "654321");
        a.findViewById(R.id.layout_sex).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_user_sex_man).performClick();
    }

    /** opens the area picker from the form, taps province, city and district, hands the result back */
    private static void pickArea(RegisterActivity a, String... names) throws Exception {
        // The picker is started for a result; it is built from that intent, and its result is
        // handed back by hand.
        a.findViewById(R.id.ll_area_code).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        AreaPickActivity pick = Robolectric.buildActivity(AreaPickActivity.class, started.intent).setup().get();
        // Each level's list loads only after the previous level is tapped, so each step waits
        // until the named row exists.
        for (int level = 0; level < 3; level++) {
            String name = names[level];
            // An effectively final copy of level for the lambda.
            final int l = level;
            Backend.waitFor(() -> row(pick, l, name) != null);
            row(pick, level, name).performClick();
        }
        // The picker finishes itself after the third tap.
        assertTrue(pick.isFinishing());
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
    }

    /** the row of the shown list of the given level whose name is name */
    private static View row(AreaPickActivity pick, int level, String name) {
        // Only fragments with a view and the requested key_level are searched; the others are
        // skipped.
        for (Fragment f : pick.getSupportFragmentManager().getFragments()) {
            if (f.getView() == null || f.getArguments().getInt("key_level") != level) {
                continue;
            }
            RecyclerView list = f.getView().findViewById(R.id.recycler_view);
            // The RecyclerView is measured and laid out by hand at 480 by 800 so that its adapter
            // binds rows into child views. Only rows that fit in that area become children, so a
            // name further down is not found.
            list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (name.equals(text(list.getChildAt(i), R.id.tv_name))) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
