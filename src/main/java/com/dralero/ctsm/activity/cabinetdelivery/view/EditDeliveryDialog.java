/*
 * Dialog for editing a delivery's express company and tracking number. Tapping the company text
 * opens a picker through setPickCompanyListener. The picked company is stored by setExpress, or
 * seeded together with the number by setData. On confirm, the edit text content and the stored
 * company go to the ConfirmListener, which then owns dismissal; without one the dialog just
 * closes. Cancel hides the keyboard and clears focus before dismissing.
 */
package com.dralero.ctsm.activity.cabinetdelivery.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.cabinetdelivery.ExceptionDelivery;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.util.KeyBoardUtils;
import com.dralero.ctsm.view.ClearEditText;

public class EditDeliveryDialog extends Dialog {
    private TextView txtTitle;
    private TextView txtContent;
    private final TextView tvCompany;
    private ClearEditText clearEditText;
    private Button btnCancel;
    private Button btnConfirm;
    private View line;
    private View.OnClickListener mPickCompanyListener;
    /**
     * When set, confirm does not dismiss; the listener decides.
     */
    private ConfirmListener mConfirmListener;
    /**
     * Company passed to onConfirm; null until setExpress or setData runs.
     */
    private ExpressCompanyV2 express;

    public EditDeliveryDialog(Context context) {
        super(context, R.style.CustomDialog);
        // 设置不能被点击外部切出
        setCanceledOnTouchOutside(false);
        // 设置宽高
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Width comes from a dimension resource; setLayoutParams can replace width and height
        // later.
        lp.width = context.getResources().getDimensionPixelSize(R.dimen.alert_dialog_width);
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_edit_delivery, null);
        setContentView(view);

        tvCompany = (TextView) findViewById(R.id.tv_company);
        txtTitle = (TextView) findViewById(R.id.alert_title);
        clearEditText = (ClearEditText) findViewById(R.id.et_content);
        txtContent = (TextView) findViewById(R.id.tip_content);
        line = findViewById(R.id.line_btn_divider);
        initBtnCancel();
        initBtnConfirm();
    }

    /**
     * 取消设置
     */
    private void initBtnCancel() {
        btnCancel = (Button) findViewById(R.id.alert_btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.hideKeyboard(v, v.getContext());
                clearEditText.clearFocus();
                dismiss();
            }
        });
    }

    /**
     * 确定设置
     */
    private void initBtnConfirm() {
        btnConfirm = (Button) findViewById(R.id.alert_btn_confirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mConfirmListener != null) {
                    // Passes the raw text, which may be empty, and the company as set, which may
                    // be null; no validation happens here.
                    mConfirmListener.onConfirm(clearEditText.getText().toString(), express);
                } else {
                    dismiss();
                }
            }
        });
    }

    public void setHint(String hint) {
        clearEditText.setHint(hint);
    }

    public void setTitle(String title) {
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(title);
    }

    public void setTitle(Spanned spanned) {
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(spanned);
    }

    /**
     * @param content 主内容
     * @param gravity -1时保持原有对齐方式
     */
    public void setTip(String content, int gravity) {
        // -1 keeps the layout's gravity; any other value is passed to setGravity, for example
        // Gravity.CENTER.
        if (gravity != -1) {
            txtContent.setGravity(gravity);
        }
        txtContent.setText(content);
        txtContent.setVisibility(View.VISIBLE);
    }

    /**
     * @param content 主内容
     * @param gravity -1时保持原有对齐方式
     */
    public void setTip(Spanned content, int gravity) {
        if (gravity != -1) {
            txtContent.setGravity(gravity);
        }
        txtContent.setText(content);
        txtContent.setVisibility(View.VISIBLE);
    }

    public void hideTip() {
        txtContent.setVisibility(View.GONE);
    }

    /**
     * 左边按钮设置
     *
     * @param cancel 文字
     */
    public void setBtnCancelTitle(String cancel) {
        // Shows the divider line together with the cancel button; setBtnConfirmTitle changes only
        // the text, not visibility.
        line.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        btnCancel.setText(cancel);
    }

    /**
     * 右边按钮设置
     *
     * @param confirm 文字
     */
    public void setBtnConfirmTitle(String confirm) {
        btnConfirm.setText(confirm);
    }

    /**
     * 设置布局大小
     *
     * @param w 宽
     * @param h 高
     */
    public void setLayoutParams(int w, int h) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = w;
        lp.height = h;
        getWindow().setAttributes(lp);
    }

    public void setInputStyle(int style) {
        clearEditText.setInputType(style);
    }

    /**
     * Requests focus first, then asks KeyBoardUtils to show the keyboard for that field.
     */
    public void focusEdittext(Activity activity) {
        clearEditText.requestFocus();
        KeyBoardUtils.showKeyboard(clearEditText, activity);
    }

    /**
     * 快递公司点击事件
     */
    public void setPickCompanyListener(final View.OnClickListener comListener) {
        this.mPickCompanyListener = comListener;
        // A null listener still installs a handler, which then does nothing on click.
        tvCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (comListener != null) {
                    comListener.onClick(v);
                }
            }
        });
    }

    public void setExpress(ExpressCompanyV2 express) {
        this.express = express;
        // express must not be null here, since getComName is called on it.
        tvCompany.setText(express.getComName());
    }

    public void setData(ExceptionDelivery data) {
        // An empty comId becomes 0; otherwise it is parsed with Integer.parseInt and widened to
        // long. For example, "12" gives 12, and a non-numeric id throws NumberFormatException.
        this.express = new ExpressCompanyV2(TextUtils.isEmpty(data.getComId()) ? 0L : Integer.parseInt(data
                .getComId()), data.getComName());
        tvCompany.setText(data.getComName());
        clearEditText.setText(data.getExpressId());
        // Moves the cursor to the end of the prefilled number; for example, a 10-character id puts
        // it at position 10.
        clearEditText.setSelection(clearEditText.getText().toString().length());
        clearEditText.requestFocus();
    }

    public void clearFocus() {
        // Same keyboard and focus cleanup as the cancel button, without dismissing.
        KeyBoardUtils.hideKeyboard(clearEditText, getContext());
        clearEditText.clearFocus();
    }

    public void setOnConfirmListener(ConfirmListener listener) {
        this.mConfirmListener = listener;
    }

    public interface ConfirmListener {
        /**
         * content is the edit text as typed; express is the stored company or null.
         */
        void onConfirm(String content, ExpressCompanyV2 express);
    }
}
