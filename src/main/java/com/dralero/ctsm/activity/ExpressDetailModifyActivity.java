/*
 * Loads one parcel's details and lets the courier change its company directly, or open child
 * screens to edit its waybill number, phone and location. doNet reads expressId and siteType from
 * the intent. Each onResume fetches the detail and the company list again, so edits saved in child
 * screens appear when this screen returns. getExpressDetail stores the reply in mDetail and passes
 * it to showInfo, which fills the views and, based on siteType and status, decides which rows
 * respond to taps. onClick sends each row to its own screen or dialog.
 */
package com.dralero.ctsm.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.cabinetdelivery.view.PickSimpleOldExpressCompanyDialog;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.bean.ExpressCompany;
import com.dralero.ctsm.bean.ExpressDetail;
import com.dralero.ctsm.dialog.MakePhoneDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.network.http.BaseCallbackV2;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetExpressCompanyListResult;
import com.dralero.ctsm.repo.UserRepo;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.util.ExpressTypeUtils;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.util.map.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 修改运单
 */
public class ExpressDetailModifyActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_express_phone, tv_express_id, tv_kuwei_info;
    private TextView tv_location, tv_express_status_desc, tv_express_receiver_time, tv_express_phone_site, tv_location_separate,
            tv_express_type_desc;
    private TextView tv_express_site_name, tv_express_company;
    private View guard = null;
    /**
     * Set only in getExpressDetail's success callback. It stays null until the first load
     * succeeds, and the company picker does nothing while it is null.
     */
    private ExpressDetail mDetail;

    private TextView tvCheckinType;

    private View layout_make_phone_site, layout_make_phone_site_line;

    private RelativeLayout layout_detail_location;
    private RelativeLayout layout_detail_phone;

    private ImageView img_location_next, img_phone_next;

    /**
     * Read from the intent in doNet and sent as the key in every request from this screen.
     */
    private String mExpressId;
    /**
     * Has no initializer, so it stays null until showInfo sees a non-empty code. It is forwarded
     * to the child screens as the "expressCode" extra.
     */
    private String mExpressCode;
    /**
     * A missing extra gives 0, which showInfo treats like every siteType other than 2 (all rows
     * editable).
     */
    private int mSiteType;
    private UserRepo userRepo = new UserRepoImpl();
    /**
     * Replaced on every successful requestCompany reply, including null or empty replies.
     * showPickCompanyDialog fetches again while it is null or empty.
     */
    private List<ExpressCompany> mExpressCompanyList;


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The child screen posts the new number itself; the onResume reload then shows it
            // here.
            case R.id.layout_express_id_info:
                Intent expreessCodeIntent = new Intent(this, ExpressDetailModifyExpressCodeActivity.class);
                expreessCodeIntent.putExtra("expressId", mExpressId);
                expreessCodeIntent.putExtra("siteType", mSiteType);
                expreessCodeIntent.putExtra("expressCode", mExpressCode);
                startActivity(expreessCodeIntent);
                break;

            case R.id.ly_company:
                showPickCompanyDialog(ExpressDetailModifyActivity.this);
                break;

            case R.id.layout_detail_location:
                Intent intentSpace = new Intent(this, ExpressDetailModifyLocationActivity.class);
                intentSpace.putExtra("expressId", mExpressId);
                intentSpace.putExtra("siteType", mSiteType);
                intentSpace.putExtra("expressCode", mExpressCode);
                // Splits the displayed location at "#" into building and room. "3#402" gives build
                // "3", room "402". "#402" gives build "", room "402". "3#" gives build "3", room
                // "" because split drops trailing empties. "3#4#5" has three parts and gives build
                // "3", room "". "#" alone splits to an empty array, so room is "#". Text with no
                // "#" becomes the room and build is "".
                String kuweiCurrent = tv_location.getText().toString();
                if (kuweiCurrent.contains("#")) {
                    String str[] = kuweiCurrent.split("#");
                    if (str.length > 0) {
                        if (str.length == 2) {
                            intentSpace.putExtra("buildNum", StringUtil.getArrayInfoByIndex(str, 0));
                            intentSpace.putExtra("roomNum", StringUtil.getArrayInfoByIndex(str, 1));
                        } else {
                            intentSpace.putExtra("buildNum", StringUtil.getArrayInfoByIndex(str, 0));
                            intentSpace.putExtra("roomNum", "");
                        }
                    } else {
                        intentSpace.putExtra("buildNum", "");
                        intentSpace.putExtra("roomNum", kuweiCurrent);
                    }
                } else {
                    intentSpace.putExtra("buildNum", "");
                    intentSpace.putExtra("roomNum", kuweiCurrent);
                }

                startActivity(intentSpace);

                break;
            case R.id.layout_detail_phone:
                Intent intentPhone = new Intent(this, ExpressDetailModifyPhoneActivity.class);
                intentPhone.putExtra("expressId", mExpressId);
                intentPhone.putExtra("siteType", mSiteType);
                intentPhone.putExtra("expressCode", mExpressCode);
                // Sends the phone currently shown, which may be from the previous load.
                intentPhone.putExtra("phone", tv_express_phone.getText().toString());
                startActivity(intentPhone);
                break;

            case R.id.layout_make_phone_site:
                final MakePhoneDialog dialog = new MakePhoneDialog(this, tv_express_phone_site.getText().toString());
                // The dialog is built new on each tap and is shown only when the site contact
                // phone text is non-empty.
                if (!dialog.isShowing() && !TextUtils.isEmpty(tv_express_phone_site.getText().toString())) {
                    dialog.show();
                }
                break;
        }
    }

    private void showPickCompanyDialog(Context context) {
        if (mDetail == null) {
            return;
        }
        // With no list yet, the screen starts another fetch and asks the user to wait; the user
        // must tap the row again after it arrives.
        if (mExpressCompanyList == null || mExpressCompanyList.size() <= 0) {
            requestCompany();
            ToastUtil.show(context, "正在获取快递公司，请稍候...");
            return;
        }

        // Builds a placeholder from the loaded detail so the picker can mark the current company.
        ExpressCompany item = new ExpressCompany();
        item.setExpressCompanyId(mDetail.getCompanyId());
        item.setCompanyName(mDetail.getCompanyName());

        PickSimpleOldExpressCompanyDialog dialog = new PickSimpleOldExpressCompanyDialog(context, item, mExpressCompanyList, false, new PickSimpleOldExpressCompanyDialog.OnPickExpressDelegate() {
            @Override
            public void onPickExpress(ExpressCompany company) {
                updateCompany(company);
            }
        });
        dialog.show();
    }

    /**
     * Posts expressId, siteType and the new expressCompanyId as soon as a company is picked.
     * Waybill number changes go to the same endpoint. On success only the label changes; mDetail
     * keeps the old company until the next reload.
     */
    private void updateCompany(final ExpressCompany item) {
        showLoading();
        Map<String, Object> bizContent = new HashMap<>();
        bizContent.put("expressId", mExpressId);
        bizContent.put("siteType", mSiteType);
        bizContent.put("expressCompanyId", item.getExpressCompanyId());
        new RequestClient<Void>(this).postRequest(AppInterface.dispatchUpdateExpressUrlV2(), Void.class, bizContent, new PostCallBack<Void>() {
            @Override
            public void onResponse(Void ret) {
                showContent();
                tv_express_company.setText(item.getCompanyName());

                ToastUtil.show(ExpressDetailModifyActivity.this, "修改成功");
            }

            @Override
            public void onFailure(ResponseBody response) {
                showContent();
                ToastUtil.show(ExpressDetailModifyActivity.this, StringUtil.getStringValue(response.getMsg()));
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the detail and company list reload after each
        // child edit.
        getExpressDetail();
        requestCompany();
    }

    private void requestCompany() {
        BaseCallbackV2<GetExpressCompanyListResult> callBack = new BaseCallbackV2<GetExpressCompanyListResult>() {
            @Override
            protected void onSuccess(GetExpressCompanyListResult body) {
                // Assigned before the empty check, so an empty reply clears the list. Only a
                // non-empty list is copied into MemoryStorage.
                mExpressCompanyList = body.getExpressCompanyItems();
                if (mExpressCompanyList == null || mExpressCompanyList.size() <= 0) {
                    return;
                }
                MemoryStorage.getInstance().saveOrUpdateExpressCompanyList(mExpressCompanyList);
            }

            // Errors are ignored here; tapping the company row requests the list again.
            @Override
            protected void onError(ErrorResult errorResult) {

            }
        };
        // The list is requested for the logged-in courier's area.
        userRepo.loadExpressCompanyList(CTSMApplication.getInstance().getCourierInfo().getAreaId(), callBack);
    }

    @Override
    public void initComponent() {
        guard = findViewById(R.id.tv_guard);
        tv_express_company = (TextView) findViewById(R.id.tv_express_company);
        tv_express_site_name = (TextView) findViewById(R.id.tv_express_site_name);
        tv_express_id = (TextView) findViewById(R.id.tv_express_id);
        tv_express_phone = (TextView) findViewById(R.id.tv_express_phone);
        tv_kuwei_info = (TextView) findViewById(R.id.tv_kuwei_info);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_express_status_desc = (TextView) findViewById(R.id.tv_express_status_desc);
        tv_express_receiver_time = (TextView) findViewById(R.id.tv_express_receiver_time);
        tv_express_phone_site = (TextView) findViewById(R.id.tv_express_phone_site);
        tv_location_separate = (TextView) findViewById(R.id.tv_location_separate);
        layout_make_phone_site = findViewById(R.id.layout_make_phone_site);
        layout_make_phone_site_line = findViewById(R.id.layout_make_phone_site_line);
        layout_detail_phone = (RelativeLayout) findViewById(R.id.layout_detail_phone);
        layout_detail_location = (RelativeLayout) findViewById(R.id.layout_detail_location);
        img_location_next = (ImageView) findViewById(R.id.img_location_next);
        img_phone_next = (ImageView) findViewById(R.id.img_phone_next);
        tv_express_type_desc = (TextView) findViewById(R.id.tv_express_type_desc);
        tvCheckinType = (TextView) findViewById(R.id.tv_checkin_type);
        // Company and waybill rows always respond to taps. The phone and location rows get
        // listeners only in showInfo, depending on siteType and status.
        findViewById(R.id.ly_company).setOnClickListener(this);
        findViewById(R.id.layout_express_id_info).setOnClickListener(this);
    }

    @Override
    public void setListener() {
        layout_make_phone_site.setOnClickListener(this);
    }

    public void showInfo(ExpressDetail detail) {
        // Text fields change only when the new value is non-empty. An empty value on reload leaves
        // the previous text in place.
        if (!TextUtils.isEmpty(detail.getSiteName())) {
            tv_express_site_name.setText(detail.getSiteName());
        }

        if (!TextUtils.isEmpty(detail.getExpressCode())) {
            mExpressCode = detail.getExpressCode();
            tv_express_id.setText(detail.getExpressCode());
        }
        if (!TextUtils.isEmpty(detail.getCustomerPhone())) {
            tv_express_phone.setText(detail.getCustomerPhone());
        }
        if (!TextUtils.isEmpty(detail.getLibraryCode())) {
            tv_kuwei_info.setText(detail.getLibraryCode());
        }
        if (!TextUtils.isEmpty(detail.getCustomerAddress())) {
            tv_location.setText(detail.getCustomerAddress());
        }
        // The site contact phone is shown when present and hidden when empty. That empty text also
        // stops the call dialog in onClick.
        if (!TextUtils.isEmpty(detail.getContactPhone())) {
            tv_express_phone_site.setText(detail.getContactPhone());
            tv_express_phone_site.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(detail.getContactPhone())) {
            tv_express_phone_site.setText(detail.getContactPhone());
            tv_express_phone_site.setVisibility(View.GONE);
        }

        // guardModel 1 shows the guard marker; any other value hides it.
        guard.setVisibility(detail.getGuardModel() == 1 ? View.VISIBLE : View.GONE);
        tv_express_company.setText(detail.getCompanyName());
        tv_express_status_desc.setText(ExpressTypeUtils.getExpressStatusDesc(detail.getExpressStatus(), detail.getUpFrameStatus()));
        tv_express_receiver_time.setText(detail.getCreateTime());

        tv_express_type_desc.setText(ExpressTypeUtils.getExpressDeliverTypeDesc(detail.getExpressType()));

        // Maps the check-in source code to a label: 1 courier, 2 owner, 3 or 4 in-station, 5
        // confirmed delivery, any other number shown in brackets. A null code leaves the label
        // unchanged.
        if(detail.getCheckinType() != null){
            switch (detail.getCheckinType()){
                case 1:
                    this.tvCheckinType.setText("快递员录件");
                    break;
                case 2:
                    this.tvCheckinType.setText("老板录件");
                    break;
                case 3:
                case 4:
                    this.tvCheckinType.setText("站内录件");
                    break;
                case 5:
                    this.tvCheckinType.setText("确认送达");
                    break;
                default:
                    this.tvCheckinType.setText("未知("+detail.getCheckinType()+")");
                    break;
            }
        }

        if (detail.getExpressIsOver().intValue() != 1) {
            if (detail.getExpressIsOver().intValue() == 3) {
                tv_express_status_desc.setText(ExpressTypeUtils.getExpressStatusDesc(detail.getExpressStatus(), detail.getUpFrameStatus()) + "(逾期" + detail.getExpressOverTime() + "天)");
            }
        }

        if (detail.getExpressIsOver().intValue() == 1) {
            tv_express_status_desc.setText(ExpressTypeUtils.getExpressStatusDesc(detail.getExpressStatus(), detail.getUpFrameStatus()));
        }


        // For siteType 2 the call-site row is hidden and the location row gets no listener. The
        // phone row becomes editable only when expressStatus is 10.
        if (mSiteType == 2) {
            layout_make_phone_site.setVisibility(View.GONE);
            layout_make_phone_site_line.setVisibility(View.GONE);
            if (detail.getExpressStatus().intValue() == 10) {
                layout_detail_phone.setOnClickListener(this);
                img_phone_next.setVisibility(View.VISIBLE);
            } else {
                img_phone_next.setVisibility(View.GONE);
            }
        } else {
            layout_detail_phone.setOnClickListener(this);
            img_phone_next.setVisibility(View.VISIBLE);
            layout_detail_location.setOnClickListener(this);
            img_location_next.setVisibility(View.VISIBLE);
        }
        if (mSiteType != 2) {
            layout_detail_phone.setOnClickListener(this);
            img_phone_next.setVisibility(View.VISIBLE);
            layout_detail_location.setOnClickListener(this);
            img_location_next.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void doNet() {
        setTitle("修改运单");
        mExpressId = getIntent().getStringExtra("expressId");
        mSiteType = getIntent().getIntExtra("siteType", 0);
    }

    private void getExpressDetail() {
        // On failure the toast shows the server message and the views keep whatever they showed
        // before.
        setProcessTitle("加载中...");
        showLoading();
        Map<String, Object> bizContent = new HashMap<>();
        bizContent.put("expressId", mExpressId);
        bizContent.put("siteType", mSiteType);
        new RequestClient<ExpressDetail>(this).postRequest(AppInterface.dispatchGetExpressDetailUrl(), ExpressDetail.class, bizContent, new PostCallBack<ExpressDetail>() {
            @Override
            public void onResponse(ExpressDetail ret) {
                mDetail = ret;
                showContent();
                // A successful load hides the no-network layout.
                no_network_rl.setVisibility(View.GONE);
                showInfo(ret);
            }

            @Override
            public void onFailure(ResponseBody response) {
                showContent();
                ToastTool.showToastShort(ExpressDetailModifyActivity.this, response.getMsg());
            }
        });
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_express_detail_modify;
    }
}
