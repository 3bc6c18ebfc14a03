/*
 * Keeps per-cabinet box data in one process-wide instance. updateBoxInfo stores a cabinet's box id
 * lists with a key derived from them, and getCacheBoxJarry returns the stored lists. sendSyncBox
 * sends a sync request carrying that key over WSHelper. Every access to the map is made under the
 * instance's monitor, while the message is built and sent outside it. Requests for the same
 * cabinet are throttled to one per 30 seconds.
 */
package com.dralero.ctsm.activity.scan;

import android.util.Log;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.util.MD5Util;
import com.dralero.ctsm.websocket.WSHelper;
import com.dralero.ctsm.websocket.message.DataTransferRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步格口管理
 */

public class SyncBoxManager {

    private static final String TAG = "SYNC_BOX";

    /**
     * Keyed by cabinet id; an entry is created on the first update or the first sync request for
     * that cabinet and is never removed.
     */
    private Map<Integer, CabinetBoxInfo> boxInfoMap = new HashMap<>();

    private SyncBoxManager() {

    }

    public static SyncBoxManager getInstance() {
        return Instance.INSTANCE;
    }

    public synchronized void updateBoxInfo(int cabinetId, List<List<Integer>> boxIdList) {
        CabinetBoxInfo boxInfo = boxInfoMap.get(cabinetId);
        if (boxInfo == null) {
            boxInfo = new CabinetBoxInfo();
            boxInfoMap.put(cabinetId, boxInfo);
        }

        boxInfo.setBoxList(boxIdList);
        // The key is a name-based UUID of the list's toString bytes with hyphens removed, giving
        // 32 hex characters. For example, [[1, 2], [3]] always yields the same key, while a change
        // in order or values yields a different one.
        boxInfo.setKey(UUID.nameUUIDFromBytes(boxIdList.toString().getBytes()).toString().replace("-", ""));
        boxInfo.setCabinetId(cabinetId);
    }

    /**
     * 发送同步格口信息请求
     */
    public void sendSyncBox(Cabinet cabinet) {
        String syncKey;
        synchronized (this) {
            CabinetBoxInfo syncBoxInfo = boxInfoMap.get(cabinet.getCabinetId());
            if (syncBoxInfo == null) {
                syncBoxInfo = new CabinetBoxInfo();
                boxInfoMap.put(cabinet.getCabinetId(), syncBoxInfo);
            }

            // 离上次请求时间过去了不到30秒, 算作频繁刷新
            if (System.currentTimeMillis() - syncBoxInfo.getLastRequestTime() < 30 * 1000) {
                Log.i(TAG, "频繁请求格口数据，忽略");
                return;
            }

            // The time is recorded before sending, so a send that fails still holds off further
            // requests for that cabinet for 30 seconds. A new entry starts at 0, so its first
            // request always passes.
            syncBoxInfo.setLastRequestTime(System.currentTimeMillis());
            // Null when updateBoxInfo has not run for this cabinet; JSONObject.put with a null
            // value then leaves "key" out of the content.
            syncKey = syncBoxInfo.getKey();
        }

        DataTransferRequest dataTransferRequest = new DataTransferRequest();
        dataTransferRequest.setCmd("202");
        dataTransferRequest.setCourierId(CTSMApplication.getInstance().getBoxCourierId());
        dataTransferRequest.setTimestamp("" + System.currentTimeMillis());
        dataTransferRequest.setType(2);
        dataTransferRequest.setWid(UUID.randomUUID().toString().replace("-", ""));
        // The signature is the lowercase MD5 of courier id, command and timestamp, concatenated in
        // that order.
        dataTransferRequest.setSign(MD5Util.MD5(dataTransferRequest.getCourierId() + dataTransferRequest.getCmd()
                + dataTransferRequest.getTimestamp()).toLowerCase());

        DataTransferRequest.Data data = new DataTransferRequest.Data();
        data.setCabinetId(cabinet.getCabinetId());
        JSONObject content = new JSONObject();
        try {
            content.put("code", 102);
            JSONObject contentData = new JSONObject();
            contentData.put("courierId", dataTransferRequest.getCourierId());
            contentData.put("key", syncKey);
            content.put("data", contentData);
            // If building the JSON throws, the request is still sent, but with no data set.
            data.setContent(content.toString());
            dataTransferRequest.setData(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WSHelper.instance().sendMessage(dataTransferRequest, CTSMApplication.getInstance().canUseBluetooth(cabinet), new WSHelper.IWSConnectionCallback() {
            @Override
            public void onWSConnected() {

            }
        });

    }


    /**
     * 获取缓存的boxJarry的值
     *
     * @param cabinetId 快递柜ID
     */
    public synchronized List<List<Integer>> getCacheBoxJarry(int cabinetId) {
        CabinetBoxInfo boxInfo = boxInfoMap.get(cabinetId);
        // Returns the same list instance that updateBoxInfo stored. It returns null for an unknown
        // cabinet, and also when the entry was created only by sendSyncBox.
        if (boxInfo != null) return boxInfo.getBoxList();
        return null;
    }

    /**
     * 快递柜信息
     */
    public class CabinetBoxInfo {

        private int cabinetId;
        private String key;
        private List<List<Integer>> boxList;
        private long lastRequestTime;

        public int getCabinetId() {
            return cabinetId;
        }

        public void setCabinetId(int cabinetId) {
            this.cabinetId = cabinetId;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public List<List<Integer>> getBoxList() {
            return boxList;
        }

        public void setBoxList(List<List<Integer>> boxList) {
            this.boxList = boxList;
        }

        public long getLastRequestTime() {
            return lastRequestTime;
        }

        public void setLastRequestTime(long lastRequestTime) {
            this.lastRequestTime = lastRequestTime;
        }
    }

    private static class Instance {

        /**
         * Created when getInstance first touches the holder class; class initialization yields one
         * instance even across threads.
         */
        private static SyncBoxManager INSTANCE = new SyncBoxManager();
    }

}
