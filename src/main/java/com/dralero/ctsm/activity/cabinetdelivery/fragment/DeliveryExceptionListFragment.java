/*
 * Shows one tab of a paged list of exception deliveries, where an index argument (0, 1 or 2) picks
 * which bottom batch buttons appear and how "ignore" is dispatched. Row actions come from the
 * adapter through OnExpressDelegate. Each action opens a confirm or input dialog and, on confirm,
 * hands the item to the presenter; the presenter's success callbacks then redraw the adapter. Each
 * page load reports the tab's total row count through OnLoadListCountCallback, and the express,
 * cabinet and keyword filters are pushed into the presenter before a refresh.
 */
package com.dralero.ctsm.activity.cabinetdelivery.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.cabinetdelivery.DeliveryExceptionListPagerActivity;
import com.dralero.ctsm.activity.cabinetdelivery.DeliveryExpressDetailActivity;
import com.dralero.ctsm.activity.cabinetdelivery.adpater.DeliveryExceptionListAdapter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryExceptionListPresenter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryExceptionListPresenterImpl;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryExceptionListView;
import com.dralero.ctsm.activity.cabinetdelivery.view.EditDeliveryDialog;
import com.dralero.ctsm.activity.cabinetdelivery.view.PickSimpleExpressCompanyDialog;
import com.dralero.ctsm.base.core.BaseRecyclerFragment;
import com.dralero.ctsm.base.core.mvp.list.IPagerResult;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.cabinetdelivery.ExceptionDelivery;
import com.dralero.ctsm.bean.param.PageRequestParam;
import com.dralero.ctsm.bean.quick.ExceptionTabItem;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.dialog.CommonInputDialog;
import com.dralero.ctsm.network.response.GetExceptionDeliveryListResult;
import com.dralero.ctsm.util.AbAppUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;

import java.util.ArrayList;
import java.util.List;

