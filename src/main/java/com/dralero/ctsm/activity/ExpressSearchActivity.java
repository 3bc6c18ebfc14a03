/*
 * Searches a courier's express items by typed or scanned text and shows them in a paged
 * pull-to-refresh list, with an optional time filter. The search action on the keyboard, the
 * filter buttons, a scanner result and the pull gestures all set searchContent and startNo, then
 * call getCourierExpressList. That method posts the query and either replaces the list contents
 * (page 1) or appends to them (later pages). The shared arrayList backs the adapter, and the list
 * view's tag holds a saved scroll state that is restored after loading more and on resume.
 * Returning from the detail screen updates the matching item's phone and message status in place.
 */
package com.dralero.ctsm.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.BaseAdapterHelper;
import com.dralero.ctsm.adapter.QuickAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.bean.Express;
import com.dralero.ctsm.bean.ExpressList;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.dialog.MakePhoneDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.ExpressMsgSendStatusUtil;
import com.dralero.ctsm.util.ExpressTypeUtils;
import com.dralero.ctsm.util.KeyBoardUtils;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.IXListViewListener;
import com.dralero.ctsm.view.XListView;
import com.dralero.ctsm.zbar.ScanCourierPhoneActivity3;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类描述的是：快件搜索
 */
public class ExpressSearchActivity extends BaseActivity {
    /**
     * Intent extra read in initComponent to preset findTime; 0, 1 or 3 preselects the matching
     * filter, and an absent extra gives -1, which leaves findTime out of the request.
     */
    public static final String KEY_FIND_TIME = "key_find_time";
    private ClearEditText et_express_search;//输入搜索内容
    /**
     * Backing list handed to every adapter built by setAdapter; page 1 responses clear and refill
     * it, later pages append to it, and detail results edit its items in place.
     */
    private ArrayList<Express> arrayList = new ArrayList<Express>();
    private QuickAdapter<Express> mAdapter;
    private XListView listView;
    private View empty_content_layout_info;
    private TextView toastinfo;
    /**
     * Request codes that let onActivityResult tell a scanner result from a detail-screen result.
     */
    private int SEARCH_REQ_CODE = 100;
    private int DETAIL_REQ_CODE = 111;
    /**
     * 1-based page number sent as pageNum; every new search resets it to 1, load-more increments
     * it, and a failed request above page 1 steps it back.
     */
    private int startNo = 1;
    /**
     * Despite the name, this is the page size sent as count; a response holding exactly this many
     * items turns pull-up loading on, so 10 returned items enable it and 7 disable it.
     */
    private int pageNo = 10;
    /**
     * Set just before the scanner is launched and cleared when its result is handled, so a
     * SEARCH_REQ_CODE result is only consumed once per launch.
     */
    private boolean isCode = false;// 是否启动相机的请求跳转Code
    /**
     * Re-read from the search box before each request, so refreshes and later pages use whatever
     * text is in the box at that moment.
     */
    private String searchContent;//搜索内容
    /**
     * Formats the refresh time shown by the list after each successful response.
     */
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 设置日期格式
    //默认查询全部
    private int findTime = -1;//0=查询当天的运单, 1=查询本周运单, 3=查询1个月运单, 其他不查

    private TextView mTvFilterToday;
    private TextView mTvFilterWeek;
    private TextView mTvFilterMonth;

