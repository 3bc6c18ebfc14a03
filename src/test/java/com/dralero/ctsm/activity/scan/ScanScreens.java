package com.dralero.ctsm.activity.scan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.websocket.WSHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The cabinet screens against the stand-in: screens opened here are closed after each test. */
public abstract class ScanScreens {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        Backend.start();
        Backend.login();
    }

    @After
    public void stopBackend() throws Exception {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        WSHelper.instance().disconnect();
        // the stand-in answers the close before it stops; else OkHttp fails the socket 60 s later,
        // in another test
        Thread.sleep(300);
        Backend.stop();
        DeliveryHelper.getInstance().clearTask();
        // events the closing socket still posts must run now, not in the next test
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // as Android does between screens: the extras go through a Parcel
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        ActivityController<T> c = Robolectric.buildActivity(type, Intent.CREATOR.createFromParcel(p)).setup();
        opened.add(c);
        Backend.waitFor(() -> false);
        return c.get();
    }

    OCRScannerActivity openScanner(int cabinetId, int remoteDeliverVersion) throws Exception {
        Cabinet c = new Cabinet();
        c.setCabinetId(cabinetId);
        c.setCabinetName("柜" + cabinetId);
        c.setRemoteDeliverVersion(remoteDeliverVersion);
        return open(OCRScannerActivity.class, new Intent(RuntimeEnvironment.getApplication(), OCRScannerActivity.class).putExtra("key_cabinet", c));
    }

    /** picks the first company in the picker, types the waybill and the phone */
    static void fill(Activity a, String waybill, String phone) {
        a.findViewById(R.id.ly_company).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        ((EditText) a.findViewById(R.id.et_express_code)).setText(waybill);
        ((EditText) a.findViewById(R.id.et_user_telphone).findViewById(R.id.et_telno)).setText(phone);
    }

    /** a tap as a user makes it: the screens drop a second tap within 500 ms */
    static void tap(Activity a, int id) throws Exception {
        Thread.sleep(600);
        a.findViewById(id).performClick();
    }

    static void idle(int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Backend.waitFor(() -> false);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** the text of view id in row i of the list */
    static String row(Activity a, int list, int i, int id) {
        RecyclerView rv = a.findViewById(list);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 2000);
        View row = rv.getLayoutManager().findViewByPosition(i);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static void clickRow(Activity a, int list, int i, int id) {
        row(a, list, i, id);
        RecyclerView rv = a.findViewById(list);
        rv.getLayoutManager().findViewByPosition(i).findViewById(id).performClick();
    }
}
