/*
 * Shows exception records in three tabs, each a DeliveryExceptionListFragment, and lets the user
 * narrow all tabs by cabinet, express company or a search keyword. A click on the cabinet or
 * company label only asks the presenter to load options. The presenter answers through
 * executeOnLoadCabinet or executeOnLoadCompany, which open a pick dialog. A pick is stored on the
 * presenter and pushed to every cached fragment through TabAdapter. Keywords come from the
 * keyboard's search action or from a phone number returned by the scan screen. Each fragment
 * reports its row count back to the adapter, which appends it to that tab's title.
 */
package com.dralero.ctsm.activity.cabinetdelivery;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.cabinetdelivery.fragment.DeliveryExceptionListFragment;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryExceptionListPagerPresenter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryExceptionListPagerPresenterImpl;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryExceptionListPagerView;
import com.dralero.ctsm.activity.cabinetdelivery.view.PickSimpleCabinetDialog;
import com.dralero.ctsm.activity.cabinetdelivery.view.PickSimpleExpressCompanyDialog;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.quick.ExceptionTabItem;
import com.dralero.ctsm.bean.quick.ExpressCompanyV2;
import com.dralero.ctsm.network.response.GetExceptionCountResponse;
import com.dralero.ctsm.util.KeyBoardUtils;
import com.dralero.ctsm.zbar.ScanCourierPhoneActivity3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 异常记录主页面
 */