    @Override
    public void initComponent() {
        findTime = getIntent().getIntExtra(KEY_FIND_TIME, -1);
        listView = (XListView) findViewById(R.id.lv_show);
        et_express_search = (ClearEditText) findViewById(R.id.et_express_search);
        empty_content_layout_info = findViewById(R.id.empty_content_layout_info);
        toastinfo = (TextView) findViewById(R.id.toastinfo);
        // Pull-up loading stays off until a response returns a full page.
        listView.setPullLoadEnable(false);

        et_express_search.requestFocus();
        et_express_search.setFocusable(true);

        mTvFilterToday = (TextView) findViewById(R.id.tv_filter_today);
        mTvFilterToday.setOnClickListener(this);
        mTvFilterWeek = (TextView) findViewById(R.id.tv_filter_week);
        mTvFilterWeek.setOnClickListener(this);
        mTvFilterMonth = (TextView) findViewById(R.id.tv_filter_month);
        mTvFilterMonth.setOnClickListener(this);
        findViewById(R.id.iv_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonAlertDialog alert = new CommonAlertDialog(ExpressSearchActivity.this);
                alert.setTitle("温馨提示");
                alert.setMessage("当前只能查看近2个月的运单数据~", Gravity.CENTER);
                alert.setBtnConfirmTitle("知道了", new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(View v, DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });

        // Opens the keyboard after a short delay and highlights the filter preset from the intent.
        showInput();
        updateType();
    }

    /**
     * At most one filter view is selected; with -1 or any value other than 0, 1 or 3, none is.
     */
    private void updateType() {
        mTvFilterToday.setSelected(findTime == 0);
        mTvFilterWeek.setSelected(findTime == 1);
        mTvFilterMonth.setSelected(findTime == 3);
    }

    /**
     * Each filter button sets findTime, restarts at page 1 and searches again only when the box
     * has text; with an empty box it just changes the selection used by the next search.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_filter_month:
                //只查一个月的快件
                findTime = 3;
                updateType();
                startNo = 1;
                if (et_express_search.getText().length() > 0) {
                    // The request sends the text now in the box.
                    searchContent = et_express_search.getText().toString();
                    getCourierExpressList();
                }
                break;
            case R.id.tv_filter_today:
                //只查今天的快件
                findTime = 0;
                updateType();
                startNo = 1;
                if (et_express_search.getText().length() > 0) {
                    searchContent = et_express_search.getText().toString();
                    getCourierExpressList();
                }
                break;
            case R.id.tv_filter_week:
                //只查一周的快件
                findTime = 1;
                updateType();
                startNo = 1;
                if (et_express_search.getText().length() > 0) {

                    searchContent = et_express_search.getText().toString();
                    getCourierExpressList();

                }
                break;
        }
    }

    /**
     * 此方法用于 Activity自动弹软键盘
     */
    public void showInput() {
        // The 500 ms delay lets the search box be attached and focused before showSoftInput is
        // called; the Handler is created on the thread running initComponent.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                et_express_search.setFocusable(true);
                et_express_search.setFocusableInTouchMode(true);
                et_express_search.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) et_express_search
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_express_search, 0);
            }

        }, 500);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden before the screen closes.
        hideInput();
        super.onBackPressed();
    }

    /**
     * 此方法用于Activity隐藏软键盘
     */

    public void hideInput() {
        // peekDecorView returns null when the window has no decor view yet; then only the focus is
        // cleared and the helper is called.
        View v = getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        et_express_search.clearFocus();
        KeyBoardUtils.hideKeyboard(et_express_search, this);
    }

    @Override
    public void doNet() {
        // No request is made on entry; the empty state asks the user for a query first.
        setTitle("快件查询");
        showEmpty("请输入查询条件");
    }

    //每次回来时恢复列表的滚动位置
    @Override
    protected void onResume() {
        super.onResume();
        // The tag holds the Parcelable scroll state saved before loading more or opening a detail
        // screen; page 1 responses set it to null.
        if (listView.getTag() != null) {
            //回到原来的位置
            listView.onRestoreInstanceState((Parcelable) listView.getTag());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void showEmpty(String message) {
        // Shows the message in the empty layout and hides the list; hideEmpty swaps them back.
        toastinfo.setText(message);
        empty_content_layout_info.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    public void hideEmpty() {
        empty_content_layout_info.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setListener() {

        //跳转扫码
        findViewById(R.id.img_search_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isCode = true;
                // Scanner result comes back through onActivityResult with SEARCH_REQ_CODE.
                Intent intent = new Intent(ExpressSearchActivity.this, ScanCourierPhoneActivity3.class);
                startActivityForResult(intent, SEARCH_REQ_CODE);
            }
        });

        //快件搜索(换成回车返回搜索)
        et_express_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false lets the
                // default editor handling continue. Empty text shows a toast and stops any running
                // pull indicators.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchContent = et_express_search.getText().toString();
                    if ("".equals(searchContent)) {
                        ToastTool.showToastShort(ExpressSearchActivity.this, "请输入查询条件");
                        listView.stopLoadMore();
                        listView.stopRefresh();
                    } else {
                        if (!TextUtils.isEmpty(searchContent)) {
                            //快件查询
                            startNo = 1;
                            // The request is started before the keyboard is hidden.
                            getCourierExpressList();
                            hideInput();
                        }
                    }
                }
                return false;
            }
        });

        //下拉刷新、上拉加载
        listView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                searchContent = et_express_search.getText().toString();
                if ("".equals(searchContent)) {
                    ToastTool.showToastShort(ExpressSearchActivity.this, "请输入查询条件");
                    listView.stopLoadMore();
                    listView.stopRefresh();
                } else {
                    // Pull-down always reloads from the first page with the current box text.
                    startNo = 1;
                    getCourierExpressList();
                }
            }

            @Override
            public void onLoadMore() {
                searchContent = et_express_search.getText().toString();
                if ("".equals(searchContent)) {
                    ToastTool.showToastShort(ExpressSearchActivity.this, "请输入查询条件");
                    listView.stopLoadMore();
                    listView.stopRefresh();
                } else {
                    // The page is advanced before the request and rolled back in onFailure; the
                    // scroll state is saved into the tag because setAdapter rebuilds the list, and
                    // onResponse restores the position afterwards.
                    startNo++;
                    Parcelable parcelable = listView.onSaveInstanceState();//开启保存滚动条位置
                    listView.setTag(parcelable);
                    getCourierExpressList();
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The code maps list position p to arrayList index p - 1, so position 1 opens the
                // first item.
                if (arrayList != null && arrayList.size() > 0) {
                    try {
                        Express express = arrayList.get(position - 1);

                        //如果该快件正等待录入
                        if (express.getExpressStatus() == 18) {
                            ToastTool.showToastShort(ExpressSearchActivity.this, "此件正等待录入");

                        } else {
                            Intent intent = new Intent(ExpressSearchActivity.this, ExpressDetailActivity.class);
                            // The detail screen gets the item's id and site type; the scroll state
                            // is saved so onResume can restore it when the user comes back.
                            intent.putExtra("expressId", express.getExpressId());
                            intent.putExtra("siteType", express.getSiteType());
                            listView.setTag(listView.onSaveInstanceState());//开启保存滚动条位置
                            startActivityForResult(intent, DETAIL_REQ_CODE);
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Scanner path: the text under "result" is put in the box, and a non-empty value triggers
        // a fresh search from page 1.
        if (requestCode == SEARCH_REQ_CODE && isCode) {
            isCode = false;
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String result = bundle.getString("result");
                    et_express_search.setText(result);
                    if (et_express_search.getText().length() > 0) {
                        //快件查询
                        startNo = 1;
                        searchContent = et_express_search.getText().toString();
                        getCourierExpressList();
                    }
                }
            }
        }

        //从详情页面返回到刷新数据，更新快递界面的快递数据
        if (requestCode == DETAIL_REQ_CODE && resultCode == RESULT_OK) {
            // Detail path: finds the first item whose id equals the returned expressId, copies
            // back customerPhone and msgSendStatus (-1 when that extra is absent), refreshes the
            // rows and stops; no new request is made.
            if (arrayList != null && data != null) {
                for (Express express : arrayList) {
                    if (express.getExpressId().equals(data.getStringExtra("expressId"))) {
                        // 设置快件的收件人手机号
                        express.setCustomerPhone(data.getStringExtra("customerPhone"));
                        // 设置快件的短信发送状态
                        express.setMsgSendStatus(data.getIntExtra("msgSendStatus", -1));

                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Builds a new adapter over arrayList on each call; it is called after every response that
     * adds items, which resets the list, so callers restore the saved scroll position afterwards.
     */
    private void setAdapter() {
        mAdapter = new QuickAdapter<Express>(this, R.layout.search_item, arrayList) {
            @Override
            protected void convert(BaseAdapterHelper helper, final Express item) {
                // Rows are reused, so every bind sets text, color and visibility again instead of
                // relying on an earlier row's state.
                helper.setText(R.id.tv_type, ExpressTypeUtils.getExpressDeliverTypeDesc(item.getExpressType()));
                //设置收件人手机号及标签
                helper.setText(R.id.tv_phone, item.getCustomerPhone() + item.getCustomerTag());

                // setText()显示超期时间
                if (item.getExpressOverTime() != null && item.getExpressOverTime() != 0) {
                    // 显示快件的状态
                    if (item.getExpressIsOver() == 3) {
                        //快件未完结时附加逾期天数
                        if (!StringUtil.isExpressFinish(item.getExpressStatus())) {
                            helper.setText(R.id.tv_express_state,
                                    ExpressTypeUtils.getExpressStatusAndPickupType(item.getExpressStatus(), item.getPickupType(), item.getUpFrameStatus(), true) + "(逾期" + item.getExpressOverTime() + "天)");
                        } else {
                            helper.setText(R.id.tv_express_state,
                                    ExpressTypeUtils.getExpressStatusAndPickupType(item.getExpressStatus(), item.getPickupType(), item.getUpFrameStatus(), true));
                        }
                    } else {
                        helper.setText(R.id.tv_express_state,
                                ExpressTypeUtils.getExpressStatusAndPickupType(item.getExpressStatus(), item.getPickupType(), item.getUpFrameStatus(), true) + "(逾期" + item.getExpressOverTime() + "天)");
                    }
                } else {
                    helper.setText(R.id.tv_express_state,
                            ExpressTypeUtils.getExpressStatusAndPickupType(item.getExpressStatus(), item.getPickupType(), item.getUpFrameStatus(), true));
                }
                TextView tv_express_state = (TextView) helper.getView(R.id.tv_express_state);
                //状态为5时文字显示绿色，否则显示主色
                if (5 == item.getExpressStatus()) {
                    tv_express_state.setTextColor(tv_express_state.getResources().getColor(R.color.green));
                } else {
                    tv_express_state.setTextColor(tv_express_state.getResources().getColor(R.color.main_color));
                }
                helper.setText(R.id.tv_time, item.getCreateTime());
                helper.setText(R.id.tv_site_name, item.getSiteName());
                helper.setText(R.id.tv_express_code, item.getExpressCode());
                // An empty phone hides the phone text; the VISIBLE branch below restores it for a
                // reused row that was hidden earlier.
                if (TextUtils.isEmpty(item.getCustomerPhone())) {
                    helper.getView(R.id.tv_phone).setVisibility(View.GONE);
                }
                // Captured per row so the click handler dials the number of the item this row was
                // bound to.
                final String phone = item.getCustomerPhone();
                helper.getView(R.id.layout_make_phone).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //如果收件人手机号合法就联系收件人, 否则提示
                        if (TextUtils.isEmpty(phone) || !StringUtil.isPhoneLegal(phone)) {
                            if (item != null && item.getSmsSendType() != 0) {
                                ToastTool.showToast(v.getContext(), "该件为短信代发，无法联系收件人", Toast.LENGTH_SHORT);
                            } else {
                                ToastTool.showToast(v.getContext(), "收件人号码不合法，无法联系收件人", Toast.LENGTH_SHORT);

                            }
                        } else {
                            MakePhoneDialog makePhoneDialog = new MakePhoneDialog(ExpressSearchActivity.this, phone);
                            if (!makePhoneDialog.isShowing() && !TextUtils.isEmpty(phone)) {
                                makePhoneDialog.show();
                            }
                        }
                    }
                });

                if (item.getCustomerPhone() == null || "".equals(item.getCustomerPhone())) {
                    //如果收件人电话号码为空,隐藏号码
                    helper.getView(R.id.tv_phone).setVisibility(View.GONE);
                }

                if (item.getCustomerPhone() != null && !"".equals(item.getCustomerPhone())) {
                    //如果收件人电话号码不为空,显示号码
                    helper.getView(R.id.tv_phone).setVisibility(View.VISIBLE);
                }
                // 设置短信发送状态
                ExpressMsgSendStatusUtil.setMsgSendStatus((ImageView) helper.getView(R.id.img_express_msg_send_status), item.getMsgSendStatus());
            }
        };

        listView.setAdapter(mAdapter);
    }

    @Override
    public int getContentViewResource() {
        return R.layout.express_search_activity;
    }

    /**
     * 此方法用于快件查询
     */
    private void getCourierExpressList() {
        // The request carries the courierId from the application instance, a fixed siteType of 0,
        // pageNum, count, findTime only when it is 0 or more, and findContent.
        showLoading();

        Map<String, Object> map = new HashMap<String, Object>();
        String courierId = CTSMApplication.getInstance().getCourierId();
        map.put("courierId", courierId);
        map.put("siteType", 0);
        map.put("pageNum", startNo);//页数
        map.put("count", pageNo);// 每页记录数,默认是10
        if (findTime >= 0) {
            map.put("findTime", findTime);// 查找时间,可不传
        }
        map.put("findContent", searchContent);// 查找内容
        new RequestClient<ExpressList>(this).postRequest(AppInterface.dispatchGetCourierExpressListUrl(), ExpressList.class,
                map, new PostCallBack<ExpressList>() {
                           @Override
                           public void onResponse(ExpressList result) {
                               showContent();
                               List<Express> resultList = result.getExpressList();
                               // Page 1 stops the refresh, drops the saved scroll state so results
                               // start at the top and replaces the list, showing the empty state
                               // when nothing comes back; later pages stop load-more and append,
                               // leaving the list as it is when the page is empty.
                               if (startNo == 1) {
                                   listView.stopRefresh();
                                   listView.setTag(null);
                                   arrayList.clear();
                                   if (null != resultList && resultList.size() > 0) {
                                       hideEmpty();
                                       arrayList.addAll(resultList);
                                       setAdapter();
                                   } else {
                                       showEmpty("查无结果,请重新搜索!");
                                   }
                               } else {
                                   listView.stopLoadMore();
                                   if (null != resultList && resultList.size() > 0) {
                                       arrayList.addAll(resultList);
                                       setAdapter();
                                   }
                               }
                               // Load-more stays on only after a full page, e.g. 10 of 10 items; a
                               // short or null page means no more pages.
                               if (resultList != null && resultList.size() == pageNo) {
                                   listView.setPullLoadEnable(true);
                               } else {
                                   listView.setPullLoadEnable(false);
                               }
                               //设置时间
                               listView.setRefreshTime(df.format(System.currentTimeMillis()));
                               // Restores the position saved before load-more, after setAdapter
                               // has rebuilt the list.
                               if (listView.getTag() != null) {
                                   //刷新之后，回到原来的位置
                                   listView.onRestoreInstanceState((Parcelable) listView.getTag());
                               }
                           }

                           @Override
                           public void onFailure(ResponseBody result) {
                               // On failure both indicators are stopped and the server message is
                               // shown; the list is left as it is and a load-more page is rolled back.
                               if (startNo > 1) {
                                   startNo--;
                               }
                               showContent();
                               listView.stopLoadMore();
                               listView.stopRefresh();
                               ToastTool.showToastShort(ExpressSearchActivity.this, result.getMsg());
                           }
                       }
        );

    }
}
