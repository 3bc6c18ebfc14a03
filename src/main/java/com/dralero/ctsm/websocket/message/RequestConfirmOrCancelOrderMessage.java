/*
 * Builds signed order-processing requests (command "201") whose RequestConfirmOrCancelOrder
 * payload carries the operation to perform on an order. Both factories create the envelope, mark
 * it a REQUEST with a fresh 32-character dash-free UUID as wid, copy the courier id into the
 * payload as deliverer id, set version "1" and attach the payload. They differ only in which order
 * fields they fill, and Java picks between them by argument count: six arguments reach the
 * deprecated form and ten reach the current one.
 */
package com.dralero.ctsm.websocket.message;

import com.dralero.ctsm.websocket.data.RequestConfirmOrCancelOrder;

import java.util.UUID;

public class RequestConfirmOrCancelOrderMessage extends BaseRequestMessage<RequestConfirmOrCancelOrder> {
    public RequestConfirmOrCancelOrderMessage(String courierId) {
        super(courierId, Cmd.PROCESS_ORDER);
    }

    /**
     * 旧版本
     */
    @Deprecated
    public static RequestConfirmOrCancelOrderMessage createMessage(String businessId, String courierId, int cabinetId, int cabinetNo, long batchId, int operation) {
        // The deprecated form identifies the order by batch and cabinet unit only, so the express
        // fields stay null and the box and grid indexes stay 0.
        RequestConfirmOrCancelOrderMessage message = new RequestConfirmOrCancelOrderMessage(courierId);
        message.setType(BaseRequestMessage.Type.REQUEST);
        message.setWid(UUID.randomUUID().toString().replace("-", ""));

        RequestConfirmOrCancelOrder order = new RequestConfirmOrCancelOrder();
        order.setBusinessId(businessId);
        order.setVersion("1");
        order.setOperation(operation);
        order.setCabinetId(cabinetId);
        order.setDelivererId(courierId);
        order.setBatchId(batchId);
        order.setCabinetNo(cabinetNo);

        message.setData(order);
        return message;
    }

    /**
     * 新版本
     * @param businessId 业务ID
     * @param courierId 快递员身份证号
     * @param cabinetId 柜子id
     * @param cabinetNo 柜子序号
     * @param boxIndex 箱子编号
     * @param gridIndex 格口编号
     * @param expressOrderDs 运单描述(后7位)
     * @param expressId 物流公司编码
     * @param expressOrderId 全部运单
     * @param operation 操作标识
     */
    public static RequestConfirmOrCancelOrderMessage createMessage(String businessId,
                                                                   String courierId,
                                                                   int cabinetId,
                                                                   int cabinetNo,
                                                                   int boxIndex,
                                                                   int gridIndex,
                                                                   String expressOrderDs,
                                                                   String expressId,
                                                                   String expressOrderId,
                                                                   int operation) {
        // The current form identifies the order by box, grid and waybill instead; batchId stays 0,
        // and operation is passed through unchecked.
        RequestConfirmOrCancelOrderMessage message = new RequestConfirmOrCancelOrderMessage(courierId);
        message.setType(BaseRequestMessage.Type.REQUEST);
        // The wid is generated here rather than taken from the caller, so each call, including a
        // retry, gets a different wid.
        message.setWid(UUID.randomUUID().toString().replace("-", ""));

        RequestConfirmOrCancelOrder order = new RequestConfirmOrCancelOrder();
        order.setBusinessId(businessId);
        order.setVersion("1");
        order.setOperation(operation);
        order.setCabinetId(cabinetId);
        order.setDelivererId(courierId);
        order.setExpressId(expressId);
        order.setExpressOrderDs(expressOrderDs);
        order.setExpressOrderId(expressOrderId);
        order.setBoxIndex(boxIndex);
        order.setGridIndex(gridIndex);
        order.setCabinetNo(cabinetNo);

        message.setData(order);
        return message;
    }
}
