/*
 * A compound phone-number input that switches between one full-number field, a split layout with
 * fixed leading and trailing digits around an editable middle field, and a read-only panel for
 * numbers sent on behalf of a courier. Callers feed numbers through setText, which puts normal
 * numbers into one of the two input layouts and passes any other send type to setLocalPhoneData.
 * That method shows the read-only panel and, for masked numbers with three leading and four
 * trailing digits, searches the customer list from setLocalCustomerList, then either fills in a
 * single match or opens a pick dialog. The fields msgSendType and is7to11Mode are the shared state
 * that getText, focus and the selection helpers read to find which child view holds the number.
 * Callers show the source and user-type badges, and the text watchers hide them again once the
 * number becomes too short.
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
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.LocalPhoneAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.CourierCustomer;
import com.dralero.ctsm.util.Logger;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.ToastTool;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.tools.ScreenUtils;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Phone7to11EditText extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {
    private static final String TAG = "Phone7to11EditText";
    /**
     * TYPE_OCR (0) has two jobs: it is a source label for showImageType, and as msgSendType it
     * marks a normal, editable number rather than one sent on someone's behalf.
     */
    public static final int TYPE_OCR = 0;
    public static final int TYPE_REMOTE = 1;
    public static final int TYPE_LOCAL_DATA = 2;

    /**
     * User-type values for showUserType; any value other than TYPE_USER_BLACK or TYPE_USER_OLD is
     * shown as a new user.
     */
    public static final int TYPE_USER_OLD = 0;
    public static final int TYPE_USER_NEW = 1;
    public static final int TYPE_USER_BLACK = 2;

    private View layout7211;
    private View layoutNo;
    private TextView tvPrivatePhone; // 短信代发隐私 号码
    private View layoutPrivatePhone;

    private EditText etTelno;
    private TextView tvTelnoHeader;
    private TextView tvTelnoTail;
    private EditText etTelnoMid;
    private View ivDel;
    private View ivDelNo;
    private View processBar;

    private final ImageView mImageType1;
    private final ImageView mImageType2;
    private final TextView mTvUserType1;
    private final TextView mTvUserType2;
    private final TextView mTvFromOCR;
    private final View mPhoneRoot;

    /**
     * 0：普通号码； 其他：短信代发类型
     */
    private int msgSendType = 0;
    /**
     * True while the split layout (fixed header, editable middle, fixed tail) is shown; getText,
     * getStart, getEnd, focus and the selection helpers use it to choose a child view.
     */
    private boolean is7to11Mode = false;
    /**
     * The masked number whose pick dialog is open or was last requested; it stops the same number
     * from opening a second dialog and is cleared on dismiss and by setText with a normal number.
     */
    private String _localPhone;
    /**
     * Only one pick dialog is kept; each new one replaces this reference after the old one is
     * dismissed.
     */
    private CustomDialog _localPhoneDialog;

    public Phone7to11EditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this view as the parent attaches the layout's children directly, so every
        // findViewById below looks inside that layout.
        LayoutInflater inflate = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        inflate.inflate(R.layout.edit_text_phone_7to11, this);

        mPhoneRoot = findViewById(R.id.phone_root);
        layoutPrivatePhone = findViewById(R.id.layout_private);
        tvPrivatePhone = findViewById(R.id.tv_private_phone);
        // The read-only number only shows a hint when tapped; the delete icon next to it is the
        // only way to leave that mode from the UI.
        tvPrivatePhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastTool.showToast(v.getContext(), "短信代发不可编辑，点击清除按钮可取消短信代发", Toast.LENGTH_SHORT);
            }
        });
        findViewById(R.id.iv_del_private_phone).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // clear() resets msgSendType to TYPE_OCR and hides the read-only panel; setText
                // with an empty string then clears once more through its empty-input path.
                clear();
                setText("", TYPE_OCR);
            }
        });
        mImageType1 = (ImageView) findViewById(R.id.iv_type_1);
        mImageType2 = (ImageView) findViewById(R.id.iv_type_2);
        mTvUserType1 = (TextView) findViewById(R.id.tv_user_type_1);
        mTvUserType2 = (TextView) findViewById(R.id.tv_user_type_2);
        mTvFromOCR = (TextView) findViewById(R.id.tv_from_ocr);
        layout7211 = findViewById(R.id.layout_7to11);
        layoutNo = findViewById(R.id.layout_no);
        etTelno = (EditText) findViewById(R.id.et_telno);
        // Watches the full-number field to toggle its delete icon and to drop the badges once the
        // number is shorter than 11 characters.
        etTelno.addTextChangedListener(clearNoWatcher);
        tvTelnoHeader = (TextView) findViewById(R.id.tv_telno_header);
        tvTelnoTail = (TextView) findViewById(R.id.tv_telno_tail);
        etTelnoMid = (EditText) findViewById(R.id.et_telno_mid);
        processBar = findViewById(R.id.process_bar);
        ivDel = findViewById(R.id.iv_del);
        ivDel.setOnClickListener(this);
        ivDelNo = findViewById(R.id.iv_del_no);
        ivDelNo.setOnClickListener(this);
        // The middle field and the view itself share one focus listener, so the split-mode delete
        // icon stays visible while either one holds focus.
        etTelnoMid.setOnFocusChangeListener(this);
        etTelnoMid.addTextChangedListener(midWatcher);
        setOnFocusChangeListener(this);
    }

    public Phone7to11EditText(Context context) {
        this(context, null);
    }

    public Phone7to11EditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * The two delete icons clear different layouts: iv_del leaves split mode, which also empties
     * the header, middle and tail, while iv_del_no only empties the full-number field; either one
     * refocuses the input only when focusWhenClear is true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_del:
                change7to11Mode(false, focusWhenClear);
                break;
            case R.id.iv_del_no:
                etTelno.setText("");
                if (focusWhenClear) {
                    etTelno.requestFocus();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the badges after any edit that leaves fewer than 11 characters, so a label shown for a
     * full number does not stay on a partial one.
     */
    private final TextWatcher clearNoWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            ivDelNo.setVisibility(TextUtils.isEmpty(s) ? GONE : VISIBLE);
            if (TextUtils.isEmpty(s) || (s != null && s.length() < 11)) {
                hideImageType();
                hideUserType();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * A middle part shorter than 4 digits takes away the red bold styling that setText gives a
     * supplied middle part, and hides the badges tied to the complete number.
     */
    private final TextWatcher midWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (TextUtils.isEmpty(s) || (s != null && s.length() < 4)) {
                etTelnoMid.getPaint().setFakeBoldText(false);
                etTelnoMid.setTextColor(getResources().getColor(R.color.app_main_import_black_color));
                hideImageType();
                hideUserType();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void hideImageType() {
        mImageType1.setVisibility(GONE);
        mImageType2.setVisibility(GONE);
        mTvFromOCR.setVisibility(GONE);
    }

    /**
     * True only for a normal number whose source label is visible and reads the image-recognition
     * text that showImageType sets for (TYPE_OCR, local=true).
     */
    public boolean isNeedShowNewUser() {
        return msgSendType == TYPE_OCR && mTvFromOCR != null && "图像识别".equals("" + mTvFromOCR.getText())
                && mTvFromOCR.getVisibility() == VISIBLE;
    }

    /**
     * With local=true the source is shown as a coloured text label; with local=false it is shown
     * as a pair of icons, where any type other than TYPE_OCR uses the remote icon. Each image and
     * text exists twice, one in each layout.
     */
    public void showImageType(int type, boolean local) {
        Logger.e("Edit", "showImageType:" + type + " " + local);
        if (msgSendType == TYPE_OCR) {
            if (local) {
                switch (type) {
                    case TYPE_OCR:
                        mTvFromOCR.setText("图像识别");
                        mTvFromOCR.setTextColor(getResources().getColor(R.color.main_color));
                        break;
                    case TYPE_REMOTE:
                        mTvFromOCR.setText("云端数据");
                        mTvFromOCR.setTextColor(getResources().getColor(R.color.green));
                        break;
                    case TYPE_LOCAL_DATA:
                        mTvFromOCR.setText("本地数据");
                        mTvFromOCR.setTextColor(getResources().getColor(R.color.color_local_data));
                        break;
                }
                mTvFromOCR.setVisibility(VISIBLE);
                mImageType1.setVisibility(GONE);
                mImageType2.setVisibility(GONE);
            } else {
                mTvFromOCR.setVisibility(GONE);
                mImageType1.setImageResource(type == TYPE_OCR ? R.mipmap.icon_phone_ocr : R.mipmap.icon_phone_remote);
                mImageType2.setImageResource(type == TYPE_OCR ? R.mipmap.icon_phone_ocr : R.mipmap.icon_phone_remote);
                mImageType1.setVisibility(VISIBLE);
                mImageType2.setVisibility(VISIBLE);
            }
        } else {
            // While a sent-on-behalf number is shown, the source label is kept for the send type,
            // so the label for that send type is applied again instead.
            setMsgSendType(msgSendType);
        }
    }

    /**
     * Both copies of the badge are updated so it matches whichever layout is visible; for example,
     * TYPE_USER_OLD gives a gray badge and TYPE_USER_NEW a main-colour badge.
     */
    public void showUserType(int type) {
        if (type == TYPE_USER_BLACK) {
            mTvUserType1.setText("拒收用户");
            mTvUserType2.setText("拒收用户");
            mTvUserType1.setTextColor(getResources().getColor(R.color.white));
            mTvUserType2.setTextColor(getResources().getColor(R.color.white));
            mTvUserType1.setBackgroundResource(R.drawable.small_red_color_round_bg);
            mTvUserType2.setBackgroundResource(R.drawable.small_red_color_round_bg);
        } else {
            mTvUserType1.setText(type == TYPE_USER_OLD ? "老用户" : "新用户");
            mTvUserType2.setText(type == TYPE_USER_OLD ? "老用户" : "新用户");
            mTvUserType1.setTextColor(getResources().getColor(R.color.white));
            mTvUserType2.setTextColor(getResources().getColor(R.color.white));
            mTvUserType1.setBackgroundResource(type == TYPE_USER_OLD ? R.drawable.small_gray_color_round_bg
                    : R.drawable.small_main_color_round_bg);
            mTvUserType2.setBackgroundResource(type == TYPE_USER_OLD ? R.drawable.small_gray_color_round_bg
                    : R.drawable.small_main_color_round_bg);
        }

        mTvUserType1.setVisibility(VISIBLE);
        mTvUserType2.setVisibility(VISIBLE);
    }

    private void hideUserType() {
        mTvUserType1.setVisibility(GONE);
        mTvUserType2.setVisibility(GONE);
    }

    /**
     * Read by the delete-icon clicks to decide whether the emptied field should take focus again.
     */
    private boolean focusWhenClear = true;

    public void setFocusWhenClear(boolean focusWhenClear) {
        this.focusWhenClear = focusWhenClear;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The view argument is ignored; focus of both the middle field and this view is checked on
        // every call.
        if (etTelnoMid.isFocused() || isFocused()) {
            ivDel.setVisibility(VISIBLE);
        } else {
            ivDel.setVisibility(GONE);
        }
    }

    /**
     * Defaults to moving focus to the field of the layout being switched to.
     */
    public void change7to11Mode(boolean is7to11Mode) {
        change7to11Mode(is7to11Mode, true);
    }

    /**
     * 切换7-11模式
     *
     * @param is7to11Mode    是否是7-11模式
     * @param focusAnotherET 是否让切换后对应的号码输入框获取焦点
     */
    public void change7to11Mode(boolean is7to11Mode, boolean focusAnotherET) {
        // Entering split mode empties the full-number field and leaving it empties the header,
        // middle and tail, so getText never mixes text from both layouts.
        if (is7to11Mode) {
            this.is7to11Mode = true;
            etTelno.setText("");
            layoutNo.setVisibility(GONE);
            layout7211.setVisibility(VISIBLE);

            if (focusAnotherET) {
                etTelnoMid.requestFocus();
            }
        } else {
            this.is7to11Mode = false;
            tvTelnoHeader.setText("");
            tvTelnoTail.setText("");
            etTelnoMid.setText("");
            layout7211.setVisibility(GONE);
            layoutNo.setVisibility(VISIBLE);

            if (focusAnotherET) {
                etTelno.requestFocus();
            }
        }
    }

    public void setText(String telno, int type) {
        setText(telno, null, type);
    }

    /**
     * 设置号码
     *
     * @param telno         号码数据
     * @param internalPhone 7-11模式下中间四位号码
     * @param sendType      号码类型
     */
    public void setText(String telno, String internalPhone, int sendType) {
        // An empty number, or a normal number that contains any '*', resets the whole view through
        // clear() and nothing else happens.
        if (TextUtils.isEmpty(telno) || (telno != null && telno.contains("*") && sendType == TYPE_OCR)) {
            clear();
            return;
        }
        Log.e(TAG, "setText:" + telno + "/ " + sendType + " / " + internalPhone);
        // The send type is stored before the branch, so getText and isNormalPhone see the new type
        // even in the setLocalPhoneData path.
        msgSendType = sendType;
        if (sendType == TYPE_OCR) {
            // A normal number replaces any pending masked-number pick, so its dialog is closed and
            // the value that blocks repeat dialogs is reset.
            if (_localPhoneDialog != null && _localPhoneDialog.isShowing()) {
                _localPhoneDialog.dismiss();
            }
            _localPhone = null;
            layoutPrivatePhone.setVisibility(GONE);
            if (!TextUtils.isEmpty(telno) && telno.contains("****")) {
                String[] phones = telno.split("\\*\\*\\*\\*");
                if (phones.length == 2) {
                    Log.e("OCRPhone", phones[0] + " / " + phones[1] + " = " + telno);
                    change7to11Mode(true);
                    tvTelnoHeader.setText(phones[0].trim());
                    tvTelnoTail.setText(phones[1].trim());

                    if (!TextUtils.isEmpty(internalPhone)) {
                        etTelnoMid.setTextColor(getResources().getColor(R.color.red));
                        etTelnoMid.getPaint().setFakeBoldText(true);
                        etTelnoMid.setText(internalPhone.trim());
                        etTelnoMid.setSelection(etTelnoMid.getText().length());
                    } else {
                        etTelnoMid.getPaint().setFakeBoldText(false);
                        etTelnoMid.setTextColor(getResources().getColor(R.color.app_main_import_black_color));
                        etTelnoMid.setText("");
                    }
                } else {
                    change7to11Mode(false);
                    setEndHighLight(telno, etTelno);
                }
            } else if (is7to11Mode && telno.length() == 4) {
                etTelnoMid.setText(telno);
            } else {
                // Otherwise the number goes into the full-number field with its last four digits
                // highlighted, and the cursor is moved to the end.
                change7to11Mode(false);
                setEndHighLight(telno, etTelno);
                etTelno.setSelection(etTelno.getText().length());
            }
        } else {
            // Any other send type is shown read-only and may trigger a local lookup;
            // clearWhenNoSimilarity=false keeps the number when nothing matches.
            setLocalPhoneData(telno, sendType, false, true);
        }
    }

    private List<CourierCustomer> customerList;

    /**
     * Returns true when the preference "key_match_local" is on and some 11-character customer
     * phone has the same first three characters and the same text from index 7 on as telno; with
     * no customer list or the preference off it returns false.
     */
    public boolean isHasLocalPhone(String telno) {
        if (TextUtils.isEmpty(telno)) {
            return false;
        }

        List<String> phones = new ArrayList<>();
        if (customerList != null) {
            boolean matchLocal = ShareManager.getBooleanValue(CTSMApplication.getInstance(), "key_match_local", false);
            if (matchLocal) {
                String pre = telno.substring(0, 3);
                String last = telno.substring(7);
                for (CourierCustomer customer : customerList) {
                    String phone = customer.getCustomerPhone();
                    if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
                        // 前三后四匹配
                        if (phone.startsWith(pre) && phone.endsWith(last)) {
                            phones.add(phone);
                        }
                    }
                }
            }
        }

        return !phones.isEmpty();
    }

    /**
     * 从本地查询数据
     *
     * @param telno                 短信代发或者 带 " **** " 号码
     * @param clearPhoneNOComplete  是否作为短信代发号码显示，否则清空号码
     * @param clearWhenNoSimilarity 没有类似数据是否清空
     */
    public void setLocalPhoneData(String telno, int type, boolean clearWhenNoSimilarity, boolean clearPhoneNOComplete) {
        // Shows telno as a sent-on-behalf number and, for a masked pattern, looks it up among the
        // local customers; an empty telno is ignored.
        if (TextUtils.isEmpty(telno)) {
            return;
        }
        Log.e(TAG, "setLocalPhoneData:" + telno + "/" + type + "/" + clearWhenNoSimilarity + "/" + clearPhoneNOComplete);
        // Leaving split mode clears both input layouts before they are hidden, so only the
        // read-only panel or, after a reset, the full-number layout stays visible.
        change7to11Mode(false);
        layoutNo.setVisibility(GONE);
        layout7211.setVisibility(GONE);
        hideImageType();
        // This only sets the visible source label; msgSendType keeps whatever value setText
        // stored.
        setMsgSendType(type);

        // When clearPhoneNOComplete is false the number is not kept for display; setText with an
        // empty string resets the view to an empty normal number.
        if (clearPhoneNOComplete) {
            tvPrivatePhone.setText(telno);
            layoutPrivatePhone.setVisibility(VISIBLE);
        } else {
            setText("", TYPE_OCR);
        }

        // 前三后四匹配
        if (!telno.matches("[0-9]{3}\\*\\*\\*\\*[0-9]{4}")) {
            return;
        }
        Log.e(TAG, "匹配前三后四:" + telno);
        // 本地
        List<String> phones = new ArrayList<>();
        if (customerList != null) {
            boolean matchLocal = ShareManager.getBooleanValue(CTSMApplication.getInstance(), "key_match_local", false);
            if (matchLocal) {
                // For "138****5678", pre is "138" and last is substring(7) = "5678", so a customer
                // phone "13812345678" matches while "13912345678" does not.
                String pre = telno.substring(0, 3);
                String last = telno.substring(7);
                for (CourierCustomer customer : customerList) {
                    String phone = customer.getCustomerPhone();
                    // Customer phones that are masked themselves or are not exactly 11 characters
                    // are skipped, so each candidate is a complete number.
                    if (!TextUtils.isEmpty(phone) && phone.length() == 11 && !phone.contains("*")) {
                        // 前三后四匹配
                        if (phone.startsWith(pre) && phone.endsWith(last)) {
                            phones.add(phone);
                        }
                    }
                }
            }
        }

        Log.e(TAG, "匹配前三后四:" + telno + " size:" + phones.size());
        if (!phones.isEmpty()) {
            // With a single match and "key_match_one_auto" on (the default is true), the match
            // replaces the masked number as a normal number and gets the local-data label;
            // otherwise the user picks from a dialog.
            boolean pickOne = ShareManager.getBooleanValue(CTSMApplication.getInstance(), "key_match_one_auto", true);
            if (phones.size() == 1 && !telno.matches("\\*\\*\\*\\*\\*\\*\\*[0-9]{4}") && pickOne) {
                setText(phones.get(0), TYPE_OCR);
                showImageType(Phone7to11EditText.TYPE_LOCAL_DATA, true);
            } else {
                // The dialog is skipped while _localPhone still equals this masked number, so
                // repeated calls for it open at most one dialog until it is dismissed.
                if (!telno.equals(_localPhone)) {
                    _localPhone = telno;
                    showPickDialog(telno, phones);
                }
            }
        } else {
            // With no match the masked number is dropped only when the caller asked for it; a
            // number without '*' cannot reach this point, because it fails the pattern above.
            if (clearWhenNoSimilarity && telno.contains("*")) {
                setText("", TYPE_OCR);
            }
        }
    }

    /**
     * Builds a dialog that shows the masked number with its hidden part in red and lists the
     * candidate numbers; tapping one closes the dialog and fills it in as a normal number marked
     * as local data.
     */
    public void showPickDialog(String telno, List<String> phones) {
        if (_localPhoneDialog != null && _localPhoneDialog.isShowing()) {
            _localPhoneDialog.dismiss();
        }
        View root = inflate(getContext(), R.layout.dialog_pick_local_phone, null);
        TextView tvPhone = root.findViewById(R.id.tv_phone);
        SpannableStringBuilder builder = new SpannableStringBuilder(telno);
        // For "138****5678" (length 11) the red span runs from index 3 to 7, which covers the four
        // asterisks; for seven asterisks and four digits it starts at 0 and covers every asterisk.
        int start = telno.matches("\\*\\*\\*\\*\\*\\*\\*[0-9]{4}") ? 0 : telno.length() - 8;

        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),
                start, telno.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPhone.setText(builder);

        RecyclerView rvPhone = root.findViewById(R.id.rv_phone);
        LocalPhoneAdapter adapter = new LocalPhoneAdapter(telno, phones);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (_localPhoneDialog != null && _localPhoneDialog.isShowing()) {
                    _localPhoneDialog.dismiss();
                }
                setText(phones.get(position), TYPE_OCR);
                showImageType(Phone7to11EditText.TYPE_LOCAL_DATA, true);
            }
        });
        rvPhone.addItemDecoration(new LinearItemDecoration.Builder(getContext())
                .setSpan(1.0f).setColorResource(R.color.light_gray).setShowLastLine(false)
                .setLeftPadding(20f).setRightPadding(20f)
                .build());
        rvPhone.setAdapter(adapter);
        // The dismiss listener resets _localPhone, so the same masked number can open the dialog
        // again after it is cancelled or after a pick.
        _localPhoneDialog = new CustomDialog.Builder(getContext())
                .setTitle("")
                .setContentView(root)
                .setNegative(R.string.cancel, R.color.white, null)
                .setNegativeBackgroundColor(R.drawable.dialog_button_full_normal_main_color)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        _localPhone = null;
                    }
                })
                .create();
        _localPhoneDialog.show();
        if (_localPhoneDialog != null) {
            WindowManager.LayoutParams attributes = Objects.requireNonNull(_localPhoneDialog.getWindow()).getAttributes();
            // The dialog is two thirds of the screen width, e.g. 720 px on a 1080 px screen; the
            // window attributes are read after show().
            attributes.width = (int) (ScreenUtils.getScreenWidth(getContext()) / 1.5);
            _localPhoneDialog.getWindow().setAttributes(attributes);
            _localPhoneDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Marks the last four characters red and bold, e.g. "5678" in "13812345678"; a number shorter
     * than 4 characters is set as plain text.
     */
    private void setEndHighLight(String phone, EditText editText) {
        if (phone.length() >= 4) {
            SpannableStringBuilder builder = new SpannableStringBuilder(phone);
            builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),
                    phone.length() - 4, phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD),
                    phone.length() - 4, phone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setText(builder);
        } else {
            editText.setText(phone);
        }
    }

    /**
     * In split mode the number is put back together from three views, e.g. "138" + "1234" +
     * "5678"; a sent-on-behalf number is read from the read-only panel instead.
     */
    public String getText() {
        if (msgSendType == TYPE_OCR) {
            if (is7to11Mode) {
                return tvTelnoHeader.getText().toString()
                        + etTelnoMid.getText().toString()
                        + tvTelnoTail.getText().toString();
            } else {
                return etTelno.getText().toString();
            }
        } else {
            return tvPrivatePhone.getText().toString();
        }
    }

    /**
     * getEnd and getStart return the fixed tail and header only in split mode, and an empty string
     * otherwise.
     */
    public String getEnd() {
        if (is7to11Mode) {
            return tvTelnoTail.getText().toString();
        } else {
            return "";
        }
    }

    public String getStart() {
        if (is7to11Mode) {
            return tvTelnoHeader.getText().toString();
        } else {
            return "";
        }
    }

    /**
     * Caller watchers are added after the internal ones, so both run; the middle watcher only
     * fires in split mode because that field is cleared and hidden otherwise.
     */
    public void addTextChangedListener(TextWatcher watcherNo, TextWatcher watcherMid) {
        etTelno.addTextChangedListener(watcherNo);
        etTelnoMid.addTextChangedListener(watcherMid);
    }

    /**
     * 弹出软件盘
     */
    public void showSoftKeyboard() {
        // Posting defers focus and the keyboard request until the current message has been
        // handled; new Handler() binds to the looper of the calling thread, so this must be called
        // on a thread that has one, normally the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (is7to11Mode) {
                    etTelnoMid.requestFocus();
                    imm.showSoftInput(etTelnoMid, 0);
                } else {
                    etTelno.requestFocus();
                    imm.showSoftInput(etTelno, 0);
                }
            }
        });
    }

    /**
     * Ignored in split mode; the index must not exceed the length of the full-number field.
     */
    public void setSelection(int length) {
        if (!is7to11Mode) {
            etTelno.setSelection(length);
        }
    }

    public void focus() {
        if (is7to11Mode) {
            etTelnoMid.requestFocus();
        } else {
            etTelno.requestFocus();
        }
    }

    public void setSelectionEnd() {
        // An IndexOutOfBoundsException from setting the cursor is only printed and is not thrown
        // on.
        try {
            if (is7to11Mode) {
                etTelnoMid.setSelection(etTelnoMid.getText().length());
            } else {
                etTelno.setSelection(etTelno.getText().length());
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns to an empty normal number in the full-number layout; the source and user-type badges
     * are left as they are, and the watchers hide them when the fields empty.
     */
    public void clear() {
        Log.e(TAG, "clear");
        is7to11Mode = false;
        tvTelnoHeader.setText("");
        tvTelnoTail.setText("");
        tvPrivatePhone.setText("");
        etTelnoMid.setText("");
        etTelno.setText("");
        layout7211.setVisibility(GONE);
        etTelno.setVisibility(VISIBLE);
        layoutNo.setVisibility(VISIBLE);
        layoutPrivatePhone.setVisibility(GONE);
        msgSendType = TYPE_OCR;
    }

    /**
     * Shows the progress indicator for true and hides it for false.
     */
    public void showProcessBar(boolean b) {
        if (processBar != null) {
            if (b) {
                processBar.setVisibility(VISIBLE);
            } else {
                processBar.setVisibility(GONE);
            }
        }
    }

    /**
     * True for a normal, editable number; false while a sent-on-behalf number is shown.
     */
    public boolean isNormalPhone() {
        return msgSendType == TYPE_OCR;
    }

    public int getMsgSendType() {
        return msgSendType;
    }

    public void setRootColor(int res) {
        if (mPhoneRoot != null) {
            mPhoneRoot.setBackgroundResource(res);
        }
    }

    /**
     * The list is kept by reference and searched on each lookup, so later changes to it affect
     * later matches; null turns lookups off.
     */
    public void setLocalCustomerList(List<CourierCustomer> list) {
        customerList = list;
    }

    /**
     * 设置号码从哪儿来
     */
    public void setMsgSendType(int type) {
        // The label is hidden for TYPE_OCR and shown for every other type; a type with no case
        // below keeps the text the label already had.
        mTvFromOCR.setTextColor(getResources().getColor(R.color.text_light_blue));
        mTvFromOCR.setVisibility(type == TYPE_OCR ? GONE : VISIBLE);
        switch (type) {
            case 1:
            case 2:
                mTvFromOCR.setText("菜鸟短信代发");
                break;
            case 4:
                mTvFromOCR.setText("圆通短信代发");
                break;
            case 12:
                mTvFromOCR.setText("菜鸟短信代发");
                break;
            case 5:
                mTvFromOCR.setText("中通短信代发");
                break;
            case 7:
                mTvFromOCR.setText("韵达短信代发");
                break;
            case 8:
                mTvFromOCR.setText("拼多多短信代发");
                break;
            case 9:
                mTvFromOCR.setText("极兔短信代发");
                break;
            case 11:
                mTvFromOCR.setText("丰网短信代发");
                break;
            case 13:
                mTvFromOCR.setText("抖音短信代发");
                break;
            case 20:
                mTvFromOCR.setText("京东短信代发");
                break;
            case 21:
                mTvFromOCR.setText("快手短信代发");
                break;
            case 3:
                mTvFromOCR.setText("申通短信代发");
                break;
            default:
                break;
        }
    }

    /**
     * 是否可以短信代发
     */
    public static boolean isMsgSend(int type) {
        // True only for the nine values listed here; 3, 13, 20 and 21 get a label in
        // setMsgSendType but return false.
        return type == 5 || type == 8 || type == 1 || type == 9 ||
                type == 7 || type == 11 || type == 4 || type == 2 || type == 12;
    }
}
