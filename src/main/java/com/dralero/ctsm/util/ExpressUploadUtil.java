/*
 * Builds pipe-separated upload strings from express records and sends them in groups of at most
 * five through NetmonitorManager, counting each request in sendNum. The long constructor captures
 * the context, batch ids, site, user, record list and the listener that receives network results;
 * doExpressUpload then picks a data source by type and status. For type "2" with status "4",
 * records are read from the local t_express_in table and keep their stored company and courier
 * fields. For type "2" with status "3", and for type "0", records come from the in-memory list and
 * take company and courier fields from the logged-in user. Each record gets an inner id made of
 * the batch id plus a zero-padded running suffix held in mInternalExpressIdSuffix, which is never
 * reset, so repeated calls on one instance continue the numbering.
 */
package com.dralero.ctsm.util;

import android.content.Context;
import android.database.Cursor;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.ExpressUploadBeans;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.dao.ExpressInDao;
import com.dralero.ctsm.dao.impl.ExpressInDaoImpl;
import com.dralero.ctsm.dbBean.ExpressIn;
import com.dralero.ctsm.socket.NetmonitorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 快递上传的工具类
 */
public class ExpressUploadUtil {
    /**
     * Used to open the database DAO, to read the stored account through PrefsUtil and to hand to
     * the network call.
     */
    private Context mContext;
    /**
     * Running counter for the inner id suffix; it starts at 1 and rises once per record across
     * every doExpressUpload call on this instance, e.g. a first call with 7 records uses 0001 to
     * 0007 and the next call starts at 0008.
     */
    private int mInternalExpressIdSuffix = 1;
    private String batchId_back;


    private String status;//批次状态
    private String batchId;
    /**
     * Chooses the branch in doExpressUpload: "2" or "0"; any other value, including null, makes
     * doExpressUpload send nothing.
     */
    private String type;
    /**
     * siteId and userId go into every request; userId is what doSubmitExpress receives as the
     * courier id.
     */
    private String siteId;
    private String userId;
    /**
     * Written as the express type field of each record string built from the in-memory list, so
     * all those records share it.
     */
    private String expressType;
    /**
     * Number of upload requests issued, raised by one after each doSubmitExpress call whether or
     * not that call failed; the getter and setter let callers read or reset it.
     */
    private int sendNum;
    /**
     * Created in the long constructor; doExpressUpload creates it when the no-argument constructor
     * left it null.
     */
    private ExpressInDao expressInDao;


    /**
     * Records uploaded for type "0" and for type "2" with status "3"; those paths read its size
     * directly, so it must be non-null there.
     */
    private ArrayList<ExpressIn> listExpressAll;

    /**
     * Receives the outcome of every request started by doSubmitExpress.
     */
    private NetWorkListener netWorkListener;

    /**
     * sendNUm seeds the request counter, so a caller can carry a count over from earlier uploads.
     */
    public ExpressUploadUtil(Context mContext, String type, String siteId, String userId, String status, String batchId, String batchId_back, int sendNUm, ArrayList<ExpressIn> listExpressAll, String expressType, NetWorkListener netWorkListener) {
        this.mContext = mContext;
        this.status = status;
        this.batchId_back = batchId_back;
        this.batchId = batchId;
        this.type = type;
        this.siteId = siteId;
        this.userId = userId;
        this.sendNum = sendNUm;
        this.expressType = expressType;
        expressInDao = new ExpressInDaoImpl(mContext);
        this.listExpressAll = listExpressAll;
        this.netWorkListener = netWorkListener;
    }

    /**
     * Leaves every field unset: doExpressUpload matches no type and sends nothing, and
     * doSubmitExpress would pass a null context and listener.
     */
    public ExpressUploadUtil() {

    }

    public int getSendNum() {
        return sendNum;
    }

    public void setSendNum(int sendNum) {
        this.sendNum = sendNum;
    }

