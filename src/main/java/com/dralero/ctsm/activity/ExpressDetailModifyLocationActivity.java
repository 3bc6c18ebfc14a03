/*
 * Screen for changing a parcel's building and room number, opened with the parcel's id, code, site
 * type and current building and room passed in the launching intent. The base class hooks fill the
 * views in initComponent, read the intent and prefill the two fields in doNet, and wire the save
 * button in setListener. doNet uses the views that initComponent looks up, so initComponent must
 * run first. Save joins the two fields into one address string and posts it with updateExpress. On
 * success the screen closes itself; on failure it shows the server message and stays open.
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
 * 修改收件地址
 */
public class ExpressDetailModifyLocationActivity extends BaseActivity {

    /**
     * Read from the intent in doNet and sent unchanged as expressId; mExpressCode is only
     * displayed.
     */
    private String mExpressId = "";
    private String mExpressCode = "";
    /**
     * Defaults to 1 when the intent carries no siteType, and is posted back with the update.
     */
    private int mSiteType;

    private TextView tv_express_id;
    private ClearEditText et_express_room;
    private ClearEditText et_express_buildding;
    /**
     * Created in initComponent and reused for both the success and the error popups.
     */
    private SVProgressHUD mSVProgressHUD;

    @Override
    public int getContentViewResource() {
        return R.layout.activity_express_detail_modify_location;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void initComponent() {
        tv_express_id = (TextView) findViewById(R.id.tv_express_id);
        et_express_room = (ClearEditText) findViewById(R.id.et_express_room);
        et_express_buildding = (ClearEditText) findViewById(R.id.et_express_buildding);
        mSVProgressHUD = new SVProgressHUD(this);
    }

    @Override
    public void setListener() {
        setRighBtnOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The address is built as building + "#" + room, so building "3" and room "201"
                // give "3#201". The "#" is added only when a building is entered, so a room alone
                // gives "201" and a building alone gives "3#".
                String houseNum1 = et_express_buildding.getText().toString();
                if (!TextUtils.isEmpty(houseNum1)) {
                    houseNum1 = houseNum1+ "#";
                }
                String houseNum2 = et_express_room.getText().toString();
                // Empty is tested after the "#" is appended, which cannot make a filled building
                // empty, so only both fields blank is rejected.
                if(TextUtils.isEmpty(houseNum1) && TextUtils.isEmpty(houseNum2)){
                    ToastTool.showToastShort(ExpressDetailModifyLocationActivity.this, "收件地址为空");
                    return;
                }

                // The keyboard is hidden after the request starts, so the loading view is not
                // covered by it.
                updateExpress(houseNum1 + houseNum2);
                hideInput();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * The 500 ms delay gives the layout time to attach; showSoftInput on a view that has no window
     * yet does not open the keyboard.
     */
    public void showInput(){
        //延时弹出键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inManager = (InputMethodManager) et_express_buildding.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inManager.showSoftInput(et_express_buildding, 0);
            }
        }, 500);
    }

    @Override
    public void doNet() {
        setTitle("修改楼房号");
        setRightBtnText("保存");
        setRightBtnVisible(true);

        // A missing extra leaves these fields null, since getStringExtra returns null rather than
        // the field's empty default.
        mExpressId = getIntent().getStringExtra("expressId");
        mExpressCode = getIntent().getStringExtra("expressCode");
        mSiteType = getIntent().getIntExtra("siteType", 1);
        //楼宇
        String buildNum = getIntent().getStringExtra("buildNum");
        //房间号
        String roomNum = getIntent().getStringExtra("roomNum");

        tv_express_id.setText(mExpressCode);
        et_express_room.setText(roomNum);
        et_express_buildding.setText(buildNum);
        // Focus goes to the building field first, which is the field showInput opens the keyboard
        // for.
        et_express_buildding.requestFocus();//获取焦点
        et_express_buildding.setFocusable(true);
        showInput();
    }

    /**
     * Posts expressId, siteType and the combined address to the dispatch update endpoint, and
     * expects no response body (Void).
     */
    private void updateExpress(String houseNum) {
        setProcessTitle("修改中...");
        showLoading();
        Map<String, Object> bundle = new HashMap<>();
        bundle.put("expressId", mExpressId);
        bundle.put("siteType", mSiteType);
        bundle.put("customerAddress", houseNum);
        RequestClient<Void> requestClient = new RequestClient<>(this);
        requestClient.postRequest(AppInterface.dispatchUpdateExpressUrl(), Void.class, bundle, new PostCallBack<Void>() {
            @Override
            public void onResponse(Void obj) {
                showContent();
                if (mSVProgressHUD != null) {
                    mSVProgressHUD.showSuccessWithStatus("修改成功");
                }
                // The success popup is dismissed after 1500 ms, but finish runs earlier, at 1000
                // ms, so the screen closes while the popup is still showing.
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
            public void onFailure(ResponseBody responseBody) {
                showContent();
                if (mSVProgressHUD != null) {
                    mSVProgressHUD.showErrorWithStatus(StringUtil.getStringValue(responseBody.getMsg()), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                }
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

    public void hideInput(){
        // peekDecorView returns null if the window has no decor yet, and then there is no token to
        // hide the keyboard from.
        View v = getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
