/*
 * Tests the login screen on its own, starting Backend before and stopping it after each test, with
 * no login done first. loginScreen() grants storage and phone-state permissions and builds the
 * activity, and logIn() fills both fields and returns either the next screen's class name or the
 * latest toast; PasswordAndLogOutTest uses it to check which password the account accepts.
 */
package com.dralero.ctsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.UserPhonePwdBean;
import com.dralero.ctsm.util.MemoryStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    @After
    public void tearDown() {
        Backend.stop();
    }

    /** The login screen, with the permissions the app asks for granted. */
    static LoginActivity loginScreen() {
        // The permissions are granted before setup so the activity is created with them already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Logs in on the login screen: the class name of the next screen, or else the toast shown. */
    static String logIn(String phone, String password) throws Exception {
        LoginActivity a = loginScreen();
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        // Clearing toasts first keeps a toast from an earlier call from ending the wait below or
        // being returned as this call's result.
        ShadowToast.reset();
        a.findViewById(R.id.btn_login).performClick();
        // A successful login finishes the screen and a refused one shows a toast, so the wait ends
        // on whichever comes first.
        Backend.waitFor(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        // A null intent means no screen started, so the toast is the result; for example
        // logIn(PHONE, "") returns the password message rather than a class name.
        return next == null ? ShadowToast.getTextOfLatestToast() : next.getComponent().getClassName();
    }

    @Test
    public void logInReachesHomeAndOffersTheRememberedAccount() throws Exception {
        LoginActivity a = loginScreen();
        ((EditText) a.findViewById(R.id.et_phone)).setText(Backend.PHONE);
        ((EditText) a.findViewById(R.id.et_password)).setText(Backend.PASSWORD);
        ((CheckBox) a.findViewById(R.id.cb_remember_password)).setChecked(true);
        a.findViewById(R.id.btn_login).performClick();
        // With remember-password checked, this login stores the account that the second login
        // screen below fills in.
        Backend.waitFor(a::isFinishing);
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("10001", CTSMApplication.getInstance().getCourierId());
        assertEquals("30001", CTSMApplication.getInstance().getCapitalAccountId());

        LoginActivity again = loginScreen();
        EditText phone = again.findViewById(R.id.et_phone);
        assertEquals(Backend.PHONE, phone.getText().toString());
        assertEquals(Backend.PASSWORD, ((EditText) again.findViewById(R.id.et_password)).getText().toString());
        // Typing a partial number shows the remembered-account list, which holds the one saved
        // account; picking it puts the full number back and hides the list.
        phone.setText("1380");
        ListView popup = again.findViewById(R.id.lv_user_phone_pwd);
        assertEquals(View.VISIBLE, popup.getVisibility());
        assertEquals(1, popup.getAdapter().getCount());
        shadowOf(popup).performItemClick(0);
        assertEquals(Backend.PHONE, phone.getText().toString());
        assertEquals(View.GONE, popup.getVisibility());
    }

    @Test
    public void anAccountWithoutAStoredPasswordDoesNotKeepTheOtherAccountsPassword() throws Exception {
        // Two accounts are stored: the usual phone with its password, and a second number whose
        // stored password is empty.
        MemoryStorage.getInstance().setUserPhonePwd(new UserPhonePwdBean(Backend.PHONE, Backend.PASSWORD));
        MemoryStorage.getInstance().setUserPhonePwd(new UserPhonePwdBean("13900139000", ""));
        LoginActivity a = loginScreen();
        EditText phone = a.findViewById(R.id.et_phone);
        EditText password = a.findViewById(R.id.et_password);
        phone.setText(Backend.PHONE);
        assertEquals(Backend.PASSWORD, password.getText().toString());
        // Switching to the number with an empty stored password must clear the field and leave
        // remember unchecked rather than keep the first account's password.
        phone.setText("13900139000");
        assertEquals("", password.getText().toString());
        assertFalse(((CheckBox) a.findViewById(R.id.cb_remember_password)).isChecked());
    }

    @Test
    public void emptyFieldsAndWrongPasswordShowTheirMessages() throws Exception {
        // No screen starts in any of these cases, so each call returns its toast: empty phone,
        // empty password, and a wrong password.
        assertEquals("请输入正确的手机号码", logIn("", Backend.PASSWORD));
        assertEquals("请输入正确的密码", logIn(Backend.PHONE, ""));
        assertEquals("账号或密码错误", logIn(Backend.PHONE, "654321"));
    }
}
