package com.dralero.ctsm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.app.CTSMApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The home screen of the logged-in seed courier, once it has loaded the courier's info, and the screens it opens. */
public final class HomeScreen {

    public static HomeActivity open() throws Exception {
        Backend.start();
        Backend.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Backend.waitFor(() -> CTSMApplication.getInstance().getCourierInfo() != null);
        return home;
    }

    /** taps the view id of from and opens the screen of type it starts */
    public static <T extends Activity> T tap(Activity from, int id, Class<T> type) throws Exception {
        return Robolectric.buildActivity(type, next(from, id, type)).setup().get();
    }

    /** taps the view id of from; the start of the screen of type that follows */
    public static Intent next(Activity from, int id, Class<?> type) throws Exception {
        from.findViewById(id).performClick();
        return started(from, type);
    }

    /** the start of the screen of type that from asks for */
    public static Intent started(Activity from, Class<?> type) throws Exception {
        Backend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }
}
