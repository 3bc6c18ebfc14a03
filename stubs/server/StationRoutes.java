package server;

/**
 * Backend stand-in, station area: stations, fees, batches, check-in, station records, parcel lists.
 * To add (backend.md §3, §3b): steward express/getRecentAndNearSites, express/getSitesByName,
 * express/getSiteFee, express/getSiteAdjustInfo, express/getSiteExpressCount, express/checkAccount,
 * express/getBatchNum, express/immediatelyDelivery, express/fastAddExpressList, express/cancelBatch,
 * express/getBatchExpressInfoList, express/getRefuseBatchList, other/synchroSiteBlack,
 * dispatch/getCourierBatchList, dispatch/getBatchExpressList, dispatch/getCourierExpressList,
 * dispatch/getExpressDetail, dispatch/resendPickupCode, dispatch/retractBatch, dispatch/updateExpress,
 * /site/business/steward/dispatch/v2/updateExpress; Retrofit (Base64 bodies)
 * /site/business/merchant/express/info/sign, /site/business/steward/dispatch/batch/resendPickupCode,
 * /site/business/v1/site/distribution/seq/filter, /site/business/v1/site/express/detail,
 * /site/business/v1/site/express/distribution/arr, /site/business/v1/site/express/filter,
 * /site/business/v1/site/express/push, /site/business/v2/site/express/search/list,
 * DELETE /site/business/steward/express/del/express/batch, PUT /site/business/v2/site/receive/modifyExpress;
 * GET /site/business/site/express/notice/config, /site/business/v1/site/unified/msg/fee/{timestamp}.
 * Station parcels go in State "siteExpresses" {expressId, expressCode, siteId, siteCourierId,
 * expressSeq, expressStatus (ExpressStatusUtil codes: 1 入站, 2 待接收, 4 待自提, 5.. done),
 * createTime ms, msgSendStatus (2 failed), pushStatus (< 0 upload failed), customerPhone, ...} and
 * distribution batches in "distributionSeqs" {distributionSeq, siteCourierId, arrived}: HomeRoutes
 * counts them for the home screen.
 */
public class StationRoutes {

    static void register() {
    }
}
