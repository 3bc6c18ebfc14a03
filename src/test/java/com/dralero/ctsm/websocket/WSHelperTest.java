/*
 * Exercises the WebSocket client helper against the backend: heartbeat, reconnection after the
 * backend stops or the server closes with an error code, the 30-second timeout of the order wait
 * dialog, and matching confirm/cancel replies to tasks by wid. WSHelper and DeliveryHelper are
 * singletons shared across tests. For that reason tearDown disconnects the socket, stops the
 * backend and clears pending tasks, then sleeps and idles the main looper so late callbacks settle
 * before the next test.
 */
package com.dralero.ctsm.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dralero.ctsm.Backend;
import com.dralero.ctsm.activity.scan.DeliveryHelper;
import com.dralero.ctsm.activity.scan.view.WaitWSMessageDialog;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.WrapDeliveryTask;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.websocket.message.BaseResponseMessage;

import org.java_websocket.WebSocket;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WSHelperTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        Backend.login();
    }

    @After
    public void tearDown() throws Exception {
        WSHelper.instance().disconnect();
        Backend.stop();
        DeliveryHelper.getInstance().clearTask();
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Advances the main looper's clock by the given seconds, which runs delayed posts such as
     * reconnect or timeout runnables. It then waits on a condition that never holds, so background
     * work gets the full wait time.
     */
    private static void idle(int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Backend.waitFor(() -> false);
    }

    /** the heartbeat's pong is matched by its wid; a dropped link is connected again 3 s later */
    @Test
    public void heartbeatAndReconnect() throws Exception {
        WSHelper ws = WSHelper.instance();
        ws.connect(false);
        Backend.waitFor(ws::isConnected);
        idle(3);
        // Three seconds of idle time let a ping go out, and a count of 0 means its pong came back
        // and was matched.
        assertEquals(0, ws.getSendingPingCount());

        Backend.stop();
        Backend.waitFor(() -> !ws.isConnected());
        assertFalse(ws.isConnected());
        Backend.start();
        // Reconnection is scheduled 3 s after the drop, so the clock is advanced before waiting
        // for the link.
        idle(3);
        Backend.waitFor(ws::isConnected);
        assertTrue(ws.isConnected());
    }

    /** a close the server starts with the internal-error code 1011 is connected again 3 s later */
    @Test
    public void serverErrorCloseReconnects() throws Exception {
        WSHelper ws = WSHelper.instance();
        ws.connect(false);
        Backend.waitFor(ws::isConnected);

        // The server socket is read by reflection from a static field of StubServer. This lets the
        // test close each client connection with code 1011, which is
        // CloseFrame.UNEXPECTED_CONDITION.
        Field socket = StubServer.class.getDeclaredField("socket");
        socket.setAccessible(true);
        for (WebSocket conn : ((WebSocketServer) socket.get(null)).getConnections()) {
            conn.close(CloseFrame.UNEXPECTED_CONDITION, "internal error");
        }
        Backend.waitFor(() -> !ws.isConnected());
        assertFalse(ws.isConnected());
        idle(3);
        Backend.waitFor(ws::isConnected);
        assertTrue(ws.isConnected());
    }

    /** an order request nobody answers within 30 s closes its wait dialog with a toast */
    @Test
    public void createOrderTimesOut() throws Exception {
        // The backend is stopped so no reply can arrive. 29 s of idle time leave the dialog open,
        // and the 30th second closes it.
        Backend.stop();
        DeliveryTask task = new DeliveryTask();
        GridBean box = new GridBean();
        box.setBoxCode("1-4");
        task.setBox(box);
        task.setExpress(new ExpressCompanyV2());
        task.setDeliveryCode("SF555555555555");
        task.setPhoneNum("13912345678");
        Cabinet cabinet = new Cabinet();
        cabinet.setCabinetId(1);
        WaitWSMessageDialog dialog = new WaitWSMessageDialog(Robolectric.setupActivity(android.app.Activity.class),
                task, cabinet, box, null, false, null);
        dialog.show();
        idle(29);
        assertTrue(dialog.isShowing());
        idle(1);
        assertFalse(dialog.isShowing());
        assertEquals("等待响应超时,请稍候重试", ShadowToast.getTextOfLatestToast());
    }

    /** a confirm/cancel reply is applied to the task whose request carried its wid */
    @Test
    public void replyMatchedByWid() throws Exception {
        DeliveryTask task = new DeliveryTask();
        task.setStatus(1);
        task.setConfirmCancelWid("wid-a", 0);
        DeliveryHelper.getInstance().getWraps().add(new WrapDeliveryTask(task, new GridBean(), new Cabinet()));
        BaseResponseMessage reply = new BaseResponseMessage();
        reply.setCmd("201");
        // Code 0 with operation 0 marks the task cancelled with status 3, but only when the
        // reply's wid equals the one stored on the task. wid-b leaves the task untouched, and
        // wid-a applies the reply.
        reply.setData(new JSONObject("{\"code\":0,\"operation\":0}"));
        reply.setWid("wid-b");
        DeliveryHelper.getInstance().handleConfirmOrCancelResultMessage(reply);
        assertFalse(task.isCancel());
        reply.setWid("wid-a");
        DeliveryHelper.getInstance().handleConfirmOrCancelResultMessage(reply);
        assertTrue(task.isCancel());
        assertEquals(3, task.getStatus());
    }
}
