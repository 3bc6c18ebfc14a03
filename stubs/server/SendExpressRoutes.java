package server;

/**
 * Backend stand-in, send-express area (parcels customers send through cabinets and stations).
 * To add (backend.md §3, §3b): GET /send/express/list (lanShouState, memberId, pageNum, pageSize:
 * PageResult), POST /send/express/{id}/refuse, /send/express/{id}/send,
 * GET /ebox/business/customer/orders/{id}/member/detail, /ebox/business/customer/orders/{id}/member/waybill,
 * /business/api/customer/orders/count; steward send/getSendExpressBatchList, send/getBatchDetailList,
 * send/getSendExpressRecordList, send/getSearchSendExpressList, send/getSendExpressDetail,
 * send/getExpressStreamDetail, send/refuseReceive.
 */
public class SendExpressRoutes {

    static void register() {
    }
}
