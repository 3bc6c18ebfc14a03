/*
 * Shows notification-exception records in a searchable list with checkboxes, and lets the user
 * re-send or ignore the checked records in one batch. The activity owns the search box and the
 * header controls. The presenter receives the search type and the keyword, and the adapter answers
 * check counts and check lists. Typing only switches the search type. Pressing search, or picking
 * a type from the popup while the box has text, pushes the trimmed keyword into the presenter and
 * reloads. Batch actions pass through a confirmation dialog, and each success reloads the list.
 */
package com.dralero.ctsm.activity.store;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.ExpressDetailActivity;
import com.dralero.ctsm.activity.store.adapter.NotifyExceptionListAdapter;
import com.dralero.ctsm.activity.store.mvp.NotifyExceptionListPresenter;
import com.dralero.ctsm.activity.store.mvp.NotifyExceptionListPresenterImpl;
import com.dralero.ctsm.activity.store.mvp.NotifyExceptionListView;
import com.dralero.ctsm.base.core.BaseRecyclerActivity;
import com.dralero.ctsm.util.KeyBoardUtils;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zyyoona7.popup.EasyPopup;

import java.util.List;

/**
 * Serves as the presenter's view, as the adapter's OnOperation callback (onCheckChanged) and as
 * the click listener for the search, type-arrow, check-all and batch buttons.
 */