public class DeliveryExceptionListPagerActivity extends
        BaseActivity<DeliveryExceptionListPagerView, DeliveryExceptionListPagerPresenter> implements
        DeliveryExceptionListPagerView, View.OnClickListener {

    private TabLayout mTabs;
    private ViewPager mViewPager;
    private TabAdapter mAdapter;
    private TextView mTvCabinet;
    private TextView mTvExpressName;
    private EditText mEtSearch;

    private static final int REQUEST_CODE_PICK = 1;
    /**
     * Request code for ScanCourierPhoneActivity3; its result is handled in onActivityResult and
     * fills the search box.
     */
    private static final int REQUEST_CODE_CODE = 2;

    /**
     * The index becomes the initially selected tab (0, 1 or 2 here), read back in initViews with a
     * default of 0.
     */
    public static void goList(Context context, int index) {
        Intent i = new Intent(context, DeliveryExceptionListPagerActivity.class);
        i.putExtra("index", index);
        context.startActivity(i);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_delivery_exception_list_pager;
    }

    @Override
    protected void initViews() {

        ((TextView) findViewById(R.id.common_header_title)).setText("异常记录");
        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTabs = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        // With only three pages, a limit of 3 keeps every page attached, so none is torn down and
        // rebuilt while swiping.
        mViewPager.setOffscreenPageLimit(3);
        mAdapter = new TabAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        // TabLayout takes its titles from getPageTitle and rebuilds them whenever the adapter
        // calls notifyDataSetChanged, which is how the counts reach the tabs.
        mTabs.setupWithViewPager(mViewPager);
        int index = getIntent().getIntExtra("index", 0);
        mViewPager.setCurrentItem(index);

        mEtSearch = findViewById(R.id.et_express_search);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action runs a search and consumes the event; any other action
                // returns false and keeps its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handleSearch();
                    return true;
                }
                return false;
            }
        });
        mTvExpressName = findViewById(R.id.tv_express_company);
        mTvCabinet = findViewById(R.id.tv_cabinet);
        mTvExpressName.setOnClickListener(this);
        mTvCabinet.setOnClickListener(this);
        findViewById(R.id.img_search_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(DeliveryExceptionListPagerActivity.this, ScanCourierPhoneActivity3.class), REQUEST_CODE_CODE);
            }
        });

    }

    /**
     * The trimmed text goes both to every cached fragment and to the presenter, so the lists and
     * the presenter hold the same keyword; then the keyboard is dismissed and focus dropped.
     */
    private void handleSearch() {
        mAdapter.updateKeyword(mEtSearch.getText().toString().trim());
        presenter.refreshKeyword(mEtSearch.getText().toString().trim());
        KeyBoardUtils.hideKeyboard(mEtSearch, this);
        mEtSearch.clearFocus();
    }


    @Override
    protected DeliveryExceptionListPagerPresenter createPresenter() {
        return new DeliveryExceptionListPagerPresenterImpl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cabinet:
                presenter.loadCabinetList();
                break;
            case R.id.tv_express_company:
                presenter.loadExpressList();
                break;
        }
    }

    @Override
    public void executeOnLoadCompany(List<ExpressCompanyV2> data) {
        // When isVisible() is false, the loaded list is dropped and no dialog is built.
        if (!isVisible()) return;
        // The presenter's current express company is passed as the dialog's current choice. A pick
        // updates the label, then the presenter, then every cached fragment.
        new PickSimpleExpressCompanyDialog(this, presenter.getExpress(), data, true, new PickSimpleExpressCompanyDialog.OnPickExpressDelegate() {
            @Override
            public void onPickExpress(ExpressCompanyV2 data) {
                mTvExpressName.setText(data.getComName());
                presenter.setExpress(data);
                mAdapter.updateExpress(data);
            }
        }).show();
    }

    @Override
    public void executeOnLoadCount(GetExceptionCountResponse.Data data) {
        // The response data is not read here; this only makes the tabs redraw their titles from
        // the counts the fragments already reported.
        mAdapter.updateCount(data);
    }

    @Override
    public void executeOnLoadCabinet(List<Cabinet> cabinets) {
        if (!isVisible()) return;
        // Same flow as the company dialog: the presenter's cabinet is passed as the current
        // choice, and a pick updates the label, the presenter and every cached fragment.
        PickSimpleCabinetDialog dialog = new PickSimpleCabinetDialog(this,
                presenter.getCabinet(), cabinets, true, new PickSimpleCabinetDialog.OnPickCabinetDelegate() {
            @Override
            public void onPickCabinet(Cabinet data) {
                mTvCabinet.setText(data.getCabinetName());
                presenter.setCabinet(data);
                mAdapter.updateCabinet(data);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cabinet returned under "key_data" is stored on the presenter first; the label and the
        // fragments are then fed from the presenter's copy.
        if (REQUEST_CODE_PICK == requestCode && resultCode == RESULT_OK && data != null) {
            Cabinet item = data.getParcelableExtra("key_data");
            presenter.setCabinet(item);
            mTvCabinet.setText(presenter.getCabinet().getCabinetName());
            mAdapter.updateCabinet(presenter.getCabinet());
        } else if (REQUEST_CODE_CODE == requestCode && resultCode == RESULT_OK && data != null) {
            // An empty scan result leaves the search box untouched. Otherwise the number is typed
            // into the box and searched exactly like a keyboard search.
            String phone = data.getStringExtra("result");
            if (!TextUtils.isEmpty(phone)) {
                mEtSearch.setText(phone);
                handleSearch();
            }
        }
    }

    public void refreshCount() {

    }

    /**
     * Caches each tab's fragment by position so filter changes can reach all of them, and keeps a
     * per-tab count for the titles. Counts for positions 0 to 2 start at 0, so the unboxing in
     * getPageTitle always finds a value.
     */
    public static class TabAdapter extends FragmentStatePagerAdapter {
        private List<ExceptionTabItem> items;
        private Map<Integer, DeliveryExceptionListFragment> fragmentMap;
        private Map<Integer, Integer> countMap;

        public TabAdapter(FragmentManager fm) {
            super(fm);
            items = new ArrayList<>();
            fragmentMap = new HashMap<>();
            countMap = new HashMap<>();
            items.add(new ExceptionTabItem("通知异常"));
            items.add(new ExceptionTabItem("投递异常"));
            items.add(new ExceptionTabItem("签收异常"));
            countMap.put(0, 0);
            countMap.put(1, 0);
            countMap.put(2, 0);
        }

        @Override
        public Fragment getItem(int position) {
            // A position is built only once. The new fragment gets its tab item, its position and
            // a callback that records its count and refreshes the titles.
            DeliveryExceptionListFragment fragment = fragmentMap.get(position);
            if (fragment == null) {
                fragment = DeliveryExceptionListFragment.instance(items.get(position), position);
                fragment.setCallback(new DeliveryExceptionListFragment.OnLoadListCountCallback() {
                    @Override
                    public void onLoadCount(int position, int count) {
                        countMap.put(position, count);
                        // For example, a count of 4 reported for position 1 makes that tab's title
                        // the tab name followed by "(4)".
                        notifyDataSetChanged();
                    }
                });
                fragmentMap.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fragment restored by the FragmentManager does not pass through getItem, so the
            // instance actually shown replaces the map entry here.
            Object item = super.instantiateItem(container, position);
            if (item instanceof DeliveryExceptionListFragment) {
                fragmentMap.put(position, (DeliveryExceptionListFragment) item);
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = items.get(position).getName();
            int count = countMap.get(position);
            // A count of 0 shows the bare name; only positive counts get the "(n)" suffix.
            if (count > 0) {
                title += String.format("(%d)", count);
            }
            return title;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        //更新 列表
        public void updateExpress(ExpressCompanyV2 express) {
            // Every cached fragment is updated, not just the visible one, so switching tabs shows
            // lists that already use the new filter.
            Iterator<Integer> iterator = fragmentMap.keySet().iterator();
            while (iterator.hasNext()) {
                int key = iterator.next();
                DeliveryExceptionListFragment fragment = fragmentMap.get(key);
                if (fragment != null) {
                    fragment.updateExpress(express);
                }
            }
        }
        /**
         * Pushes the picked cabinet to every cached fragment, skipping null entries.
         */
        public void updateCabinet(Cabinet cabinet) {
            Iterator<Integer> iterator = fragmentMap.keySet().iterator();
            while (iterator.hasNext()) {
                int key = iterator.next();
                DeliveryExceptionListFragment fragment = fragmentMap.get(key);
                if (fragment != null) {
                    fragment.updateCabinet(cabinet);
                }
            }
        }
        /**
         * Pushes the search keyword to every cached fragment, skipping null entries.
         */
        public void updateKeyword(String keyword) {
            Iterator<Integer> iterator = fragmentMap.keySet().iterator();
            while (iterator.hasNext()) {
                int key = iterator.next();
                DeliveryExceptionListFragment fragment = fragmentMap.get(key);
                if (fragment != null) {
                    fragment.updateKeyword(keyword);
                }
            }
        }
        /**
         * Titles are built only from countMap, which only the fragment callbacks fill, so this
         * just triggers a redraw.
         */
        public void updateCount(GetExceptionCountResponse.Data data) {
            notifyDataSetChanged();
        }
    }
}