public class DeliveryExceptionListFragment
        extends BaseRecyclerFragment<DeliveryExceptionListView, DeliveryExceptionListPresenter, DeliveryExceptionListAdapter>
        implements DeliveryExceptionListView, DeliveryExceptionListAdapter.OnExpressDelegate, View.OnClickListener {

    /**
     * Bundle key under which instance stores the tab index and onCreate reads it back.
     */
    private static final String KEY_INDEX = "key_index";

    /**
     * Holds the last edit-waybill dialog so executeOnLoadCompany can hand a picked company back to
     * it after the presenter's asynchronous company load.
     */
    private EditDeliveryDialog editDeliveryDialog;

    /**
     * Tab index from the arguments (0 if none). It is passed to the presenter and adapter and
     * decides the bottom buttons and the ignore call.
     */
    private int mIndex;

    private View mLyBottom;
    private TextView mTvCheckAll, mTvCheckCount;
    private View mBtnRepush, mBtnResend, mBtnIgnore;
    /**
     * Receives the total row count after every page load. When it is null, counts are not
     * reported.
     */
    private OnLoadListCountCallback callback;

    public interface OnLoadListCountCallback {
        void onLoadCount(int index, int total);
    }

    public void setCallback(OnLoadListCountCallback callback) {
        this.callback = callback;
    }

    /**
     * Only the index goes into the arguments; the tab item parameter is not stored anywhere.
     */
    public static DeliveryExceptionListFragment instance(ExceptionTabItem item, int index) {
        DeliveryExceptionListFragment fragment = new DeliveryExceptionListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The index is read before super.onCreate, so mIndex is already set for any setup the base
        // class does during that call.
        Bundle argu = this.getArguments();
        if (argu != null) {
            mIndex = argu.getInt(KEY_INDEX, 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        // The presenter gets the index before the base view setup runs; createPresenter already
        // passed it to the constructor.
        presenter.init(mIndex);
        super.initViews(parent, savedInstanceState);

        mLyBottom = parent.findViewById(R.id.ly_bottom);
        mTvCheckAll = (TextView) parent.findViewById(R.id.tv_check_all);
        mTvCheckCount = (TextView) parent.findViewById(R.id.tv_check_count);
        mBtnRepush = parent.findViewById(R.id.btn_repush);
        mBtnResend = parent.findViewById(R.id.btn_resend);
        mBtnIgnore = parent.findViewById(R.id.btn_ignore);

        mTvCheckAll.setOnClickListener(this);
        mBtnResend.setOnClickListener(this);
        mBtnIgnore.setOnClickListener(this);
        mBtnRepush.setOnClickListener(this);

        // Tab 0 shows ignore and resend, tab 2 shows ignore and repush, and tab 1 hides the whole
        // bottom bar. Any other index leaves the layout's own visibility untouched.
        switch (mIndex) {
            case 0:
                mBtnIgnore.setVisibility(View.VISIBLE);
                mBtnRepush.setVisibility(View.GONE);
                mBtnResend.setVisibility(View.VISIBLE);
                mLyBottom.setVisibility(View.VISIBLE);
                break;
            case 1:
                mLyBottom.setVisibility(View.GONE);
                break;
            case 2:
                mBtnIgnore.setVisibility(View.VISIBLE);
                mBtnRepush.setVisibility(View.VISIBLE);
                mBtnResend.setVisibility(View.GONE);
                mLyBottom.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected DeliveryExceptionListPresenter createPresenter() {
        return new DeliveryExceptionListPresenterImpl(mIndex);
    }

    @Override
    public void executeOnLoadPageSuccess(PageRequestParam request, boolean fromCache, IPagerResult result) {
        super.executeOnLoadPageSuccess(request, fromCache, result);
        // Only this result type carries a total. For example, totalRows 37 on tab 2 is reported as
        // onLoadCount(2, 37). Other result types report nothing.
        if (result instanceof GetExceptionDeliveryListResult) {
            int totalRows = ((GetExceptionDeliveryListResult) result).getTotalRows();
            if (callback != null) {
                callback.onLoadCount(mIndex, totalRows);
            }
        }
    }

    @Override
    public void executeOnLoadPageError(PageRequestParam request, int code, String message) {
        super.executeOnLoadPageError(request, code, message);
        // A failed load reports 0, so the tab's count does not keep a number from an earlier load.
        if (callback != null) {
            callback.onLoadCount(mIndex, 0);
        }
    }

    @Override
    protected DeliveryExceptionListAdapter generateAdapter() {
        // The fragment itself is the delegate for row actions and check changes; the index lets
        // the adapter vary per tab.
        return new DeliveryExceptionListAdapter(this, mIndex);
    }

    @Override
    public void onEditPhone(final ExceptionDelivery item) {
        // Opens a phone-number input dialog for the row. The presenter is called only after the
        // entry passes both checks.
        final CommonInputDialog dialog = new CommonInputDialog(getContext());
        dialog.setTitle("修改收件人手机号");
        dialog.setHint("请输入手机号");
        dialog.setBtnCancelTitle("取消");
        dialog.setBtnConfirmTitle("确定");
        dialog.setInputStyle(InputType.TYPE_CLASS_PHONE);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // The current phone is filled in and the field focused in onShow, once the dialog
                // is on screen.
                dialog.setValue(item.getPhone());
                dialog.focusEdittext(getActivity());
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setOnConfirmListener(new CommonInputDialog.ConfirmListener() {
            @Override
            public void onConfirm(String value) {
                // The entry is trimmed first, so surrounding spaces do not count; a 10-character
                // entry fails here. The dialog stays open and refocuses the field so the user can
                // correct it.
                if (TextUtils.isEmpty(value) || value.trim().length() != 11) {
                    dialog.focusEdittext(getActivity());
                    ToastTool.showToast(mActivity, "请输入合法手机号", 0);
                    return;
                }
                // The second check uses StringUtil.isPhoneLegal on the same trimmed value and also
                // leaves the dialog open.
                if (!StringUtil.isPhoneLegal(value.trim())) {
                    ToastTool.showToastShort(mActivity, "手机号码不正确");
                    return;
                }
                dialog.clearFocus();
                dialog.dismiss();
                // The trimmed value is sent, and executeOnUpdatePhoneSuccess follows on success.
                presenter.editPhone(item, value.trim());

            }
        });
        dialog.show();
    }

    @Override
    public void executeOnLoadFinish() {
        super.executeOnLoadFinish();
        // The list content may have changed, so the check count and the check-all icon are
        // recomputed after every load.
        this.onCheckChanged();
    }

    /**
     * Besides the base refresh, asks the host activity to refresh its counts. The cast requires
     * the fragment to be hosted in DeliveryExceptionListPagerActivity.
     */
    @Override
    protected void refresh() {
        super.refresh();
        ((DeliveryExceptionListPagerActivity) getActivity()).refreshCount();
    }

    @Override
    public void onEditExpressCode(final ExceptionDelivery item) {
        // The dialog is seeded with the item's data. Confirm needs both a company and a non-empty
        // waybill code.
        final EditDeliveryDialog dialog = new EditDeliveryDialog(getContext());
        dialog.setTitle("修改运单信息");
        dialog.setHint("请输入运单号");
        dialog.setBtnCancelTitle("取消");
        dialog.setBtnConfirmTitle("确定");
        dialog.setData(item);
        dialog.setInputStyle(InputType.TYPE_CLASS_TEXT);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {

            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                d.dismiss();
            }
        });
        dialog.setOnConfirmListener(new EditDeliveryDialog.ConfirmListener() {
            @Override
            public void onConfirm(String code, ExpressCompanyV2 company) {
                // The company is checked before the code, so with both missing only the company
                // toast appears.
                if (company == null) {
                    ToastTool.showToast(mActivity, "请选择快递公司", 0);
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    dialog.focusEdittext(getActivity());
                    ToastTool.showToast(mActivity, "请输入运单号", 0);
                    return;
                }
                dialog.clearFocus();
                dialog.dismiss();
                presenter.editDelivery(item, company, code);
            }
        });
        dialog.setPickCompanyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the company picker loads companies through the presenter, which answers
                // with executeOnLoadCompany for the same item.
                presenter.loadCompanyList(item);
            }
        });
        dialog.show();
        // Stored after show so a later company pick can reach this dialog.
        editDeliveryDialog = dialog;
    }

    @Override
    public void executeOnLoadCompany(List<ExpressCompanyV2> companyList, ExceptionDelivery item) {
        // Preselects the item's current company. An empty comId becomes id 0; otherwise it is
        // parsed as an int, so a non-numeric id throws NumberFormatException.
        PickSimpleExpressCompanyDialog dialog = new PickSimpleExpressCompanyDialog(getContext(),
                new ExpressCompanyV2(TextUtils.isEmpty(item.getComId()) ? 0l : Integer.parseInt(item.getComId())
                        , item.getComName()), companyList, false, new PickSimpleExpressCompanyDialog.OnPickExpressDelegate() {

            @Override
            public void onPickExpress(ExpressCompanyV2 company) {
                // The pick is applied only if the edit dialog still exists and is showing;
                // otherwise it is dropped.
                if (null != editDeliveryDialog && editDeliveryDialog.isShowing()) {
                    editDeliveryDialog.setExpress(company);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onCallPhone(ExceptionDelivery item) {
        // Opens the dialer with the row's recipient phone.
        AbAppUtil.openDial(getActivity(), item.getPhone());
    }

    @Override
    public void onResend(final ExceptionDelivery item) {
        // Confirms before resending the pickup code, since the message warns that the SMS fee is
        // charged again.
        final CommonAlertDialog dialog = new CommonAlertDialog(getContext());
        dialog.setTitle("提示");
        dialog.setMessage("重发取件码将再次收取短信费用，\n请确定是否重新发送？", Gravity.CENTER);
        dialog.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener() {

            @Override
            public void onClick(View v, DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setBtnConfirmTitle("确定", new CommonAlertDialog.OnClickListener() {

            @Override
            public void onClick(View v, DialogInterface dialog) {
                dialog.dismiss();
                presenter.resend(item);
            }
        });
        dialog.show();
    }

    @Override
    public void onRepush(final ExceptionDelivery item) {
        // Confirms before calling presenter.repush for this single item.
        final CommonAlertDialog dialog = new CommonAlertDialog(getContext());
        dialog.setTitle("提示");
        dialog.setMessage("是否确认重新推送？", Gravity.CENTER);
        dialog.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener() {

            @Override
            public void onClick(View v, DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setBtnConfirmTitle("确定", new CommonAlertDialog.OnClickListener() {

            @Override
            public void onClick(View v, DialogInterface dialog) {
                dialog.dismiss();
                presenter.repush(item);
            }
        });
        dialog.show();
    }

    @Override
    public void onWithdraw(final ExceptionDelivery item) {
        // Confirms that the user is on site before a remote cabinet-opening withdrawal.
        final CommonAlertDialog dialog = new CommonAlertDialog(getContext());
        dialog.setTitle("提示");
        dialog.setMessage("您正在操作远程开柜撤件，\n请确认您在现场！", Gravity.CENTER);
        dialog.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener() {

            @Override
            public void onClick(View v, DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setBtnConfirmTitle("确定", new CommonAlertDialog.OnClickListener() {

            @Override
            public void onClick(View v, DialogInterface dialog) {
                dialog.dismiss();
                presenter.withdraw(item);
            }
        });
        dialog.show();
    }

    @Override
    public void onIgnore(final ExceptionDelivery item) {
        // Confirms before ignoring one row. The call used depends on the tab, in the same way as
        // the batch ignore.
        final CommonAlertDialog dialog = new CommonAlertDialog(getContext());
        dialog.setTitle("提示");
        dialog.setMessage("是否确认忽略？", Gravity.CENTER);
        dialog.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener() {

            @Override
            public void onClick(View v, DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dialog.setBtnConfirmTitle("确定", new CommonAlertDialog.OnClickListener() {

            @Override
            public void onClick(View v, DialogInterface dialog) {
                dialog.dismiss();
                // On tab 0 the single id is wrapped in a one-element list and sent through
                // ignoreNotice, the same call the batch path uses; other tabs call ignore with the
                // item.
                if (mIndex == 0) {
                    List<String> orderIds = new ArrayList<>();
                    orderIds.add(item.getExpressOrderId());
                    presenter.ignoreNotice(orderIds);
                } else {
                    presenter.ignore(item);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onClickItem(ExceptionDelivery item) {
        // Opens the detail screen by express order id; the false and -1 arguments are passed
        // through unchanged.
        DeliveryExpressDetailActivity.goDetail(this, item.getExpressOrderId(), false, -1);
    }

    @Override
    public void onCheckChanged() {
        // Called by the adapter on check changes and after each load, so the bottom bar always
        // reflects the adapter's current selection.
        int checkCount = getAdapter().getCheckCount();
        // 底下check_count
        mTvCheckCount.setVisibility(checkCount > 0 ? View.VISIBLE : View.INVISIBLE);
        mTvCheckCount.setText(String.format("【已选%d条】", checkCount));
        // 全选状态
        boolean isCheckAll = checkCount > 0 && checkCount == getAdapter().getItemCount();
        mTvCheckAll.setCompoundDrawablesWithIntrinsicBounds(isCheckAll ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked, 0, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // Dispatches the check-all label and the three batch buttons; all four are registered in
        // initViews.
        switch (v.getId()) {
            case R.id.tv_check_all:
                getAdapter().toggleCheckAll();
                break;
            case R.id.btn_repush:
                handleRepushBatch();
                break;
            case R.id.btn_resend:
                handleResendBatch();
                break;
            case R.id.btn_ignore:
                handleIgnoreBatch();
                break;
        }
    }

    /**
     * With no rows checked it only shows a toast. Otherwise it sends the checked order ids, using
     * ignoreNotice on tab 0 and ignoreBatch on the other tabs.
     */
    private void handleIgnoreBatch() {
        int checkCount = getAdapter().getCheckCount();
        if (checkCount <= 0) {
            showToast("请选要忽略的运单记录");
            return;
        }
        List<String> orderIds = getAdapter().getCheckList();
        if (mIndex == 0) {
            presenter.ignoreNotice(orderIds);
        } else {
            presenter.ignoreBatch(orderIds);
        }
    }

    /**
     * Sends the checked order ids for repush, or shows a toast when none are checked.
     */
    private void handleRepushBatch() {
        int checkCount = getAdapter().getCheckCount();
        if (checkCount <= 0) {
            showToast("请选要重推的运单记录");
            return;
        }
        List<String> orderIds = getAdapter().getCheckList();
        presenter.repushBatch(orderIds);
    }

    /**
     * Sends the checked order ids for resend, or shows a toast when none are checked.
     */
    private void handleResendBatch() {
        int checkCount = getAdapter().getCheckCount();
        if (checkCount <= 0) {
            showToast("请选要重发的运单记录");
            return;
        }
        List<String> orderIds = getAdapter().getCheckList();
        presenter.resendBatch(orderIds);
    }

    /**
     * The filter is always stored in the presenter; the reload runs only while the fragment is
     * added, since refresh also casts getActivity().
     */
    public void updateExpress(ExpressCompanyV2 express) {
        presenter.setExpress(express);
        if (isAdded())
            refresh();
    }

    /**
     * Same pattern as updateExpress, for the cabinet filter.
     */
    public void updateCabinet(Cabinet cabinet) {
        presenter.setCabinet(cabinet);
        if (isAdded())
            refresh();
    }

    /**
     * Same pattern as updateExpress, for the search keyword.
     */
    public void updateKeyword(String keyword) {
        presenter.setKeyword(keyword);
        if (isAdded())
            refresh();
    }

    @Override
    public void executeOnUpdatePhoneSuccess(ExceptionDelivery item) {
        // Redraws all rows instead of locating the edited one.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void executeOnUpdateSuccess(ExceptionDelivery item) {
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void executeOnResendBatchSuccess(List<String> orderIds) {
    }

    @Override
    public void executeOnRepushBatchSuccess(List<String> orderIds) {
    }

    @Override
    public void executeOnIgnoreBatchSuccess(List<String> orderIds) {
    }

    @Override
    public void executeOnResendSuccess(ExceptionDelivery item) {
        // Each single-item success callback below redraws the whole list in the same way.
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void executeOnRepushSuccess(ExceptionDelivery item) {
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void executeOnWithdrawSuccess(ExceptionDelivery item) {
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void executeOnIgnoreSuccess(ExceptionDelivery item) {
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_delivery_exception_list;
    }

}
