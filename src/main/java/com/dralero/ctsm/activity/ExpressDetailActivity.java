/*
 * Shows the details of one parcel and offers the actions that apply to it. It reads the parcel id
 * and site type from the launching intent in doNet. Every request here sends them, and onResume
 * loads the detail through getExpressDetail. The response is stored in mExpressDetail and rendered
 * by showInfo, which also decides which buttons are visible. The out, ignore and upload actions
 * call CabinetRepo and then reload the detail. Resending the pickup code needs a confirmation,
 * starts a 120-second countdown and stores a per-day send count through ExpressResendDao, and
 * isLimit reads that count back on every render to lock the resend button or resume a running
 * countdown.
 */
package com.dralero.ctsm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.svprogresshud.SVProgressHUD;
import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.ExpressDetail;
import com.dralero.ctsm.bean.ExpressResendBean;
import com.dralero.ctsm.dao.ExpressResendDao;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.dialog.MakePhoneDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;
import com.dralero.ctsm.util.CountDownTimer;
import com.dralero.ctsm.util.ExpressMsgSendStatusUtil;
import com.dralero.ctsm.util.ExpressTypeUtils;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;
import com.umeng.analytics.MobclickAgent;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own action buttons, so onClick dispatches on the view id
 * and performClick on those buttons re-enters it.
 */
public class ExpressDetailActivity extends BaseActivity {
    private LinearLayout layout_express_detail_btn;
    private View layout_finish_time;
    private TextView tv_express_company;
    private TextView tv_kuwei_info;
    private TextView tv_location;
    private TextView tv_express_phone;
    private TextView tv_express_phone_site;
    private RelativeLayout layout_make_phone;
    private RelativeLayout layout_make_phone_site;
    private TextView tv_express_status_desc;
    private TextView tv_express_receiver_time;
    private TextView tv_finish_time;
    private TextView tv_finish_desc;
    private LinearLayout layout_last_send_info;
    private TextView tv_last_resend_time;
    private TextView btn_out;
    private TextView btn_more;
    private TextView btn_express_resend;
    private TextView btn_express_ignore;
    private TextView btn_express_upload;
    private TextView tv_express_site_name;
    private TextView tv_express_id;
    private ImageView img_status;
    private SVProgressHUD mSVProgressHUD;
    /**
     * The last loaded detail, written on every successful load and null before the first response.
     * The out, ignore and upload branches of onClick read it without a null check.
     */
    private ExpressDetail mExpressDetail;
    private CabinetRepo repo = new CabinetRepoImpl();
    private View layout_make_phone_site_line;
    private TextView tv_seperate;
    private TextView tv_location_separate;
    private ImageView img_make_phone;
    private ImageView img_make_phone_site;
    /**
     * Local store holding the per-parcel resend count, send date and last send time, used for the
     * daily limit and the countdown.
     */
    private ExpressResendDao mExpressResendDao;
    /**
     * There is at most one live timer. initCountDown cancels the previous one before building a
     * new one, and onDestroy cancels it so ticks stop writing to views.
     */
    private CountDownTimer mCountDownTimer;
    /**
     * Comes from the intent extra in doNet and is sent with every detail, resend and report
     * request.
     */
    private String mExpressId;
    private LinearLayout layout_express_detail;
    private int mSiteType;
    private TextView tv_express_type_desc;
    private View layoutPickupType;
    private TextView tvPickupType;
    private View rlLocation;
    private View guard;
    private View lyOut;
    private View lyIn;
    private View lyTj;
    private TextView tvOut;
    private TextView  tvTj;
    private TextView  tvIn;

    private TextView  tvInStoreUrl;
    private TextView  tvExpressSheet;
    private TextView  tvHumanFace;

    private TextView  tvCheckinType;

    private int findType;

