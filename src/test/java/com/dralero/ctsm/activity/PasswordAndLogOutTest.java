/*
 * Covers resetting the password with an SMS code, changing it while logged in, and logging out.
 * The first two tests read the code the server recorded through State.smsCode, then prove the
 * result by logging in through LoginActivityTest.logIn with the old and the new password. Backend
 * is started before and stopped after every test.
 */
package com.dralero.ctsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

import server.State;

@RunWith(RobolectricTestRunner.class)
public class PasswordAndLogOutTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    @Test
    public void resetIsRefusedWithAWrongCodeAndAcceptedWithTheRightOne() throws Exception {
        ResetPasswordInputPwdActivity a = Robolectric.buildActivity(ResetPasswordInputPwdActivity.class).setup().get();
        type(a, R.id.et_phone, Backend.PHONE);
        a.findViewById(R.id.tv_resend).performClick();
        Backend.waitFor(() -> State.smsCode(Backend.PHONE) != null);
        String code = State.smsCode(Backend.PHONE);
        // The wrong code is whichever of two fixed six-digit strings differs from the real one, so
        // it is wrong whatever code was sent.
        type(a, R.id.et_user_checkcode, code.equals("000000") ? "111111" : "000000");
        type(a, R.id.et_user_pwd, "654321");
        type(a, R.id.et_user_pwd_2, "654321");
        a.findViewById(R.id.btn_ok).performClick();
        // The error appears as text in the window rather than as a toast, so shows() searches the
        // view tree.
        Backend.waitFor(() -> shows(a, "验证码错误"));
        assertTrue(shows(a, "验证码错误"));
        // Advancing the main looper two seconds runs any delayed navigation; none is expected
        // after a refused code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(a).getNextStartedActivity());

        type(a, R.id.et_user_checkcode, code);
        a.findViewById(R.id.btn_ok).performClick();
        Backend.waitFor(() -> shows(a, "修改成功"));
        // A one-second advance lets the delayed move to the login screen run after the success
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The old password is now refused and the new one reaches the home screen.
        assertEquals("账号或密码错误", LoginActivityTest.logIn(Backend.PHONE, Backend.PASSWORD));
        assertEquals(HomeActivity.class.getName(), LoginActivityTest.logIn(Backend.PHONE, "654321"));
    }

    @Test
    public void changedPasswordEndsTheSessionAndLogsInAfterwards() throws Exception {
        assertEquals(HomeActivity.class.getName(), LoginActivityTest.logIn(Backend.PHONE, Backend.PASSWORD));
        ModifyPasswdActivity a = Robolectric.buildActivity(ModifyPasswdActivity.class).setup().get();
        // The modify screen asks for a code when it opens, so the test waits for State to hold one
        // without tapping any send button.
        Backend.waitFor(() -> State.smsCode(Backend.PHONE) != null);
        type(a, R.id.et_user_checkcode, State.smsCode(Backend.PHONE));
        type(a, R.id.et_old_passwd, Backend.PASSWORD);
        type(a, R.id.et_passwd, "112233");
        a.findViewById(R.id.btn_ok).performClick();
        Backend.waitFor(() -> shows(a, "修改成功"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // An empty courier id shows the change ended the session.
        assertEquals("", CTSMApplication.getInstance().getCourierId());
        assertEquals(HomeActivity.class.getName(), LoginActivityTest.logIn(Backend.PHONE, "112233"));
    }

    @Test
    public void logOutClearsTheSessionAndShowsLogin() throws Exception {
        assertEquals(HomeActivity.class.getName(), LoginActivityTest.logIn(Backend.PHONE, Backend.PASSWORD));
        CourierSettingActivity a = Robolectric.buildActivity(CourierSettingActivity.class).setup().get();
        a.findViewById(R.id.btn_logout).performClick();
        // No wait is used here; the login screen is expected to be started within the click
        // itself.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", CTSMApplication.getInstance().getCourierId());
        assertEquals("", CTSMApplication.getInstance().getToken());
    }

    private static boolean shows(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches any view whose text contains the string, ignoring case, so
        // a longer message containing it also counts.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
