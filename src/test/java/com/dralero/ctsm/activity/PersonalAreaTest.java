/*
 * Base class for the personal-area screen tests: before each test it starts Backend, logs in,
 * grants permissions and loads the courier info into CTSMApplication, and after each test it stops
 * Backend. Subclasses open screens with open(), follow the screen a click started with next(), and
 * check toasts, text and visibility through the small static helpers.
 */
package com.dralero.ctsm.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.CourierInfo;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The personal area's screens against the stand-in, for the seeded courier with its courier info loaded as HomeActivity does. */
@RunWith(RobolectricTestRunner.class)
public abstract class PersonalAreaTest {

    @Before
    public void logIn() throws Exception {
        Backend.start();
        Backend.login();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The callback fills a one-slot array because an anonymous class can capture only
        // effectively final locals; the wait below polls that slot.
        final CourierInfo[] info = new CourierInfo[1];
        new RequestClient<CourierInfo>(RuntimeEnvironment.getApplication()).postRequest(AppInterface.homeGetCourierInfoUrl(),
                CourierInfo.class, Collections.<String, Object>singletonMap("courierId", CTSMApplication.getInstance().getCourierId()),
                new PostCallBack<CourierInfo>() {
                    @Override
                    public void onResponse(CourierInfo courierInfo) {
                        // The logged-in id is copied into the reply before it is stored, so the
                        // courier info carries the same id as the application.
                        courierInfo.setCourierId(CTSMApplication.getInstance().getCourierId());
                        info[0] = courierInfo;
                    }

                    @Override
                    public void onFailure(ResponseBody response) {
                        // A failure reply becomes an AssertionError carrying the reply's message.
                        throw new AssertionError(response.getMsg());
                    }
                });
        Backend.waitFor(() -> info[0] != null);
        CTSMApplication.getInstance().setCourierInfo(info[0]);
    }

    @After
    public void stop() {
        Backend.stop();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** the screen the activity started last, opened */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the intent removes it from the shadow's queue, so each started screen can be
        // followed once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** waits for the toast, then checks it was shown */
    static void toast(String text) throws Exception {
        // Waiting for this exact text rather than any toast skips past earlier toasts from the
        // same screen.
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        org.junit.Assert.assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** clicks the view under root that shows text */
    static boolean clickText(View root, String text) {
        // contentEquals compares against the CharSequence itself, so styled text still matches by
        // its characters.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root.performClick();
        }
        // The search is depth-first in child order and stops at the first match; it returns false
        // when no TextView shows exactly that text.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
