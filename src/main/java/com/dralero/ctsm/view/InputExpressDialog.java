/*
 * A dialog for entering one shipment into a batch: its waybill code, the customer's 11-digit
 * phone, and a building and room number. The constructor calls init, which binds the views and
 * loads the cached customers and blacklist for the batch's site, so every other method relies on
 * it having run. Phone text drives a suggestion list filtered from those customers, and a complete
 * number fills building and room from the stored address. OK validates the input, adds the
 * shipment to the caller's list, saves it only for existing batches in delivery status 6, calls
 * editSend and records the customer.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.ListContactAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.CourierCustomer;
import com.dralero.ctsm.bean.RefuseBatch;
import com.dralero.ctsm.bean.RefuseExpress;
import com.dralero.ctsm.bean.SiteBlack;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 单个快件录入dialog
 */

@Deprecated
public class InputExpressDialog extends AInputExpressDialog {

    private ClearEditText et_buildding_num;
    private ClearEditText et_room_num;
    //扫码黑名单号码接收
    private List<SiteBlack> mSiteBlackList;

    private List<CourierCustomer> mCourierCustomerList;
    private Phone7to11EditText et_user_telphone;
    private ClearEditText et_express_code;
    private Button btnOk;
    private Button btnCancel;
    private ListContactAdapter listAdapter;
    private Context mContext;
    private TextView tv_separate_line_listview;
    private ListView listview_contact;
    /**
     * Set by setCustomerPhone when a non-empty phone is chosen; the next edit of the waybill code
     * clears the phone once and resets this flag.
     */
    private boolean isPhoneMatched = false;//手机号手动选中后不再做单梏录入时显示联想列表处理
    private RefuseBatch mRefuseBatch;
    private List<RefuseExpress> mRefuseExpressList;
    private String mCourierId;
    /**
     * -1 means no site quota was given, and the quota checks in the OK handler are skipped.
     */
    private int mSiteExpressCount = -1;

    /**
     * The express list is kept by reference, so shipments added on OK are visible to the caller
     * that passed it in.
     */
    public InputExpressDialog(Context context, RefuseBatch refuseBatch, List<RefuseExpress> refuseExpressList, AInputExpressDialog.EditSend editSend) {
        super(context, R.style.CustomDialog);
        this.mContext = context;
        this.mRefuseBatch = refuseBatch;
        this.mRefuseExpressList = refuseExpressList;
        this.editSend = editSend;
        init();
    }

    @Override
    public void setSiteExpressCount(int count) {
        mSiteExpressCount = count;
    }

    @Override
    public String getExpressCode() {
        return et_express_code.getText().toString();
    }

    @Override
    public String getCustomerPhone() {
        return et_user_telphone.getText();
    }

    @Override
    public void setCustomerPhone(String phone, int phoneType) {
        // A non-empty phone marks it as chosen, so typing or scanning the next waybill code clears
        // it.
        et_user_telphone.setText(phone, phoneType);
        if (!TextUtils.isEmpty(phone)) {
            isPhoneMatched = true;
        }
    }

    @Override
    public void show(String et_code) {
        // Setting the code first fires the code watcher, which may clear a previously chosen
        // phone; the phone and address fields are then reset for a fresh entry.
        et_express_code.setText(et_code);
        et_user_telphone.setText("", 0);
        et_buildding_num.setText("");
        et_room_num.setText("");
        show();
    }

