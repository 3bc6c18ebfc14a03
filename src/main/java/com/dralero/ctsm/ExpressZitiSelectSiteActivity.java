/*
 * Shows the courier a searchable, pinyin-sorted list of stations to deliver to, then looks up the
 * per-item delivery fee for the chosen station and opens the scanning screen with it. doNet asks
 * the server for recently used stations, and doSuccess or doError then calls iniData, which
 * appends every station from the local database under its own header. mItems holds that full list
 * and adapterItems the filtered copy the adapter shows. A row click keeps one station in
 * accreditAddItem, and the confirm button calls the blacklist query helper and sends the fee
 * request. doSuccess and doError both finish that request by starting CameraScannerNewActivity,
 * the error path taking the fee from local tables, while listExpressAll, replaced by message 1012,
 * decides whether leaving needs a confirmation dialog.
 */
package com.dralero.ctsm;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.dralero.ctsm.adapter.DeliverRecodeAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.AccreditAddBeans;
import com.dralero.ctsm.bean.AccreditAddItem;
import com.dralero.ctsm.bean.EventBusMessage;
import com.dralero.ctsm.bean.ExpressMoneyBeans;
import com.dralero.ctsm.dao.ExpressInDao;
import com.dralero.ctsm.dao.ISiteCourierMoney;
import com.dralero.ctsm.dao.IStationInfoDao;
import com.dralero.ctsm.dao.IUserBlacklist;
import com.dralero.ctsm.dao.impl.ExpressInDaoImpl;
import com.dralero.ctsm.dao.impl.ISiteCourierMoneyImpl;
import com.dralero.ctsm.dao.impl.IUserBlacklistImpl;
import com.dralero.ctsm.dao.impl.StationInfoImpl;
import com.dralero.ctsm.dbBean.ExpressIn;
import com.dralero.ctsm.dbBean.SiteCourierMoney;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.ExpressUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PinYinUtils;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.AssortPinyinList;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.PinnedSectionListView;
import com.dralero.ctsm.view.ShowConfirmBackDialog;
import com.dralero.ctsm.zbar.CameraScannerNewActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ExpressZitiSelectSiteActivity extends BaseActivity implements NetWorkListener {
    private DeliverRecodeAdapter adapter;
    /**
     * Full list in display order: the optional recent-stations header and rows, then the
     * all-stations header and sorted rows; searching always rebuilds adapterItems from it.
     */
    private List<Item> mItems = new ArrayList<Item>();
    /**
     * adapterItems holds the same item objects as mItems, so toggling isCheck on a displayed row
     * also changes the matching mItems entry.
     */
    private List<Item> adapterItems = new ArrayList<Item>();// 用来进行adpter绑定的数据
    private List<Item> selectItems = new ArrayList<Item>();
    private PinnedSectionListView mListView;
    private Button btnAddAccredit;
    /**
     * Currently selected station; it stays null until a row is first checked, and onClick takes
     * its stationNo and name as the delivery target.
     */
    private AccreditAddItem accreditAddItem;
    private ClearEditText etSearch;
    private IStationInfoDao iStationInfoDao;
    /**
     * Accumulates the SQL-escaped station numbers of the recent stations, comma-joined, for
     * iniData.
     */
    private StringBuffer sql = new StringBuffer();
    private int count = 0;
    ExpressInDao expressInDao = null;
    private StationInfoImpl infoImpl;//投递用小站信息数据操作接口

    /**
     * Chosen station number; set on confirm and, when non-empty, used by iniData to pre-check the
     * matching rows.
     */
    String siteId = "";
    //投递站点名称
    String siteName = "";
    String expressType = "";
    //站点投递员自增序列id
    int mInternalExpressIdSuffix = 1;
    String userId = "";
    String money = "";
    private IUserBlacklist iUserBlacklist;//黑名单信息操作接口
    private ISiteCourierMoney iSiteCourierMoney;//邮递员和地址对应的投递费用关系接口
    ExpressMoneyBeans expressMoneyBeans;


    View empty_content_layout_info;
    /**
     * Items already collected for delivery, as received in message 1012; when non-empty, leaving
     * asks for confirmation, and the list is passed on to the scanner screen.
     */
    ArrayList<ExpressIn> listExpressAll = new ArrayList<ExpressIn>();

    public void onEventMainThread(EventBusMessage event) {
        switch (event.what) {
            //承接子线程的单局刷新ui或者是打印某些日志
            case 1012:
                // Replaces the whole list with the serializable stored under "listExpressAll" in
                // the event's bundle.
                listExpressAll = (ArrayList<ExpressIn>) event.obj.getSerializable("listExpressAll");
                int size = listExpressAll.size();

                System.out.println("打印出大小:" + size);
                break;
        }

    }

    /**
     * 显示站点列表内容
     */
    public void showSiteContent() {
        empty_content_layout_info.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    /**
     * 显示未找到站点的空内容
     */
    public void showEmptySiteContent() {
        empty_content_layout_info.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    @Override
    public void initComponent() {
        infoImpl = new StationInfoImpl(ExpressZitiSelectSiteActivity.this);
        expressInDao = new ExpressInDaoImpl(this);
        iUserBlacklist = new IUserBlacklistImpl(ExpressZitiSelectSiteActivity.this);
        setTitle("腾云小站");
        mListView = (PinnedSectionListView) findViewById(R.id.plv_show);
        empty_content_layout_info = (View) findViewById(R.id.empty_content_layout_info);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        btnAddAccredit = (Button) findViewById(R.id.btn_add_accredit);

        // mItems is still empty at this point, so the adapter starts with no rows until the
        // station list arrives.
        adapterItems.addAll(mItems);

        if (CTSMApplication.loginBeans != null) {

            userId = CTSMApplication.loginBeans.userId;
        }

        // 获取expressType值
        expressType = getIntent().getStringExtra("expressType");
        // 动态设置按钮名称
        btnAddAccredit.setText("确认投递");

        // The adapter is bound to this list object once; later updates change adapterItems in
        // place and call notifyDataSetChanged, so the field must not be reassigned.
        adapter = new DeliverRecodeAdapter(this, adapterItems);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // The clicked row is read at pos - 1, so list position 1 maps to adapterItems
                // index 0; separator rows fail the instanceof check and are ignored.
                Item item = adapterItems.get(pos - 1);
                if (item instanceof AccreditAddItem) {
                    AccreditAddItem addItem = (AccreditAddItem) item;
                    // With nothing selected yet, the click toggles the row, copies its state to
                    // every mItems entry with the same station number (a station can appear in
                    // both sections), and each checked entry in turn becomes accreditAddItem,
                    // unchecking the one taken before it.
                    if (accreditAddItem == null) {
                        addItem.isCheck = !addItem.isCheck;
                        for (int i = 0; i < mItems.size(); i++) {
                            Item items = mItems.get(i);
                            if (items instanceof AccreditAddItem) {
                                AccreditAddItem addItems = (AccreditAddItem) items;
                                if (addItems.stationNo.equals(addItem.stationNo)) {
                                    addItems.isCheck = addItem.isCheck;
                                }
                                if (addItems.isCheck) {
                                    if (accreditAddItem != null) {
                                        accreditAddItem.isCheck = false;
                                        accreditAddItem = addItems;
                                    } else {
                                        accreditAddItem = addItems;
                                    }
                                }
                                count = selectItems.size();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                    // Clicking a different station than the selected one runs the same pass, so
                    // the previous choice is unchecked and the new one replaces it; clicking the
                    // station already selected matches neither branch and leaves it checked.
                    if (accreditAddItem != null && !accreditAddItem.stationNo.equals(addItem.stationNo)) {
                        addItem.isCheck = !addItem.isCheck;
                        for (int i = 0; i < mItems.size(); i++) {
                            Item items = mItems.get(i);
                            if (items instanceof AccreditAddItem) {
                                AccreditAddItem addItems = (AccreditAddItem) items;
                                if (addItems.stationNo.equals(addItem.stationNo)) {
                                    addItems.isCheck = addItem.isCheck;
                                }
                                if (addItems.isCheck) {
                                    if (accreditAddItem != null) {
                                        accreditAddItem.isCheck = false;
                                        accreditAddItem = addItems;
                                    } else {
                                        accreditAddItem = addItems;
                                    }
                                }
                                count = selectItems.size();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // 根据输入框输入值的改变来过滤搜索
        etSearch = (ClearEditText) findViewById(R.id.et_search);
        etSearch.setonClearListener(new ClearEditText.onClearListener() {
            @Override
            public void onClear() {
                // Clearing the box restores the full list directly, without going through
                // filterData.
                adapterItems.clear();
                adapterItems.addAll(mItems);
                adapter.notifyDataSetChanged();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Rebuilds adapterItems from mItems for the search text, then switches between the list and
     * the empty view. With text, only station rows survive: a row matches when its name contains
     * the text as typed, or the upper-cased text occurs in the initials or starts some tail of the
     * full pinyin.
     */
    private void filterData(String filterStr) {

        adapterItems.clear();
        if (TextUtils.isEmpty(filterStr)) {
            adapterItems.addAll(mItems);
        } else {
            for (Item item : mItems) {
                if (item instanceof AccreditAddItem) {
                    AccreditAddItem addItem = (AccreditAddItem) item;
                    String name = addItem.name;
                    String fristSpell = addItem.fristSpell;// 名称拼音缩写大写形式
                    String allSpell = addItem.allSpell;// 名称全称拼音大写形式
                    // Example: with initials "TYXZ", typing "yx" becomes "YX" and matches through
                    // the initials check.
                    if (name.indexOf(filterStr) != -1 || fristSpell.contains(filterStr.toUpperCase())
                            || matcherSpell(allSpell.split(":"), filterStr.toUpperCase())) {
                        adapterItems.add(item);
                    }
                }

            }
        }
        adapter.notifyDataSetChanged();
        // No results hide the list and show the not-found layout; any result brings the list back.
        if (adapterItems.size() == 0) {
            showEmptySiteContent();
        }
        if (adapterItems.size() > 0) {
            showSiteContent();
        }
    }

    /**
     * 检测str是否是站点名拼音从某个字开始的部分
     */
    private boolean matcherSpell(String[] split, String str) {
        // Builds the joins of every syllable tail: for ["TENG","YUN","XIAO","ZHAN"] it holds
        // "TENGYUNXIAOZHAN", "YUNXIAOZHAN", "XIAOZHAN" and "ZHAN", so "XIAOZ" matches the third, a
        // search may start at any syllable but not mid-syllable, and an empty array gives false.
        String[] tempString = new String[split.length];
        for (int i = 0; i < split.length; i++) {
            String temp = "";
            for (int k = i; k <= split.length - 1; k++) {
                temp += split[k];
            }
            tempString[i] = temp;
        }
        for (int i = 0; i < tempString.length; i++) {
            if (tempString[i].startsWith(str)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Only appends, so it must run after mItems holds any recent-stations section. It adds the
     * all-stations header and the stations loaded for sql (empty or the joined recent numbers),
     * sorted by the first pinyin character of each name, then refreshes the display and pre-checks
     * siteId when it is set.
     */
    private void iniData(String sql) {
        mItems.add(new SeparatorItem("所有小站", 2));
        List<Item> list = infoImpl.getDeliverRecodeList(sql);
        PinYinUtils.setSpellText(list);
        // 排序
        Collections.sort(list, new Comparator<Item>() {

            @Override
            public int compare(Item lhs, Item rhs) {
                // Every element of the loaded list must be an AccreditAddItem; any other Item
                // would throw ClassCastException here.
                AccreditAddItem user0 = (AccreditAddItem) lhs;
                AccreditAddItem user1 = (AccreditAddItem) rhs;
                String user0_fristSpell = AssortPinyinList.getFirstCharNew(user0.name);
                String user1_fristSpell = AssortPinyinList.getFirstCharNew(user1.name);
                return user0_fristSpell.compareTo(user1_fristSpell);
            }
        });
        mItems.addAll(list);
        list.clear();
        notifyDataSetChange();
        // When a station number is known, each matching row is checked and the last checked row
        // ends up as accreditAddItem.
        if (siteId != null && !"".equals(siteId)) {
            for (int i = 0; i < mItems.size(); i++) {
                Item items = mItems.get(i);
                if (items instanceof AccreditAddItem) {
                    AccreditAddItem addItems = (AccreditAddItem) items;
                    if (addItems.stationNo.equals(siteId)) {
                        addItems.isCheck = true;
                    }
                    if (addItems.isCheck) {
                        if (accreditAddItem != null) {
                            accreditAddItem.isCheck = false;
                            accreditAddItem = addItems;
                        } else {
                            accreditAddItem = addItems;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public int getContentViewResource() {
        return R.layout.express_ziti_add_station_layout;
    }

    @Override
    public void doNet() {
        loadNearUseStation();
    }

    private void loadNearUseStation() {

        // The loading state is cleared by showContent in doSuccess, doError or the catch below.
        showLoading();
        AccreditAddBeans recodeBeans = new AccreditAddBeans(NetmonitorManager.NEAR_USE_STATION_TYPE, false);
        try {
            // Any exception here, including a null loginBeans, is caught and handled like a failed
            // response.
            recodeBeans.setRequest(PackageUtil.buildNearUsedStationForExpress("0", CTSMApplication.loginBeans.userId));
            NetmonitorManager.doNewWork(recodeBeans, this, ExpressZitiSelectSiteActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
            // Same as a failed recent-station request: build only the all-stations section.
            iniData("");
            showContent();
            notifyDataSetChange();
        }
    }

    @Override
    public void setListener() {
        btnAddAccredit.setOnClickListener(this);
    }

    // 查询当前站点的单件投递金额

    public void doGetExpressSingleMoney(String siteId, String userId) {

        // The button stays disabled until the fee response arrives; doSuccess and doError
        // re-enable it.
        btnAddAccredit.setClickable(false);
        expressMoneyBeans = new ExpressMoneyBeans(NetmonitorManager.TYPE_GET_EXPRESS_MONEY);
        try {
            expressMoneyBeans.setRequest(PackageUtil.buildGetExpressMoneyInfo(siteId, userId));
            setProcessTitle("处理中...");
            showLoading();
            NetmonitorManager.doNewWork(expressMoneyBeans, ExpressZitiSelectSiteActivity.this,
                    ExpressZitiSelectSiteActivity.this);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    // 返回键：有待投递数据时先确认再退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for the back key so it is consumed here, and false for every other key.
        boolean flag = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                //找到用户后可以能投递有数据
                if (listExpressAll != null && listExpressAll.size() > 0) {
                    //处理回退的方法
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ShowConfirmBackDialog showConfirmBackDialog = null;
                            if (showConfirmBackDialog == null) {
                                showConfirmBackDialog = new ShowConfirmBackDialog(ExpressZitiSelectSiteActivity.this, "");
                            }
                            showConfirmBackDialog.setEditSend(new ShowConfirmBackDialog.EditSend() {
                                @Override
                                public void sendEdit(final String status) {
                                    //发送消息关闭扫描
                                    ExpressUtil.sendMsgCloseSacn(true);
                                    finish();
                                }
                            });
                            showConfirmBackDialog.show();
                        }
                    }, 300);

                } else {
                    finish();
                }

                flag = true;
                break;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // 确认投递
            case R.id.btn_add_accredit:
                // Confirming needs a checked selection: a null accreditAddItem or one whose row is
                // unchecked both stop here with a toast.
                if (accreditAddItem == null) {
                    ToastTool.showToastShort(this, "请选择投递站点");
                    return;
                }

                if (accreditAddItem != null && !accreditAddItem.isCheck) {

                    ToastTool.showToastShort(this, "请选择投递站点");
                    return;
                } else {

                    // 默认为单个运单投递查询即单个运单投递金额
                    btnAddAccredit.setClickable(false);

                    siteId = accreditAddItem.stationNo;
                    siteName = accreditAddItem.name;

                    //查询黑名单
                    Map<String, Boolean> shareMap = (Map<String, Boolean>) ShareManager.readObject(this, "Cst.PN_CURRENT_USER_BLACK_LIST");
                    if (shareMap == null) {
                        ExpressUtil.sendMsgQryUserBlack(siteId);
                    } else {
                        Boolean isSiteInfoExist = shareMap.get(siteId);
                        if (isSiteInfoExist == null || !isSiteInfoExist) {
                            ExpressUtil.sendMsgQryUserBlack(siteId);
                        }
                    }
                    doGetExpressSingleMoney(siteId, userId);
                }


                break;
            // Same handling as the back key, but the dialog is shown without delay.
            case R.id.tv_header_back:
                if (listExpressAll != null && listExpressAll.size() > 0) {
                    //处理回退的方法
                    ShowConfirmBackDialog showConfirmBackDialog = null;
                    if (showConfirmBackDialog == null) {
                        showConfirmBackDialog = new ShowConfirmBackDialog(this, "");
                    }
                    showConfirmBackDialog.setEditSend(new ShowConfirmBackDialog.EditSend() {
                        @Override
                        public void sendEdit(final String status) {
                            //发送消息关闭扫描
                            ExpressUtil.sendMsgCloseSacn(true);
                            finish();
                        }
                    });
                    showConfirmBackDialog.show();
                } else {
                    if (listExpressAll == null || listExpressAll.size() == 0) {
                        finish();
                    }
                }

                break;
        }
    }


    /**
     * Recomputes the pinyin fields of every mItems entry and resets the displayed list to all of
     * mItems, which drops any active search filter.
     */
    private void notifyDataSetChange() {
        PinYinUtils.setSpellText(mItems);
        adapterItems.clear();
        adapterItems.addAll(mItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void doSuccess(BaseResponse response) {


        // A fee response stores the fee for this station and courier, so a later failed request
        // for the same pair can reuse it, then opens the scanner with status "4" and the collected
        // items.
        if (NetmonitorManager.TYPE_GET_EXPRESS_MONEY == response.getRequestType()) {

            showContent();
            if (expressMoneyBeans != null) {
                // The fee is read from expressMoneyBeans, the bean sent by
                // doGetExpressSingleMoney.
                money = expressMoneyBeans.getExpressMoney();


                SiteCourierMoney siteCourierMoney = new SiteCourierMoney();
                siteCourierMoney.money = money;
                siteCourierMoney.courierId = userId;
                siteCourierMoney.siteId = siteId;
                if (iSiteCourierMoney == null) {
                    iSiteCourierMoney = new ISiteCourierMoneyImpl(this);
                }
                iSiteCourierMoney.saveOrUpdate(siteCourierMoney);
            }

            Intent itIntent = new Intent(this, CameraScannerNewActivity.class);
            itIntent.putExtra("money", money);
            itIntent.putExtra("siteId", siteId);
            itIntent.putExtra("siteName", siteName);
            itIntent.putExtra("siteName", siteName);
            itIntent.putExtra("batchId", "");
            itIntent.putExtra("status", "4");
            itIntent.putExtra("expressType", expressType);
            itIntent.putExtra("type", "0");
            itIntent.putExtra("isQryUserBlack", "1");
            itIntent.putExtra("listExpressAll", listExpressAll);

            btnAddAccredit.setClickable(true);

            startActivity(itIntent);
        }

        // Recent stations go first under their own header, and their escaped numbers are joined
        // for iniData; stations 101 and 205 give "'101','205'" once the trailing comma is cut.
        if (response.getRequestType() == NetmonitorManager.NEAR_USE_STATION_TYPE) {
            showContent();
            AccreditAddBeans addBeans = (AccreditAddBeans) response;
            mItems.clear();
            for (int i = 0; i < addBeans.lists.size(); i++) {
                AccreditAddItem addItem = (AccreditAddItem) addBeans.lists.get(i);
                sql.append(DatabaseUtils.sqlEscapeString(String.valueOf(addItem.stationNo)));
                sql.append(",");
            }
            // The recent header is added only when the server returned at least one station.
            if (addBeans.lists.size() > 0) {
                mItems.add(new SeparatorItem("最近投递过的腾云小站", 2));
            }
            mItems.addAll(addBeans.lists);
            String sqls = sql.toString();
            if (sqls.length() > 0) {
                sqls = sqls.substring(0, sqls.length() - 1);
            }
            iniData(sqls.toString());
            return;
        }

    }

    @Override
    public void doError(BaseResponse response) {

        if (NetmonitorManager.TYPE_GET_EXPRESS_MONEY == response.getRequestType()) {
            showContent();
            if (iSiteCourierMoney == null) {
                iSiteCourierMoney = new ISiteCourierMoneyImpl(this);
            }
            //查询自己数据库之前录入的投递金额
            money = iSiteCourierMoney.getCourierMoney(siteId, userId);
            if (money == null || "".equals(money)) {
                //查询自己数据库设置获取默认的金额
                if (iStationInfoDao == null) {
                    iStationInfoDao = new StationInfoImpl(this);
                }
                //后台设置的默认投递费用
                money = iStationInfoDao.getSiteDeliverMoney(siteId);
            }
            Intent itIntent = new Intent(this, CameraScannerNewActivity.class);
            itIntent.putExtra("money", money);
            itIntent.putExtra("siteId", siteId);
            itIntent.putExtra("siteName", siteName);
            itIntent.putExtra("siteName", siteName);
            itIntent.putExtra("batchId", "");
            itIntent.putExtra("status", "4");
            itIntent.putExtra("expressType", expressType);
            itIntent.putExtra("type", "0");
            itIntent.putExtra("isQryUserBlack", "1");
            itIntent.putExtra("listExpressAll", listExpressAll);

            btnAddAccredit.setClickable(true);

            startActivity(itIntent);
        }
        // A failed recent-station request leaves only the all-stations section.
        if (response.getRequestType() == NetmonitorManager.NEAR_USE_STATION_TYPE) {
            String sqls = "";
            iniData(sqls.toString());
            showContent();
            notifyDataSetChange();
        }
    }

}