    /**
     * Each action button follows the same pattern: show the wait dialog, call the repository, then
     * on success hide it and reload the detail, or on error hide it and toast the server message.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_out:
                showWaitDialog();
                // Uses the site id of the loaded detail, so this branch needs mExpressDetail to be
                // loaded.
                repo.outExpress(mExpressDetail.getSiteId(), mExpressId, new BaseCallback<ErrorResult>() {

                    @Override
                    protected void onSuccess(ErrorResult data) {
                        hideWaitDialog();
                        // Reloads with full rendering so the new status and button set replace the
                        // old ones.
                        getExpressDetail(false);
                        ToastTool.showToast(ExpressDetailActivity.this, "操作成功", Toast.LENGTH_SHORT);

                    }

                    @Override
                    protected void onError(ErrorResult error) {
                        hideWaitDialog();
                        ToastTool.showToast(ExpressDetailActivity.this, error.getMsg(), Toast.LENGTH_SHORT);
                    }
                });
                break;
            case R.id.btn_more:
                // The popup offers ignore and out and forwards each through performClick, so the
                // same onClick branches and their checks run as for a direct tap.
                EasyPopup.create()
                        .setContentView(this, R.layout.pop_express_detail_more_dialog)
                        .setOnViewListener((view, popup) -> {
                            view.findViewById(R.id.btn_ignore).setOnClickListener(view1 -> {
                                popup.dismiss();

                                btn_express_ignore.performClick();

                            });
                            view.findViewById(R.id.btn_out).setOnClickListener(view1 -> {
                                popup.dismiss();
                                btn_out.performClick();
                            });

                        }).setFocusAndOutsideEnable(true)
                        .apply()
                        .showAtAnchorView(v, 1, 1);


                break;
            case R.id.btn_express_ignore:
                showWaitDialog();
                List<String> ignoreExpressS = new ArrayList<>();
                ignoreExpressS.add(mExpressId);
                // The report type comes from the first failing stage, checked in the order in,
                // out, tj: inUpload -1 gives 1, outUpload -2 gives 2, tjUpload -3 gives 3,
                // otherwise 0. Example: inUpload 2 with outUpload -2 gives 2. The null checks are
                // needed because the getters are unboxed in the comparisons.
                int ignoreType = 0;
                if (mExpressDetail.getInUpload() != null && mExpressDetail.getInUpload() == -1) {
                    ignoreType = 1;
                } else if (mExpressDetail.getOutUpload() != null && mExpressDetail.getOutUpload() == -2) {
                    ignoreType = 2;
                } else if (mExpressDetail.getTjUpload() != null && mExpressDetail.getTjUpload() == -3) {
                    ignoreType = 3;
                }
                repo.ignoreReportException(ignoreExpressS, ignoreType, new BaseCallback<ErrorResult>() {
                    @Override
                    protected void onSuccess(ErrorResult data) {
                        hideWaitDialog();
                        getExpressDetail(false);
                        ToastTool.showToast(ExpressDetailActivity.this, "操作成功", Toast.LENGTH_SHORT);
                    }

                    @Override
                    protected void onError(ErrorResult error) {
                        hideWaitDialog();
                        ToastTool.showToast(ExpressDetailActivity.this, error.getMsg(), Toast.LENGTH_SHORT);
                    }
                });
                break;
            case R.id.btn_express_upload:
                showWaitDialog();
                List<String> expressUpload = new ArrayList<>();
                expressUpload.add(mExpressId);
                // Uses the same selection as the ignore branch, so upload and ignore always target
                // the same stage for a given detail.
                int uploadType = 0;
                if (mExpressDetail.getInUpload() != null && mExpressDetail.getInUpload() == -1) {
                    uploadType = 1;
                } else if (mExpressDetail.getOutUpload() != null && mExpressDetail.getOutUpload() == -2) {
                    uploadType = 2;
                } else if (mExpressDetail.getTjUpload() != null && mExpressDetail.getTjUpload() == -3) {
                    uploadType = 3;
                }
                repo.resendReportException(expressUpload, uploadType, new BaseCallback<ErrorResult>() {
                    @Override
                    protected void onSuccess(ErrorResult data) {
                        hideWaitDialog();
                        ToastTool.showToast(ExpressDetailActivity.this, "操作成功", Toast.LENGTH_SHORT);
                        getExpressDetail(false);
                    }

                    @Override
                    protected void onError(ErrorResult error) {
                        hideWaitDialog();
                        ToastTool.showToast(ExpressDetailActivity.this, error.getMsg(), Toast.LENGTH_SHORT);
                    }
                });
                break;
            case R.id.btn_express_resend:
                // Records an analytics event before any check, so taps rejected below are counted
                // too.
                MobclickAgent.onEvent(ExpressDetailActivity.this, "mingxi_btn_chongfa");
                if ("".equals(tv_express_phone.getText().toString())) {
                    ToastTool.showToastShort(this, "手机号码不能为空");
                    return;
                }
                // The confirmation warns that each resend is charged as one SMS. Only the confirm
                // button goes on to build the timer and send the request.
                CommonAlertDialog confirmStoreDialog = new CommonAlertDialog(this);
                confirmStoreDialog.setTitle("温馨提示");
                confirmStoreDialog.setCancelable(true);
                confirmStoreDialog.setCanceledOnTouchOutside(true);
                confirmStoreDialog.setMessage("向收件人重发取件短信，将收取您一条短信的费用，是否重发短信？", Gravity.CENTER);
                confirmStoreDialog.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(View view, DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                confirmStoreDialog.setBtnConfirmTitle("确认发送", new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(View view, DialogInterface dialog) {
                        dialog.dismiss();
                        // Builds a fresh 120-second timer but does not start it. startCountDown
                        // runs it only after the resend succeeds, so a failed resend leaves the
                        // button unchanged.
                        initCountDown(120000);
                        resendPickupCode();

                    }
                });
                confirmStoreDialog.show();
                break;
            case R.id.layout_make_phone:
                // Falls back to an empty number while the detail is not loaded, which leads to one
                // of the error toasts below.
                String phoneNum = (mExpressDetail != null) ? mExpressDetail.getCustomerPhone() : "";
                // The check runs on the loaded customer phone, without the appended customer tag.
                // A non-zero smsSendType picks the sent-on-behalf message instead of the
                // invalid-number one.
                if (TextUtils.isEmpty(phoneNum) || !StringUtil.isPhoneLegal(phoneNum)) {
                    if (null != mExpressDetail && 0 != mExpressDetail.getSmsSendType()) {
                        ToastTool.showToast(ExpressDetailActivity.this, "该件为短信代发，无法联系收件人", Toast.LENGTH_SHORT);
                    } else {
                        ToastTool.showToast(ExpressDetailActivity.this, "收件人号码不合法，无法联系收件人", Toast.LENGTH_SHORT);
                    }
                    return;
                }
                // The dialog gets the raw customer phone, but it is shown only when the displayed
                // phone text is also non-empty.
                MakePhoneDialog makePhoneDialog = new MakePhoneDialog(this, phoneNum);
                if (!makePhoneDialog.isShowing() && !TextUtils.isEmpty(tv_express_phone.getText().toString())) {//如果对话框正在显示就忽略点击事件
                    makePhoneDialog.show();
                }
                break;

            case R.id.layout_make_phone_site:
                // The site number is read from the view, whose text comes from the contact phone
                // in showInfo.
                MakePhoneDialog makePhoneDialogSite = new MakePhoneDialog(this, tv_express_phone_site.getText().toString());
                if (!makePhoneDialogSite.isShowing() && !TextUtils.isEmpty(tv_express_phone_site.getText().toString())) {//如果对话框正在显示就忽略点击事件
                    makePhoneDialogSite.show();
                }
                break;
            // While the loading layout is visible, back only dismisses it and the activity stays
            // open.
            case R.id.tv_header_back:
                if (loadingLayout.getVisibility() == View.VISIBLE) {
                    showContent();
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Binds every view that showInfo and onClick use, so it must run before the first detail is
     * rendered.
     */
    @Override
    public void initComponent() {
        setTitle("运单详情");
        setRightBtnText("修改");
        // Opens the modify screen for the same parcel and site type. Returning triggers onResume,
        // which reloads the detail.
        setRighBtnOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                MobclickAgent.onEvent(ExpressDetailActivity.this, "mingxi_btn_xiugaiyundan");
                Intent intent = new Intent(ExpressDetailActivity.this, ExpressDetailModifyActivity.class);
                intent.putExtra("expressId", mExpressId);
                intent.putExtra("siteType", mSiteType);
                startActivity(intent);
            }
        });
        tvInStoreUrl = findViewById(R.id.tv_in_store_url);
        tvExpressSheet = findViewById(R.id.tv_express_url);
        tvHumanFace = findViewById(R.id.tv_human_url);
        guard = findViewById(R.id.tv_guard);
        rlLocation = findViewById(R.id.rl_location);
        mSVProgressHUD = new SVProgressHUD(this);
        mExpressResendDao = new ExpressResendDao(this);
        tv_express_site_name = (TextView) findViewById(R.id.tv_express_site_name);//名称
        tv_express_phone_site = (TextView) findViewById(R.id.tv_express_phone_site);//站点电话
        tv_express_id = (TextView) findViewById(R.id.tv_express_id);//快递单号
        tv_express_company = (TextView) findViewById(R.id.tv_express_company);//快递公司
        tv_express_phone = (TextView) findViewById(R.id.tv_express_phone);
        tv_kuwei_info = (TextView) findViewById(R.id.tv_kuwei_info);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_express_status_desc = (TextView) findViewById(R.id.tv_express_status_desc);//状态描述
        tv_express_receiver_time = (TextView) findViewById(R.id.tv_express_receiver_time);//入站时间
        tv_finish_time = (TextView) findViewById(R.id.tv_finish_time);//签收或退件时间
        tv_finish_desc = (TextView) findViewById(R.id.tv_finish_desc);//签收或者退件描述
        img_status = (ImageView) findViewById(R.id.img_status);//短信发送状态
        layout_last_send_info = (LinearLayout) findViewById(R.id.layout_last_send_info);//最后一次取件信息
        layout_make_phone_site_line = findViewById(R.id.layout_make_phone_site_line);
        tv_seperate = (TextView) findViewById(R.id.tv_seperate);//重发短信，取件时间中间的分割线
        layout_make_phone = (RelativeLayout) findViewById(R.id.layout_make_phone);
        layout_finish_time = findViewById(R.id.layout_finish_time);
        btn_express_resend = (TextView) findViewById(R.id.btn_express_resend);
        tv_last_resend_time = (TextView) findViewById(R.id.tv_last_resend_time);
        tv_location_separate = (TextView) findViewById(R.id.tv_location_separate);
        layout_express_detail = (LinearLayout) findViewById(R.id.layout_express_detail);
        layout_express_detail_btn = (LinearLayout) findViewById(R.id.layout_express_detail_btn);
        img_make_phone = (ImageView) findViewById(R.id.img_make_phone);
        img_make_phone_site = (ImageView) findViewById(R.id.img_make_phone_site);
        layout_make_phone_site = (RelativeLayout) findViewById(R.id.layout_make_phone_site);
        tv_express_type_desc = (TextView) findViewById(R.id.tv_express_type_desc);
        layoutPickupType = findViewById(R.id.layout_pickup_type);
        tvPickupType = (TextView) findViewById(R.id.tv_pickup_type);
        tvCheckinType = (TextView) findViewById(R.id.tv_checkin_type);
        btn_express_upload = (TextView) findViewById(R.id.btn_express_upload);
        // Upload, ignore, more and out get their listener here. Resend and the two phone rows get
        // theirs in setListener.
        btn_express_upload.setOnClickListener(this);

        btn_express_ignore = (TextView) findViewById(R.id.btn_express_ignore);
        btn_express_ignore.setOnClickListener(this);
        btn_more = (TextView) findViewById(R.id.btn_more);
        btn_more.setOnClickListener(this);
        btn_out = (TextView) findViewById(R.id.btn_out);
        btn_out.setOnClickListener(this);


        lyIn = findViewById(R.id.layout_in);
        lyOut = findViewById(R.id.layout_out);
        lyTj = findViewById(R.id.layout_tj);
        tvOut = findViewById(R.id.tv_out);
        tvIn = findViewById(R.id.tv_in);
        tvTj = findViewById(R.id.tv_tj);
    }

    @Override
    public void setListener() {
        btn_express_resend.setOnClickListener(this);
        layout_make_phone.setOnClickListener(this);
        layout_make_phone_site.setOnClickListener(this);
        // The left header button goes through cancleCountDown, which stops the timer and also
        // finishes the activity.
        setLeftBtnOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                cancleCountDown();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on the modify screen appear without extra
        // wiring.
        getExpressDetail(false);

    }

    @Override
    protected void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Renders a loaded detail. When notShow is true, only the SMS status icon is refreshed. The
     * resend success path uses this so that the countdown it just started keeps control of the
     * button.
     */
    public void showInfo(final ExpressDetail expressDetail, boolean notShow) {

        ExpressMsgSendStatusUtil.setMsgSendStatus(img_status, expressDetail.getMsgSendStatus());

        if (notShow) {
            return;
        }

        // Resets all buttons first, so each later step only has to turn on what applies to this
        // detail.
        hideAllButton();
        boolean isShow = false;

        if(!TextUtils.isEmpty(expressDetail.getInPhotoUrl())) {
            tvInStoreUrl.setVisibility(View.VISIBLE);
            tvInStoreUrl.setOnClickListener(v -> ShowImagesActivity.showImage(ExpressDetailActivity.this,
                    expressDetail.getInPhotoUrl()));
        } else {
            tvInStoreUrl.setVisibility(View.GONE);
        }

        // The out photo value is parsed as a JSON object whose expressSheet and humanFace keys
        // each control one link. Example: {"humanFace":"x"} shows only the face link. A parse
        // failure leaves both links hidden because they are cleared before parsing.
        if (!TextUtils.isEmpty(expressDetail.getOutPhotoUrl())) {
            tvHumanFace.setVisibility(View.GONE);
            tvExpressSheet.setVisibility(View.GONE);
            try {

                JSONObject jsons = new JSONObject(expressDetail.getOutPhotoUrl());
                String expressSheet = jsons.optString("expressSheet");
                if (!TextUtils.isEmpty(expressSheet)) {
                    tvExpressSheet.setVisibility(View.VISIBLE);
                    tvExpressSheet.setOnClickListener(v ->
                            ShowImagesActivity.showImage(ExpressDetailActivity.this,
                            expressSheet));
                }

                String humanFace = jsons.optString("humanFace");
                if (!TextUtils.isEmpty(humanFace)) {
                    tvHumanFace.setVisibility(View.VISIBLE);
                    tvHumanFace.setOnClickListener(v ->
                            ShowImagesActivity.showImage(ExpressDetailActivity.this,
                            humanFace));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            tvHumanFace.setVisibility(View.GONE);
            tvExpressSheet.setVisibility(View.GONE);
        }

        tv_express_company.setText(expressDetail.getCompanyName());

        // The guard marker appears only for checkinType 5.
        guard.setVisibility((expressDetail.getCheckinType() != null && expressDetail.getCheckinType() == 5) ? View.VISIBLE : View.GONE);

        // The out row is visible only when outUpload is present. Any positive value except 4 shows
        // success, -2 shows failure, 4 shows ignored, and anything else shows not reported.
        // Example: -1 shows not reported here, because only -2 counts as a failure for this stage.
        lyOut.setVisibility(expressDetail.getOutUpload() != null ? View.VISIBLE : View.GONE);

        if (expressDetail.getOutUpload() != null) {
            if (expressDetail.getOutUpload() > 0 && expressDetail.getOutUpload() != 4) {
                tvOut.setText("上报成功");
            } else {
                if (-2 == expressDetail.getOutUpload()) {
                    tvOut.setText("上报失败");
                } else {
                    if (4 == expressDetail.getOutUpload()) {
                        tvOut.setText("已忽略");
                    } else {
                        tvOut.setText("未上报");
                    }
                }
            }
        }

        // The in row follows the same mapping, except that -1 is its failure value.
        lyIn.setVisibility(expressDetail.getInUpload() != null ? View.VISIBLE : View.GONE);

        if (expressDetail.getInUpload() != null) {
            if (expressDetail.getInUpload() > 0 && expressDetail.getInUpload() != 4) {
                tvIn.setText("上报成功");
            } else {
                if (-1 == expressDetail.getInUpload()) {
                    tvIn.setText("上报失败");
                } else {
                    if (4 == expressDetail.getInUpload()) {
                        tvIn.setText("已忽略");
                    } else {
                        tvIn.setText("未上报");
                    }
                }
            }
        }

        // The tj row follows the same mapping, except that -3 is its failure value.
        lyTj.setVisibility(expressDetail.getTjUpload() != null ? View.VISIBLE : View.GONE);

        if (expressDetail.getTjUpload() != null) {
            if (expressDetail.getTjUpload() > 0 && expressDetail.getTjUpload() != 4) {
                tvTj.setText("上报成功");
            } else {
                if (-3 == expressDetail.getTjUpload()) {
                    tvTj.setText("上报失败");
                } else {
                    if (4 == expressDetail.getTjUpload()) {
                        tvTj.setText("已忽略");
                    } else {
                        tvTj.setText("未上报");
                    }
                }
            }
        }

        //判断是否显示上报和忽略
        boolean out4Upload = (expressDetail.getOutUpload() != null && expressDetail.getOutUpload() == -2);
        // These failure values are the ones onClick uses to choose the ignore and upload type, so
        // the two buttons appear only when one of them has a stage to act on.
        boolean in4Upload = (expressDetail.getInUpload() != null && expressDetail.getInUpload() == -1);
        boolean tj4Upload = (expressDetail.getTjUpload() != null && expressDetail.getTjUpload() == -3);
        if (out4Upload || in4Upload || tj4Upload) {
            btn_express_upload.setVisibility(View.VISIBLE);
            btn_express_ignore.setVisibility(View.VISIBLE);
            isShow = true;
        } else {
            btn_express_upload.setVisibility(View.GONE);
            btn_express_ignore.setVisibility(View.GONE);
        }

        // Finished parcels show a finish time and label, and status 5 also shows the pickup type.
        boolean isFinish = StringUtil.isExpressFinish(expressDetail.getExpressStatus());
        if (isFinish) {//完成状态（退件、签收）
            tv_express_status_desc.setText(
                    ExpressTypeUtils.getExpressStatusDesc(expressDetail.getExpressStatus(),
                            expressDetail.getUpFrameStatus()));

            if (expressDetail.getExpressStatus() != null
                    && expressDetail.getExpressStatus() == 5) {
                layoutPickupType.setVisibility(View.VISIBLE);
                tvPickupType.setText(ExpressTypeUtils.getPickupTypeDesc(expressDetail.getPickupType()));
            } else {
                layoutPickupType.setVisibility(View.GONE);
            }

            layout_finish_time.setVisibility(View.VISIBLE);//显示完成时间
            if (StringUtil.IsExpressSign(expressDetail.getExpressStatus())) {//签收
                if (!TextUtils.isEmpty(expressDetail.getQsTime())) {
                    tv_finish_time.setText(expressDetail.getQsTime());
                }
                tv_finish_desc.setText("签收时间");
            }
            if (StringUtil.IsExpressBack(expressDetail.getExpressStatus())) {//退件
                if (!TextUtils.isEmpty(expressDetail.getUpdateTime())) {
                    tv_finish_time.setText(expressDetail.getUpdateTime());
                }
                tv_finish_desc.setText("退件时间");
            }
        } else {
            // Unfinished parcels show the last SMS send time, and resend starts hidden until a
            // later status rule turns it on.
            tv_last_resend_time.setText(expressDetail.getMsgSendTime());
            btn_express_resend.setVisibility(View.GONE);
            tv_seperate.setVisibility(View.GONE);
            switch (expressDetail.getExpressStatus()) {
                case 10:
                    break;
                case 16:
                    break;
                case 13:
                    break;
                case 14:
                    break;
            }
            layout_finish_time.setVisibility(View.GONE);
            tv_express_status_desc.setText(ExpressTypeUtils.getExpressStatusDesc(expressDetail.getExpressStatus(), expressDetail.getUpFrameStatus()));
            // expressIsOver 3 appends the overdue days to the status text. Example: an overdue
            // time of 2 adds "(逾期2天)".
            if (expressDetail.getExpressIsOver() == 3) {
                tv_express_status_desc.setText(ExpressTypeUtils.getExpressStatusDesc(expressDetail.getExpressStatus(),
                        expressDetail.getUpFrameStatus()) + "(逾期" + expressDetail.getExpressOverTime() + "天)");
            }
            if (expressDetail.getExpressIsOver() == 1) {
                tv_express_status_desc.setText(ExpressTypeUtils.getExpressStatusDesc(expressDetail.getExpressStatus(),
                        expressDetail.getUpFrameStatus()));
            }

        }
        // Status 1, and status 4 when upFrameStatus is not 1, override the status text set above
        // and reveal the resend button.
        if (expressDetail.getExpressStatus() == 1) {

            tv_express_status_desc.setText("待出库");
            showResendCode();
        }


        if (expressDetail.getExpressStatus() == 4 && expressDetail.getUpFrameStatus() != 1) {

            tv_express_status_desc.setText("待出库");
            showResendCode();

        }


        // Status 5 is drawn green and every other status in the main color.
        if (5 == (expressDetail.getExpressStatus())) {
            tv_express_status_desc.setTextColor(getResources().getColor(R.color.green));
        } else {
            tv_express_status_desc.setTextColor(getResources().getColor(R.color.main_color));
        }


        // Empty fields leave the previous text in place, because the views keep their values
        // across reloads.
        if (!TextUtils.isEmpty(expressDetail.getSiteName())) {
            tv_express_site_name.setText(expressDetail.getSiteName());//站点 名称
        }
        if (!TextUtils.isEmpty(expressDetail.getExpressCode())) {
            tv_express_id.setText(expressDetail.getExpressCode());
        }
        if (!TextUtils.isEmpty(expressDetail.getCustomerPhone())) {
            // The customer tag is appended to the number. This composed text is what the resend
            // check in onClick reads; the call check reads the loaded phone. Empty values leave
            // the previous text in place, because the views are reused across refreshes.
            tv_express_phone.setText(expressDetail.getCustomerPhone()
                    + (expressDetail.getCustomerTag() != null ? expressDetail.getCustomerTag() : ""));
        }
        if (!TextUtils.isEmpty(expressDetail.getContactPhone())) {
            tv_express_phone_site.setText(expressDetail.getContactPhone());
        }
        if (!TextUtils.isEmpty(expressDetail.getLibraryCode())) {
            tv_kuwei_info.setText(expressDetail.getLibraryCode());
        }

        if(!TextUtils.isEmpty(expressDetail.getCustomerAddress())) {
            tv_location.setText(expressDetail.getCustomerAddress());
            rlLocation.setVisibility(View.VISIBLE);
        } else {
            rlLocation.setVisibility(View.GONE);
        }
        String otherType = ExpressTypeUtils.getExpressDeliverTypeDesc(expressDetail.getExpressType());
        tv_express_type_desc.setText(otherType);

        // Taken together, these checks show the location separator only when both the address and
        // the library code are non-empty. Example: an address with an empty library code leaves it
        // hidden.
        if (expressDetail.getCustomerAddress() == null || "".equals(expressDetail
                .getCustomerAddress())) {
            tv_location_separate.setVisibility(View.GONE);
        }
        if (expressDetail.getCustomerAddress() != null && expressDetail.getCustomerAddress()
                .length() > 0) {
            tv_location_separate.setVisibility(View.VISIBLE);
        }
        if (((expressDetail.getLibraryCode() == null || "".equals(expressDetail.getLibraryCode
                ())) && (expressDetail.getCustomerAddress() != null && expressDetail
                .getCustomerAddress().length() > 0))) {
            tv_location_separate.setVisibility(View.GONE);
        }
        if (((expressDetail.getLibraryCode() == null || "".equals(expressDetail.getLibraryCode
                ())) && (expressDetail.getCustomerAddress() == null || "".equals(expressDetail
                .getCustomerAddress())))) {
            tv_location_separate.setVisibility(View.GONE);
        }
        if (((expressDetail.getLibraryCode() != null || !"".equals(expressDetail.getLibraryCode()))
                && (expressDetail.getCustomerAddress() == null && "".equals(expressDetail
                .getCustomerAddress())))) {
            tv_location_separate.setVisibility(View.GONE);

        }
        // The call icons are hidden when their number is empty. Nothing in this class makes them
        // visible again, so they stay hidden for the rest of this screen's life.
        if (expressDetail.getCustomerPhone() == null || "".equals(expressDetail
                .getCustomerPhone())) {
            img_make_phone.setVisibility(View.GONE);

        }
        if (expressDetail.getContactPhone() == null || "".equals(expressDetail.getContactPhone()))
        {
            img_make_phone_site.setVisibility(View.GONE);
        }

        // Checkin types 3 and 4 share one label, and an unlisted value is shown raw. Example: 7
        // shows "未知(7)".
        if(expressDetail.getCheckinType() != null) {
            switch (expressDetail.getCheckinType()) {
                case 1:
                    tvCheckinType.setText("快递员录件");
                    break;
                case 2:
                    tvCheckinType.setText("老板录件");
                    break;
                case 3:
                case 4:
                    tvCheckinType.setText("站内录件");
                    break;
                case 5:
                    tvCheckinType.setText("确认送达");
                    break;
                default:
                    tvCheckinType.setText("未知(" + expressDetail.getCheckinType() + ")");
                    break;
            }
        }

        tv_express_receiver_time.setText(expressDetail.getCreateTime());

        if (isFinish) {
            if (StringUtil.IsExpressSign(expressDetail.getExpressStatus())) {//签收
                if (!TextUtils.isEmpty(expressDetail.getQsTime())) {
                    tv_finish_time.setText(expressDetail.getQsTime());
                }
                tv_finish_desc.setText("签收时间");
            }
            if (StringUtil.IsExpressBack(expressDetail.getExpressStatus())) {//退件
                if (!TextUtils.isEmpty(expressDetail.getUpdateTime())) {
                    tv_finish_time.setText(expressDetail.getUpdateTime());
                }
                tv_finish_desc.setText("退件时间");
            }
        }

        // For expressType 0 the site phone row is hidden, and unless the status is 10,
        // hideAllButton runs again and removes any resend, upload or ignore button shown earlier
        // in this method.
        if (expressDetail.getExpressType() == 0) {
            layout_make_phone_site_line.setVisibility(View.GONE);
            layout_make_phone_site.setVisibility(View.GONE);
            if (expressDetail.getExpressStatus() != 10) {
                hideAllButton();
            }
        }

        // Statuses 16, 2, 3 and 7 hide both the SMS status icon and the resend button, overriding
        // earlier rules.
        if (expressDetail.getExpressStatus() == 16 ||
                expressDetail.getExpressStatus() == 2 ||
                expressDetail.getExpressStatus() == 3 ||
                expressDetail.getExpressStatus() == 7) {
            img_status.setVisibility(View.GONE);
            btn_express_resend.setVisibility(View.GONE);
        }

        // Status 5 with checkinType 5 shows resend again after the rules above, so this
        // combination always ends with the button visible.
        if ((5 == (expressDetail.getExpressStatus())) && expressDetail.getCheckinType() != null
                && expressDetail.getCheckinType() == 5) {
            showResendCode();
        }

        /**
         * 判断限定次数
         */
        isLimit();

        if (isShow) {
            btn_express_resend.getVisibility();
        }
        // Out and more are always hidden at the end of a full render, whatever the status.
        btn_out.setVisibility(View.GONE);
        btn_more.setVisibility(View.GONE);

    }

    /**
     * 隐藏所有按钮
     */
    public void hideAllButton() {
        btn_express_resend.setVisibility(View.GONE);
        btn_express_ignore.setVisibility(View.GONE);
        btn_express_upload.setVisibility(View.GONE);
        layout_last_send_info.setVisibility(View.GONE);
        btn_more.setVisibility(View.GONE);
        btn_out.setVisibility(View.GONE);
        tv_finish_time.setVisibility(View.VISIBLE);
        tv_finish_desc.setVisibility(View.VISIBLE);
        tv_seperate.setVisibility(View.VISIBLE);
    }

    /**
     * 显示重发出库短信
     */
    public void showResendCode() {
        // Shows the resend button and hides the last send info.
        btn_express_resend.setVisibility(View.VISIBLE);
        layout_last_send_info.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the header back when the loading layout is up. Otherwise it stops the
        // countdown and closes the screen, and the key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                showContent();
            } else {
                cancleCountDown();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void doNet() {
        // Reads the parcel id and site type (default 0) from the intent. The detail request sends
        // these values, so they must be set before onResume loads the detail.
        mExpressId = getIntent().getStringExtra("expressId");
        mSiteType = getIntent().getIntExtra("siteType", 0);
        findType = getIntent().getIntExtra("findType", 0);
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_express_detail;
    }

    /**
     * 获取订单详情
     */
    private void getExpressDetail(final boolean noShowProgress) {
        setProcessTitle("加载中...");
        showLoading();
        Map<String, Object> parmas = new HashMap<>();
        parmas.put("expressId", mExpressId);
        parmas.put("siteType", mSiteType);
        RequestClient<ExpressDetail> requestClient = new RequestClient<>(this);
        requestClient.postRequest(AppInterface.dispatchGetExpressDetailUrl(),
                ExpressDetail.class, parmas, new PostCallBack<ExpressDetail>() {

                    @Override
                    public void onResponse(ExpressDetail response) {
                        // Stored before the null check, so a null response clears the previous
                        // detail and skips rendering.
                        mExpressDetail = response;
                        showContent();
                        layout_express_detail.setVisibility(View.VISIBLE);
                        layout_express_detail_btn.setVisibility(View.VISIBLE);
                        if (response != null) {//返回消息
                            // The result intent is refreshed on every load, so the caller receives
                            // the latest phone and SMS status when this screen closes.
                            Intent intent = new Intent();
                            intent.putExtra("expressId", mExpressId);
                            intent.putExtra("customerPhone", response.getCustomerPhone());
                            intent.putExtra("msgSendStatus", response.getMsgSendStatus());
                            ExpressDetailActivity.this.setResult(RESULT_OK, intent);
                            showInfo(response, noShowProgress);
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody baseBean) {
                        showContent();
                        // The reload callback retries with a full render.
                        showLoadError(new ReloadListener() {
                            @Override
                            public void onReload() {
                                getExpressDetail(false);
                            }
                        }, baseBean.getMsg());
                    }
                });
    }

    /**
     * 重新发送取件码
     */
    private void resendPickupCode() {
        setProcessTitle("取件码发送中");
        showLoading();
        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("siteType", mSiteType);
        parmas.put("expressId", mExpressId);
        parmas.put("smsSendType", (mExpressDetail != null) ? mExpressDetail.getSmsSendType() : 0);
        RequestClient<Void> requestClient = new RequestClient<>(this);
        requestClient.postRequest(AppInterface.dispatchResendPickupCodeUrl(), Void.class, parmas,
                new PostCallBack<Void>() {

                    @Override
                    public void onResponse(Void response) {
                        showContent();
                        // The order matters: the local send time is shown first, then saveTime
                        // updates the stored count and countdown time, and then the timer prepared
                        // in the confirm dialog starts. The reload passes true, so it does not
                        // overwrite the countdown text.
                        tv_last_resend_time.setText(TimeFormator.getCurrentTime());
                        saveTime();
                        startCountDown();
                        getExpressDetail(true);
                        if (mSVProgressHUD != null) {
                            mSVProgressHUD.showSuccessWithStatus("取件码已重发");
                        }
                        // The result HUD is dismissed 1.5 seconds later. The null checks cover a
                        // HUD that was never created.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mSVProgressHUD != null) {
                                    mSVProgressHUD.dismissImmediately();
                                }
                            }
                        }, 1500L);
                    }

                    @Override
                    public void onFailure(ResponseBody baseBean) {
                        showContent();
                        if (mSVProgressHUD != null) {
                            mSVProgressHUD.showErrorWithStatus(StringUtil.getStringValue(
                                    baseBean.getMsg()), SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mSVProgressHUD != null) {
                                    mSVProgressHUD.dismissImmediately();
                                }
                            }
                        }, 1500L);
                    }
                });
    }

    /**
     * 取消倒计时
     */
    private void cancleCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        finish();
    }

    /**
     * 取件信息保存至本地
     */
    private void saveTime() {
        // Creates a new record when the parcel has none. Every call rewrites the date and the
        // countdown start time that getCountdownTime later reads.
        ExpressResendBean expressInfo = mExpressResendDao.getExpressInfo(mExpressId);
        if (expressInfo == null) {
            expressInfo = new ExpressResendBean();
        }
        // The daily count restarts at one when the stored date is not today, otherwise it goes up
        // by one. Example: count 2 stored today becomes 3. Count 5 stored yesterday becomes 1, so
        // the first resend of a new day is stored as 1.
        if (!TextUtils.isEmpty(expressInfo.getSendDate()) && !TimeFormator.getCurrentTimeYMD()
        .equals(expressInfo.getSendDate())) {
            expressInfo.setSendSuccessCount(1);
        } else {
            expressInfo.setSendSuccessCount(expressInfo.getSendSuccessCount() + 1);
        }
        expressInfo.setExpressId(mExpressId);
        expressInfo.setSendDate(TimeFormator.getCurrentTimeYMD());
        expressInfo.setCountdownTime(TimeFormator.getCurrentTime());
        mExpressResendDao.save(expressInfo);
    }

    /**
     * 判断限定次数
     */
    private void isLimit() {
        // The DAO decides the daily limit. When the limit is reached the button is locked,
        // otherwise a countdown still running from a recent send is resumed.
        if (mExpressResendDao.isLimit(mExpressId)) {
            limitDeal();
        } else {
            getCountdownTime();
        }
    }

    /**
     * 显示次数已到上限
     */
    private void limitDeal() {
        // Locks the resend button: grey text, plain border, not clickable and no listener. In this
        // class only a timer's onFinish can restore it, and only when the DAO no longer reports
        // the limit.
        btn_express_resend.setText("该件已达单日重发上限");
        btn_express_resend.setTextColor(CTSMApplication.getInstance().getResources().getColor(R.color.about_text));
        btn_express_resend.setBackgroundResource(R.drawable.textview_border);
        btn_express_resend.setClickable(false);
        btn_express_resend.setOnClickListener(null);
    }

    /**
     * 重置倒计时时间
     */
    private void getCountdownTime() {
        // Treats the difference from the stored send time as seconds, matching the 120000 ms
        // window. Example: a send 45 seconds ago gives 45, which builds and starts a 75000 ms
        // timer. An empty stored time skips the countdown.
        String countdownTime = mExpressResendDao.getCountdownTime(mExpressId);
        int time = TimeFormator.compareTime(countdownTime, TimeFormator.getCurrentTime());

        if (!TextUtils.isEmpty(countdownTime) && time < 120) {
            initCountDown((120 - time) * 1000);
            startCountDown();
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        // Does nothing when no timer has been built.
        if (mCountDownTimer != null) {
            mCountDownTimer.start();
        }
    }

    /**
     * 倒计时
     *
     * @param millis 倒计时总时长（毫秒）
     */
    private void initCountDown(int millis) {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        mCountDownTimer = new CountDownTimer(millis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {// 当前的执行间隔为：
                // 1000ms
                btn_express_resend.setText(CTSMApplication.getInstance().getResources().getString(R.string.resend_express_code) + "(" +
                        millisUntilFinished / 1000 + "秒)");
                btn_express_resend.setTextColor(CTSMApplication.getInstance().getResources().getColor(R.color.about_text));
                btn_express_resend.setBackgroundResource(R.drawable.textview_border);
                btn_express_resend.setClickable(false);
                btn_express_resend.setOnClickListener(null);
                layout_last_send_info.setVisibility(View.GONE);
            }

            @Override
            public void onFinish() {// 执行结束
                // Checks the limit again, because the send that started this countdown may have
                // reached the daily cap. In that case the button stays locked instead of becoming
                // clickable.
                if (mExpressResendDao.isLimit(mExpressId)) {
                    limitDeal();
                } else {
                    btn_express_resend.setText(CTSMApplication.getInstance().getResources().getString(R.string.resend_express_code));
                    btn_express_resend.setTextColor(CTSMApplication.getInstance().getResources().getColor(R.color.app_main_import_red_color));
                    btn_express_resend.setBackgroundResource(R.drawable.textview_border_red_new);
                    btn_express_resend.setClickable(true);
                    btn_express_resend.setOnClickListener(ExpressDetailActivity.this);
                }
            }
        };
    }
}
