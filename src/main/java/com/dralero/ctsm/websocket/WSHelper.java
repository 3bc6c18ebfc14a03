/*
 * Keeps one shared WebSocket connection, keyed by the box courier ID, sends request messages over
 * it or over a registered Bluetooth chat service, and posts incoming messages on EventBus. connect
 * builds a fresh OkHttp client and EchoWebSocketListener; that listener's callbacks set or clear
 * mSocket, the connecting flag and mErrorMsg under the WSHelper lock, and post EventWSChanged so
 * views can refresh. A Handler drives the heartbeat: a ping 3 s after open, then every 20 s, whose
 * wid must come back in a cmd "100" reply; too many unanswered or failed pings force a reconnect.
 * Sends made while disconnected start a connect and park their callback until onOpen runs it.
 */
package com.dralero.ctsm.websocket;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dralero.ctsm.activity.scan.DeliveryHelper;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.CourierInfo;
import com.dralero.ctsm.bluetooth.BluetoothChatService;
import com.dralero.ctsm.event.EventWSChanged;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.XLogger;
import com.dralero.ctsm.util.constant.Const;
import com.dralero.ctsm.websocket.data.HeartBeatPacket;
import com.dralero.ctsm.websocket.message.BaseRequestMessage;
import com.dralero.ctsm.websocket.message.BaseResponseMessage;
import com.dralero.ctsm.websocket.message.DataTransferMessage;
import com.dralero.ctsm.websocket.message.DataTransferRequest;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ws的连接，数据发送等的帮助类。
 *
 */
public class WSHelper {


    private static final String TAG = "WSHelper";
    private static WSHelper mInstance;
    /**
     * Copy-on-write, so the loop in onOpen walks a snapshot. onOpen holds the same lock as
     * sendMessage, so no callback is added while the loop runs.
     */
    private List<IWSConnectionCallback> mCallbacks = new CopyOnWriteArrayList<>();

    private WebSocket mSocket;
    /**
     * Marks the listener of the latest connect; onClosed, onClosing and onFailure return early
     * when they come from an older listener, so a stale socket cannot clear or reconnect the
     * current one.
     */
    private EchoWebSocketListener mCurrentListener;

