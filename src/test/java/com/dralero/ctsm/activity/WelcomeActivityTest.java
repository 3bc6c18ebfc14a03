/*
 * Robolectric tests of where the start-up screen sends the user. Each test grants the two runtime
 * permissions and drives WelcomeActivity through its lifecycle. It then advances the main looper
 * three seconds so that delayed work can run, and inspects which activity, if any, was started.
 * Whether a courier id is stored on the application singleton decides between the login and home
 * screens.
 */
package com.dralero.ctsm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.dralero.ctsm.app.CTSMApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    /**
     * This is the shared path for the routing tests. After the three-second idle, the welcome
     * screen must be finishing, and the method returns the class name of the next started
     * activity. If nothing was started, the chained getComponent call fails with an exception
     * rather than an assertion.
     */
    private String screenAfterWelcome() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(true, welcome.isFinishing());
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void leavingBeforeTheDelayOpensNothing() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Pause, stop and destroy run before the looper is idled, so the activity is gone before
        // the delayed work is due. No start intent may be recorded.
        Robolectric.buildActivity(WelcomeActivity.class).setup().pause().stop().destroy();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutStoredCourierOpensLogin() {
        assertEquals(LoginActivity.class.getName(), screenAfterWelcome());
    }

    @Test
    public void storedCourierOpensHome() {
        // The courier id is set before screenAfterWelcome builds the activity, so the value is
        // already in place during setup.
        CTSMApplication.getInstance().setCourierId("10001");
        assertEquals(HomeActivity.class.getName(), screenAfterWelcome());
    }
}
