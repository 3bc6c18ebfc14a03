/*
 * Shows one tab of a paged list of delivery records, and lets the user act on single records or on
 * a checked batch. The tab index comes from the fragment arguments. It is passed to the presenter
 * and the adapter, and it decides which bottom-bar buttons appear. Row actions reach this class
 * through the adapter delegate, open a dialog, and then call the presenter. The presenter reports
 * back through the execute callbacks, which redraw the adapter or push counts to the host pager
 * activity. Filter setters store the value in the presenter and reload only while the fragment is
 * attached.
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
import com.dralero.ctsm.activity.cabinetdelivery.DeliveryExpressDetailActivity;
import com.dralero.ctsm.activity.cabinetdelivery.DeliveryRecordListPagerActivity;
import com.dralero.ctsm.activity.cabinetdelivery.adpater.DeliveryRecordListAdapter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryRecordListPresenter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryRecordListPresenterImpl;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryRecordListView;
import com.dralero.ctsm.activity.cabinetdelivery.view.GetRedeliveryPhoneCodeDialog;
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
import com.dralero.ctsm.util.AbAppUtil;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;

import java.util.List;

public class DeliveryRecordListFragment extends BaseRecyclerFragment<DeliveryRecordListView, DeliveryRecordListPresenter,
    DeliveryRecordListAdapter> implements DeliveryRecordListView, DeliveryRecordListAdapter.OnExpressDelegate, View.OnClickListener {

  /**
   * Argument key for the tab position; reading it back in onCreate lets the index survive fragment
   * re-creation by the framework.
   */
  private static final String KEY_INDEX = "key_index";
  /**
   * Tab position: 0 shows redelivery and resend, 1 shows resend only, 2 hides the bottom bar.
   */
  private int mIndex;
  private View mBtnRedelivery;
  private View mBtnResend;
  private View mLyBottom;
  private TextView mTvCheckAll;
  private TextView mTvCheckCount;
  /**
   * One code dialog is shared by single and batch redelivery, so executeOnGetCodeSuccess can find
   * whichever one is open.
   */
  private GetRedeliveryPhoneCodeDialog getCodeDialog;

  /**
   * Only the position goes into the arguments bundle; it is read back in onCreate rather than kept
   * in a field here.
   */
  public static DeliveryRecordListFragment instance(ExceptionTabItem tab, int position) {
    DeliveryRecordListFragment fragment = new DeliveryRecordListFragment();
    Bundle bundle = new Bundle();
    bundle.putInt(KEY_INDEX, position);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The index is read before super.onCreate, so any setup the base class does during that call
    // already sees the right tab.
    Bundle bundle = getArguments();
    if (bundle != null) {
      mIndex = bundle.getInt(KEY_INDEX, 0);
    }
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void initViews(View view, Bundle savedInstanceState) {
    // The presenter gets the index before super.initViews, which is where the base list setup
    // runs.
    presenter.init(mIndex);
    super.initViews(view, savedInstanceState);

    mLyBottom = view.findViewById(R.id.ly_bottom);
    mTvCheckAll = view.findViewById(R.id.tv_check_all);
    mTvCheckCount = view.findViewById(R.id.tv_check_count);
    mBtnRedelivery = view.findViewById(R.id.btn_redelivery);
    mBtnResend = view.findViewById(R.id.btn_resend);
    mTvCheckAll.setOnClickListener(this);
    mBtnResend.setOnClickListener(this);
    mBtnRedelivery.setOnClickListener(this);

    // Any index outside 0 to 2 leaves the visibility set by the layout file.
    switch (mIndex) {
      case 0:
        mBtnRedelivery.setVisibility(View.VISIBLE);
        mBtnResend.setVisibility(View.VISIBLE);
        mLyBottom.setVisibility(View.VISIBLE);
        break;
      case 1:
        mLyBottom.setVisibility(View.VISIBLE);
        mBtnResend.setVisibility(View.VISIBLE);
        mBtnRedelivery.setVisibility(View.GONE);
        break;
      case 2:
        mLyBottom.setVisibility(View.GONE);
        break;
      default:
        break;
    }
  }

  @Override
  protected DeliveryRecordListPresenter createPresenter() {
    return new DeliveryRecordListPresenterImpl(mIndex, new DeliveryRecordListPresenterImpl.OnRequestCallback() {
      @Override
      public int getFindTime() {
        // Takes the find time from the host pager when it is that activity, and falls back to 0
        // when it is not.
        if (requireActivity() instanceof DeliveryRecordListPagerActivity) {
          return ((DeliveryRecordListPagerActivity) requireActivity()).getFindTime();
        } else {
          return 0;
        }
      }
    });
  }

  @Override
  public void executeOnLoadPageSuccess(PageRequestParam param, boolean fromCache, IPagerResult data) {
    super.executeOnLoadPageSuccess(param, fromCache, data);
    // Only the first page carries the total for the tab badge; later pages leave the host count as
    // it is.
    if (param.getPageIndex() <= 1) {
      ((DeliveryRecordListPagerActivity) getActivity()).updateCount(mIndex, data.getPagerTotal());
    }
  }

  @Override
  public void executeOnLoadPageError(PageRequestParam param, int resultCode, String msg) {
    super.executeOnLoadPageError(param, resultCode, msg);
    // A failed first-page load resets this tab's count in the host to 0.
    if (param.getPageIndex() <= 1) {
      ((DeliveryRecordListPagerActivity) getActivity()).updateCount(mIndex, 0);
    }
  }

  @Override
  protected DeliveryRecordListAdapter generateAdapter() {
    return new DeliveryRecordListAdapter(this, mIndex);
  }

  @Override
  public void onEditPhone(ExceptionDelivery item) {
    CommonInputDialog dialog = new CommonInputDialog(getContext());
    dialog.setTitle("修改收件人手机号");
    dialog.setHint("请输入手机号");
    dialog.setBtnCancelTitle("取消");
    dialog.setBtnConfirmTitle("确定");
    dialog.setInputStyle(InputType.TYPE_CLASS_PHONE);
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialogInterface) {
        dialog.setValue(item.getPhone());
        dialog.focusEdittext(getActivity());
      }
    });
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
      }
    });
    dialog.setOnConfirmListener(new CommonInputDialog.ConfirmListener() {
      @Override
      public void onConfirm(String value) {
        // Invalid input keeps the dialog open and puts focus back in the field. For example, a
        // 10-digit value fails the length check before the pattern check runs.
        if (TextUtils.isEmpty(value) || value.length() != 11) {
          dialog.focusEdittext(getActivity());
          ToastTool.showToast(mActivity, "请输入合法手机号", 0);
          return;
        }
        if (!StringUtil.isPhoneLegal(value)) {
          ToastTool.showToastShort(mActivity, "手机号码不正确");
          return;
        }
        // The dialog closes, and the presenter is called, only after both checks pass.
        dialog.clearFocus();
        dialog.dismiss();
        presenter.editPhone(item, value);
      }
    });
    dialog.show();
  }

  @Override
  public void executeOnLoadFinish() {
    super.executeOnLoadFinish();
    // After each load the bottom-bar check state is redrawn, since the list contents may have
    // changed.
    onCheckChanged();
  }

  @Override
  public void executeOnLoadCompany(List<ExpressCompanyV2> companyList, ExceptionDelivery item) {
    // The preselected company is built from the record. An empty comId becomes id 0; for example,
    // "12" becomes 12.
    PickSimpleExpressCompanyDialog companyDialog = new PickSimpleExpressCompanyDialog(
        getContext(),
        new ExpressCompanyV2(TextUtils.isEmpty(item.getComId()) ? 0L : Integer.parseInt(item.getComId()), item.getComName()),
        companyList,
        false, new PickSimpleExpressCompanyDialog.OnPickExpressDelegate() {
      @Override
      public void onPickExpress(ExpressCompanyV2 pickResult) {
      }
    });
    companyDialog.show();
  }


  @Override
  public void onCallPhone(ExceptionDelivery item) {
    AbAppUtil.openDial(getActivity(), item.getPhone());
  }

  @Override
  public void onResend(final ExceptionDelivery item) {
    // The presenter is called only after the user confirms in this dialog; cancelling just closes
    // it.
    CommonAlertDialog alertDialog = new CommonAlertDialog(getContext());
    alertDialog.setTitle("提示");
    alertDialog.setMessage("重发取件码将再次收取短信费用，\n请确定是否重新发送？", Gravity.CENTER);
    alertDialog.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener() {
      @Override
      public void onClick(View view, DialogInterface dialog) {
        dialog.dismiss();
      }
    });
    alertDialog.setBtnConfirmTitle("发送", new CommonAlertDialog.OnClickListener() {
      @Override
      public void onClick(View view, DialogInterface dialog) {
        dialog.dismiss();
        presenter.resend(item);
      }
    });
    alertDialog.show();
  }

  @Override
  public void onWithdraw(final ExceptionDelivery item) {
    // Same confirm-then-call pattern as onResend, but it calls presenter.withdraw.
    CommonAlertDialog alertDialog = new CommonAlertDialog(getContext());
    alertDialog.setTitle("提示");
    alertDialog.setMessage("您正在操作远程开柜撤件，请确认您在现场！\n您已开通了“撤回通知”如需关闭，请在“腾云管家”“撤回设置”中设置", Gravity.CENTER);
    alertDialog.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener() {
      @Override
      public void onClick(View view, DialogInterface dialog) {
        dialog.dismiss();
      }
    });
    alertDialog.setBtnConfirmTitle("确定开柜", new CommonAlertDialog.OnClickListener() {
      @Override
      public void onClick(View view, DialogInterface dialog) {
        dialog.dismiss();
        presenter.withdraw(item);
      }
    });
    alertDialog.show();
  }

  @Override
  public void onRedelivery(final ExceptionDelivery item) {
    // Any code dialog still showing is closed before the field is replaced, so at most one stays
    // on screen.
    if (getCodeDialog != null && getCodeDialog.isShowing()) {
      getCodeDialog.dismiss();
    }
    getCodeDialog = new GetRedeliveryPhoneCodeDialog(getContext());
    getCodeDialog.setOnConfirmListener(new GetRedeliveryPhoneCodeDialog.ConfirmListener() {
      @Override
      public void onConfirm(String code) {
        getCodeDialog.dismiss();
        presenter.redelivery(item, code);
      }

      @Override
      public void onStartGetCode() {
        // Requesting a code goes through the presenter; success comes back through
        // executeOnGetCodeSuccess.
        presenter.getCodeForRedelivery();
      }
    });
    getCodeDialog.show();
  }

  /**
   * Besides reloading the list, it asks the host to refresh the counts of all tabs.
   */
  @Override
  protected void refresh() {
    super.refresh();
    ((DeliveryRecordListPagerActivity) getActivity()).refreshCount();
  }

  @Override
  public void executeOnGetCodeSuccess() {
    // The code-sent state is forwarded only if the dialog in the field is still showing; otherwise
    // the result is dropped.
    if (getCodeDialog != null && getCodeDialog.isShowing()) {
      getCodeDialog.onGetCodeSuccess();
    }
  }

  @Override
  public void onClickItem(ExceptionDelivery item) {
    // Opens the detail screen for the tapped record's order id.
    DeliveryExpressDetailActivity.goDetail(this, item.getExpressOrderId(), true, -1);
  }

  @Override
  public void executeOnUpdatePhoneSuccess(ExceptionDelivery item) {
    getAdapter().notifyDataSetChanged();
  }

  @Override
  public void executeOnResendSuccess(ExceptionDelivery item) {
    getAdapter().notifyDataSetChanged();
  }


  @Override
  public void executeOnWithdrawSuccess(ExceptionDelivery item) {
    getAdapter().notifyDataSetChanged();
  }

  /**
   * The filter is stored every time, but a reload runs only while the fragment is attached.
   */
  public void updateExpress(ExpressCompanyV2 express) {
    presenter.setExpress(express);
    if (isAdded()) {
      refresh();
    }
  }

  public void updateCabinet(Cabinet cabinet) {
    presenter.setCabinet(cabinet);
    if (isAdded()) {
      refresh();
    }
  }

  public void updateKeyword(String keyword) {
    presenter.setKeyword(keyword);
    if (isAdded()) {
      refresh();
    }
  }

  /**
   * Lets the host trigger a reload without changing any filter, and skips it when the fragment is
   * not attached.
   */
  public void tryRefresh() {
    if (isAdded()) {
      refresh();
    }
  }

  @Override
  public int getLayoutResId() {
    return R.layout.fragment_delivery_record_list;
  }

  /**
   * Called by the adapter when the check state changes, and after every load.
   */
  @Override
  public void onCheckChanged() {
    int count = getAdapter().getCheckCount();
    // INVISIBLE rather than GONE hides the label at zero but keeps its space in the bar.
    mTvCheckCount.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    mTvCheckCount.setText(String.format("【已选%d条】", count));
    // The check-all box shows checked only when at least one row is checked and every row is. An
    // empty list therefore shows unchecked.
    mTvCheckAll.setCompoundDrawablesWithIntrinsicBounds(
        (count > 0 && count == getAdapter().getItemCount()) ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked,
        0, 0, 0);
  }

  @Override
  public void onClick(View v) {
    // Dispatches the three bottom-bar views wired in initViews.
    switch (v.getId()) {
      case R.id.btn_redelivery:
        handleRedeliveryBatch();
        break;
      case R.id.btn_resend:
        handleResendBatch();
        break;
      case R.id.tv_check_all:
        getAdapter().toggleCheckAll();
        break;
      default:
        break;
    }
  }

  private void handleRedeliveryBatch() {
    if (getAdapter().getCheckCount() <= 0) {
      showToast("请选要重投的运单记录");
      return;
    }
    // The checked ids are captured when the dialog opens, so changing the checks later does not
    // alter this request.
    List<String> checkList = getAdapter().getCheckList();
    if (getCodeDialog != null && getCodeDialog.isShowing()) {
      getCodeDialog.dismiss();
    }
    getCodeDialog = new GetRedeliveryPhoneCodeDialog(getContext());
    getCodeDialog.setOnConfirmListener(new GetRedeliveryPhoneCodeDialog.ConfirmListener() {
      @Override
      public void onConfirm(String code) {
        getCodeDialog.dismiss();
        presenter.redeliveryBatch(checkList, code);
      }

      @Override
      public void onStartGetCode() {
        presenter.getCodeForRedelivery();
      }
    });
    getCodeDialog.show();

  }


  /**
   * Needs at least one checked row, then asks for the same confirmation as a single resend.
   */
  private void handleResendBatch() {
    if (getAdapter().getCheckCount() <= 0) {
      showToast("请选要重发的运单记录");
      return;
    }
    CommonAlertDialog alertDialog = new CommonAlertDialog(getContext());
    alertDialog.setTitle("提示");
    alertDialog.setMessage("重发取件码将再次收取短信费用，\n请确定是否重新发送？", Gravity.CENTER);
    alertDialog.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener() {
      @Override
      public void onClick(View view, DialogInterface dialog) {
        dialog.dismiss();
      }
    });
    alertDialog.setBtnConfirmTitle("发送", new CommonAlertDialog.OnClickListener() {
      @Override
      public void onClick(View view, DialogInterface dialog) {
        dialog.dismiss();
        // Unlike batch redelivery, the checked list is read at confirm time. The second argument
        // is true only on tab 0.
        List<String> list = getAdapter().getCheckList();
        presenter.resendBatch(list, mIndex == 0);
      }
    });
    alertDialog.show();
  }

  @Override
  public void executeOnRedeliveryBatchSuccess(List<String> failedWaybill) {
  }

  @Override
  public void executeOnResendBatchSuccess(List<String> failedWaybill) {
  }
}
