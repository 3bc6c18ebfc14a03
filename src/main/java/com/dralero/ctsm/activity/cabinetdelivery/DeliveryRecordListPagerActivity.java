/*
 * Shows a delivery-record screen with three fixed tabs ("已逾期", "待自提", "已完成"), each a list fragment
 * in a ViewPager, above a search box, an express-company picker, a cabinet picker and three time
 * filters. Each filter change is stored here or in the presenter and then pushed to every cached
 * fragment through TabAdapter's fragment map, so the tabs stay in step. A search also sets the
 * presenter's keyword and asks it for counts. Counts come back through updateCount, are kept per
 * tab position, and show as a suffix on the tab titles. The public getFindTime, refreshCount and
 * updateCount let other code read the filter and push counts back.
 */
package com.dralero.ctsm.activity.cabinetdelivery;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.cabinetdelivery.fragment.DeliveryRecordListFragment;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryRecordListPagerPresenter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryRecordListPagerPresenterImpl;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryRecordListPagerView;
import com.dralero.ctsm.activity.cabinetdelivery.view.PickSimpleExpressCompanyDialog;
import com.dralero.ctsm.activity.scan.PickCabinetListActivity;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.quick.ExceptionTabItem;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.network.response.GetDeliveryRecordCountResponse;
import com.dralero.ctsm.util.KeyBoardUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliveryRecordListPagerActivity extends BaseActivity<DeliveryRecordListPagerView,
        DeliveryRecordListPagerPresenter>
        implements DeliveryRecordListPagerView, View.OnClickListener {

    /**
     * Request code for the cabinet picker; onActivityResult matches on it to read back the chosen
     * cabinet.
     */
    private static final int REQUEST_CODE_PICK = 1;

    private TabLayout mTabs;
    private ViewPager mViewPager;
    private EditText mEtSearch;
    private TextView mTvExpressName;
    private TextView mTvCabinet;
    private TextView mTvFilterToday;
    private TextView mTvFilterWeek;
    private TextView mTvFilterMonth;

    private TabAdapter mAdapter;
    /**
     * Selected time filter; only 0, 1 and 3 are ever set, one per filter view, and updateFindTime
     * highlights the matching view.
     */
    private int findTime = 0;

    /**
     * Opens this screen on the tab at the given position; initViews reads the "index" extra.
     */
    public static void goList(Context context, int index) {
        Intent intent = new Intent(context, DeliveryRecordListPagerActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_delivery_record_list_pager;
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.common_header_title)).setText("投递记录");
        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTabs = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // With three tabs, a limit of 3 keeps every page alive while swiping, so the fragment map
        // in TabAdapter keeps reaching all of them.
        mViewPager.setOffscreenPageLimit(3);

        mAdapter = new TabAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mTabs.setupWithViewPager(mViewPager);

        // The default 0 opens the first tab; ViewPager clamps an out-of-range index into 0..2.
        mViewPager.setCurrentItem(getIntent().getIntExtra("index", 0));

        mEtSearch = (EditText) findViewById(R.id.et_express_search);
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

        mTvExpressName = (TextView) findViewById(R.id.tv_express_company);
        mTvCabinet = (TextView) findViewById(R.id.tv_cabinet);

        mTvExpressName.setOnClickListener(this);
        mTvCabinet.setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);

        mTvFilterToday = (TextView) findViewById(R.id.tv_filter_today);
        mTvFilterToday.setOnClickListener(this);

        mTvFilterWeek = (TextView) findViewById(R.id.tv_filter_week);
        mTvFilterWeek.setOnClickListener(this);

        mTvFilterMonth = (TextView) findViewById(R.id.tv_filter_month);
        mTvFilterMonth.setOnClickListener(this);

        findViewById(R.id.iv_info).setOnClickListener(this);

        // Sets the initial highlight for findTime 0. The adapter already exists here, so
        // tryToRefresh runs, but it only reaches fragments the map holds at this point.
        updateFindTime();

    }

    /**
     * Sends the trimmed keyword to every cached fragment and to the presenter, asks for new
     * counts, then hides the keyboard and drops focus so the search box stops taking input.
     */
    private void handleSearch() {
        mAdapter.updateKeyword(mEtSearch.getText().toString().trim());
        presenter.refreshKeyword(mEtSearch.getText().toString().trim());

        presenter.requestCount();

        KeyBoardUtils.hideKeyboard(mEtSearch, this);
        mEtSearch.clearFocus();
    }

    @Override
    protected DeliveryRecordListPagerPresenter createPresenter() {
        return new DeliveryRecordListPagerPresenterImpl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_express_company:
                // The presenter loads the company list; executeOnLoadCompany then shows the
                // picker.
                presenter.loadExpressList();
                break;
            case R.id.tv_cabinet:
                // The result comes back through onActivityResult under REQUEST_CODE_PICK.
                PickCabinetListActivity.goPickCabinet(this, true, REQUEST_CODE_PICK);
                break;
            case R.id.tv_search:
                handleSearch();
                break;
            case R.id.tv_filter_today:
                // Each filter button sets its own code and re-highlights; updateFindTime then asks
                // every cached fragment to refresh.
                findTime = 0;
                updateFindTime();
                break;
            case R.id.tv_filter_week:
                findTime = 1;
                updateFindTime();
                break;
            case R.id.tv_filter_month:
                findTime = 3;
                updateFindTime();
                break;

            case R.id.iv_info:
                // Static notice with one confirm button that only dismisses the dialog.
                CommonAlertDialog dialog = new CommonAlertDialog(this);
                dialog.setTitle("温馨提示");
                dialog.setMessage("当前只能查看近3月的运单数据~", Gravity.CENTER);
                dialog.setBtnConfirmTitle("知道了", new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(View clickedView, DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * For any value other than 0, 1 or 3, no filter view would be selected. The null check covers
     * a call made before the adapter exists.
     */
    private void updateFindTime() {
        mTvFilterToday.setSelected(findTime == 0);
        mTvFilterWeek.setSelected(findTime == 1);
        mTvFilterMonth.setSelected(findTime == 3);
        if (mAdapter != null) {
            mAdapter.tryToRefresh();
        }
    }

    @Override
    public void executeOnLoadCompany(List<ExpressCompanyV2> data) {
        // When isVisible() is false the loaded list is dropped and no picker is shown.
        if (!isVisible()) {
            return;
        }
        // The presenter's current company is passed in along with the list, so the picker can
        // start from the previous choice.
        new PickSimpleExpressCompanyDialog(this, presenter.getExpress(), data, true,
                new PickSimpleExpressCompanyDialog.OnPickExpressDelegate() {
                    @Override
                    public void onPickExpress(ExpressCompanyV2 express) {
                        // One pick updates three places: the label, the presenter and every cached
                        // fragment.
                        mTvExpressName.setText(express.getComName());
                        presenter.setExpress(express);
                        mAdapter.updateExpress(express);
                    }
                }).show();
    }

    @Override
    public void executeOnLoadCount(GetDeliveryRecordCountResponse data) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_PICK:
                // Only an OK result carrying data changes anything; a cancelled pick keeps the
                // current cabinet.
                if (Activity.RESULT_OK == resultCode && data != null) {
                    // The cabinet is stored on the presenter first, then read back from it for
                    // both the label and the fragments.
                    presenter.setCabinet((Cabinet) data.getParcelableExtra("key_data"));
                    mTvCabinet.setText(presenter.getCabinet().getCabinetName());
                    mAdapter.updateCabinet(presenter.getCabinet());
                }
                break;
        }
    }

    public void refreshCount() {
        presenter.requestCount();
    }

    public void updateCount(int position, int count) {
        if (mAdapter != null) {
            mAdapter.updateCount(position, count);
        }
    }

    public int getFindTime() {
        return findTime;
    }

    /**
     * Adapter for the three fixed tabs. fragmentMap keeps the fragment at each position so the
     * update methods can broadcast to all of them. countMap holds the per-tab counts used in the
     * titles.
     */
    public static class TabAdapter extends FragmentStatePagerAdapter {

        private List<ExceptionTabItem> items = new ArrayList<>();
        private Map<Integer, DeliveryRecordListFragment> fragmentMap = new HashMap<>();
        private Map<Integer, Integer> countMap = new HashMap<>();

        public TabAdapter(FragmentManager fm) {
            super(fm);
            items.add(new ExceptionTabItem("已逾期"));
            items.add(new ExceptionTabItem("待自提"));
            items.add(new ExceptionTabItem("已完成"));
        }

        @Override
        public Fragment getItem(int position) {
            // Reuses the cached fragment for a position and only creates one, through instance(),
            // on the first request.
            DeliveryRecordListFragment exist = fragmentMap.get(position);
            if (exist == null) {
                exist = DeliveryRecordListFragment.instance(items.get(position), position);
                fragmentMap.put(position, exist);
            }
            return exist;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After a state restore, FragmentStatePagerAdapter can hand back a restored fragment
            // without calling getItem. Overwriting the map entry keeps the broadcasts aimed at the
            // live instance.
            Object item = super.instantiateItem(container, position);
            if (item instanceof DeliveryRecordListFragment) {
                fragmentMap.put(position, (DeliveryRecordListFragment) item);
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String baseTitle = items.get(position).getName();
            // Appends the count only when it is present and above zero. A count of 5 on position 1
            // gives "待自提(5)"; a missing or 0 count leaves the plain name.
            return countMap != null && countMap.get(position) != null && countMap.get(position) > 0 ? baseTitle + String.format("(%d)", countMap.get(position)) : baseTitle;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public void updateExpress(ExpressCompanyV2 express) {
            for (Integer key : fragmentMap.keySet()) {
                DeliveryRecordListFragment fragment = fragmentMap.get(key);
                if (fragment != null) {
                    fragment.updateExpress(express);
                }
            }
        }

        public void updateCabinet(Cabinet cabinet) {
            for (Integer key : fragmentMap.keySet()) {
                DeliveryRecordListFragment fragment = fragmentMap.get(key);
                if (fragment != null) {
                    fragment.updateCabinet(cabinet);
                }
            }
        }

        public void updateKeyword(String keyword) {
            for (Integer key : fragmentMap.keySet()) {
                DeliveryRecordListFragment fragment = fragmentMap.get(key);
                if (fragment != null) {
                    fragment.updateKeyword(keyword);
                }
            }
        }

        /**
         * notifyDataSetChanged makes the TabLayout linked by setupWithViewPager read the titles
         * again, so the new count shows.
         */
        public void updateCount(int position, int count) {
            countMap.put(position, count);
            notifyDataSetChanged();
        }

        /**
         * Entries can be missing for positions not created yet; the null check skips them.
         */
        public void tryToRefresh() {
            for (Integer key : fragmentMap.keySet()) {
                DeliveryRecordListFragment fragment = fragmentMap.get(key);
                if (fragment != null) {
                    fragment.tryRefresh();
                }
            }
        }
    }
}
