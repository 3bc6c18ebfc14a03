/*
 * Builds the signed push-order request (command "200") that asks a cabinet to create a delivery
 * order for one DeliveryTask. The factory combines its arguments with the task's box, phone,
 * delivery code, express company and message template. It also adds the courier phone held by
 * CTSMApplication, all into one RequestCreateDeliveryOrder payload.
 */
package com.dralero.ctsm.websocket.message;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.CourierInfo;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.dralero.ctsm.websocket.data.RequestCreateDeliveryOrder;

import java.util.UUID;

public class RequestCreateDeliveryOrderMessage extends BaseRequestMessage<RequestCreateDeliveryOrder> {
    public RequestCreateDeliveryOrderMessage(String courierId) {
        super(courierId, Cmd.PUSH_ORDER);
    }

    public static RequestCreateDeliveryOrderMessage createOrderMessage(String courierId,
                                                                       int cabinetId,
                                                                       long batchId,
                                                                       boolean inBookingWhiteList,
                                                                       DeliveryTask deliverTask) {

        // deliverTask and the results of its getBox() and getExpress() are dereferenced without
        // checks, so a null in any of them throws NullPointerException.
        RequestCreateDeliveryOrderMessage message = new RequestCreateDeliveryOrderMessage(courierId);
        message.setType(BaseRequestMessage.Type.REQUEST);

        message.setWid(UUID.randomUUID().toString().replace("-", ""));

        RequestCreateDeliveryOrder order = new RequestCreateDeliveryOrder();
        //是否为预约柜箱白名单
        order.setInBookingWhiteList(inBookingWhiteList);


        // businessId is a new dash-free UUID on each call, generated independently of the wid set
        // above.
        order.setBusinessId(UUID.randomUUID().toString().replace("-", ""));
        order.setVersion("1");
        order.setBatchId(batchId);
        order.setBoxIndex(deliverTask.getBox().getBoxIndex());
        order.setGridIndex(deliverTask.getBox().getGridIndex());
        //是否指定箱
        if (deliverTask.isPickBoxByType()) {
            // The box type becomes a String through string concatenation; the else branch sends no
            // box type, because Gson drops the null.
            order.setBoxType(deliverTask.getBox().getType()+"");
        }
        else {
            order.setBoxType(null);
        }

        order.setPhone(deliverTask.getPhoneNum());
        order.setCabinetId(cabinetId);

        order.setCabinetNo(deliverTask.getBox().getCabNo());

        order.setDelivererId(courierId);
        order.setExpressId(deliverTask.getDeliveryCode());
        order.setComId(deliverTask.getExpress().getComId());
        order.setMsgType(deliverTask.getMsgType());

        // Reads the courier from application-wide state when the message is built; if no courier
        // is loaded, delivererPhone stays null.
        CourierInfo courierInfo = CTSMApplication.getInstance().getCourierInfo();
        if(courierInfo != null) {
            order.setDelivererPhone(courierInfo.getPhone());
        }

        message.setData(order);
        return message;
    }
}
