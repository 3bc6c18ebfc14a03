/*
 * Lists empty cabinets through BaseRecyclerActivity and lets the user filter them by keyword and
 * mark them as favourites. A search stores the trimmed keyword on the presenter and then calls
 * refresh(). A favourite tap in a row reaches onFavorite, goes to the presenter, and returns
 * through executeOnFavoriteOrNotSuccess. That last step redraws the list and shows a toast based
 * on the cabinet's new collected state.
 */
package com.dralero.ctsm.activity.cabinetdelivery;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.cabinetdelivery.adpater.EmptyCabinetListAdapter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.EmptyCabinetListPresenter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.EmptyCabinetListPresenterImpl;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.EmptyCabinetListView;
import com.dralero.ctsm.base.core.BaseRecyclerActivity;
import com.dralero.ctsm.bean.cabinetdelivery.EmptyCabinet;
import com.dralero.ctsm.util.KeyBoardUtils;

public class EmptyCabinetListActivity
        extends BaseRecyclerActivity<EmptyCabinetListView,
        EmptyCabinetListPresenter,
        EmptyCabinetListAdapter>
        implements EmptyCabinetListView, EmptyCabinetListAdapter.OnCabinetOperation, View.OnClickListener {


    private static final String KEY_INDEX = "key_index";

    private EditText mEtSearch;

    public static void goEmptyList(Context context) {
        Intent intent = new Intent(context, EmptyCabinetListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_empty_cabinet_list;
    }

    @Override
    protected void initViews() {
        // The base-class setup runs before this screen wires its header and search box.
        super.initViews();
        ((TextView) findViewById(R.id.common_header_title)).setText("空柜查询");
        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    handleSearch();
                }
                // Returning false leaves the editor free to run its default action handling after
                // the search.
                return false;
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(this);
    }

    /**
     * The keyword is trimmed, so input made only of spaces searches with an empty string.
     */
    private void handleSearch() {
        updateKeyword(mEtSearch.getText().toString().trim());
        KeyBoardUtils.hideKeyboard(mEtSearch, this);
        mEtSearch.clearFocus();
    }

    @Override
    protected EmptyCabinetListPresenter createPresenter() {
        return new EmptyCabinetListPresenterImpl();
    }

    @Override
    protected EmptyCabinetListAdapter generateAdapter() {
        // This activity is passed in as the adapter's OnCabinetOperation, which is how row taps
        // reach onFavorite.
        return new EmptyCabinetListAdapter(this);
    }

    @Override
    public void executeOnLoadFinish() {
        super.executeOnLoadFinish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search:
                handleSearch();
                break;
        }
    }

    /**
     * Stores the keyword on the presenter, then calls refresh() so the list is reloaded.
     */
    public void updateKeyword(String keyword) {
        presenter.setKeyword(keyword);
        refresh();
    }

    @Override
    public void onFavorite(EmptyCabinet cabinet) {
        presenter.favoriteOrNot(cabinet);
    }

    @Override
    public void executeOnFavoriteOrNotSuccess(EmptyCabinet cabinet) {
        // Redraws every row so the changed favourite state shows. The toast text follows
        // isIsCollected() on the returned cabinet: true shows "收藏成功", false shows "已取消收藏".
        getAdapter().notifyDataSetChanged();
        showShortToast(cabinet.isIsCollected() ? "收藏成功" : "已取消收藏");
    }
}
