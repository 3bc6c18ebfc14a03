/*
 * Shows one tab of reported exception records, chosen by an index of 0, 1 or 2, as a checkable
 * list with a bottom bar for select-all, resend and ignore. The index comes from the fragment
 * arguments and is handed to the presenter, the adapter and the resend button label. The adapter
 * reports check changes through onCheckChanged, which keeps the bar in step. Confirmed batch
 * actions pass the checked ids to the presenter, and its success callbacks refresh the list;
 * outside keyword changes arrive through updateKeyword.
 */
package com.dralero.ctsm.activity.store.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.ExpressDetailActivity;
import com.dralero.ctsm.activity.store.adapter.ReportExceptionListAdapter;
import com.dralero.ctsm.activity.store.mvp.ReportExceptionListPresenter;
import com.dralero.ctsm.activity.store.mvp.ReportExceptionListPresenterImpl;
import com.dralero.ctsm.activity.store.mvp.ReportExceptionListView;
import com.dralero.ctsm.base.core.BaseRecyclerFragment;
import com.dralero.ctsm.bean.quick.ExceptionTabItem;
import com.dralero.ctsm.bean.store.ReportException;
import com.dralero.ctsm.view.CustomDialog;

import java.util.List;

/**
 * 类描述：异常上报列表
 */
public class ReportExceptionListFragment extends BaseRecyclerFragment<ReportExceptionListView, ReportExceptionListPresenter, ReportExceptionListAdapter> implements ReportExceptionListView, ReportExceptionListAdapter.OnDelegate, View.OnClickListener {

    private static final String KEY_INDEX = "key_index";

    private int mIndex;
    private View mLyBottom;
    private TextView mTvCheckAll;
    private TextView mTvCheckCount;
    private TextView mBtnResend;
    private TextView mBtnIgnore;

    /**
     * The index travels in the arguments Bundle, which Android restores when it re-creates the
     * fragment, so onCreate can rebuild mIndex from it.
     */
    public static ReportExceptionListFragment instance(ExceptionTabItem item, int index) {
        ReportExceptionListFragment fragment = new ReportExceptionListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mIndex is filled before super.onCreate runs, so setup done during that call already sees
        // it; with no arguments it stays 0.
        Bundle bundle = getArguments();
        if(bundle != null){
            mIndex = bundle.getInt(KEY_INDEX, 0);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_report_exception_list;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // The presenter receives the index before the base class sets up its views.
        presenter.init(mIndex);
        super.initViews(view, savedInstanceState);
        mLyBottom = view.findViewById(R.id.ly_bottom);
        mTvCheckAll = view.findViewById(R.id.tv_check_all);
        mTvCheckCount = view.findViewById(R.id.tv_check_count);

        mBtnResend = view.findViewById(R.id.tv_resend);
        mBtnIgnore = view.findViewById(R.id.tv_ignore);

        mTvCheckAll.setOnClickListener(this);
        mBtnResend.setOnClickListener(this);
        mBtnIgnore.setOnClickListener(this);

        // Only indices 0 to 2 relabel the resend button; any other index keeps the label from the
        // layout.
        switch (mIndex){
            case 0:
                //入库异常
                mBtnResend.setText("入库重新上报");
                break;
            case 1:
                //签收异常
                mBtnResend.setText("签收重新上报");
                break;
            case 2:
                //退件异常
                mBtnResend.setText("退件重新上报");
                break;
        }
    }

    @Override
    protected ReportExceptionListPresenter createPresenter() {
        return new ReportExceptionListPresenterImpl(mIndex);
    }

    @Override
    protected ReportExceptionListAdapter generateAdapter() {
        return new ReportExceptionListAdapter(this, mIndex);
    }

    @Override
    public void executeOnLoadFinish() {
        super.executeOnLoadFinish();
        // Re-syncs the bottom bar after each load, since the adapter's rows, and so its counts,
        // may have changed.
        onCheckChanged();
    }

    @Override
    protected void refresh() {
        super.refresh();
    }

    @Override
    public void onCheckChanged() {
        // The count label becomes INVISIBLE, keeping its space, when nothing is checked. The
        // select-all icon shows checked only when every row is checked and there is at least one:
        // 3 of 3 gives checked, while 2 of 3 or 0 of 0 gives unchecked.
        int checkCount = getAdapter().getCheckCount();
        mTvCheckCount.setVisibility(checkCount > 0 ? View.VISIBLE : View.INVISIBLE);
        mTvCheckCount.setText(String.format("【已选%d条】", checkCount));
        mTvCheckAll.setCompoundDrawablesWithIntrinsicBounds(checkCount > 0 && checkCount == getAdapter().getItemCount() ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked, 0, 0, 0);
    }

    @Override
    public void onItemClick(ReportException item) {
        // Opens the detail screen for the tapped record with its express id, siteType 1 and
        // request code 111.
        Intent intent = new Intent(requireActivity(), ExpressDetailActivity.class);
        intent.putExtra("expressId", item.getExpressId());
        intent.putExtra("siteType", 1);
        startActivityForResult(intent, 111);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_all:
                //全选
                getAdapter().toggleCheckAll();
                break;
            case R.id.tv_resend:
                //重新上报
                int resendCount = getAdapter().getCheckCount();
                if(resendCount <= 0){
                    showToast("请选择要重发的记录");
                    return;
                }
                if(resendCount > 50){
                    showToast("批量操作不能超过50条");
                    return;
                }
                // The resend runs only after the user confirms; cancelling does nothing.
                new CustomDialog.Builder(requireActivity())
                        .setMessage("您确认要重新上报吗?")
                        .setNegative(R.string.cancel, null)
                        .setPositive("确定", (dialog, which) -> {
                            dialog.dismiss();
                            handleResendBatch();
                        })
                        .show();
                break;
            case R.id.tv_ignore:
                //忽略
                int ignoreCount = getAdapter().getCheckCount();
                if(ignoreCount <= 0){
                    showToast("请选择要忽略的记录");
                    return;
                }
                if(ignoreCount > 50){
                    showToast("批量操作不能超过50条");
                    return;
                }
                new CustomDialog.Builder(requireActivity())
                        .setMessage("忽略后将不能重新上报，您确认要忽略吗?")
                        .setNegative(R.string.cancel, null)
                        .setPositive("确定", (dialog, which) -> {
                            dialog.dismiss();
                            handleIgnoreBatch();
                        })
                        .show();
                break;
        }
    }

    /**
     * The checked ids are read when the dialog is confirmed, not when the button was pressed.
     */
    private void handleIgnoreBatch(){
        List<String> checkList = getAdapter().getCheckList();
        presenter.ignoreBatch(checkList);
    }

    private void handleResendBatch(){
        List<String> checkList = getAdapter().getCheckList();
        presenter.resendBatch(checkList);
    }

    public void updateKeyword(String keyword, int condition){
        // The keyword and condition are always stored in the presenter, but the list reloads only
        // while the fragment is added, so an early call stores them without touching the views.
        presenter.setKeyword(keyword, condition);
        if (isAdded()) {
            refresh();
        }
    }

    /**
     * A successful batch ignore reloads the list from the presenter.
     */
    @Override
    public void executeOnIgnoreBatchSuccess(List<String> ignoreIds) {
        refresh();
    }

    @Override
    public void executeOnResendBatchSuccess(List<String> ignoreIds) {
        refresh();
    }
}
