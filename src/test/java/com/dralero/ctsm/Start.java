/*
 * Walks the app's screens one after another in Robolectric and saves each one as a PNG. main
 * drives this class's single test method through a RobolectricTestRunner and prints the stack
 * trace of any failure. run starts the local backend and grants every permission the package
 * requests, then starts at WelcomeActivity. For each started activity it draws the window to a
 * bitmap, writes it out, and waits for the next activity the app starts.
 */
package com.dralero.ctsm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dralero.ctsm.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;
import org.junit.runner.notification.RunNotifier;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command's host: runs the app in Robolectric against the backend stand-in. It boots the
 * application and the launcher activity, follows each screen the app's own navigation starts, prints it
 * and saves a PNG of it under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) throws Exception {
        RobolectricTestRunner host = new RobolectricTestRunner(Start.class);
        RunNotifier notifier = new RunNotifier();
        notifier.addListener(new RunListener() {
            @Override
            public void testFailure(Failure failure) {
                failure.getException().printStackTrace();
            }
        });
        host.run(notifier);
        // Exits with 0 even after a failure, and ends the JVM even if threads started by the
        // backend or the app are still alive.
        System.exit(0);
    }

    @Test // the host's entry: Robolectric runs the app inside a JUnit runner
    public void run() throws Exception {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // requestedPermissions comes from the package's manifest info, so runtime permission
        // checks pass for whatever the app declares.
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent next = new Intent(app, WelcomeActivity.class);
        // n caps the walk at ten screens, so two activities that start each other cannot loop
        // forever.
        for (int n = 1; next != null && n <= 10; n++) {
            // Builds the activity class named by the previous start intent and passes that intent
            // along so its extras arrive. setup() runs create, start, resume and makes the
            // activity visible.
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView().getRootView();
            // Math.max keeps the bitmap at least 1x1, because createBitmap rejects a zero width or
            // height, which a view that has not been laid out would report.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Files are numbered in screen order, e.g. 1-WelcomeActivity.png, so a second visit to
            // the same activity does not overwrite the first.
            File png = new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen " + n + ": " + activity.getClass().getName() + " -> " + png);
            next = null;
            // Advances the paused main looper one second at a time for up to 30 seconds of looper
            // time, so delayed posts and replies can start the next activity. If none is started,
            // next stays null and the outer loop ends.
            for (int s = 0; s < 30 && next == null; s++) {
                ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                next = shadowOf(app).getNextStartedActivity();
            }
        }
        Backend.stop();
    }
}