public class NotifyExceptionListActivity extends BaseRecyclerActivity<NotifyExceptionListView, NotifyExceptionListPresenter, NotifyExceptionListAdapter>
        implements NotifyExceptionListView, NotifyExceptionListAdapter.OnOperation, View.OnClickListener {

    /**
     * Keyword input. Its text is always read trimmed, and it carries mKeywordWatcher from
     * initViews until onDestroy.
     */
    private EditText mEtSearch;
    private TextView tvSearch;
    private ImageView ivCheckAll;
    private TextView tvHasCount;

    /**
     * Starts the screen from any Context without extras, so nothing about the search is preset by
     * the caller.
     */
    public static void goList(Context context) {
        context.startActivity(new Intent(context, NotifyExceptionListActivity.class));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the watcher added in initViews, so edits no longer reach updateSearchType once
        // the activity is destroyed.
        mEtSearch.removeTextChangedListener(mKeywordWatcher);
    }

    @Override
    protected void initViews() {
        super.initViews();
        TextView title = (TextView) findViewById(R.id.common_header_title);
        title.setText("通知异常记录");
        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        this.mEtSearch = (EditText) findViewById(R.id.et_search);
        // Only the keyboard's search action triggers a search. Returning false leaves the event
        // unconsumed, so default editor handling still runs.
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // 按下搜索
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handleSearch();
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(mKeywordWatcher);
        findViewById(R.id.tv_resend).setOnClickListener(this);
        findViewById(R.id.tv_ignore).setOnClickListener(this);
        tvSearch = (TextView) findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);
        findViewById(R.id.iv_arrow).setOnClickListener(this);
        findViewById(R.id.ly_check_all).setOnClickListener(this);
        ivCheckAll = (ImageView) findViewById(R.id.iv_check_all);
        tvHasCount = (TextView) findViewById(R.id.tv_has_count);
        // Labels the search button from the presenter's current type, so it matches the starting
        // state before any input.
        updateTvSearch();
    }

    /**
     * Maps the search type to the button label: 0 for phone tail, 2 for waybill tail, 3 for pickup
     * code, 4 for pickup-code tail. Any other value, 1 included, leaves the previous text in
     * place.
     */
    private void updateTvSearch() {
        switch (presenter.getSearchType()) {
            case 0:
                tvSearch.setText("搜手机尾号");
                break;
            case 2:
                tvSearch.setText("搜单号尾号");
                break;
            case 3:
                tvSearch.setText("搜取件码");
                break;
            case 4:
                tvSearch.setText("搜取件码尾段");
                break;
            default:
                break;
        }
    }

    // region 点击事件
    private void handleSearch() {
        updateKeyword(mEtSearch.getText().toString().trim());
        KeyBoardUtils.hideKeyboard(mEtSearch, this);
        mEtSearch.clearFocus();
    }

    // endregion

    private TextWatcher mKeywordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Guesses the type on every edit without searching. String.matches needs a whole
            // match, so "1234" (exactly four digits) or a string accepted by isPhoneLegal picks
            // type 0. Any other non-empty text, such as "12345" if it is not a legal phone, picks
            // type 2. Empty text leaves the type alone.
            String keyword = s.toString();
            if (keyword.matches("^[0-9]{4}") || StringUtil.isPhoneLegal(keyword)) {
                updateSearchType(0, false);
            } else if (!TextUtils.isEmpty(keyword)) {
                updateSearchType(2, false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected NotifyExceptionListPresenter createPresenter() {
        return new NotifyExceptionListPresenterImpl();
    }

    @Override
    protected NotifyExceptionListAdapter generateAdapter() {
        // The adapter receives this activity, which implements
        // NotifyExceptionListAdapter.OnOperation, so its check changes come back to
        // onCheckChanged.
        NotifyExceptionListAdapter adapter = new NotifyExceptionListAdapter(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Tapping a row opens the detail screen for that record's expressId, with siteType
                // 1 and request code 111.
                Intent intent = new Intent(NotifyExceptionListActivity.this, ExpressDetailActivity.class);
                intent.putExtra("expressId", adapter.getItem(i).getExpressId());
                intent.putExtra("siteType", 1);
                startActivityForResult(intent, 111);
            }
        });
        return adapter;
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_notify_execption_list;
    }

    @Override
    public void executeOnLoadFinish() {
        super.executeOnLoadFinish();
        onCheckChanged();
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_arrow:
                // Opens the search-type menu anchored to the arrow at a 2,2 offset. Each of the
                // four entries dismisses the popup and sets type 0, 2, 3 or 4, passing true so a
                // non-empty box is searched again.
                EasyPopup.create().setContentView(this, R.layout.pop_filter_exception_search_dialog)
                        .setOnViewListener(new EasyPopup.OnViewListener() {
                            @Override
                            public void initViews(View view, EasyPopup basePopup) {
                                view.findViewById(R.id.tv_filter_1).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        basePopup.dismiss();
                                        updateSearchType(0, true);
                                    }
                                });
                                view.findViewById(R.id.tv_filter_2).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        basePopup.dismiss();
                                        updateSearchType(2, true);
                                    }
                                });
                                view.findViewById(R.id.tv_filter_3).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        basePopup.dismiss();
                                        updateSearchType(3, true);
                                    }
                                });
                                view.findViewById(R.id.tv_filter_4).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        basePopup.dismiss();
                                        updateSearchType(4, true);
                                    }
                                });
                            }
                        }).setFocusAndOutsideEnable(true)
                        .apply()
                        .showAtAnchorView(v, 2, 2);
                break;
            case R.id.ly_check_all:
                // Check-all toggling is left to the adapter; the header updates through the
                // onCheckChanged callback.
                getAdapter().toggleCheckAll();
                break;
            case R.id.tv_ignore:// 忽略通知
                // Ignore needs between 1 and 50 checked records. For example, 0 or 51 checked
                // shows a toast and returns before any dialog appears.
                int ignoreRecords = getAdapter().getCheckCount();
                if (ignoreRecords <= 0) {
                    showToast("请先勾选需要忽略的记录");
                    return;
                }
                if (ignoreRecords > 50) {
                    showToast("批量操作不能超过50条");
                    return;
                }
                new CustomDialog.Builder(NotifyExceptionListActivity.this)
                        .setMessage("是否确认忽略该异常运单?")
                        .setNegative(R.string.cancel, null)
                        .setPositive("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                // The checked list is read when confirm is pressed, not when the
                                // dialog opens, so it reflects the checks at that moment.
                                presenter.requestIgnore(getAdapter().getCheckList());
                            }
                        }).show();

                break;
            case R.id.tv_resend:// 重新通知
                // Resend only requires at least one checked record. The 50-record cap used for
                // ignore is not applied on this path.
                if (getAdapter().getCheckCount() <= 0) {
                    showToast("请先勾选需要重发的记录");
                    return;
                }
                new CustomDialog.Builder(NotifyExceptionListActivity.this)
                        .setMessage("是否确认重发通知?")
                        .setNegative(R.string.cancel, null)
                        .setPositive("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                presenter.requestResend(getAdapter().getCheckList());
                            }
                        }).show();

                break;

            case R.id.tv_search:
                handleSearch();
                break;
            default:
                break;

        }
    }

    /**
     * Stores the type in the presenter and relabels the button. With isUpdateKeyword true and a
     * non-empty box, it searches again under the new type. The text watcher passes false, so
     * typing alone never reloads.
     */
    private void updateSearchType(int searchType, boolean isUpdateKeyword) {
        presenter.updateSearchType(searchType);
        updateTvSearch();
        String keyword = mEtSearch.getText().toString().trim();
        if (isUpdateKeyword && !TextUtils.isEmpty(keyword)) {
            handleSearch();
        }
    }

    // region 回调 控制
    public void updateKeyword(String keyword) {
        presenter.setKeyword(keyword);
        refresh();
    }

    @Override
    public void onCheckChanged() {
        // Shows 【已选N条】 only when N > 0. INVISIBLE keeps its layout space otherwise. The check-all
        // icon shows checked only when at least one row exists and every loaded row is checked: 3
        // of 3 shows checked, while 0 of 0 or 2 of 3 shows unchecked.
        int checkCount = getAdapter().getCheckCount();
        tvHasCount.setVisibility(checkCount > 0 ? View.VISIBLE : View.INVISIBLE);
        tvHasCount.setText(String.format("【已选%d条】", checkCount));
        ivCheckAll.setImageResource(checkCount > 0 && checkCount == getAdapter().getData().size()
                ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked);
    }

    @Override
    public void executeOnResendBatchSuccess(List<String> waybillNoList) {
        refresh();
    }

    @Override
    public void executeOnIgnoreBatchSuccess(List<String> waybillNoList) {
        // A successful batch ignore also reloads the whole list rather than removing rows locally.
        refresh();
    }

    // endregion 回调控制

}
