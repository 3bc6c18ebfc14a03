/*
 * Shows the courier's self-pickup delivery batches by merging pending batches read locally through
 * a cursor with pages of site-refused batches fetched from the server. initComponent builds the
 * grouped SQL query, fills the list once, and sends the first remote request. doSuccess stores
 * each returned page in listExpressRemote, replacing it for a first page and appending otherwise,
 * then calls parseCursorToList. parseCursorToList rebuilds listExpressAll as local rows followed
 * by remote rows and binds a new adapter. Pull gestures, onResume and the onEventMainThread
 * handlers set startNo and isFirst before a request. The list's scroll state is kept in the list
 * view's tag and restored after rebuilds.
 */
package com.dralero.ctsm;

import android.content.Intent;
import android.database.Cursor;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.dralero.ctsm.adapter.BaseAdapterHelper;
import com.dralero.ctsm.adapter.QuickAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.ExpressSiteRefuseBeans;
import com.dralero.ctsm.bean.ReQryInfo;
import com.dralero.ctsm.bean.RefouceExpressBeans;
import com.dralero.ctsm.dao.ExpressInDao;
import com.dralero.ctsm.dao.impl.ExpressInDaoImpl;
import com.dralero.ctsm.dbBean.ExpressListItemBean;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.MyActivityManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.zbar.CameraScannerExpressActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExpressZitiNewVersion extends BaseActivity implements NetWorkListener{

    Button btn_express_received_in ;
    PullToRefreshListView xlistview_express_ziti ;
    View layout_no_data_info ;
    /**
     * Cursor over the grouped pending batches: opened in initComponent, requeried before every
     * rebuild, and closed in onDestroy if still open.
     */
    Cursor expressCousor ;
    ExpressInDao expressInDao ;
    /**
     * Rows read from the cursor, rebuilt from scratch on every parseCursorToList call.
     */
    List<ExpressListItemBean> listExpressLocal = new ArrayList<ExpressListItemBean>();
    /**
     * Rows from server pages. These survive rebuilds and are only replaced or appended in
     * doSuccess, or edited by the RefouceExpressBeans event.
     */
    List<ExpressListItemBean> listExpressRemote = new ArrayList<ExpressListItemBean>();
    /**
     * Merged list handed to the adapter: local rows first, then remote rows.
     */
    List<ExpressListItemBean> listExpressAll = new ArrayList<ExpressListItemBean>();
    ExpressSiteRefuseBeans expressSiteRefuseBeans ;
    String type = "" ;
    String usreId = "" ;
    String status = "" ;
    /**
     * 1-based index of the first remote row to request. It is reset to 1 for reloads and set to
     * remote size + 1 for pull-up.
     */
    int startNo = 1 ;
    /**
     * Page size sent with every request.
     */
    int rownums = 10;
    /**
     * When true, the next successful response replaces listExpressRemote; when false, it is
     * appended to it.
     */
    boolean isFirst =true ;
    boolean isShowProcess =true ;
    /**
     * Passed to doSendRefuseInfo as its loading-dialog switch. It starts true, so the request from
     * initComponent shows the dialog, and the re-query event turns it off.
     */
    boolean isFirstFlag = true ;
    boolean flagReload = false ;


    @Override
    public int getContentViewResource() {
        return R.layout.express_ziti_activity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requeries so that rows changed on screens opened from here, such as the detail or
        // scanner screens, show up when returning.
        expressCousor.requery();
        parseCursorToList();
        // Restores the scroll position that the row click saved in the tag before starting the
        // detail screen; the adapter rebuild above would otherwise reset it.
        if (xlistview_express_ziti.getTag()!=null)
        {
            ListView listView = xlistview_express_ziti.getRefreshableView();
            listView.onRestoreInstanceState((Parcelable) xlistview_express_ziti.getTag());
        }
        // Resets paging state only; no request is sent here. The next successful response will
        // therefore replace the remote rows.
        isFirst = true ;
        startNo = 1 ;
        isShowProcess = false ;
        // Saves the restored position back into the tag so later rebuilds return to it.
        ListView listView = xlistview_express_ziti.getRefreshableView();
        Parcelable state = listView.onSaveInstanceState();
        xlistview_express_ziti.setTag(state);

    }

    /**
     * Hides the empty-state layout and shows the list; showNoDataInfo does the reverse.
     * parseCursorToList picks one of them depending on whether the merged list is empty.
     */
    public void showListView()
    {
        layout_no_data_info.setVisibility(View.GONE);
        xlistview_express_ziti.setVisibility(View.VISIBLE);
    }



    public void showNoDataInfo(){
        layout_no_data_info.setVisibility(View.VISIBLE);
        xlistview_express_ziti.setVisibility(View.GONE);
    }


    //请求更新的接口
    public void onEventMainThread( ReQryInfo reQryInfo) {
        // Reloads the first remote page without the loading dialog. isFirst is set here, so
        // the result replaces the remote rows.
        if (reQryInfo.isReqry)
        {
            startNo  = 1 ;
            isFirst = true ;
            isFirstFlag = false ;
            doSendRefuseInfo(usreId,type,""+startNo,""+rownums ,isFirstFlag);
        }
    }

    //拒收之后更改此类状态数据的统计，1，小站编号  2.小站名称  3.余下拒收列表刷新（）
    public void onEventMainThread( RefouceExpressBeans refouceExpressBeans) {
        // Nothing to update when no remote rows are held or the event carries no data.
        if (listExpressRemote.size()<=0 || refouceExpressBeans == null) return ;

        // Updates the first remote row whose batchId matches. If the event holds 3 values, the
        // row's count becomes "3". Site id and name change only when given, then the loop stops.
        for (int i =0 ; i<listExpressRemote.size() ; i++)
        {
            ExpressListItemBean itemBean = listExpressRemote.get(i);
            if (itemBean.batchId.equals(refouceExpressBeans.batchId))
            {
                if (refouceExpressBeans.values!=null)
                    itemBean.expressNum = refouceExpressBeans.values.size()+"" ;
                if (refouceExpressBeans.sitId!=null)
                    itemBean.siteId = refouceExpressBeans.sitId ;
                if (refouceExpressBeans.sitName!=null)
                    itemBean.siteName = refouceExpressBeans.sitName ;
                break ;
            }
        }

        // Rebuilds so the edited remote row is redrawn; local rows are re-read from the cursor at
        // the same time.
        parseCursorToList();

    }


    /**
     * Rebuilds the whole visible list. It re-reads local rows from the cursor, sorts the remote
     * rows, merges both, and recreates the adapter, so it must run after any change to either
     * source.
     */
    public void parseCursorToList()
    {
        // Only the local and merged lists are cleared; listExpressRemote is kept, because it can
        // only be refilled by a server response.
        listExpressLocal.clear();

        listExpressAll.clear() ;
        expressCousor.requery();
        // Columns are read by the aliases in the query: bitchId fills batchId, numinfo holds the
        // per-batch count, and receiverTime is the batch's latest receive time.
        while (expressCousor.moveToNext()) {
            ExpressListItemBean expressListItemBean = new ExpressListItemBean();
            expressListItemBean.setSiteId(expressCousor.getString(expressCousor.getColumnIndex("siteId")));
            expressListItemBean.setBatchId(expressCousor.getString(expressCousor.getColumnIndex("bitchId")));
            expressListItemBean.setSiteName(expressCousor.getString(expressCousor.getColumnIndex("siteName")));
            expressListItemBean.setExpressStatus(expressCousor.getString(expressCousor.getColumnIndex("status")));
            expressListItemBean.setExpressInTime(expressCousor.getString(expressCousor.getColumnIndex("receiverTime")));
            expressListItemBean.setExpressNum(expressCousor.getString(expressCousor.getColumnIndex("numinfo")));
            expressListItemBean.setExpressType(expressCousor.getString(expressCousor.getColumnIndex("expressType")));

            listExpressLocal.add(expressListItemBean);
        }

        //按照接收时间倒叙排列

        Collections.sort(listExpressRemote, new Comparator<ExpressListItemBean>() {

            @Override
            public int compare(ExpressListItemBean lhs, ExpressListItemBean rhs) {
                // Compares rhs with lhs so the larger string comes first. This gives newest-first
                // order as long as the stored time strings compare in time order. Only remote rows
                // are sorted; local rows keep the query's receiverTime desc order.
                return rhs.expressInTime.compareTo(lhs.expressInTime);
            }
        });

        // Local rows are added before remote rows, so pending local batches always sit above the
        // server's batches whatever their times.
        listExpressAll.addAll(listExpressLocal) ;
        listExpressAll.addAll(listExpressRemote) ;
        // An empty merged list hides the header's right button and clears its label and listener;
        // otherwise the "扫描面单" button is restored with this activity as listener.
        if (listExpressAll == null || listExpressAll.size() == 0 ) {
            setRightBtnVisible(false);
            showNoDataInfo();
            setRightBtnText("");
            setRighBtnOnclickListener(null);
        }else {
            setRightBtnVisible(true);
            showListView();
            setRightBtnText("扫描面单");
            setRighBtnOnclickListener(ExpressZitiNewVersion.this);

        }
        if (listExpressAll != null && listExpressAll.size()>0) {
            // A new adapter is created on every rebuild, which resets the scroll position; that is
            // why the saved tag state is restored right after.
            xlistview_express_ziti.setAdapter(new QuickAdapter<ExpressListItemBean>(this, R.layout.express_in_item, listExpressAll) {

                @Override
                protected void convert(BaseAdapterHelper helper, ExpressListItemBean item) {


                    // Missing values are shown as blank text rather than left unset.
                    if (TextUtils.isEmpty(item.getSiteName())) {
                        helper.setText(R.id.tv_site_name, "");
                    } else {
                        helper.setText(R.id.tv_site_name, item.getSiteName());
                    }

                    if (TextUtils.isEmpty(item.getSiteId())) {
                        helper.setText(R.id.tv_site_id, "");
                    } else {
                        helper.setText(R.id.tv_site_id, item.getSiteId());
                    }

                    if (TextUtils.isEmpty(item.getExpressType())) {
                        helper.setText(R.id.tv_express_type, "");
                    } else {
                        helper.setText(R.id.tv_express_type, item.getExpressType());
                    }


                    if (TextUtils.isEmpty(item.getExpressNum())) {
                        helper.setText(R.id.tv_express_num, "");
                    } else {
                        helper.setText(R.id.tv_express_num, item.getExpressNum());
                    }


                    if (TextUtils.isEmpty(item.getBatchId())) {
                        helper.setText(R.id.tv_batch_id, "");
                    } else {
                        helper.setText(R.id.tv_batch_id, item.getBatchId());
                    }

                    View layout_refuse_info = helper.getView(R.id.layout_refuse_info);
                    View layout_refuse_reason_info = helper.getView(R.id.layout_refuse_reason_info);
                    Button btn_express_scan = (Button) helper.getView(R.id.btn_express_scan);


                    // A row with no refuse reason shows "无" in the reason field.
                    if (TextUtils.isEmpty(item.getRefuseReason())) {
                        helper.setText(R.id.tv_refuse_reason, "无");
                    } else {
                        helper.setText(R.id.tv_refuse_reason, item.getRefuseReason());
                    }


                    // Values are copied into finals so the click listener below can use them after
                    // convert returns.
                    final String statusInfo = item.getExpressStatus();
                    final String batchId = item.getBatchId();
                    final String expresssInTime = item.getExpressInTime();
                    final String siteName = item.getSiteName();
                    final String siteId = item.getSiteId();
                    final String expressType = item.getExpressType();
                    final String expressNum = item.getExpressNum();
                    final String expressInTime = item.getExpressInTime();

                    final View tv_separate_line_2 = helper.getView(R.id.tv_separate_line_2);
                    final View tv_separate_line_1 = helper.getView(R.id.tv_separate_line_1);
                    final View tv_separate_line_3 = helper.getView(R.id.tv_separate_line_3);
                    View tv_refuse_reason = helper.getView(R.id.tv_refuse_reason);



                    // Status "3" (refused by the site) shows the refuse-info and reason layouts
                    // and labels the button "再次投递".
                    if ("3".equals(statusInfo)) {

                        //小站拒收
                        helper.setText(R.id.tv_express_status_desc_info, "小站拒收");
                        helper.setText(R.id.tv_express_status, "3");
                        layout_refuse_info.setVisibility(View.VISIBLE);
                        layout_refuse_reason_info.setVisibility(View.VISIBLE);
                        tv_separate_line_2.setVisibility(View.VISIBLE);
                        tv_separate_line_1.setVisibility(View.VISIBLE);
                        tv_separate_line_3.setVisibility(View.GONE);
                        tv_refuse_reason.setVisibility(View.VISIBLE);
                        btn_express_scan.setVisibility(View.VISIBLE);
                        btn_express_scan.setText("再次投递");

                    }




                    // Status "1" hides the scan button and refuse views but sets no status text.
                    if ("1".equals(statusInfo)) {
                        btn_express_scan.setVisibility(View.GONE);
                        layout_refuse_info.setVisibility(View.GONE);
                        layout_refuse_reason_info.setVisibility(View.GONE);
                        tv_separate_line_2.setVisibility(View.GONE);
                        tv_separate_line_3.setVisibility(View.GONE);
                        tv_refuse_reason.setVisibility(View.GONE);
                    }

                    // Status "4" (waiting for delivery) hides the refuse views and labels the
                    // button "立即投递". Statuses other than 1, 3 and 4 get no visibility changes
                    // here.
                    if ("4".equals(statusInfo)) {
                        //待投递
                        helper.setText(R.id.tv_express_status_desc_info, "待投递");
                        helper.setText(R.id.tv_express_status, "4");
                        layout_refuse_info.setVisibility(View.GONE);
                        layout_refuse_reason_info.setVisibility(View.GONE);
                        tv_separate_line_2.setVisibility(View.GONE);
                        tv_separate_line_3.setVisibility(View.GONE);
                        tv_refuse_reason.setVisibility(View.GONE);
                        btn_express_scan.setVisibility(View.VISIBLE);
                        btn_express_scan.setText("立即投递");

                    }


                    // Tapping anywhere on the row opens the detail screen with this batch's
                    // status, id, site and type. The scroll state is saved first so that onResume
                    // can restore it.
                    View allView = helper.getView();
                    allView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(ExpressZitiNewVersion.this, ExpressWaitDeliverNewVersion.class);
                            it.putExtra("status", statusInfo);
                            it.putExtra("batchid", batchId);

                            //小站名称
                            it.putExtra("siteName", siteName);
                            //小站ID
                            it.putExtra("siteId", siteId);
                            //快件类型
                            it.putExtra("expressType", expressType);
                            it.putExtra("expressInTime", expressInTime);
                            ListView listView = xlistview_express_ziti.getRefreshableView();
                            Parcelable state = listView.onSaveInstanceState();
                            xlistview_express_ziti.setTag(state);
                            startActivity(it);
                        }
                    });


                    // Non-empty time strings are formatted by TimeFormator.getReadableTime before
                    // display.
                    if (TextUtils.isEmpty(item.getExpressInTime())) {
                        helper.setText(R.id.tv_receiver_time, "");
                    } else {
                        helper.setText(R.id.tv_receiver_time, TimeFormator.getReadableTime(item.getExpressInTime()));
                    }

                    if (TextUtils.isEmpty(item.getExpressRefuseTime())) {
                        helper.setText(R.id.tv_refuse_time, "");
                    } else {
                        helper.setText(R.id.tv_refuse_time, TimeFormator.getReadableTime(item.getExpressRefuseTime()));
                    }

                }
            });

            // Returns to the position saved by the last click, pull or resume.
            if (xlistview_express_ziti.getTag() != null) {
                ListView listView = xlistview_express_ziti.getRefreshableView();
                listView.onRestoreInstanceState((Parcelable) xlistview_express_ziti.getTag());
            }


        }
    }


    /**
     * Builds a paged refused-batch request and sends it with this activity as listener, so the
     * result arrives in doSuccess or doError. Any exception while building or sending is printed
     * and dropped.
     */
    public void doSendRefuseInfo(String userId, String type, String startNo, String rownums,boolean isFirstFlag) {

        try
        {
            // A new bean is made for each request and kept in the field, because doSuccess reads
            // its lists and isNextPage from it.
            expressSiteRefuseBeans = new ExpressSiteRefuseBeans(NetmonitorManager.TYPE_GET_REFUSE_INFO, true) {};
            if (isFirstFlag){
                showLoading();
            }
            // Maps the screen's type to the request code: "0" becomes "01" and "1" becomes "02";
            // any other value is sent unchanged. The second check cannot match a value already
            // mapped, since "01" is not "1".
            if (type.equals("0"))
            {
                type = "01" ;
            }
            if (type.equals("1"))
            {
                type = "02" ;
            }
            expressSiteRefuseBeans.setRequest(PackageUtil.buildStationRefuse(userId, type, startNo, rownums));
            NetmonitorManager.doNewWork(expressSiteRefuseBeans, this,this);
        }      catch (Exception e)
        {
            e.printStackTrace();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the cursor only if it is still open.
        if (!expressCousor.isClosed())
        {
            expressCousor.close();
        }
    }

    // Escapes single quotes so the value can be placed inside a SQL string literal
    private static String escapeSqlLiteral(String value) {
        // Doubles each quote, so a'b becomes a''b. A null value becomes the text null, which then
        // sits inside the quotes of the query.
        return value == null ? "null" : value.replace("'", "''");
    }

    @Override
    public void initComponent() {

        setTitle("自提件投递");
        setRightBtnText("扫描面单");
        setRighBtnOnclickListener(this);
        // The type extra is used in the SQL filter, the server request, the remote rows' type, and
        // the scanner extras.
        type = getIntent().getStringExtra("type");


        btn_express_received_in = (Button) findViewById(R.id.btn_express_received_in);
        xlistview_express_ziti = (PullToRefreshListView) findViewById(R.id.xlistview_express_ziti);
        layout_no_data_info = findViewById(R.id.layout_no_data_info);
        expressInDao = new ExpressInDaoImpl(ExpressZitiNewVersion.this);
        // Uses the logged-in user's id both as the courierId filter and as the request's user id.
        usreId = CTSMApplication.loginBeans.userId ;
        // Groups this courier's status-4 rows of the given type by batch. Each group gives a row
        // count as numinfo and the latest receiverTime.
        String textSql = "select siteName,status,siteId, count(*) as numinfo,bitchId,max(receiverTime) as  receiverTime,expressType " +
                "     from    t_express_in     where expressType='" + escapeSqlLiteral(type) + "'   and courierId='" + escapeSqlLiteral(usreId) + "'   and status='4'  group by  bitchId";

        // Wraps the grouped query so the batches come out newest first.
        textSql = "select * from ( " +textSql + " ) order by receiverTime desc" ;

        expressCousor = expressInDao.getExpressDetailInCoursorWithPara(textSql);

        // The cursor must be filled before parseCursorToList reads it; the list is shown from
        // local data before any server reply arrives.
        expressCousor.requery();
        parseCursorToList();
        startNo = 1;
        // The first request passes isFirstFlag, which is still true, so the loading dialog is
        // shown.
        doSendRefuseInfo(usreId,type,""+startNo,""+rownums,isFirstFlag);
        // Both pull directions start enabled; doSuccess narrows this to pull-down only when the
        // server reports no next page.
        xlistview_express_ziti.setMode(PullToRefreshBase.Mode.BOTH);
        xlistview_express_ziti.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

                // Pull-down reloads from row 1 and replaces the remote rows. No dialog is shown
                // because the pull indicator is already visible.
                startNo = 1 ;
                isFirst = true ;

                isShowProcess = false ;
                ListView listView = xlistview_express_ziti.getRefreshableView();
                Parcelable state = listView.onSaveInstanceState();
                xlistview_express_ziti.setTag(state);
                doSendRefuseInfo(usreId, type, "" + startNo, "" + rownums, false);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {

                // Pull-up asks for the row after the remote rows already held, so full pages of 10
                // give rows 11, 21 and so on. isFirst is false, so the results are appended.
                isShowProcess = false ;
                isFirst = false ;
                //设置下拉刷新的起始位置
                startNo = listExpressRemote.size() + 1 ;
                ListView listView = xlistview_express_ziti.getRefreshableView();
                Parcelable state = listView.onSaveInstanceState();
                xlistview_express_ziti.setTag(state);
                doSendRefuseInfo(usreId,type,""+startNo,""+rownums ,false);
            }
        }) ;
        isShowProcess = true ;
    }

    @Override
    public void doNet() {

    }

    @Override
    public void setListener() {
        // Only the in-page scan button is wired here; the header button gets its listener from
        // initComponent and parseCursorToList.
        btn_express_received_in.setOnClickListener(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Super is called first. Back then asks MyActivityManager to finish HomeActivity and
        // consumes the key; other keys return false.
        super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //执行返回方法
            MyActivityManager.getInstance().finishActivity(HomeActivity.class) ;
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        // Both scan cases open CameraScannerExpressActivity with this screen's type and status
        // "4"; the in-page button also adds a slide animation.
        switch (v.getId()) {

            case R.id.tv_header_back:
                //返回主页
                MyActivityManager.getInstance().finishActivity(HomeActivity.class) ;
                break;

            case R.id.submit:
                //扫描面单跳转
                Intent it = new Intent(ExpressZitiNewVersion.this, CameraScannerExpressActivity.class);
                it.putExtra("type", type);
                it.putExtra("status", "4");
                startActivity(it);
                break;
            case R.id.btn_express_received_in:
                it = new Intent(ExpressZitiNewVersion.this, CameraScannerExpressActivity.class);
                it.putExtra("type", type);
                it.putExtra("status", "4");
                startActivity(it);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;

            default:
                break;
        }

    }

    @Override
    public void doSuccess(BaseResponse response) {


        // Only responses for the refused-batch request are handled; others are ignored.
        int requestType = response.getRequestType();
        if (NetmonitorManager.TYPE_GET_REFUSE_INFO == requestType  ) {
            showContent();
            xlistview_express_ziti.onRefreshComplete();
            if (isFirst )
            {
                // When the server reports no next page, only pull-down is allowed, so pull-up
                // cannot ask past the last page.
                if (!expressSiteRefuseBeans.isNextPage) {
                    xlistview_express_ziti.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    List<ExpressListItemBean> listBack = expressSiteRefuseBeans.lists ;
                    // A first page replaces all remote rows so a reload does not duplicate them.
                    listExpressRemote.clear();
                    listExpressRemote.addAll(listBack) ;
                    parseCursorToList();
                } else {
                    xlistview_express_ziti.setMode(PullToRefreshBase.Mode.BOTH);
                    List<ExpressListItemBean> listBack = expressSiteRefuseBeans.lists ;
                    listExpressRemote.clear();
                    listExpressRemote.addAll(listBack) ;
                    parseCursorToList();
                }
            }

            // A later page is appended after the rows already held. The saved scroll state is then
            // restored so the list stays where the user pulled up.
            if (!isFirst)
            {
                if (!expressSiteRefuseBeans.isNextPage) {
                    xlistview_express_ziti.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    List<ExpressListItemBean> listBack = expressSiteRefuseBeans.lists ;
                    listExpressRemote.addAll(listBack) ;
                    parseCursorToList();
                } else {
                    xlistview_express_ziti.setMode(PullToRefreshBase.Mode.BOTH);
                    List<ExpressListItemBean> listBack = expressSiteRefuseBeans.lists ;
                    listExpressRemote.addAll(listBack) ;
                    parseCursorToList();
                }
                if (xlistview_express_ziti.getTag()!=null)
                {
                    ListView listView = xlistview_express_ziti.getRefreshableView();
                    listView.onRestoreInstanceState((Parcelable) xlistview_express_ziti.getTag());
                }
            }

            // Records each remote batch's site id and name in CTSMApplication.expressInMap, keyed
            // by batchId, with the current and _old fields set equal. A repeated batchId
            // overwrites the earlier entry.
            if (listExpressRemote.size()>0)
            {
                for (int i = 0 ; i<listExpressRemote.size() ; i++)
                {
                    ExpressListItemBean itemBean = listExpressRemote.get(i) ;
                    RefouceExpressBeans refouceExpressBeans = new RefouceExpressBeans();
                    refouceExpressBeans.sitId = itemBean.siteId ;
                    refouceExpressBeans.sitName = itemBean.siteName ;
                    refouceExpressBeans.siteId_old = itemBean.siteId  ;
                    refouceExpressBeans.siteName_old= itemBean.siteName ;
                    CTSMApplication.expressInMap.put(itemBean.batchId,refouceExpressBeans) ;
                }
            }


            // Stamps the screen's raw type, not the mapped "01"/"02", on every remote row, then
            // rebuilds the adapter again so the type column shows it.
            if (listExpressRemote.size()>0)
            {
                for (int i = 0 ; i<listExpressRemote.size() ; i++)
                {
                    ExpressListItemBean itemBean = listExpressRemote.get(i) ;
                    itemBean.setExpressType(type);
                }

                parseCursorToList();
            }
        }
    }

    @Override
    public void doError(BaseResponse response) {
        // On failure, clears loading, stops the refresh indicator and toasts the server's message;
        // the lists and paging fields are left as they were.
        int requestType = response.getRequestType();
        if (NetmonitorManager.TYPE_GET_REFUSE_INFO == requestType )
        {
            showContent();
            xlistview_express_ziti.onRefreshComplete();
            String errorMessage = response.getErrorMessage();
            ToastTool.showToastShort(ExpressZitiNewVersion.this, errorMessage);
            return;
        }

    }


}
