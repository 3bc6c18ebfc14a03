package com.dralero.ctsm.util.inter;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.msg.MsgMainResponse;
import com.dralero.ctsm.network.AppInterfaceUms;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 消息管理
 */

public class UmsMsgInterUtil {

    private GetUnreadCountCallBack getUnreadCountCallBack;

    public void setGetUnreadCountCallBack(GetUnreadCountCallBack getUnreadCountCallBack) {
        this.getUnreadCountCallBack = getUnreadCountCallBack;
    }

    public void getUnreadCount(String receiverId) {
        Map<String, Object> map = new HashMap<>();
        map.put("receiverId", receiverId);
        map.put("pushCrowd", 4);
        if (CTSMApplication.getInstance().getCourierInfo() != null) {
            map.put("areaId", CTSMApplication.getInstance().getCourierInfo().getAreaId());
        }

        Type type = new TypeToken<MsgMainResponse>() {
        }.getType();

        new RequestClient<>(CTSMApplication.getInstance())
                .postRequest(AppInterfaceUms.getUnreadCount(), type, map, new PostCallBack<MsgMainResponse>() {


                    @Override
                    public void onResponse(MsgMainResponse response) {
                        if (getUnreadCountCallBack != null) {
                            getUnreadCountCallBack.doResult(true, response, "");
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody code) {
                        if (getUnreadCountCallBack != null) {
                            getUnreadCountCallBack.doResult(false, null, code.getMsg());
                        }
                    }
                }, false);
    }

    public interface GetUnreadCountCallBack {
        void doResult(boolean isSuc, MsgMainResponse msgMainResponse, String msg);
    }


}
