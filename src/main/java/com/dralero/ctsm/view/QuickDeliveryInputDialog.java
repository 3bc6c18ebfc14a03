/*
 * Dialog where a courier enters or corrects the waybill number and recipient phone for one
 * delivery task at a cabinet, then confirms or cancels through OnDeliveryInputCallback. The
 * constructor builds the views from the task. The first show triggers onCreate, which asks the
 * cabinet repository for the phone and company tied to the waybill code when the phone field is
 * empty. While a phone is typed, a watcher matches the input against the courier's cached
 * customers for that cabinet and feeds suggestions to a list adapter; picking one fills the field.
 * OK validates both fields, records the phone in MemoryStorage, writes the values back into the
 * shared DeliveryTask and passes it to the callback.
 */
package com.dralero.ctsm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.adapter.LikePhoneListAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.CourierCustomer;
import com.dralero.ctsm.bean.LikePhone;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.network.http.BaseCallbackV2;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetPhoneByBarCodeResult;
import com.dralero.ctsm.repo.CabinetRepo;
import com.dralero.ctsm.repo.impl.CabinetRepoImpl;
import com.dralero.ctsm.util.ImageUtils;
import com.dralero.ctsm.util.KeyBoardUtils;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class QuickDeliveryInputDialog extends Dialog {
    /**
     * Created on the constructing thread and used only to post the delayed second autoFocus call.
     */
    private Handler mUIHandler;
    /**
     * Result of the waybill lookup. It is set only when a lookup succeeds while the phone field is
     * still empty, and handleOk then copies its message type into the task.
     */
    private GetPhoneByBarCodeResult.DataBean mCodeData;
    private DeliveryTask mTask;
    private Cabinet mCabinet;
    private ClearEditText mEtExpressCode;
    private Phone7to11EditText mEtPhone;
    private List<ExpressCompanyV2> mExpressCompanies;
    private ProgressBar mPbLoading;
    private OnDeliveryInputCallback mCallback;
    private Context mContext;
    private CabinetRepo mRepo;
    private ImageView mIvLogo;
    private RecyclerView mRvPhone;
    private LikePhoneListAdapter mAdapter;
    /**
     * Cached customers for this cabinet and courier, searched by mPhoneWatcher. handleOk refills
     * this same list object in place, so the watcher sees a newly confirmed phone.
     */
    private List<CourierCustomer> mCourierCustomerList;
    private static final String TAG = "QuickDialog";

    /**
     * 测试用运单数据
     */
    public static TestCode[] testCodes = new TestCode[]{
            new TestCode("8104326106", 100202, 119),
            new TestCode("8104326106", 100202, 119),
            new TestCode("8104326106", 100202, 119)};

    public QuickDeliveryInputDialog(Context context, DeliveryTask task, Cabinet cabinet, List<ExpressCompanyV2> companies, OnDeliveryInputCallback callback) {
        super(context, R.style.CustomDialog);
        mUIHandler = new Handler();
        mRepo = new CabinetRepoImpl();
        mContext = context;
        mExpressCompanies = companies;
        mCallback = callback;
        mTask = task;
        mCabinet = cabinet;
        // The cabinet is dereferenced here, so the constructor needs a non-null cabinet.
        mCourierCustomerList = MemoryStorage.getInstance().getCourierCustomer(mCabinet.getCabinetId() + "", CTSMApplication.getInstance().getCourierId());
        View dialogView = View.inflate(context, R.layout.dialog_quick_scan_input_expressinfo, null);
        mRvPhone = dialogView.findViewById(R.id.rv_phone);
        //创建默认的线性LayoutManager
        mRvPhone.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Picking a suggestion fills the phone field, moves the cursor to the end and empties the
        // list. mEtPhone is assigned further down, but this callback only runs on a later click.
        mAdapter = new LikePhoneListAdapter(new LikePhoneListAdapter.OnPhoneItemClick() {
            @Override
            public void onPhoneSelected(LikePhone item) {
                mEtPhone.setText(item.getDisplayPhone(), 0);
                mEtPhone.setSelection(mEtPhone.getText().toString().length());
                mAdapter.clear();
            }

            @Override
            public void onDeletePhoneLike(LikePhone item) {
            }
        });
        mRvPhone.setAdapter(mAdapter);


        mEtPhone = (Phone7to11EditText) dialogView.findViewById(R.id.et_user_telphone);
        // Both watchers are field initializers, which run before the constructor body, so they are
        // already set here.
        mEtPhone.addTextChangedListener(mPhoneWatcher, mPhoneWatcher7To11);
        mEtPhone.setText(mTask.getPhoneNum(), 0);
        mEtExpressCode = (ClearEditText) dialogView.findViewById(R.id.et_express_code);
        mEtExpressCode.setText(mTask.getDeliveryCode());
        // The cursor goes to whichever field still needs input: the waybill field when the task
        // has no code, otherwise the end of the phone field.
        if (TextUtils.isEmpty(mTask.getDeliveryCode())) {
            mEtExpressCode.setSelection(mEtExpressCode.getText().toString().length());
        } else {
            mEtPhone.setSelection(mEtPhone.getText().toString().length());
        }
        mPbLoading = (ProgressBar) dialogView.findViewById(R.id.pb_loading);
        mPbLoading.setVisibility(View.GONE);
        mIvLogo = dialogView.findViewById(R.id.iv_company_logo);
        mIvLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mCallback) {
                    mCallback.onPickExpressCompany(mTask);
                }
            }
        });
        // The logo is read from assets at company/<comId>.png, so comId 999 loads company/999.png.
        // Without a company, the layout's default image stays.
        if (task.getExpress() != null) {
            Bitmap bitmap = ImageUtils.getImageFromAssetsFile(getContext(), "company/" + task.getExpress().getComId() + ".png");
            mIvLogo.setImageBitmap(bitmap);
        }
        // The dialog is cancelled first, then the callback is told which task was abandoned.
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
                if (mCallback != null) {
                    mCallback.onCancelInputDelivery(task);
                }
            }
        });
        dialogView.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleOk();
            }
        });
        setContentView(dialogView);
        // A touch outside does not close the dialog, so the buttons are the way out.
        setCanceledOnTouchOutside(false);
        // Focus and keyboard are requested as soon as the dialog shows and again 500 ms later, so
        // the request is repeated once the window is on screen.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                autoFocus();
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        autoFocus();
                    }
                }, 500);
            }
        });
    }

    /**
     * Uses the same field choice as the constructor. With an empty waybill code, the waybill field
     * gets focus and the keyboard. Otherwise the cursor goes to the end of the phone and that
     * field opens its own keyboard.
     */
    private void autoFocus() {
        if (TextUtils.isEmpty(mTask.getDeliveryCode())) {
            mEtExpressCode.requestFocus();
            mEtExpressCode.setSelection(mEtExpressCode.getText().toString().length());
            KeyBoardUtils.showKeyboard(mEtExpressCode, mContext);
        } else {
            mEtPhone.setSelection(mEtPhone.getText().length());
            mEtPhone.showSoftKeyboard();
        }
    }

    /**
     * Called once the user has chosen a company after onPickExpressCompany. It acts only when
     * given the same task instance this dialog edits (a reference comparison), and it only
     * refreshes the logo.
     */
    public void updateExpress(DeliveryTask task) {
        if (mTask == task && null != mIvLogo && null != task.getExpress()) {
            Bitmap bitmap = ImageUtils.getImageFromAssetsFile(getContext(), "company/" + task.getExpress().getComId() + ".png");
            mIvLogo.setImageBitmap(bitmap);
        }
    }

    /**
     * Redraws the logo from mTask after the waybill lookup may have replaced its company.
     */
    private void updateLogo() {
        if (null != mTask && null != mIvLogo && null != mTask.getExpress()) {
            Bitmap bitmap = ImageUtils.getImageFromAssetsFile(getContext(), "company/" + mTask.getExpress().getComId() + ".png");
            mIvLogo.setImageBitmap(bitmap);
        }
    }

    /**
     * Checks run in this order. The first failure shows a toast and returns, leaving the dialog
     * open.
     */
    private void handleOk() {
        String deliveryCode = mEtExpressCode.getText().toString();
        if (deliveryCode.length() == 0) {
            ToastTool.showToastShort(getContext(), "快件单号不能为空");
            return;
        }
        if (deliveryCode.contains("'")) {
            ToastTool.showToastShort(getContext(), "运单号包含非法字符请修改");
            return;
        }
        // With no company set, this assigns a company with id 999 named 其他 and returns without
        // confirming. The next press of OK gets past this check.
        if (mTask.getExpress() == null) {
            ExpressCompanyV2 express = new ExpressCompanyV2();
            express.setComId(999);
            express.setComName("其他");
            mTask.setExpress(express);
            return;
        }

        String userPhone = mEtPhone.getText().toString();
        if (userPhone.length() == 0) {
            ToastTool.showToastShort(getContext(), "手机号码不能为空");
            return;
        }
        // The phone must be exactly 11 characters and numeric, so a 10-digit number stops here.
        if (userPhone.length() != 11) {
            ToastTool.showToastShort(getContext(), "手机号码不正确");
            return;
        }
        if (!StringUtil.isNumeric(userPhone)) {
            ToastTool.showToastShort(getContext(), "手机号码不正确");
            return;
        }
        if (!StringUtil.isCorrectExpressCode(deliveryCode)) {
            ToastTool.showToastShort(getContext(), "运单号包含非法字符请修改");
            return;
        }
        if (mCodeData != null) {
            mTask.setMsgType(mCodeData.getMsgType());
        }

        // Records the phone for this cabinet and reloads the cache into the list the watcher
        // reads, so the next suggestion search includes it.
        MemoryStorage.getInstance().setCourierCustomer(new CourierCustomer(userPhone, "", mCabinet.getCabinetId() + ""));
        mCourierCustomerList.clear();
        mCourierCustomerList.addAll(MemoryStorage.getInstance().getCourierCustomer(mCabinet.getCabinetId() + "", CTSMApplication.getInstance().getCourierId()));


        // With a callback, the dialog is not dismissed here; the callback receives the dialog
        // itself. Without one, the dialog simply closes.
        if (null != mCallback) {
            // Remembers the chosen company id for each courier under the key
            // <courierId>_express_id.
            ShareManager.setLong(CTSMApplication.getInstance(), CTSMApplication.getInstance().getCourierId() + "_express_id", mTask.getExpress().getComId());
            // Field values reach the task only at this point. Until then, edits live only in the
            // views.
            mTask.setDeliveryCode(mEtExpressCode.getText().toString());
            mTask.setPhoneNum(mEtPhone.getText().toLowerCase());

            mCallback.onConfirmDelivery(QuickDeliveryInputDialog.this, mTask);

        } else {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestPhoneNumber();
    }

    /**
     * Runs from onCreate, which is on the first show. The lookup is skipped when the phone field
     * already has text or there is no cabinet.
     */
    private void requestPhoneNumber() {
        //已有手机号码,不需要再次获取
        if (TextUtils.isEmpty(mEtPhone.getText().toString()) && null != mCabinet) {
            mPbLoading.setVisibility(View.VISIBLE);
            // Looks up the task's waybill code at this cabinet, with 0 passed as the third
            // argument. The spinner stays visible until a reply arrives.
            mRepo.loadInfoByBarCode(mTask.getDeliveryCode(), mCabinet.getCabinetId(), 0, new BaseCallbackV2<GetPhoneByBarCodeResult>() {
                @Override
                protected void onSuccess(GetPhoneByBarCodeResult response) {
                    if (null != response.getData()) {
                        Logger.e(TAG, "获取到手机号:" + response.getData().getCustomerPhone());
                    }
                    // The reply may arrive after the dialog has closed, so views are touched only
                    // while it is showing. The phone is filled only if the field is still empty
                    // and the reply code is 0, which keeps any text typed during the request.
                    if (isShowing()) {
                        mPbLoading.setVisibility(View.GONE);
                        if (TextUtils.isEmpty(mEtPhone.getText()) && response.getCode() == 0 && null != response.getData()) {
                            GetPhoneByBarCodeResult.DataBean data = response.getData();
                            mCodeData = response.getData();

                            if (!TextUtils.isEmpty(data.getCustomerPhone())) {
                                mEtPhone.setText(data.getCustomerPhone(), 0);
                                if (data.getPhoneList() != null && data.getPhoneList().size() > 0) {
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            // The first id in the reply's company list becomes the task's company,
                            // parsed as a long, so "12" gives 12. Name and logo URL are copied
                            // from the entry in mExpressCompanies with the same id, if there is
                            // one.
                            if (mCodeData.getCompanyIdList() != null && mCodeData.getCompanyIdList().size() > 0) {
                                ExpressCompanyV2 express = new ExpressCompanyV2();
                                express.setComId(Long.parseLong(mCodeData.getCompanyIdList().get(0)));
                                if (null != mExpressCompanies) {
                                    for (ExpressCompanyV2 company : mExpressCompanies) {
                                        if (company.getComId() == express.getComId()) {
                                            express.setComName(company.getComName());
                                            express.setComLogoUrl(company.getComLogoUrl());
                                        }
                                    }
                                }
                                mTask.setExpress(express);
                            } else {
                                // Without company ids in the reply, an existing company is kept,
                                // and only a missing one gets the 999 default.
                                if (mTask.getExpress() == null) {
                                    ExpressCompanyV2 express = new ExpressCompanyV2();
                                    express.setComId(999);
                                    express.setComName("其他");
                                    mTask.setExpress(express);
                                }
                            }

                            updateLogo();
                        }
                    }
                }

                @Override
                protected void onError(ErrorResult response) {
                    if (isShowing()) {
                        mPbLoading.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    public interface OnDeliveryInputCallback {
        /**
         * 取消运单录入后的回调
         *
         * @param task
         */

        void onCancelInputDelivery(DeliveryTask task);

        /**
         * 确认投递
         *
         * @param dialog 当前的对话框
         * @param task   当前运单信息
         */
        boolean onConfirmDelivery(DialogInterface dialog, DeliveryTask task);

        /**
         * 当选择快递公司按钮点击时调用，用户选择后，
         * 需要调用QuickDeliveryInputDialog.updateExpress方法更新数据
         *
         * @param task 当前的运单
         */
        void onPickExpressCompany(DeliveryTask task);
    }

    private final TextWatcher mPhoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Suggestions appear only for 4 to 10 characters; shorter input or a full 11 digits
            // clears the list. Every length matches phones by prefix. At exactly 4 characters the
            // end of the phone also matches, so "5678" finds both 5678xxxxxxx and xxxxxxx5678.
            if (charSequence != null && charSequence.length() > 3 && charSequence.length() < 11) {
                List<CourierCustomer> courierCustomers = new ArrayList<>();
                //启动地址簿搜索
                if (null != mCourierCustomerList) {
                    for (CourierCustomer customer : mCourierCustomerList) {
                        if (!TextUtils.isEmpty(customer.getCustomerPhone()) && customer.getCustomerPhone().startsWith(charSequence.toString())) {
                            courierCustomers.add(customer);
                        } else if (charSequence.length() == 4 && !TextUtils.isEmpty(customer.getCustomerPhone()) && customer.getCustomerPhone().endsWith(charSequence.toString())) {
                            courierCustomers.add(customer);
                        }
                    }
                    if (courierCustomers.size() > 0) {
                        int maxIndex = 10;
                        // Keeps the first 10 matches, in the order of the cached list.
                        if (courierCustomers.size() > maxIndex) {
                            courierCustomers = courierCustomers.subList(0, maxIndex);
                        }


                    }
                }

                List<LikePhone> userLikeList = new ArrayList<>();

                for (CourierCustomer customer : courierCustomers) {
                    LikePhone likePhone = new LikePhone();
                    likePhone.setDisplayPhone(customer.getCustomerPhone());
                    likePhone.setRealPhone(customer.getCustomerPhone());
                    userLikeList.add(likePhone);
                }
                // The adapter receives the typed text along with the matches.
                mAdapter.setData(userLikeList, charSequence.toString(), false);
                mAdapter.notifyDataSetChanged();

            } else {
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private final TextWatcher mPhoneWatcher7To11 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clears the suggestions whenever the field becomes empty.
            if (TextUtils.isEmpty(s)) {
                mAdapter.clear();
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    public static class TestCode {
        public int cabinetId;
        public String code;
        public int comId;

        public TestCode(String code, int cabinetId, int comId) {
            this.code = code;
            this.cabinetId = cabinetId;
            this.comId = comId;
        }
    }
}
