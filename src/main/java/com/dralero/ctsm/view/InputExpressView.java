/*
 * Collects one parcel entry for a delivery batch: waybill code, recipient phone, building and
 * room, and courier company. The entry is checked and then added to the batch's express list. The
 * waybill field re-renders its own text through setEndHighLightExpressCode to bold and redden four
 * characters, and lastHighLightExpressCode stops that re-render from looping. The phone field
 * suggests numbers from the locally stored customer list, fills building and room from a stored
 * address, and marks the user as black, old or new. That list stays null until
 * setCourierCustomerList runs. The OK button runs handleOk, then either hands off to
 * editSend.checkExpress or runs saveData, which stores the entry, notifies editSend, reloads the
 * customer list and clears the form.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.ListContactAdapterV2;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.CourierCustomer;
import com.dralero.ctsm.bean.ExpressCompany;
import com.dralero.ctsm.bean.RefuseBatch;
import com.dralero.ctsm.bean.RefuseExpress;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;

import java.util.ArrayList;
import java.util.List;

/**
 * ************aa☆^_^☆aa****************<br>
 * * 文件说明：代收快递的填写模块<br>
 * ***************************
 */
public class InputExpressView extends AInputExpressView {

    private EditText et_express_code;
    private TextView tvCompany;
    private Phone7to11EditText et_user_telphone;//这里面有检测用户，角标，键盘，和包含了类型
    private ClearEditText et_buildding_num;
    private RecyclerView rv_contact;
    private ClearEditText et_room_num;
    private View ivDeleteCode;
    private TextView tv_separate_line_listview;
    private Button btnCancel;
    private Button btnOk;
    /**
     * Set by setCustomerPhone when a non-empty number is pushed in from outside; the waybill
     * delete button clears both fields.
     */
    private boolean isPhoneMatched = false;
    private String matchedPhone;
    /**
     * Last text passed to setEndHighLightExpressCode. The waybill watcher skips re-formatting
     * while the field text equals it, so the setText done during formatting does not trigger
     * another pass.
     */
    private String lastHighLightExpressCode;

    /**
     * The express list is shared with the caller. saveData inserts new entries at index 0, and
     * handleOk reads its size for the capacity and batch limits and scans it for duplicate codes.
     */
    private Context mContext;
    private RefuseBatch mRefuseBatch;
    private ExpressCompany expressCompany;
    private List<RefuseExpress> mRefuseExpressList;
    /**
     * Null until setCourierCustomerList runs; most lookups treat null as an empty list. saveData
     * refills it in place instead of reassigning it.
     */
    private List<CourierCustomer> mCourierCustomerList;
    /**
     * A new adapter is built each time a suggestion list is rebuilt, so the delete and click
     * callbacks always belong to the current list.
     */
    private ListContactAdapterV2 listAdapter;

    /**
     * Read once in init and paired with the batch's site id as the key for MemoryStorage customer
     * lookups.
     */
    private String mCourierId;

    /**
     * 用户每天可以收的包裹件数 默认-1时不限制
     */
    private int mSiteExpressCount = -1;

    //输入模块
    public InputExpressView(Context context, RefuseBatch refuseBatch, List<RefuseExpress> refuseExpressList, AInputExpressView.EditSend editSend) {
        // The batch, its shared express list and the callback are stored first, then init builds
        // the widgets; every other method assumes the views that init looks up are present.
        super(context);
        this.mContext = context;
        this.mRefuseBatch = refuseBatch;
        this.mRefuseExpressList = refuseExpressList;
        this.editSend = editSend;
        init(context);
    }