    /**
     * 用来操作扫描数据，每5条快递为一批提交
     *
     * @param status
     * @param batchIdInfo 查询数据库时使用的批次号
     * @param batchId     生成内部快递编号时使用的批次号
     */
    public void doExpressUpload(String status, String batchIdInfo, String batchId) {

        // 给自带的CT行取数据
        if ("2".equals(type)) {
            // Status "4" rebuilds the batch from the database instead of the in-memory list.
            if ("4".equals(status)) {
                // Selects rows whose bitchId column equals batchIdInfo and whose status column
                // equals the status argument, which is "4" inside this branch.
                String sql = "select * from  t_express_in where bitchId='" + batchIdInfo + "'"
                        + "  and " + "status" + "='" + status + "'";
                // Covers the case where the no-argument constructor left the DAO null.
                if (expressInDao == null) {
                    expressInDao = new ExpressInDaoImpl(mContext);
                }
                Cursor expressCousor = expressInDao.getExpressDetailInCoursorWithPara(sql);
                // Re-runs the cursor's query before iterating, so the rows read reflect the
                // table's current content.
                expressCousor.requery();
                List<ExpressIn> listExpressInfo = new ArrayList<ExpressIn>();
                // Copies company, courier, type and receiver fields from each row; the inner id
                // and batch id are replaced with values built from the batchId argument.
                while (expressCousor.moveToNext()) {
                    ExpressIn expressIn = new ExpressIn();
                    expressIn.companyId = expressCousor.getString(expressCousor.getColumnIndex("companyId"));
                    expressIn.compnayName = expressCousor.getString(expressCousor.getColumnIndex("compnayName"));
                    expressIn.expressId = expressCousor.getString(expressCousor.getColumnIndex("expressId"));
                    String activeIdSufFix = "";
                    // Pads the running suffix to four digits: 7 gives "0007", 42 gives "0042", 123
                    // gives "0123"; from 1000 up no padding is added, and at 10000 the suffix
                    // becomes five digits long.
                    String temString = new StringBuilder(String.valueOf(mInternalExpressIdSuffix))
                            .toString();
                    if (temString.length() == 1) {
                        activeIdSufFix = "000" + temString;
                    } else if (temString.length() == 2) {
                        activeIdSufFix = "00" + temString;
                    } else if (temString.length() == 3) {
                        activeIdSufFix = "0" + temString;
                    } else {
                        activeIdSufFix = temString;
                    }

                    // e.g. batchId "B20" with suffix "0007" gives the inner id "B200007".
                    String expressInnerId = batchId + activeIdSufFix;
                    // Raised after use so the next record, in this call or a later one, gets the
                    // next number.
                    mInternalExpressIdSuffix++;
                    expressIn.expressInnerId = expressInnerId;
                    expressIn.courierId = expressCousor.getString(expressCousor.getColumnIndex("courierId"));
                    expressIn.courierName = expressCousor.getString(expressCousor.getColumnIndex("courierName"));
                    expressIn.courierPhone = expressCousor.getString(expressCousor.getColumnIndex("courierPhone"));
                    expressIn.expressType = expressCousor.getString(expressCousor.getColumnIndex("expressType"));
                    // The row's stored batch id is replaced by the batchId argument, which can
                    // differ from the batchIdInfo used to query.
                    expressIn.bitchId = batchId;
                    expressIn.receiverPhone = expressCousor.getString(expressCousor.getColumnIndex("receiverPhone"));
                    expressIn.receiverAddress = expressCousor.getString(expressCousor.getColumnIndex("receiverAddress"));
                    listExpressInfo.add(expressIn);

                }
                // Closed once every row is copied; from here on only the list is used.
                expressCousor.close();

                //如果取出来的数量小于等于5
                StringBuffer expressSubmit = new StringBuffer();
                // Five or fewer records go out as one request; an empty result still sends one
                // request with an empty payload and raises sendNum.
                if (listExpressInfo.size() <= 5) {
                    for (int i = 0; i < listExpressInfo.size(); i++) {
                        ExpressIn expressIn = listExpressInfo.get(i);
                        // Each record becomes eleven comma-separated fields ending in "|": company
                        // id, company name, express id, inner id, courier id, courier name,
                        // courier phone, express type, batch id, receiver phone, receiver address;
                        // a null field appears as the text "null".
                        String expressAll = expressIn.companyId + ","
                                + expressIn.compnayName + ","
                                + expressIn.expressId + ","
                                + expressIn.expressInnerId + ","
                                + expressIn.courierId + ","
                                + expressIn.courierName + ","
                                + expressIn.courierPhone + ","
                                + expressIn.expressType + ","
                                + expressIn.bitchId + ","
                                + expressIn.receiverPhone + ","
                                + expressIn.receiverAddress
                                + "|";
                        expressSubmit.append(expressAll);
                    }
                    //在这里调用快递上传的方法
                    doSubmitExpress(siteId, userId, expressSubmit.toString());
                    // One request counted for the whole group.
                    sendNum++;
                } else {
                    int express_size = listExpressInfo.size();
                    int express_size_bize = express_size / 5;//这里是有多少5个为1批
                    int express_size_yu = express_size % 5;//这里是5个为1批，余下多少个
                    // When the count is a multiple of five every record falls in a full group, so
                    // the i % 5 check alone sends them all; e.g. 10 records send after records 5
                    // and 10.
                    if (express_size_yu == 0) {
                        //如果等于0的话
                        for (int i = 1; i <= express_size; i++) {
                            // i runs from 1 so that i % 5 == 0 marks the fifth, tenth and later
                            // records; the list index is therefore i - 1.
                            ExpressIn expressIn = listExpressInfo.get(i - 1);
                            String expressAll = expressIn.companyId + ","
                                    + expressIn.compnayName + ","
                                    + expressIn.expressId + ","
                                    + expressIn.expressInnerId + ","
                                    + expressIn.courierId + ","
                                    + expressIn.courierName + ","
                                    + expressIn.courierPhone + ","
                                    + expressIn.expressType + ","
                                    + expressIn.bitchId + ","
                                    + expressIn.receiverPhone + ","
                                    + expressIn.receiverAddress
                                    + "|";
                            expressSubmit.append(expressAll);
                            if (i % 5 == 0) {
                                doSubmitExpress(siteId, userId, expressSubmit.toString());
                                sendNum++;
                                // Empties the buffer so the next group does not repeat the records
                                // just sent.
                                expressSubmit.setLength(0);
                            }
                        }
                    } else {
                        // With a remainder, full groups are sent as above and the last partial
                        // group is sent at the final record; e.g. 12 records send 5, then 5, then
                        // 2, three requests in all.
                        for (int i = 1; i <= express_size; i++) {
                            ExpressIn expressIn = listExpressInfo.get(i - 1);
                            String expressAll = expressIn.companyId + ","
                                    + expressIn.compnayName + ","
                                    + expressIn.expressId + ","
                                    + expressIn.expressInnerId + ","
                                    + expressIn.courierId + ","
                                    + expressIn.courierName + ","
                                    + expressIn.courierPhone + ","
                                    + expressIn.expressType + ","
                                    + expressIn.bitchId + ","
                                    + expressIn.receiverPhone + ","
                                    + expressIn.receiverAddress
                                    + "|";
                            expressSubmit.append(expressAll);
                            if (i % 5 == 0) {
                                doSubmitExpress(siteId, userId, expressSubmit.toString());
                                sendNum++;
                                expressSubmit.setLength(0);
                            }
                            // Fires only at the last record when it does not close a full group,
                            // so a group of five is never sent twice.
                            if (i % 5 != 0 && i == express_size) {

                                doSubmitExpress(siteId, userId, expressSubmit.toString());
                                sendNum++;
                            }
                        }
                    }

                }
            }
            // Status "3" uploads the in-memory list; it excludes the status "4" block above, so at
            // most one of them runs.
            if ("3".equals(status)) {
                //如果是“扫描”的批次
                StringBuffer expressSubmit;
                String expressAll;
                // An empty list sends no request, whereas the database path above still sends one
                // empty request.
                if (listExpressAll.size() > 0) {
                    // Up to five records are joined into a single payload and sent once after the
                    // loop.
                    if (listExpressAll.size() <= 5) {

                        expressSubmit = new StringBuffer();
                        for (int i = 0; i < listExpressAll.size(); i++) {
                            ExpressIn expressIn = listExpressAll.get(i);
                            String activeIdSufFix = "";
                            // Same four-digit padding and shared counter as the database path, so
                            // inner ids keep rising across both paths.
                            String temString = new StringBuilder(String.valueOf(mInternalExpressIdSuffix))
                                    .toString();
                            if (temString.length() == 1) {
                                activeIdSufFix = "000" + temString;
                            } else if (temString.length() == 2) {
                                activeIdSufFix = "00" + temString;
                            } else if (temString.length() == 3) {
                                activeIdSufFix = "0" + temString;
                            } else {
                                activeIdSufFix = temString;
                            }
                            String expressInnerId = batchId + activeIdSufFix;
                            mInternalExpressIdSuffix++;
                            // Company id and name, courier id and name come from the logged-in
                            // user in CTSMApplication.loginBeans, the courier phone field holds
                            // the account stored under APPTHREE_USER_ACCOUNT, and express type and
                            // batch id come from this object; only express id, receiver phone and
                            // address come from the record.
                            expressAll =
                                    CTSMApplication.loginBeans.expressCompanyId + ","
                                            + CTSMApplication.loginBeans.expressCompanyName + ","
                                            + expressIn.expressId + ","
                                            + expressInnerId + ","
                                            + CTSMApplication.loginBeans.userId + ","
                                            + CTSMApplication.loginBeans.name + ","
                                            + PrefsUtil.get(mContext, Constant.APPTHREE_USER_ACCOUNT) + ","
                                            + expressType + ","
                                            + batchId + ","
                                            + expressIn.receiverPhone + ","
                                            + expressIn.receiverAddress
                                            + "|";

                            expressSubmit.append(expressAll);

                        }
                        // One request carries all of the one to five records.
                        doSubmitExpress(siteId, userId, expressSubmit.toString());
                        sendNum++;
                    } else {
                        int express_size = listExpressAll.size();
                        int express_size_bize = express_size / 5;//这里是有多少5个为1批
                        int express_size_yu = express_size % 5;//这里是5个为1批，余下多少个
                        // A multiple of five needs no tail send; e.g. 15 records go out as three
                        // requests of five.
                        if (express_size_yu == 0) {
                            //如果等于0的话
                            StringBuffer expresssubmit = new StringBuffer();
                            // 1-based counter, so every fifth record triggers a send and the
                            // buffer is cleared.
                            for (int i = 1; i <= express_size; i++) {
                                ExpressIn expressin = listExpressAll.get(i - 1);
                                String activeIdSufFix1 = "";
                                String spString1 = new StringBuilder(String.valueOf(mInternalExpressIdSuffix))
                                        .toString();
                                if (spString1.length() == 1) {
                                    activeIdSufFix1 = "000" + spString1;
                                } else if (spString1.length() == 2) {
                                    activeIdSufFix1 = "00" + spString1;
                                } else if (spString1.length() == 3) {
                                    activeIdSufFix1 = "0" + spString1;
                                } else {
                                    activeIdSufFix1 = spString1;
                                }
                                String expressInnerId = batchId + activeIdSufFix1;
                                mInternalExpressIdSuffix++;

                                expressAll =
                                        CTSMApplication.loginBeans.expressCompanyId + ","
                                                + CTSMApplication.loginBeans.expressCompanyName + ","
                                                + expressin.expressId + ","
                                                + expressInnerId + ","
                                                + CTSMApplication.loginBeans.userId + ","
                                                + CTSMApplication.loginBeans.name + ","
                                                + PrefsUtil.get(mContext, Constant.APPTHREE_USER_ACCOUNT) + ","
                                                + expressType + ","
                                                + batchId + ","
                                                + expressin.receiverPhone + ","
                                                + expressin.receiverAddress
                                                + "|";
                                expresssubmit.append(expressAll);
                                // Sends the group just completed and counts it.
                                if (i % 5 == 0) {
                                    doSubmitExpress(siteId, userId, expresssubmit.toString());
                                    sendNum++;
                                    expresssubmit.setLength(0);
                                }
                            }
                        } else {
                            // With a remainder the loop also sends the short tail; e.g. 7 records
                            // go out as 5 then 2.
                            StringBuffer expresssubmit = new StringBuffer();
                            for (int i = 1; i <= express_size; i++) {
                                ExpressIn expressin = listExpressAll.get(i - 1);
                                String activeIdSufFix1 = "";
                                String spString1 = new StringBuilder(String.valueOf(mInternalExpressIdSuffix))
                                        .toString();
                                if (spString1.length() == 1) {
                                    activeIdSufFix1 = "000" + spString1;
                                } else if (spString1.length() == 2) {
                                    activeIdSufFix1 = "00" + spString1;
                                } else if (spString1.length() == 3) {
                                    activeIdSufFix1 = "0" + spString1;
                                } else {
                                    activeIdSufFix1 = spString1;
                                }
                                String expressInnerId = batchId + activeIdSufFix1;
                                mInternalExpressIdSuffix++;

                                expressAll =
                                        CTSMApplication.loginBeans.expressCompanyId + ","
                                                + CTSMApplication.loginBeans.expressCompanyName + ","
                                                + expressin.expressId + ","
                                                + expressInnerId + ","
                                                + CTSMApplication.loginBeans.userId + ","
                                                + CTSMApplication.loginBeans.name + ","
                                                + PrefsUtil.get(mContext, Constant.APPTHREE_USER_ACCOUNT) + ","
                                                + expressType + ","
                                                + batchId + ","
                                                + expressin.receiverPhone + ","
                                                + expressin.receiverAddress
                                                + "|";
                                expresssubmit.append(expressAll);
                                if (i % 5 == 0) {
                                    doSubmitExpress(siteId, userId, expresssubmit.toString());
                                    sendNum++;
                                    expresssubmit.setLength(0);

                                }
                                // Sends the remaining one to four records at the end; a full final
                                // group was already sent by the check above.
                                if (i % 5 != 0 && i == express_size) {

                                    doSubmitExpress(siteId, userId, expresssubmit.toString());
                                    sendNum++;
                                }
                            }
                        }

                    }
                }
            }
        }
        // Type "0" uploads the in-memory list the same way as status "3", without checking status
        // at all.
        if ("0".equals(type)) {
            //如果是“扫描”的批次这里是初始导入的类型
            StringBuffer expressSubmit;
            String expressAll;
            // An empty list sends nothing and leaves sendNum unchanged.
            if (listExpressAll.size() > 0) {
                // A small list fits in one request.
                if (listExpressAll.size() <= 5) {

                    expressSubmit = new StringBuffer();
                    for (int i = 0; i < listExpressAll.size(); i++) {
                        ExpressIn expressIn = listExpressAll.get(i);
                        String activeIdSufFix = "";
                        // Suffix padding shared with the other paths through
                        // mInternalExpressIdSuffix.
                        String temString = new StringBuilder(String.valueOf(mInternalExpressIdSuffix))
                                .toString();
                        if (temString.length() == 1) {
                            activeIdSufFix = "000" + temString;
                        } else if (temString.length() == 2) {
                            activeIdSufFix = "00" + temString;
                        } else if (temString.length() == 3) {
                            activeIdSufFix = "0" + temString;
                        } else {
                            activeIdSufFix = temString;
                        }
                        String expressInnerId = batchId + activeIdSufFix;
                        mInternalExpressIdSuffix++;
                        // Fields come from the logged-in user, the stored account and this
                        // object's expressType and batchId, with only express id, receiver phone
                        // and address taken from the record.
                        expressAll =
                                CTSMApplication.loginBeans.expressCompanyId + ","
                                        + CTSMApplication.loginBeans.expressCompanyName + ","
                                        + expressIn.expressId + ","
                                        + expressInnerId + ","
                                        + CTSMApplication.loginBeans.userId + ","
                                        + CTSMApplication.loginBeans.name + ","
                                        + PrefsUtil.get(mContext, Constant.APPTHREE_USER_ACCOUNT) + ","
                                        + expressType + ","
                                        + batchId + ","
                                        + expressIn.receiverPhone + ","
                                        + expressIn.receiverAddress
                                        + "|";

                        expressSubmit.append(expressAll);

                    }
                    doSubmitExpress(siteId, userId, expressSubmit.toString());
                    sendNum++;
                } else {
                    // Larger lists are cut into groups of five, with any remainder sent as a final
                    // shorter group.
                    int express_size = listExpressAll.size();
                    int express_size_bize = express_size / 5;//这里是有多少5个为1批
                    int express_size_yu = express_size % 5;//这里是5个为1批，余下多少个
                    // Exact multiple of five: each group is sent as it fills, with no tail.
                    if (express_size_yu == 0) {
                        //如果等于0的话
                        StringBuffer expresssubmit = new StringBuffer();
                        for (int i = 1; i <= express_size; i++) {
                            ExpressIn expressin = listExpressAll.get(i - 1);
                            String activeIdSufFix1 = "";
                            String spString1 = new StringBuilder(String.valueOf(mInternalExpressIdSuffix))
                                    .toString();
                            if (spString1.length() == 1) {
                                activeIdSufFix1 = "000" + spString1;
                            } else if (spString1.length() == 2) {
                                activeIdSufFix1 = "00" + spString1;
                            } else if (spString1.length() == 3) {
                                activeIdSufFix1 = "0" + spString1;
                            } else {
                                activeIdSufFix1 = spString1;
                            }
                            String expressInnerId = batchId + activeIdSufFix1;
                            mInternalExpressIdSuffix++;

                            expressAll =
                                    CTSMApplication.loginBeans.expressCompanyId + ","
                                            + CTSMApplication.loginBeans.expressCompanyName + ","
                                            + expressin.expressId + ","
                                            + expressInnerId + ","
                                            + CTSMApplication.loginBeans.userId + ","
                                            + CTSMApplication.loginBeans.name + ","
                                            + PrefsUtil.get(mContext, Constant.APPTHREE_USER_ACCOUNT) + ","
                                            + expressType + ","
                                            + batchId + ","
                                            + expressin.receiverPhone + ","
                                            + expressin.receiverAddress
                                            + "|";
                            expresssubmit.append(expressAll);
                            if (i % 5 == 0) {
                                doSubmitExpress(siteId, userId, expresssubmit.toString());
                                sendNum++;
                                expresssubmit.setLength(0);
                            }
                        }
                    } else {
                        // Remainder case; e.g. 11 records send 5, 5, then 1.
                        StringBuffer expresssubmit = new StringBuffer();
                        for (int i = 1; i <= express_size; i++) {
                            ExpressIn expressin = listExpressAll.get(i - 1);
                            String activeIdSufFix1 = "";
                            String spString1 = new StringBuilder(String.valueOf(mInternalExpressIdSuffix))
                                    .toString();
                            if (spString1.length() == 1) {
                                activeIdSufFix1 = "000" + spString1;
                            } else if (spString1.length() == 2) {
                                activeIdSufFix1 = "00" + spString1;
                            } else if (spString1.length() == 3) {
                                activeIdSufFix1 = "0" + spString1;
                            } else {
                                activeIdSufFix1 = spString1;
                            }
                            String expressInnerId = batchId + activeIdSufFix1;
                            mInternalExpressIdSuffix++;

                            expressAll =
                                    CTSMApplication.loginBeans.expressCompanyId + ","
                                            + CTSMApplication.loginBeans.expressCompanyName + ","
                                            + expressin.expressId + ","
                                            + expressInnerId + ","
                                            + CTSMApplication.loginBeans.userId + ","
                                            + CTSMApplication.loginBeans.name + ","
                                            + PrefsUtil.get(mContext, Constant.APPTHREE_USER_ACCOUNT) + ","
                                            + expressType + ","
                                            + batchId + ","
                                            + expressin.receiverPhone + ","
                                            + expressin.receiverAddress
                                            + "|";
                            expresssubmit.append(expressAll);
                            if (i % 5 == 0) {
                                doSubmitExpress(siteId, userId, expresssubmit.toString());
                                sendNum++;
                                expresssubmit.setLength(0);

                            }
                            // Tail send for the final partial group, skipped when the last record
                            // closed a full group.
                            if (i % 5 != 0 && i == express_size) {

                                doSubmitExpress(siteId, userId, expresssubmit.toString());
                                sendNum++;
                            }
                        }
                    }

                }
            }

        }

    }


    /**
     * 快递上传的方法
     *
     * @param siteId
     * @param courierId
     * @param expressInfo
     */
    public void doSubmitExpress(String siteId, String courierId, String expressInfo) {
        // Wraps the payload in an express-submit request and hands it to NetmonitorManager with
        // this instance's listener; any exception while building or sending is printed and
        // swallowed, so callers still raise sendNum after a failed send.
        try {
            ExpressUploadBeans submitEmployeeLocationBeans = new ExpressUploadBeans(
                    NetmonitorManager.TYPE_EXPRESS_SUBMIT, true);
            // The request body is built from the site id, the courier id, which is the userId
            // field at every call in this class, and the pipe-separated record string.
            submitEmployeeLocationBeans
                    .setRequest(PackageUtil.buildSubmitExpress(siteId, courierId,
                            expressInfo));
            // Results reach netWorkListener rather than this method, which returns nothing.
            NetmonitorManager.doNewWork(submitEmployeeLocationBeans, netWorkListener,
                    mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