    public void init() {

        //填充对话框的布局
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_input_expressinfo, null);
        //初始化控件
        setContentView(inflate);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Back with a repeat count of 0 dismisses, so holding the key does not dismiss
                // again; returning false lets default handling continue.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getRepeatCount() == 0) {
                        dismiss();
                    }
                }
                return false;
            }

        });

        // The courier id and the batch's site id scope the customer cache loaded below;
        // mRefuseBatch must be non-null here.
        mCourierId = CTSMApplication.getInstance().getCourierId();

        listview_contact = (ListView) inflate.findViewById(R.id.listview_contact);
        et_buildding_num = (ClearEditText) inflate.findViewById(R.id.et_buildding_num);
        et_room_num = (ClearEditText) inflate.findViewById(R.id.et_room_num);
        tv_separate_line_listview = (TextView) inflate.findViewById(R.id.tv_separate_line_listview);

        et_express_code = (ClearEditText) inflate.findViewById(R.id.et_express_code);

        et_user_telphone = (Phone7to11EditText) inflate.findViewById(R.id.et_user_telphone);
        btnOk = (Button) inflate.findViewById(R.id.btn_ok);
        btnCancel = (Button) inflate.findViewById(R.id.btn_cancel);
        mCourierCustomerList = MemoryStorage.getInstance().getCourierCustomer(mRefuseBatch.getSiteId(), mCourierId);
        mSiteBlackList = MemoryStorage.getInstance().getSiteBlack(mRefuseBatch.getSiteId());

        et_express_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the first change after a chosen phone clears it, because the flag is reset
                // immediately.
                if (isPhoneMatched) { //用户手动选择了手机号，那么在开始输入运单号后手机号要清空，并不显示给出的联想列表
                    et_user_telphone.clear();//输入扫描运单号开始清空上次输入的手机号
                    isPhoneMatched = false;
                }
            }
        });


        //添加监听器，为一个输入框添加多个监听事件
        et_user_telphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String phone = et_user_telphone.getText();
                // Suggestions are shown only for 3 to 10 characters; shorter or complete input
                // goes to the else branch.
                if (phone.length() >= 3 && phone.length() < 11) {
                    List<CourierCustomer> dataSoureList = new ArrayList<>();
                    if (mCourierCustomerList != null) {
                        for (CourierCustomer customer : mCourierCustomerList) { //遍历客户列表,找出以输入开头或后四位相同的customer
                            // A customer matches when the stored phone starts with the input; for
                            // example, input "139" matches "13912345678".
                            if (!TextUtils.isEmpty(customer.getCustomerPhone()) && customer.getCustomerPhone().startsWith(phone)) {
                                dataSoureList.add(customer);
                            } else {
                                // The suffix match applies only when exactly 4 digits are typed,
                                // so "5678" also matches "13912345678" even though it is not a
                                // prefix.
                                if ((phone.length() == 4) && !TextUtils.isEmpty(customer.getCustomerPhone()) && customer.getCustomerPhone().endsWith(phone)) {
                                    dataSoureList.add(customer);//手机号后四位相同的也加进来
                                }
                            }
                        }
                        if (dataSoureList.size() > 0) {
                            // Matches are kept in list order and cut to the first 10.
                            if (dataSoureList.size() > 10) { //只显示前10个
                                dataSoureList = dataSoureList.subList(0, 10);
                            }
                            listview_contact.setVisibility(View.VISIBLE);
                        } else {
                            listview_contact.setVisibility(View.GONE);
                        }

                    }
                    // The adapter is rebuilt on each change and also receives the typed text; with
                    // no customer cache it gets an empty list and the list visibility is left
                    // unchanged.
                    listAdapter = new ListContactAdapter(mContext, dataSoureList, phone, false, null);
                    listAdapter.notifyDataSetChanged();
                    listview_contact.setAdapter(listAdapter);

                } else {
                    tv_separate_line_listview.setVisibility(View.VISIBLE);
                    listview_contact.setVisibility(View.GONE);
                    // Reaching 11 digits moves focus to the building field so the address can be
                    // typed next.
                    if (phone.length() == 11) {
                        setFocus(et_buildding_num);
                    }
                }
                // Runs after the list update; it only acts on an 11-character phone.
                setCustomerAddressByPhone(phone);
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        }, new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String phone = et_user_telphone.getText();
                setCustomerAddressByPhone(phone);

                if (phone != null) {
                    // This second watcher hides the list when the phone is cleared or complete,
                    // covering the cases the first watcher leaves to its length range.
                    if (phone.length() >= 11 || phone.length() == 0) {
                        listview_contact.setVisibility(View.GONE);
                    }
                    if (phone.length() >= 11) {
                        setFocus(et_buildding_num);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        tv_separate_line_listview.setVisibility(View.VISIBLE);
        listview_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen customer's full phone replaces the input with phone type 0, and the
                // list is hidden.
                CourierCustomer customer = listAdapter.getItem(position);
                et_user_telphone.setText(customer.getCustomerPhone(), 0);
                tv_separate_line_listview.setVisibility(View.VISIBLE);
                listview_contact.setVisibility(View.GONE);
            }
        });

        //添加确定按钮的点击响应事件
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // 1.将输入的数据存入快件列表
                // 2.刷新界面

                // 获取运单号
                String expressNo = et_express_code.getText().toString();
                // Checks run in order and stop at the first failure: empty code, quote in the
                // code, phone empty, not 11 characters or not numeric, code format, blacklist,
                // site quota, batch size, then duplicates.
                if (expressNo.length() == 0) {
                    ToastTool.showToastShort(mContext, "快件单号不能为空");
                    return;
                } else if (expressNo.contains("'")){
                    ToastTool.showToastShort(mContext, "运单号包含非法字符请修改");
                    return;
                }
                // 获取用户手机号码
                String phone = et_user_telphone.getText().toString();
                if (phone.length() == 0) {
                    ToastTool.showToastShort(mContext, "手机号码不能为空");
                    return;
                } else if (phone.length() != 11) {
                    ToastTool.showToastShort(mContext, "手机号码不正确");
                    return;
                } else if (!StringUtil.isNumeric(phone)) { //判断输入是否合法
                    ToastTool.showToastShort(mContext, "手机号码不正确");
                    return;
                }
                if (!StringUtil.isCorrectExpressCode(expressNo)) {
                    ToastTool.showToastShort(mContext, "运单号包含非法字符请修改");
                    return;
                }
                if (isBlack(phone)) {
                    ToastTool.showToastShortCenter(mContext, "该站点拒绝接收" + phone + "用户快件");
                    return;
                }
                // Remaining quota is the site count minus shipments already in the list; for
                // example, with count 10 and 5 in the list, 5 remain, so this one is accepted with
                // a notice that 4 can still be received, while 10 in the list rejects it.
                if (mSiteExpressCount != -1) {
                    if ((mSiteExpressCount - mRefuseExpressList.size()) <= 0) {
                        ToastTool.showToastShort(mContext, getContext().getString(R.string.site_no_express_count));
                        return;
                    } else if ((mSiteExpressCount - mRefuseExpressList.size()) <= 6) {
                        String msg = "此站点今日还可再收" + (mSiteExpressCount - mRefuseExpressList.size() - 1) + "件";
                        ToastTool.showToastShort(mContext, msg);
                    }
                }
                // A batch holds at most 200 shipments; the 201st is rejected.
                if (mRefuseExpressList.size() >= 200) {
                    ToastTool.showToastShort(mContext, "为了您更好的体验，每个批次最多投递200件。");
                    return;
                }
                String buildding = et_buildding_num.getText().toString(); //楼栋号
                if (!TextUtils.isEmpty(buildding)) {
                    // The "#" separates building from room, so building "3" and room "501" are
                    // stored as "3#501", which setCustomerAddress later splits back.
                    buildding += "#";
                }
                String room = et_room_num.getText().toString(); //房间号
                // 与本批次的快递单号比较，防止重复
                for (RefuseExpress express : mRefuseExpressList) {
                    // Codes are compared exactly against every shipment already in this batch.
                    if (express.getExpressCode().equals(expressNo)) {
                        ToastTool.showToastShort(CTSMApplication.getInstance(), "同一批次不允许存在相同运单");
                        return;
                    }
                }
                final RefuseExpress refuseExpress = new RefuseExpress();
                refuseExpress.setExpressSeq(mRefuseBatch.getExpressSeq());
                refuseExpress.setCustomerPhone(phone);
                refuseExpress.setCustomerAddress(buildding + room);
                refuseExpress.setExpressCode(expressNo);
                // Inserted at index 0 so the newest shipment comes first in the caller's list.
                mRefuseExpressList.add(0, refuseExpress);
                boolean isCreating = mRefuseBatch.getDeliveryStatus().intValue() == 6;
                boolean isNewBatch = mRefuseBatch.isNew();
                // The condition equals isCreating && !isNewBatch: a saved batch with delivery
                // status 6 is persisted now, while a new batch only keeps the shipment in memory.
                if (!(!isCreating|isNewBatch)) {//只保存非新建且投递状态为6的批次
                    // The id is built from the batch's express sequence and the current time, and
                    // the stored batch count is updated to the list size after the insert.
                    refuseExpress.setExpressId(mRefuseBatch.getExpressSeq() + System.currentTimeMillis());
                    // 录入到数据库
                    MemoryStorage.getInstance().setRefuseExpress(refuseExpress);
                    //保存批次中的快件信息
                    mRefuseBatch.setExpressCount(mRefuseExpressList.size());
                    MemoryStorage.getInstance().setRefuseBatch(mRefuseBatch, 1);
                }
                // The caller is notified after the list has changed and before the customer cache
                // is refreshed.
                editSend.sendEdit();
                CourierCustomer customer = new CourierCustomer(refuseExpress.getCustomerPhone()
                        , refuseExpress.getCustomerAddress(), mRefuseBatch.getSiteId());
                // The phone and combined address are stored as a customer of this site, then the
                // cache is reloaded so the next suggestions and address lookups include them.
                MemoryStorage.getInstance().setCourierCustomer(customer);
                mCourierCustomerList.clear();
                mCourierCustomerList.addAll(MemoryStorage.getInstance().getCourierCustomer(mRefuseBatch.getSiteId(), mCourierId));

                dismiss();
            }

        });

        //添加取消按钮的点击响应事件
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setCancelable(false);

        setCanceledOnTouchOutside(false);

        setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Same back-key handling as set at the start of init; this listener is the one in
                // effect after init.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getRepeatCount() == 0) {
                        dismiss();
                    }
                }

                return false;
            }
        });
    }

    /**
     * Linear scan of the site blacklist; a phone counts only when both the phone and the site id
     * equal the batch's.
     */
    private boolean isBlack(String phone) {
        boolean isBlcak = false;
        for (int i = 0; i < mSiteBlackList.size(); i++) {
            SiteBlack siteBlack = mSiteBlackList.get(i);
            if (siteBlack.getUserPhone().equals(phone) && (siteBlack.getSiteId().equals(mRefuseBatch.getSiteId()))) {//同手机号和同站点判断
                isBlcak = true;
                break;
            }
        }
        return isBlcak;
    }

    @Override
    public void saveFastExpress(String expressCode) {
    }

    @Override
    public void showEt_express_code() {
        // Focus and the soft keyboard are requested after 200 ms, once the dialog has had time to
        // show.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                et_express_code.setFocusable(true);
                et_express_code.setFocusableInTouchMode(true);
                et_express_code.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) et_express_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_express_code, 0);
            }
        }, 200);
    }

    @Override
    public void showEt_user_telphone() {
        et_user_telphone.showSoftKeyboard();
    }

    /*根据手机号查询该手机号对应的客户地址
     */
    private void setCustomerAddressByPhone(String phone) {
        // Only a complete 11-character phone triggers the lookup; the first customer with an equal
        // phone supplies the address, and no match passes "" so the building and room fields are
        // cleared.
        if (phone.length() == 11) {
            String customerAddress = "";
            if (mCourierCustomerList != null) {
                for (CourierCustomer customer : mCourierCustomerList) {
                    //查找当前手机号是否存在
                    if (phone.equals(customer.getCustomerPhone())) {
                        //已经存在曾经投递过客户表中
                        customerAddress = customer.getCustomerAddress();
                        break;
                    }
                }
            }
            setCustomerAddress(customerAddress);
        }
    }

    /*根据地址字符串识别设置到楼栋和房间号EditText里
     */
    private void setCustomerAddress(String customerAddress) {
        // Address formats: "3#501" gives building "3" and room "501"; "3#" splits to ["3"], so
        // only the building is set; "#501" gives an empty building and room "501"; text without
        // "#" goes entirely to the room.
        if (TextUtils.isEmpty(customerAddress)) {
            et_buildding_num.setText("");
            et_room_num.setText("");
        } else if (customerAddress.contains("#")) {
            String[] addressString = customerAddress.split("#");
            // A lone "#" splits into an empty array and clears both fields; three or more parts
            // match neither branch and leave the fields as they were.
            if (addressString.length > 0) {
                if (addressString.length == 2) {
                    //楼栋号#房间号
                    et_buildding_num.setText(addressString[0]);
                    et_room_num.setText(addressString[1]);
                }
                if (addressString.length == 1) {
                    //楼栋号#
                    et_buildding_num.setText(addressString[0]);
                    et_room_num.setText("");
                }
            } else {
                et_buildding_num.setText("");
                et_room_num.setText("");
            }
        } else {
            et_buildding_num.setText("");
            et_room_num.setText(customerAddress);
        }
        // The cursor is moved to the end of the filled building text so typing continues after it.
        if (et_buildding_num.hasFocus()) {
            et_buildding_num.setSelection(et_buildding_num.getText().length());
        }
    }

    @Override
    public void showPhoneProcessBar(boolean show) {
        if (show) {
            et_user_telphone.showProcessBar(true);

        } else {
            et_user_telphone.showProcessBar(false);
        }
    }

    @Override
    public void set7to11PhoneList(List<String> mlasitNum) {
        // A null or empty result hides the suggestion list.
        if (mlasitNum == null || mlasitNum.size() == 0) {
            listview_contact.setVisibility(View.GONE);
        } else {
            List<CourierCustomer> dataSoureList = new ArrayList<>();
            for (String lastNum : mlasitNum) {
                // Only 11-character numbers are used; characters at index 3 to 6 are kept as the
                // customer phone, and the adapter is given "****" in place of typed text.
                if (lastNum.length() == 11) {
                    CourierCustomer courierCus = new CourierCustomer();
                    String last4Num = lastNum.substring(3, 7);
                    courierCus.setCustomerPhone(last4Num);
                    dataSoureList.add(courierCus);
                }
            }
            listAdapter = new ListContactAdapter(mContext, dataSoureList,"****", false, null);
            listAdapter.notifyDataSetChanged();
            listview_contact.setAdapter(listAdapter);
            listview_contact.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null field is ignored; otherwise the field is made focusable before focus is requested.
     */
    private void setFocus(EditText et_input) {
        if (et_input == null) {
            return;
        }
        et_input.setFocusable(true);
        et_input.setFocusableInTouchMode(true);
        et_input.requestFocus();
    }
}