    @Override
    public void setSiteExpressCount(int count) {
        // handleOk and isNeedShowSaveTipOnBack compare this value with the current size of the
        // express list.
        this.mSiteExpressCount = count;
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
    public void setCustomerPhone(String phone, int msgType, int source) {
        // A masked number (one containing "*") from source 0 is ignored and nothing changes. For
        // example, "138****5678" with source 0 returns at once, while the same string with source
        // 1 is shown. An icon is shown only for msgType 0 or above. A non-empty number is recorded
        // as the matched phone; an empty or null one clears that state.
        if (phone != null) {
            if (phone.contains("*") && source == 0) {
                return;
            }
        }
        et_user_telphone.setText(phone, source);
        if (msgType >= 0) {
            et_user_telphone.showImageType(msgType, true);
        }
        if (!TextUtils.isEmpty(phone)) {
            isPhoneMatched = true;
            matchedPhone = phone;
        } else {
            isPhoneMatched = false;
            matchedPhone = null;
        }
    }

    /**
     * 只有快递单号为空的时候才能设置
     */
    @Override
    public ShowResult trySetExpressNo(String number) {
        // Fills the waybill field only when it is empty. In that case canNext and canSave are both
        // true, even if the incoming number was null and became "". When the field already holds a
        // code, it is kept, and isSame reports whether the incoming number equals it.
        boolean focus = false;
        boolean canNext = false;
        boolean canSave = false;
        boolean isSame = false;
        if (TextUtils.isEmpty(number)) {
            number = "";
        }
        if (et_express_code != null) {
            focus = et_express_code.isFocused();
            if (TextUtils.isEmpty(et_express_code.getText())) {
                // Numbers of 8 or more characters are highlighted directly. Shorter ones are set
                // as plain text, but the field's watcher still passes them through
                // setEndHighLightExpressCode because they differ from lastHighLightExpressCode.
                if (number != null && number.length() >= 8) {
                    setEndHighLightExpressCode(number, et_express_code, false);
                } else {
                    et_express_code.setText(number);
                }
                canNext = true;
                canSave = true;
            } else {
                isSame = number != null && number.equals(et_express_code.getText().toString());
            }
            // Highlighting puts the cursor back at its old offset, so a focused field has its
            // cursor moved to the end of the new code.
            if (focus) {
                if (!TextUtils.isEmpty(et_express_code.getText())) {
                    et_express_code.setSelection(et_express_code.getText().toString().length());
                }
            }
        }
        return new ShowResult(canNext, canSave, isSame);
    }

    @Override
    public ShowResult showV2(String number, String phone, int msgType, int source) {
        // Handles the waybill number exactly as trySetExpressNo does. In addition, a non-empty
        // phone replaces the phone field when that field is empty or not 11 characters long.
        boolean focus = false;
        boolean canNext = false;
        boolean canSave = false;
        boolean isSame = false;
        if (TextUtils.isEmpty(number)) {
            number = "";
        }
        if (et_express_code != null) {
            focus = et_express_code.isFocused();
            if (TextUtils.isEmpty(et_express_code.getText())) {
                if (number != null && number.length() >= 8) {
                    setEndHighLightExpressCode(number, et_express_code, false);
                } else {
                    et_express_code.setText(number);
                }
                canNext = true;
                canSave = true;
            } else {
                isSame = number != null && number.equals(et_express_code.getText().toString());
            }
            if (focus) {
                if (!TextUtils.isEmpty(et_express_code.getText())) {
                    et_express_code.setSelection(et_express_code.getText().toString().length());
                }
            }
            // Filling the phone sets canNext even when the code field was kept. canSave depends
            // only on whether the code was filled.
            if (!TextUtils.isEmpty(phone)) {
                if (TextUtils.isEmpty(et_user_telphone.getText()) || et_user_telphone.getText().length() != 11) {
                    et_user_telphone.setText(phone, source);
                    if (msgType >= 0) {
                        et_user_telphone.showImageType(msgType, true);
                    }
                    canNext = true;
                }
            }
        }
        return new ShowResult(canNext, canSave, isSame);
    }


    /**
     * 更新快递编号（最后四位高亮）
     *
     * @param text     快递单号
     * @param editText 文本编辑文本框
     */
    private void setEndHighLightExpressCode(String text, EditText editText, boolean isTextWatcher) {
        // The old cursor offset is saved because setText resets the selection; the last line
        // restores it. Every branch records lastHighLightExpressCode before calling setText, so
        // the watcher sees the new text as already handled. Text of four characters or fewer is
        // always set plain.
        int start = editText.getSelectionEnd();
        if (text.length() > 4) {
            // Matches an alphanumeric prefix followed by three hyphen-joined digit groups,
            // optionally ending in a hyphen. The highlight falls on the last four characters of
            // the prefix. For "ABCDE12345-1-2-3", cutting at each of the last three hyphens leaves
            // "ABCDE12345", so index 6 to 10, "2345", turns red and bold.
            if (text.matches("^[A-Za-z0-9]+[-][\\d]+[-][\\d]+[-][\\d]+$") || text.matches("^[A-Za-z0-9]+[-][\\d]+[-][\\d]+[-]$")) {
                String text1 = text.substring(0, text.lastIndexOf("-"));
                String text2 = text1.substring(0, text1.lastIndexOf("-"));
                String text3 = text2.substring(0, text2.lastIndexOf("-"));
                Log.i("Code", "截取后的字符串:" + text3);
                if (text3.length() > 4) {
                    lastHighLightExpressCode = text;
                    int int_index = text3.length() - 4;
                    SpannableStringBuilder builder;
                    builder = new SpannableStringBuilder(text);
                    //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
                    builder.setSpan(redSpan, int_index, int_index + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    builder.setSpan(styleSpan, int_index, int_index + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editText.setText(builder);
                } else {
                    lastHighLightExpressCode = text;
                    editText.setText(text);
                }
            } else if (text.matches("^[A-Za-z0-9]+[-][\\d]+[-][\\d]+$")) {
                String text1 = text.substring(0, text.lastIndexOf("-"));
                String text2 = text1.substring(0, text1.lastIndexOf("-"));
                Log.i("Code", "截取后的字符串:" + text2);
                if (text2.length() > 4) {
                    lastHighLightExpressCode = text;
                    int int_index = text2.length() - 4;
                    SpannableStringBuilder builder;
                    builder = new SpannableStringBuilder(text);
                    //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
                    builder.setSpan(redSpan, int_index, int_index + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    builder.setSpan(styleSpan, int_index, int_index + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editText.setText(builder);
                } else {
                    lastHighLightExpressCode = text;
                    editText.setText(text);
                }
            } else if (text.matches("^[A-Za-z0-9]+[-][\\d]+$")) {
                String text1 = text.substring(0, text.lastIndexOf("-"));
                Log.i("Code", "截取后的字符串:" + text1);
                if (text1.length() > 4) {
                    lastHighLightExpressCode = text;
                    int int_index = text1.length() - 4;
                    SpannableStringBuilder builder;
                    builder = new SpannableStringBuilder(text);
                    //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
                    builder.setSpan(redSpan, int_index, int_index + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    builder.setSpan(styleSpan, int_index, int_index + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editText.setText(builder);
                } else {
                    lastHighLightExpressCode = text;
                    editText.setText(text);
                }
            } else if (text.substring(text.length() - 4).matches("^[A-Za-z0-9]{4,}$")) {
                lastHighLightExpressCode = text;
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
                ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
                builder.setSpan(redSpan, text.length() - 4, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                builder.setSpan(styleSpan, text.length() - 4, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                editText.setText(builder);
                editText.setSelection(start);
            } else {
                lastHighLightExpressCode = text;
                editText.setText(text);
            }
        } else {
            lastHighLightExpressCode = text;
            editText.setText(text);
        }
        editText.setSelection(start);
    }

    public void init(Context context) {
        // Inflates the layout, reads the courier id, looks up every widget and attaches all
        // listeners. The company row forwards clicks to editSend.onPickCompany, which is expected
        // to call setExpressCompany.
        inflate(context, R.layout.view_input_expressinfo, this);
        mCourierId = CTSMApplication.getInstance().getCourierId();
        tvCompany = (TextView) findViewById(R.id.tv_company_name);
        View companyLayout = findViewById(R.id.ly_company_name);
        companyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editSend != null) {
                    editSend.onPickCompany();
                }
            }
        });
        rv_contact = (RecyclerView) findViewById(R.id.rv_contact);
        et_buildding_num = (ClearEditText) findViewById(R.id.et_buildding_num);
        et_room_num = (ClearEditText) findViewById(R.id.et_room_num);
        tv_separate_line_listview = (TextView) findViewById(R.id.tv_separate_line_listview);
        et_express_code = (EditText) findViewById(R.id.et_express_code);
        ivDeleteCode = findViewById(R.id.iv_del_express_code);
        // Deleting the code also drops any matched-phone state, then returns focus to the waybill
        // field for the next scan or entry.
        ivDeleteCode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                et_express_code.setText("");
                if (isPhoneMatched) {
                    String phone = et_user_telphone.getText();
                    if (!TextUtils.isEmpty(matchedPhone) && matchedPhone.equals(phone)) {
                    }
                    matchedPhone = null;
                    isPhoneMatched = false;
                }

                et_express_code.requestFocus();
            }
        });
        et_user_telphone = (Phone7to11EditText) findViewById(R.id.et_user_telphone);
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnCancel = (Button) findViewById(R.id.btn_cancel);
        et_express_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // On every change, the delete icon is shown only while text exists, and editSend
                // gets the trimmed code.
                ivDeleteCode.setVisibility(TextUtils.isEmpty(s) ? View.GONE
                        : View.VISIBLE);
                if (editSend != null) {
                    String expressCode = et_express_code.getText().toString().trim();
                    editSend.onExpressCodeChanged(expressCode);
                }
                // The watcher removes itself around the re-format so the setText inside
                // setEndHighLightExpressCode cannot re-enter it. The equality check also skips
                // text that was just formatted.
                if (lastHighLightExpressCode == null || !lastHighLightExpressCode.equals(s.toString())) {
                    Log.i("ExpressCode", "onTextChanged:" + s + "  --- " + lastHighLightExpressCode);
                    et_express_code.removeTextChangedListener(this);
                    setEndHighLightExpressCode(s.toString(), et_express_code, true);
                    et_express_code.addTextChangedListener(this);

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Phone7to11EditText takes two watchers here. Both re-run highLightEnd on each change and
        // detectUserType after it. The first rebuilds suggestions from the stored customer list;
        // the second narrows the current list and fills the address.
        et_user_telphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("PhoneText", "手机号:" + s.toString());
                highLightEnd();
            }

            @Override
            public void afterTextChanged(Editable s) {
                detectRecommendPhoneList();
                detectUserType(true);
            }
        }, new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("PhoneText", "手机号:" + s.toString());
                highLightEnd();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps only suggestions whose phone starts with the typed text. For example, with
                // 13800001111 and 13912345678 listed, typing "138" leaves the first. An adapter
                // with no data is left unchanged.
                if (!TextUtils.isEmpty(s) && listAdapter != null) {
                    List<CourierCustomer> originList = listAdapter.getData();
                    List<CourierCustomer> result = new ArrayList<>();
                    if (originList != null) {
                        if (originList.size() > 0) {
                            for (CourierCustomer courierCustomer : originList) {
                                if (courierCustomer.getCustomerPhone() != null) {
                                    if (courierCustomer.getCustomerPhone().startsWith(s.toString())) {
                                        result.add(courierCustomer);
                                    }
                                }
                            }
                            listAdapter.updateData(result);
                        }
                    }
                }

                String phone = et_user_telphone.getText();
                setCustomerAddressByPhone(phone);
                if (phone != null) {
                    // An empty or complete number hides the suggestion list. A complete number
                    // also moves focus to the building field.
                    if (phone.length() >= 11 || phone.length() == 0) {
                        rv_contact.setVisibility(View.GONE);
                    }
                    if (phone.length() >= 11) {
                        setFocus(et_buildding_num);
                    }
                }
                detectUserType(true);
            }
        });
        tv_separate_line_listview.setVisibility(VISIBLE);
        //添加快递信息
        btnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // After validation, a company whose id equals the literal "00000004" is handed to
                // editSend.checkExpress instead of being saved here. A missing company compares as
                // "" and is saved through saveData.
                if (handleOk()) {
                    // 入库
                    if ("00000004".equals((expressCompany != null) ? expressCompany.getExpressCompanyId() : "")) {
                        if (editSend != null) {
                            editSend.checkExpress();
                        }
                    } else {
                        saveData();
                    }
                }
            }
        });
        btnCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the form, including the chosen company, without saving.
                resetInput();
            }
        });
    }

    //智能7to11
    private String lastSetPhone;

    //输入满11位手机号时重新设置一次号码
    private void highLightEnd() {
        // When the phone first reaches exactly 11 characters, it is set again with source 0.
        // lastSetPhone is recorded before that setText, so the watchers it triggers see an equal
        // value and do not repeat the reset.
        String phone = et_user_telphone.getText();
        if (lastSetPhone == null || !lastSetPhone.equals(phone)) {
            if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                Log.d("PhoneText", "highLightPhone:" + phone);
                lastSetPhone = phone;
                et_user_telphone.setText(phone, 0);
            }
        }
    }

    @Override
    public boolean detectUserType(boolean needSetType) {
        // Acts only on a phone of exactly 11 characters; shorter input returns false even if it
        // prefixes a stored number. The phone counts as old when any stored customer has the same
        // number. When the type is shown, a number that editSend reports as black takes precedence
        // over the old or new mark.
        boolean isOldCustomer = false;
        String phone = et_user_telphone.getText();
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            if (mCourierCustomerList != null) {
                for (CourierCustomer customerOld : mCourierCustomerList) {
                    if (customerOld.getCustomerPhone() != null && customerOld.getCustomerPhone().equals(phone)) {
                        isOldCustomer = true;
                        break;
                    }
                }
            }
            if (needSetType) {
                if (editSend != null && editSend.isBlack(phone)) {
                    et_user_telphone.showUserType(Phone7to11EditText.TYPE_USER_BLACK);
                } else {
                    et_user_telphone.showUserType(isOldCustomer ? Phone7to11EditText.TYPE_USER_OLD : Phone7to11EditText.TYPE_USER_NEW);

                }
            }
        }
        return isOldCustomer;
    }

    private void handleClickPhoneMatch(CourierCustomer content) {
        // Puts the chosen item's number into the phone field with source 0 and hides the list. The
        // phone watchers then fill the address and user type.
        et_user_telphone.setText(content.getCustomerPhone(), 0);
        tv_separate_line_listview.setVisibility(VISIBLE);
        rv_contact.setVisibility(View.GONE);
    }

    /**
     * A masked-number suggestion holds only the middle four digits of a stored 11-digit number,
     * so the stored customer is looked up by them.
     */
    private CourierCustomer findStoredCustomer(CourierCustomer match) {
        // When nothing matches, the suggestion itself is returned. For a full-number suggestion
        // from detectRecommendPhoneList, that is already the stored object. The first stored
        // number whose digits 4 to 7 match wins; for example, "5678" finds "13856781234".
        if (mCourierCustomerList != null && match.getCustomerPhone().length() == 4) {
            for (CourierCustomer customer : mCourierCustomerList) {
                String phone = customer.getCustomerPhone();
                if (phone != null && phone.length() == 11 && phone.substring(3, 7).equals(match.getCustomerPhone())) {
                    return customer;
                }
            }
        }
        return match;
    }

    private void handleShowDeleteContact(final CourierCustomer match) {
        // A suggestion without a number opens no dialog. The colour span starts at index 4 because
        // the prefix "是否删除" is four characters long, and it covers the length of the number.
        if (TextUtils.isEmpty(match.getCustomerPhone())) {
            return;
        }
        CommonAlertDialog alertDialog = new CommonAlertDialog(getContext());
        alertDialog.setTitle("错号删除");
        SpannableStringBuilder stringBuilder = null;
        stringBuilder = new SpannableStringBuilder("是否删除" + match.getCustomerPhone() + "的本地数据？");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.main_color));
        stringBuilder.setSpan(colorSpan, 4, 4 + match.getCustomerPhone().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        alertDialog.setMessage(stringBuilder, Gravity.CENTER);
        alertDialog.setBtnCancelTitle("否");
        alertDialog.setBtnConfirmTitle("是", new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(View v, DialogInterface dialog) {
                dialog.dismiss();
                // On confirm, the stored customer is removed from the in-memory list and from
                // MemoryStorage under the batch's site id. The displayed suggestion, which may be
                // a masked copy, is removed from the adapter.
                CourierCustomer stored = findStoredCustomer(match);
                mCourierCustomerList.remove(stored);
                listAdapter.remove(match);
                listAdapter.notifyDataSetChanged();
                //删除本地的数据
                MemoryStorage.getInstance().removeCourierCustomer(mRefuseBatch.getSiteId(), stored);
            }
        });
        alertDialog.show();
    }

    private void resetInput() {
        // Setting the fields to "" runs their watchers, so the suggestion list hides and the
        // highlight state follows the empty text.
        et_express_code.setText("");
        et_user_telphone.setText("", 0);
        et_buildding_num.setText("");
        et_room_num.setText("");
        expressCompany = null;
        tvCompany.setText("");
    }

    @Override
    public void saveFastExpress(String code) {

    }


    /**
     * 获得焦点并显示输入键盘
     */
    @Override
    public void showEt_express_code() {
        // Posted 200 ms later on the calling thread's Looper. The field is made focusable,
        // focused, and then the soft keyboard is requested for it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                et_express_code.setFocusable(true);
                et_express_code.setFocusableInTouchMode(true);
                et_express_code.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) et_express_code.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_express_code, 0);
            }
        }, 200);
    }

    /**
     * 获得焦点并显示输入键盘
     */
    @Override
    public void showEt_user_telphone() {
        et_user_telphone.showSoftKeyboard();
    }

    @Override
    public boolean show(String boxCode, String phoneNum, int msgType, int source) {
        return false;
    }

    @Override
    public Phone7to11EditText getEtPhone() {
        return et_user_telphone;
    }

    @Override
    public EditText getEtExpressCode() {
        return et_express_code;
    }


    private void setCustomerAddressByPhone(String phone) {
        // Acts only on exactly 11 characters. The first stored customer with the same phone
        // supplies the address. When there is no match or no list, the empty address clears both
        // fields.
        if (phone.length() == 11) {
            String address = "";
            if (mCourierCustomerList != null) {
                for (CourierCustomer courierCustomer : mCourierCustomerList) {
                    if (phone.equals(courierCustomer.getCustomerPhone())) {
                        address = courierCustomer.getCustomerAddress();
                        break;
                    }
                }
            }
            setCustomerAddress(address);
        }
    }

    private void setCustomerAddress(String address) {
        // Reads the "building#room" form that saveData writes. For example, "3#201" fills 3 and
        // 201, while "3#" splits to ["3"], giving building 3 and an empty room. "201" has no "#"
        // and goes to the room only, and "#" alone splits to nothing and clears both. A split with
        // three or more parts matches neither branch and leaves the fields as they were.
        if (TextUtils.isEmpty(address)) {
            et_buildding_num.setText("");
            et_room_num.setText("");
        } else {
            if (address.contains("#")) {
                String[] strings = address.split("#");
                if (strings.length > 0) {
                    if (strings.length == 2) {
                        et_buildding_num.setText(strings[0]);
                        et_room_num.setText(strings[1]);
                    }
                    if (strings.length == 1) {
                        et_buildding_num.setText(strings[0]);
                        et_room_num.setText("");
                    }
                } else {
                    et_buildding_num.setText("");
                    et_room_num.setText("");
                }
            } else {
                et_buildding_num.setText("");
                et_room_num.setText(address);

            }
        }
        // Keeps the cursor at the end of the filled building text while that field has focus.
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
    public boolean isNeedScanOCR() {
        // True when a code is present but no phone, which is the state where a phone still has to
        // be read. Returns false if init has not yet found the widgets.
        if (et_express_code != null && et_user_telphone != null) {
            return !TextUtils.isEmpty(et_express_code.getText()) && TextUtils.isEmpty(et_user_telphone.getText());
        }
        return false;
    }

    @Override
    public boolean canInputCodeAndPhone() {
        // True while either the code or the phone is still empty.
        return TextUtils.isEmpty(et_express_code.getText()) || TextUtils.isEmpty(et_user_telphone.getText());
    }

    @Override
    public void setExpressCompany(ExpressCompany company) {
        // The company must not be null. It is shown and also saved as the last used company
        // through ShareManager.
        expressCompany = company;
        tvCompany.setText(company.getCompanyName());
        ShareManager.setLastExpressCompanyStore(company);
    }

    @Override
    public boolean canGetPhone() {
        // Same condition as isNeedScanOCR, but without the null checks on the widgets.
        return !TextUtils.isEmpty(et_express_code.getText()) && TextUtils.isEmpty(et_user_telphone.getText());
    }

    @Override
    public boolean handleOk() {
        // Checks run in order, and the first failure shows a toast and returns false. A code
        // containing a single quote is rejected before the general code check.
        String boxCode = et_express_code.getText().toString().trim();
        if (boxCode.length() == 0) {
            ToastTool.showToastShort(mContext, "快件单号不能为空");
            return false;
        } else if (boxCode.contains("'")) {
            ToastTool.showToastShort(mContext, "运单号包含非法字符请修改");
            return false;
        }
        String phone = et_user_telphone.getText().toString();
        if (phone.length() == 0) {
            ToastTool.showToastShort(mContext, "手机号码不能为空");
            return false;
        } else if (et_user_telphone.isNormalPhone()) {
            if (phone.length() != 11) {
                ToastTool.showToastShort(mContext, "手机号码不正确");
                return false;
            } else if (!StringUtil.isNumeric(phone)) {
                ToastTool.showToastShort(mContext, "手机号码不正确");
                return false;
            } else if (!StringUtil.isPhoneLegal(phone)) {
                ToastTool.showToastShort(mContext, "手机号码不正确");
                return false;
            }
        }
        if (!StringUtil.isCorrectExpressCode(boxCode)) {
            ToastTool.showToastShort(mContext, "运单号包含非法字符请修改");
            return false;
        }
        // The blacklist check applies to every phone, normal or not.
        if (editSend != null && editSend.isBlack(phone)) {
            ToastTool.showToastShortCenter(mContext, "该站点拒绝接收" + phone + "用户快件");
            return false;
        }
        // remaining = mSiteExpressCount minus current entries. At 0 or below, saving is blocked.
        // From 1 to 6, the toast shows remaining minus 1, because this entry will take one. For
        // example, a count of 10 with 5 saved shows 4 and continues.
        if (mSiteExpressCount != -1) {
            int noUseCapaticty = mSiteExpressCount - mRefuseExpressList.size();
            if (noUseCapaticty <= 0) {
                ToastTool.showToastShort(mContext, getContext().getString(R.string.site_no_express_count));
                return false;
            } else if (noUseCapaticty <= 6) {
                ToastTool.showToastShort(mContext, "此站点今日还可再收" + (noUseCapaticty - 1) + "件");
            }
        }
        // A batch holds at most 200 entries, checked against the list before this one is added.
        if (mRefuseExpressList.size() >= 200) {
            ToastTool.showToastShort(mContext, "为了您更好的体验，每个批次最多投递200件。");
            return false;
        }
        String buildingNum = et_buildding_num.getText().toString();
        if (!TextUtils.isEmpty(buildingNum)) {
            String address = buildingNum + "#";
        }
        String roomNum = et_room_num.getText().toString();
        // A code already present in this batch is rejected. The comparison is exact and
        // case-sensitive.
        for (RefuseExpress express : mRefuseExpressList) {
            if (express.getExpressCode().equals(boxCode)) {
                ToastTool.showToastShort(CTSMApplication.getInstance(), "同一批次不允许存在相同运单");
                return false;
            }
        }
        return true;
    }

    @Override
    public void saveData() {
        // Does not call handleOk itself; the OK button validates first, and any other caller must
        // do the same. Nothing is saved until a message send type of 0 or above is known.
        if (et_user_telphone.getMsgSendType() < 0) {
            ToastTool.showToastShort(CTSMApplication.getInstance(), "请先获取代发类型");
            return;
        }
        String boxCode = et_express_code.getText().toString().trim();
        String buildingNum = et_buildding_num.getText().toString();
        // The address is stored as building + "#" + room: building "3" and room "201" give
        // "3#201". An empty building leaves just the room, which setCustomerAddress reads back as
        // room only.
        if (!TextUtils.isEmpty(buildingNum)) {
            buildingNum = buildingNum + "#";
        }
        String roomNum = et_room_num.getText().toString();
        String phone = et_user_telphone.getText().toString();
        RefuseExpress express = new RefuseExpress();
        express.setExpressSeq(mRefuseBatch.getExpressSeq());
        express.setCustomerPhone(phone);
        express.setSmsSendType(et_user_telphone.getMsgSendType());
        express.setCustomerAddress(buildingNum + roomNum);
        express.setExpressCode(boxCode);
        // Without a chosen company, the id "999" is stored.
        express.setExpressCompanyId((expressCompany != null) ? expressCompany.getExpressCompanyId() : "999");
        // Inserted at index 0, so the newest entry comes first in the shared list.
        mRefuseExpressList.add(0, express);
        // Only a batch whose delivery status is 6 is written to MemoryStorage at once. The entry
        // gets an id of the batch sequence followed by the current time, and the batch count is
        // set to the new list size.
        if (mRefuseBatch.getDeliveryStatus() == 6) {
            express.setExpressId(mRefuseBatch.getExpressSeq() + System.currentTimeMillis());
            MemoryStorage.getInstance().setRefuseExpress(express);
            mRefuseBatch.setExpressCount(mRefuseExpressList.size());
            MemoryStorage.getInstance().setRefuseBatch(mRefuseBatch, 1);
        }
        // editSend must be set here; unlike other call sites, this one has no null check.
        editSend.sendEdit();
        // Only normal phones are remembered as customers, with the address just built, under the
        // batch's site.
        if (et_user_telphone.isNormalPhone()) {
            MemoryStorage.getInstance().setCourierCustomer(new CourierCustomer(express.getCustomerPhone(),
                    express.getCustomerAddress(), mRefuseBatch.getSiteId()));
        }
        // Refilled in place, so the list object that setCourierCustomerList passed to
        // et_user_telphone now holds the reloaded customers.
        if (mCourierCustomerList != null) {
            mCourierCustomerList.clear();
            mCourierCustomerList.addAll(MemoryStorage.getInstance().getCourierCustomer(mRefuseBatch.getSiteId(), mCourierId));
        }
        resetInput();
        ToastTool.showToastShort(CTSMApplication.getInstance(), "添加成功");
    }

    @Override
    public void updateMsgType(int msgType) {
        super.updateMsgType(msgType);
    }


    @Override
    public int getMsgType() {
        return et_user_telphone.getMsgSendType();
    }

    @Override
    public void handleClear() {
        // Clears the four fields but, unlike resetInput, keeps the chosen company. The cursor is
        // then placed at offset 0 in the empty waybill field, which takes focus.
        et_user_telphone.clear();
        et_buildding_num.getText().clear();
        et_express_code.getText().clear();
        et_room_num.getText().clear();
        et_express_code.setSelection(et_express_code.getText().toString().length());//将光标移至文字末尾
        et_express_code.requestFocus();
    }

    @Override
    public void focusPhoneIfNeed() {
        String phone = et_user_telphone.getText();
        et_user_telphone.focus();
    }

    @Override
    public boolean isNeedShowSaveTipOnBack() {
        // Repeats handleOk's checks without toasts, but always requires an 11-digit legal phone
        // and does not look for duplicate codes. True means the form holds an entry worth offering
        // to save on back.
        String boxCode = et_express_code.getText().toString().trim();
        if (boxCode.length() == 0) {
            return false;
        }
        if (boxCode.contains("'")) {
            return false;
        }
        String phone = et_user_telphone.getText();
        if (phone.length() == 0) {
            return false;
        } else if (phone.length() != 11) {
            return false;
        }
        if (!StringUtil.isCorrectExpressCode(boxCode)) {
            return false;
        } else if (!StringUtil.isNumeric(phone)) {
            return false;
        } else if (!StringUtil.isPhoneLegal(phone)) {
            return false;
        } else if (editSend != null && editSend.isBlack(phone)) {
            return false;
        } else {
            if (mSiteExpressCount != -1) {
                int noUseCapaticty = mSiteExpressCount - mRefuseExpressList.size();
                if (noUseCapaticty <= 0) {
                    return false;
                }
            }
            return mRefuseExpressList.size() < 200;
        }
    }

    @Override
    public void setCourierCustomerList() {
        // Loads the stored customers for this site and courier. Suggestions, address filling and
        // old-customer detection all read this list, so it should be called before input starts.
        mCourierCustomerList = MemoryStorage.getInstance().getCourierCustomer(mRefuseBatch.getSiteId(), mCourierId);
        et_user_telphone.setLocalCustomerList(mCourierCustomerList);
    }

    @Override
    public void clearRecommendPhoneList() {
        // Empties the current adapter, if one exists, and hides the list.
        if (listAdapter != null) {
            listAdapter.cleanData();
        }
        if (rv_contact != null) {
            rv_contact.setVisibility(View.GONE);
        }
    }

    /**
     * 取出本地保存的11位手机号码的中间四位
     *
     * @return 只包含中间四位号码的客户列表
     */
    @Override
    public List<CourierCustomer> matchLocal(String phone) {
        // Builds new objects holding only the middle four digits of each stored 11-character
        // phone; other lengths are skipped. For example, 13812345678 yields "1234". The stored
        // list is not changed.
        List<CourierCustomer> localCustomer = new ArrayList<>();
        if (mCourierCustomerList != null && mCourierCustomerList.size() > 0) {
            for (CourierCustomer courierCustomer : mCourierCustomerList) {
                String phoneLocal = courierCustomer.getCustomerPhone();
                if (TextUtils.isEmpty(phoneLocal) || phoneLocal.length() != 11) {
                    continue;
                }
                String start = phoneLocal.substring(0, 3);///电话前三位
                String end = phoneLocal.substring(7);///电话后四位
                if (phoneLocal.startsWith(start) && phoneLocal.endsWith(end)) {
                    CourierCustomer match = new CourierCustomer();
                    match.setCustomerPhone(phoneLocal.substring(3, 7));
                    localCustomer.add(match);
                }
            }
        }
        return localCustomer;
    }

    @Override
    public void set7to11PhoneListV2(String phone, int msgType, List<CourierCustomer> contacts, int source) {
        // Fills the phone field under the same rule as showV2.
        if (!TextUtils.isEmpty(phone)) {
            if (TextUtils.isEmpty(et_user_telphone.getText()) || et_user_telphone.getText().length() != 11) {
                et_user_telphone.setText(phone, source);
                if (msgType >= 0) {
                    et_user_telphone.showImageType(msgType, true);
                }
            }
        }

        // When contacts are given, phone must not be null. A single contact for a masked phone
        // rebuilds the full number. For example, "138****5678" with "1234" becomes "13812345678",
        // which is set with type 1, and the list is hidden. A single contact equal to the phone
        // just hides the list.
        if (contacts != null && contacts.size() > 0) {
            if (contacts.size() > 0) {
                if (contacts.size() == 1) {
                    if (phone.contains("****")) {
                        clearRecommendPhoneList();
                        setCustomerPhone(phone.substring(0, 3) + contacts.get(0).getCustomerPhone() + phone.substring(7), 1, source);
                        return;
                    } else if (phone.equals(contacts.get(0).getCustomerPhone())) {
                        clearRecommendPhoneList();
                        return;
                    }
                }
                // At most the first 10 contacts are listed, with "****" passed as the mask.
                if (contacts != null && contacts.size() > 10) {
                    contacts = contacts.subList(0, 10);
                }
            }
            listAdapter = new ListContactAdapterV2(mContext, contacts, "****", true, new ListContactAdapterV2.OnDeleteClickListener() {
                @Override
                public void onDeletePhoneMatch(final CourierCustomer match) {
                    handleShowDeleteContact(match);
                }

                @Override
                public void onClickPhoneMatch(CourierCustomer content) {
                    handleClickPhoneMatch(content);

                }
            });
            rv_contact.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
            rv_contact.setVisibility(VISIBLE);
        } else {
            clearRecommendPhoneList();
        }
    }

    @Override
    public void set7to11PhoneList(String phone, List<String> phoneList, int source) {
        // Lists are built only for a non-empty phone from source 0; anything else hides the list.
        if (TextUtils.isEmpty(phone) || source != 0) {
            clearRecommendPhoneList();
        } else {
            List<CourierCustomer> courierCustomers = new ArrayList<>();
            boolean validPhone = true;
            String mask = phone;
            // Any phone containing "****" is treated as masked, and the list is then built from
            // middle-four-digit fragments.
            if (phone.contains("****")) {
                mask = "****";
            }
            // A non-empty phoneList is used instead of the stored customers, and its items are
            // marked not valid. Only a masked phone takes anything from it; an unmasked phone adds
            // nothing, so the list is hidden.
            if (phoneList != null && phoneList.size() > 0) {
                for (String courierCustomer : phoneList) {
                    if ("****".equals(mask) && courierCustomer.length() == 11) {
                        CourierCustomer customer = new CourierCustomer();
                        customer.setCustomerPhone(courierCustomer.substring(3, 7));
                        courierCustomers.add(customer);
                    }
                }
                validPhone = false;
            } else if (mCourierCustomerList != null && mCourierCustomerList.size() > 0) {
                for (CourierCustomer match : mCourierCustomerList) {
                    String phoneInput = match.getCustomerPhone();

                    if (TextUtils.isEmpty(phoneInput) || phoneInput.length() != 11) {
                        continue;
                    }
                    if ("****".equals(mask)) {
                        String start = phoneInput.substring(0, 3);///电话前三位
                        String end = phoneInput.substring(7);///电话后四位
                        if (phoneInput.startsWith(start) && phoneInput.endsWith(end)) {
                            CourierCustomer customer = new CourierCustomer();
                            customer.setCustomerPhone(phoneInput.substring(3, 7));
                            courierCustomers.add(customer);
                        }
                    } else {
                        if (phoneInput.equals(phone)) {
                            CourierCustomer courierCustomer = new CourierCustomer();
                            courierCustomer.setCustomerPhone(phoneInput);
                            courierCustomers.add(courierCustomer);
                        }
                    }
                }
            }
            if (courierCustomers.size() <= 0) {
                clearRecommendPhoneList();
            } else {
                if (courierCustomers.size() > 0) {
                    // A single result is handled as in set7to11PhoneListV2: a masked phone is
                    // completed from the fragment, and an exact match just hides the list.
                    if (courierCustomers.size() == 1) {
                        if (phone.contains("****")) {
                            clearRecommendPhoneList();
                            setCustomerPhone(phone.substring(0, 3) + courierCustomers.get(0).getCustomerPhone() + phone.substring(7), 1, source);
                            return;
                        } else if (phone.equals(courierCustomers.get(0).getCustomerPhone())) {
                            clearRecommendPhoneList();
                            return;
                        }
                    }
                    if (courierCustomers.size() > 10) {
                        courierCustomers = courierCustomers.subList(0, 10);
                    }
                }
                listAdapter = new ListContactAdapterV2(mContext, courierCustomers, mask, validPhone, new ListContactAdapterV2.OnDeleteClickListener() {
                    @Override
                    public void onDeletePhoneMatch(final CourierCustomer match) {
                        handleShowDeleteContact(match);
                    }

                    @Override
                    public void onClickPhoneMatch(CourierCustomer content) {
                        handleClickPhoneMatch(content);

                    }
                });
                rv_contact.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
                rv_contact.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * 输入3到10位号码时，按号码前缀（输入4位时也按尾号）推荐本地保存的客户号码，最多10条
     */
    private void detectRecommendPhoneList() {
        String phone = et_user_telphone.getText();
        // Under 3 or at 11 or more characters, no list is shown, and exactly 11 moves focus to the
        // building field.
        if (phone.length() < 3 || phone.length() >= 11) {
            tv_separate_line_listview.setVisibility(VISIBLE);
            clearRecommendPhoneList();
            if (phone.length() == 11) {
                setFocus(et_buildding_num);
            }
        } else {
            List<CourierCustomer> courierCustomers = new ArrayList<>();
            if (mCourierCustomerList != null) {
                for (CourierCustomer match : mCourierCustomerList) {
                    // The stored objects themselves are added, not copies, which
                    // findStoredCustomer relies on when deleting. For example, "1381" lists
                    // numbers starting with 1381 and also numbers ending with it.
                    if (!TextUtils.isEmpty(match.getCustomerPhone()) && match.getCustomerPhone().startsWith(phone)) {
                        courierCustomers.add(match);
                    } else if (phone.length() == 4 && !TextUtils.isEmpty(match.getCustomerPhone()) && match.getCustomerPhone().endsWith(phone)) {
                        courierCustomers.add(match);
                    }
                }
                if (courierCustomers.size() > 0) {
                    if (courierCustomers != null && courierCustomers.size() > 10) {
                        courierCustomers = courierCustomers.subList(0, 10);
                    }
                }
            }
            if (courierCustomers == null || courierCustomers.size() <= 0) {
                clearRecommendPhoneList();
            } else {
                listAdapter = new ListContactAdapterV2(mContext, courierCustomers, phone, true, new ListContactAdapterV2.OnDeleteClickListener() {
                    @Override
                    public void onDeletePhoneMatch(final CourierCustomer match) {
                        handleShowDeleteContact(match);
                    }

                    @Override
                    public void onClickPhoneMatch(CourierCustomer content) {
                        handleClickPhoneMatch(content);

                    }
                });
                rv_contact.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
                rv_contact.setVisibility(VISIBLE);
            }
        }
        // Runs on every change, but setCustomerAddressByPhone acts only on a complete 11-character
        // number.
        setCustomerAddressByPhone(phone);
    }

    private void setFocus(EditText editText) {
        // A null field is ignored. The field is made focusable in both modes first so that
        // requestFocus can succeed.
        if (editText == null) return;
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

}