    private static final int MSG_HEART_BEAT = 101;
    private static final int MSG_HEART_BEAT_TIMEOUT = 102;
    private static final int MSG_RECONNECT = 103;
    /**
     * failedPingCount counts heartbeats whose send returned false; sendingPingCount counts sent
     * heartbeats not yet answered by a pong with the matching wid. Both reset on open, on a
     * matching pong and on close or failure.
     */
    private int failedPingCount = 0;
    private int sendingPingCount = 0;
    private BluetoothChatService chatService;//模拟WS的蓝牙传输
    /**
     * The wid of the last heartbeat actually queued; only a pong carrying this wid resets the
     * counters, so a late reply to an earlier ping does not.
     */
    private String mCurrentHeartBeatWid;
    private String mCourierId;
    /**
     * Built with no Looper, so its messages run on the thread that first called instance(). It
     * carries the heartbeat timer, the delayed reconnect and the forced-reconnect Runnable.
     */
    private Handler mHeartBeatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HEART_BEAT:
                    sendHeartBeat();
                    break;
                case MSG_RECONNECT:
                    // Fires 3 s after a failure or server close; it does nothing if a socket
                    // opened meanwhile, and connect(false) also ignores it while another attempt
                    // is still connecting.
                    if (mSocket == null) {
                    	xlog("还未连接，尝试重连WS");
                    	connect(false);
                    }
                default:
                    break;

            }
        }
    };
    private String mErrorMsg;

    public String getErrorMsg(){
        // Returns "" when no error was recorded, and removes the fixed server host and port text
        // from the stored message.
        return mErrorMsg != null ? mErrorMsg.replace("203.0.113.35:14005","") : "";
    }

    public static WSHelper instance() {
        if (mInstance == null) {
            mInstance = new WSHelper();
        }
        return mInstance;
    }



    //是否正在连接中
    private boolean connecting = false;
    /**
     * 连接ws服务器
     */
    public synchronized void connect(boolean isForce) {
        String newCourierId = CTSMApplication.getInstance().getBoxCourierId();
    	// An unforced call keeps a live socket only if it belongs to the same courier; a changed
    	// courier ID falls through and replaces the connection.
    	if(!isForce && mSocket != null && newCourierId.equals(mCourierId)){
			xlog("ws已连接,忽略连接");
    		return;
		}
    	// Every listener callback of the current attempt clears connecting, so a later connect
    	// can proceed once the attempt opens, fails or closes.
    	if(!isForce && connecting){//正在连接中
            xlog("正在连接中...");
            return;
        }
    	// Any old socket is closed and dropped first, so its onClosing does not schedule a
    	// reconnect.
    	disconnect();
        connecting = true;
        EventBus.getDefault().post(new EventWSChanged());

        mCourierId = newCourierId;
        // pingInterval 0 turns off OkHttp's own ping frames, so liveness is checked only by the
        // app-level heartbeat. Each attempt uses a new client with 10 s connect, read and write
        // timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .pingInterval(0, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();
        String url = String.format(Const.getWSUrl(newCourierId));
        xlog("开始连接:" + url);
        Request request = new Request.Builder()
                .url(url)
                .build();
        mCurrentListener = new EchoWebSocketListener();
        client.newWebSocket(request, mCurrentListener);

        // Shutting down the dispatcher's executor stops it taking new tasks but still lets the
        // just-queued connect run; the client is not reused, since the next connect builds
        // another.
        client.dispatcher().executorService().shutdown();

    }
    /**
     * 主动断开
     */
    public synchronized void disconnect(){
        if (mSocket != null) {
        	xlog("主动断开WS");
            // mSocket is dropped right after the close, so onClosing sees a close made here and
            // skips the reconnect.
            mSocket.close(1011, "client close");
            // Records the client close code as the error text returned by getErrorMsg.
            mErrorMsg = "1011";
            mSocket = null;
        }
        // Clears every pending heartbeat, reconnect and forced-reconnect message, even when no
        // socket was open, so no timer from the old connection fires later.
        mHeartBeatHandler.removeCallbacksAndMessages(null);
    }



    public synchronized void sendMessage(BaseRequestMessage msg, IWSConnectionCallback callback) {
        sendMessage(msg, false, callback);
    }
    public synchronized void sendMessage(BaseRequestMessage msg, boolean preferBluetooth, IWSConnectionCallback callback) {

        xlog("发送消息:" + msg);
        if(msg == null) return;
        CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();

        // Bluetooth is used only when asked for, a chat service is registered and connected, and
        // the courier info has a phone number; otherwise the message goes over the WebSocket.
        if (chatService != null && chatService.isConnected() && preferBluetooth //若优先使用蓝牙
                && courierInfo != null && !TextUtils.isEmpty(courierInfo.getPhone())
        ) {//指定使用蓝牙去传输

        	String dest = new Gson().toJson(msg);
        	xlog("发送蓝牙:" + dest);
            chatService.write(dest);

        } else {//连接服务器WS
            // With no socket the message itself is neither queued nor sent: only the callback is
            // kept, and onOpen calls it so the caller can resend once connected.
            if (mSocket == null) {
                xlog("WS未连接，忽略发送");
                if (callback != null) {
                    addCallback(callback);
                }
                connect(false);
                return;
            }
            mSocket.send(new Gson().toJson(msg));
        }
    }
    /**
     * Same routing as the BaseRequestMessage overload, for DataTransferRequest payloads.
     */
    public synchronized void sendMessage(DataTransferRequest msg, boolean preferBluetooth, IWSConnectionCallback callback) {

        String data = new Gson().toJson(msg);
        xlog("发送消息:" + data);
        if(msg == null) return;
        CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();


        if (chatService != null && chatService.isConnected() && preferBluetooth //若优先使用蓝牙
                && courierInfo != null && !TextUtils.isEmpty(courierInfo.getPhone())
        ) {//指定使用蓝牙去传输
        	String dest = new Gson().toJson(msg);
        	xlog("蓝牙:" + dest);
            chatService.write(dest);

        } else {//连接服务器WS
            if (mSocket == null) {
                xlog("WS未连接，忽略发送");
                if (callback != null) {
                    addCallback(callback);
                }
                connect(false);
                return;
            }
            mSocket.send(new Gson().toJson(msg));
        }
    }

    //设置当前的蓝牙reader
    public void registerChatService(BluetoothChatService chatService){
        this.chatService = chatService;
    }

    //注销当前的蓝牙reader
    public void unregisterChatService(BluetoothChatService chatService){
        // Clears only when the given service is the registered one, or when null is passed, so an
        // old service unregistering late does not drop a newer one.
        if(this.chatService == chatService || chatService == null){
            this.chatService = null;
        }
    }

    public BluetoothChatService getCurrentBluetoothService(){
        return chatService;
    }

    /**
     * True once onOpen has stored the socket; false while a connect attempt is still pending.
     */
    public synchronized boolean isConnected(){
        return mSocket != null;
    }
    public int getFailedPingCount(){
        return failedPingCount;
    }
    public int getSendingPingCount(){
        return sendingPingCount;
    }
    private void clearHeartBeatInfo(){
        failedPingCount = 0;
        sendingPingCount = 0;
    }

    private void handleReceivePong(String respText){
        if(!TextUtils.isEmpty(respText)){
            try {
            	xlog("处理心跳包:" + respText);
                JSONObject jo = new JSONObject(respText);
                String wid = jo.optString("wid");
                // Only a reply echoing the wid of the latest heartbeat counts; e.g. three pings
                // sent and the pong to the third arrives, so sendingPingCount drops from 3 to 0.
                if(!TextUtils.isEmpty(wid) && wid.equals(mCurrentHeartBeatWid)){
                	xlog("收到Pong,心跳正常：" + respText);
                    clearHeartBeatInfo();
                }
                //检查心跳包里面的时间
                long timestamp = jo.optLong("timestamp");
                // A timestamp more than 60,000 ms away from the device clock, in either direction,
                // is only logged; zero or missing timestamps are skipped.
                if (timestamp > 0 && Math.abs(System.currentTimeMillis() - timestamp) >= 1 * 60 * 1000) {//时间差超过1分钟，告警
                	xlog("时间差超过1分钟，WS");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //WS还活着，发送心跳
    private synchronized void sendHeartBeat(){
        try {
        	if(mSocket != null) {
				HeartBeatPacket pingPacket = HeartBeatPacket.createHeartBeat(CTSMApplication.getInstance().getBoxCourierId(), null);
				String data = new Gson().toJson(pingPacket);
				xlog("发送心跳:" + data);
				// OkHttp's send returns false when the frame cannot be queued, for example once
				// the socket has begun closing; only a queued ping updates the awaited wid.
				if (mSocket.send(data)) {
					mCurrentHeartBeatWid = pingPacket.getWid();
					sendingPingCount++;
				} else {
					failedPingCount++;
				}
				// With a ping every 20 s and no matching pong, sendingPingCount reaches 4 on the
				// fourth send, about 63 s after open, and a forced reconnect is posted 3 s later;
				// this branch does not reschedule the heartbeat, so pings stop until a new socket
				// opens.
				if (failedPingCount > 3 || sendingPingCount > 3) {
					xlog("Ping/Pong检测到心跳异常:" + failedPingCount + " / " + sendingPingCount + " ，尝试重连WS");
					mHeartBeatHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							xlog("心跳异常强制重连");
							mErrorMsg = "心跳异常";
							connect(true);
						}
					}, 3 * 1000);
				} else {
					mHeartBeatHandler.removeMessages(MSG_HEART_BEAT);
					mHeartBeatHandler.sendEmptyMessageDelayed(MSG_HEART_BEAT, 20 * 1000);
				}
			}
            // Posted on every heartbeat tick, even with no socket, so listeners can re-read the
            // ping counters.
            EventBus.getDefault().post(new EventWSChanged());

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * 连接服务器的回调，一旦连接上，自动回调
     */
    public interface IWSConnectionCallback {
        void onWSConnected();
    }

    private synchronized void addCallback(IWSConnectionCallback callback) {
        mCallbacks.add(callback);
    }

    private synchronized void clearCallback() {
        mCallbacks.clear();
    }

    /**
     * One instance is created per connect call; OkHttp invokes its callbacks on its own threads,
     * so state changes happen inside synchronized(WSHelper.this) to line up with connect,
     * disconnect and sendMessage.
     */
    class EchoWebSocketListener extends WebSocketListener {


        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            super.onOpen(webSocket, response);
            synchronized (WSHelper.this) {
            connecting = false;
            mSocket = webSocket;
            mErrorMsg = "";
            // Drops heartbeat messages left from an earlier socket and starts a fresh cycle, with
            // the first ping 3 s after open.
            mHeartBeatHandler.removeMessages(MSG_HEART_BEAT);
            mHeartBeatHandler.removeMessages(MSG_HEART_BEAT_TIMEOUT);
            clearHeartBeatInfo();
            mHeartBeatHandler.sendEmptyMessageDelayed(MSG_HEART_BEAT, 3 * 1000);
            xlog("WS连接成功");

            // Callbacks run on the OkHttp thread with the lock held; a callback that calls
            // sendMessage re-enters the same lock, which Java allows, and now finds mSocket set.
            // The list is then cleared so each callback runs once.
            for (IWSConnectionCallback callback : mCallbacks) {
                callback.onWSConnected();
            }
            clearCallback();

	        EventBus.getDefault().post(new EventWSChanged());
            }


        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            connecting = false;
            if (TextUtils.isEmpty(text)){
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(text);
                // cmd "203" is a data-transfer envelope: the whole message goes on EventBus as a
                // DataTransferMessage, and its inner data string is parsed again; only codes "200"
                // and "201" pass that payload's own data text on to handleResp.
                if ("203".equals(jsonObject.optString("cmd"))) {
                    xlog("DATA_TRANSFER：" + text);
                    DataTransferMessage message = new Gson().fromJson(text, DataTransferMessage.class);
                    EventBus.getDefault().post(message);
                    
                    try{
                    	JSONObject messageJsonObject = new JSONObject(message.getData());
                        String code = messageJsonObject.optString("code");
                        if("200".equals(code) || "201".equals(code)){
                            //成功或人工确认
                            handleResp(messageJsonObject.optString("data"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {//普通的心跳或者确认包之类的
                    handleResp(text);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void handleResp(String text) throws JSONException {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            JSONObject jsonObject = new JSONObject(text);
            BaseResponseMessage msg = new BaseResponseMessage();
            msg.setCmd(jsonObject.optString("cmd"));
            msg.setType(jsonObject.optInt("type"));
            msg.setWid(jsonObject.optString("wid"));
            msg.setCourierId(jsonObject.optString("courierId"));
            msg.setTimestamp(jsonObject.optString("timestamp"));
            msg.setSign(jsonObject.optString("sign"));
            // The data object is kept for every cmd except "203"; a missing or non-object data
            // field yields null from optJSONObject.
            if (!"203".equals(msg.getCmd())) {
                msg.setData(jsonObject.optJSONObject("data"));
            }
            EventBus.getDefault().post(msg);
            // optString returns "" for a missing cmd, so the switch never sees null; unknown
            // commands were already posted above and do nothing more here.
            switch (msg.getCmd()) {
                case "100"://心跳
                    handleReceivePong(text);
                    break;
                case "200"://服务器成功接口回调
                    xlog("服务器端发送来的信息：" + text);

                    break;
                case "201"://服务器人工确认回调
                    xlog("服务器端发送来的信息：" + text);
                    // Manual-confirmation results are handed to DeliveryHelper after the EventBus
                    // post.
                    DeliveryHelper.getInstance().handleConfirmOrCancelResultMessage(msg);
                    break;
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            super.onClosed(webSocket, code, reason);
            synchronized (WSHelper.this) {
            // Closes from a superseded listener are ignored; unlike onClosing, this path schedules
            // no reconnect.
            if (this != mCurrentListener) {
                return;
            }
	        connecting = false;

	        xlog("closed:" + reason);
            mErrorMsg = code + "/" + reason;
            mSocket = null;
            clearHeartBeatInfo();
	        EventBus.getDefault().post(new EventWSChanged());
            }

        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            super.onClosing(webSocket, code, reason);
            // Answers the peer's close frame with a normal 1000 close before the state checks, so
            // the old socket shuts down even when this listener is stale.
            webSocket.close(1000, null);
            synchronized (WSHelper.this) {
            if (this != mCurrentListener) {
                return;
            }
            connecting = false;
            xlog("closing:" + reason + " code:" + code);
            // disconnect() drops mSocket before its close comes back. A close of the live socket
            // was started by the server, whatever its code (1011 included), so a reconnect is
            // scheduled 3 s later.
            boolean serverClose = mSocket == webSocket;
            mSocket = null;
            mErrorMsg = code + "/" + reason;
            if(serverClose){//非主动关闭，稍后重连
                mHeartBeatHandler.removeMessages(MSG_RECONNECT);
                mHeartBeatHandler.sendEmptyMessageDelayed(MSG_RECONNECT, 3 * 1000);
                clearHeartBeatInfo();
            }
            EventBus.getDefault().post(new EventWSChanged());
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            super.onFailure(webSocket, t, response);
            synchronized (WSHelper.this) {
            if (this != mCurrentListener) {
                return;
            }
            connecting = false;
            t.printStackTrace();
            xlog("failure:" + t.getMessage());
            // Every failure of the current attempt, a failed first connect included, schedules a
            // reconnect 3 s later; any pending one is removed first so only one stays queued.
            mSocket = null;
            mErrorMsg = t.getMessage();
	        xlog("ws连接失败:" + StringUtil.getExceptionString(t));
            clearHeartBeatInfo();
            mHeartBeatHandler.removeMessages(MSG_RECONNECT);
            mHeartBeatHandler.sendEmptyMessageDelayed(MSG_RECONNECT, 3 * 1000);

            EventBus.getDefault().post(new EventWSChanged());
            }
        }
    }

    /**
     * All log lines go through XLogger at error level under the WSHelper tag.
     */
    private void xlog(String msg){
    	XLogger.error(TAG, msg);
    }

}
