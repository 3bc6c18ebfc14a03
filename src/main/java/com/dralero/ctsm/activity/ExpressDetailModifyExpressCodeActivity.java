/*
 * Edits a parcel's waybill number. doNet reads the extras, shows the old number, fills the editor
 * with it and opens the keyboard 500 ms later. Tapping save rejects an empty entry, blocks further
 * taps, posts the new number and hides the keyboard. On success a HUD reports it and the screen
 * closes after one second. On failure the HUD shows the server message for 1.5 s and save works
 * again.
 */
package com.dralero.ctsm.activity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.dralero.ctsm.R;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改运单号
 */
public class ExpressDetailModifyExpressCodeActivity extends BaseActivity {

    private TextView tv_express_id;
    private ClearEditText et_express_code;
    /**
     * mExpressCode and mCode both come from the same "expressCode" extra: one fills the label, the
     * other fills the editor.
     */
    private String mExpressId = "";
    private String mExpressCode = "";
    private int mSiteType;

    private String mCode = "";

    private SVProgressHUD mSVProgressHUD;

    @Override
    public void initComponent() {
        tv_express_id = (TextView) findViewById(R.id.tv_express_id);
        et_express_code = (ClearEditText) findViewById(R.id.et_express_code);
        mSVProgressHUD = new SVProgressHUD(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void setListener() {
        setRighBtnOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String expressCode = et_express_code.getText().toString();
                if (TextUtils.isEmpty(expressCode)) {
                    ToastTool.showToastShort(ExpressDetailModifyExpressCodeActivity.this, "请输入新的运单号");
                    return;
                }
                // Blocks repeat saves while a request is in flight. Both callbacks re-enable the
                // button.
                submit.setClickable(false);
                updateExpress(expressCode);

                hideInput();
            }
        });
    }

    public void showInput() {
        // A Handler made on this thread posts the keyboard request 500 ms after doNet rather than
        // at once.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_express_code.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_express_code, 0);
            }
        }, 500);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void doNet() {
        setTitle("修改运单号");
        setRightBtnText("保存");
        setRightBtnVisible(true);

        mExpressId = getIntent().getStringExtra("expressId");
        mExpressCode = getIntent().getStringExtra("expressCode");
        // The default here is 1, while the parent screen defaults to 0; it only applies if the
        // caller omits the extra.
        mSiteType = getIntent().getIntExtra("siteType", 1);
        mCode = getIntent().getStringExtra("expressCode");

        tv_express_id.setText(mExpressCode);
        et_express_code.setText(mCode);
        // Puts the cursor after the prefilled number; for "SF123" it lands at index 5.
        et_express_code.setSelection(mCode.length());

        showInput();
    }

    private void updateExpress(final String expressCode) {
        setProcessTitle("修改中...");
        showLoading();

        Map<String, Object> bizContent = new HashMap<>();
        bizContent.put("expressId", mExpressId);
        bizContent.put("siteType", mSiteType);
        // Posts to the same update endpoint as the company change, but sends expressCode instead
        // of expressCompanyId.
        bizContent.put("expressCode", expressCode);

        new RequestClient<Void>(this).postRequest(AppInterface.dispatchUpdateExpressUrlV2(), Void.class, bizContent, new PostCallBack<Void>() {
            @Override
            public void onResponse(Void ret) {
                showContent();
                submit.setClickable(true);
                if (mSVProgressHUD != null) {
                    mSVProgressHUD.showSuccessWithStatus("修改成功");
                }
                // The HUD dismissal is due at 1500 ms, but finish runs at 1000 ms. The null checks
                // only guard the field, not the closed activity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSVProgressHUD != null) {
                            mSVProgressHUD.dismissImmediately();
                        }
                    }
                }, 1500);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onFailure(ResponseBody response) {
                showContent();
                submit.setClickable(true);
                if (mSVProgressHUD != null) {
                    mSVProgressHUD.showErrorWithStatus(StringUtil.getStringValue(response.getMsg()),
                            SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                }
                // The error HUD closes after 1.5 s and the screen stays open, so the user can edit
                // and retry.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSVProgressHUD != null) {
                            mSVProgressHUD.dismissImmediately();
                        }
                    }
                }, 1500);
            }
        });
    }

    public void hideInput() {

        View view = getWindow().peekDecorView();//获取当前窗口的根视图。
        if (view != null) {
            //强制隐藏输入法，若输入法并没有打开。则忽略它
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_express_detail_modify_express_code;
    }
}
