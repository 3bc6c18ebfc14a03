/*
 * Checks that, with the "bluetooth_delivery" preference on, OCRScannerActivity connects to a
 * paired cabinet over Bluetooth and sends the delivery through that connection. Setup grants the
 * location and Bluetooth permissions, stores a courier whose phone is Backend.PHONE, enables the
 * shadow adapter and bonds one device whose address equals the cabinet's Bluetooth MAC. After the
 * connection toast, a small-box tap sends the delivery, and the test reads what the app wrote into
 * the connected socket as lines of JSON.
 */
package com.dralero.ctsm.activity.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.CourierInfo;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.websocket.WSHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BluetoothDeliveryTest extends ScanScreens {

    /** with Bluetooth delivery on, the cabinet screen connects to the paired cabinet and sends the delivery over Bluetooth */
    @Test
    public void theDeliveryGoesOverTheCabinetsBluetooth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        ShareManager.setBooleanValue(app, "bluetooth_delivery", true);
        CTSMApplication.getInstance().setCourierInfo(new Gson().fromJson("{\"phone\":\"" + Backend.PHONE + "\"}", CourierInfo.class));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The same address as setBluetoothMac below; bonding this device is what makes the cabinet
        // one of the adapter's paired devices.
        BluetoothDevice cabinetBt = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(adapter).setBondedDevices(Collections.singleton(cabinetBt));

        Cabinet c = new Cabinet();
        c.setCabinetId(1);
        c.setCabinetName("望京SOHO 1号柜");
        c.setBluetoothMac("00:11:22:33:44:55");
        OCRScannerActivity a = open(OCRScannerActivity.class, new Intent(app, OCRScannerActivity.class).putExtra("key_cabinet", c));
        // String.valueOf turns a missing toast text into "null", so startsWith can be called
        // before any toast has been shown.
        Backend.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("已连接柜机"));

        fill(a, "SF555555555555", "13912345678");
        a.findViewById(R.id.ly_small).performClick();
        // the cabinet's end of the socket the chat service connected
        BluetoothSocket socket = ReflectionHelpers.getField(ReflectionHelpers.getField(
                WSHelper.instance().getCurrentBluetoothService(), "mConnectedThread"), "mSocket");
        // The socket's output-stream sink holds what the app wrote; it is read as UTF-8 lines, so
        // each message is expected to end with a line break.
        BufferedReader lines = new BufferedReader(new InputStreamReader(shadowOf(socket).getOutputStreamSink(), "UTF-8"));
        JsonObject sent;
        do { // the heartbeat comes over it too
            // ready() turns true once unread bytes are buffered; asserting it after the wait fails
            // with a message instead of blocking forever in readLine when nothing came.
            Backend.waitFor(lines::ready);
            assertTrue("nothing more came over Bluetooth", lines.ready());
            sent = JsonParser.parseString(lines.readLine()).getAsJsonObject();
        } while (!"200".equals(sent.get("cmd").getAsString()));
        assertEquals("SF555555555555", sent.getAsJsonObject("data").get("expressId").getAsString());
    }
}
