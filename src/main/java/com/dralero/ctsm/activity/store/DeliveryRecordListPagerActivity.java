/*
 * Shows delivery records in a ViewPager that swaps between two adapters: a single-page list (mode
 * 0) and four status tabs (mode 1). switchTo picks the adapter, and the header label, the popup
 * filter and the start-up call choose which one is active. The today, week and month buttons store
 * a value in findTime, mark the selected button and ask the live fragments of both adapters to
 * refresh. A site picked in another screen is passed only to the status-tab fragments, and counts
 * from updateCount appear in the status tab titles. A cancel event received over EventBus opens a
 * confirmation dialog, then posts a retraction request and reacts to the integer result code.
 */
package com.dralero.ctsm.activity.store;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.AllDotActivity;
import com.dralero.ctsm.activity.ExpressSearchActivity;
import com.dralero.ctsm.activity.store.fragment.DeliveryRecordListFragment;
import com.dralero.ctsm.activity.store.fragment.DeliveryRecordListWithStatusFragment;
import com.dralero.ctsm.activity.store.mvp.DeliveryRecordListPagerPresenter;
import com.dralero.ctsm.activity.store.mvp.DeliveryRecordListPagerPresenterImpl;
import com.dralero.ctsm.activity.store.mvp.DeliveryRecordListPagerView;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.AllDotItem;
import com.dralero.ctsm.bean.EventBusMessage;
import com.dralero.ctsm.bean.quick.ExceptionTabItem;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ConfirmCancleExpressDialog;
import com.zyyoona7.popup.EasyPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DeliveryRecordListPagerActivity extends BaseActivity<DeliveryRecordListPagerView, DeliveryRecordListPagerPresenter> implements DeliveryRecordListPagerView,View.OnClickListener {

    /**
     * Static starter for this screen; it adds no extras, so every launch begins in mode 0 with the
     * today filter.
     */
    public static void goList(Context from) {
        from.startActivity(new Intent(from, DeliveryRecordListPagerActivity.class));
    }

    private TabLayout mTabs;
    private ViewPager mViewPager;
    private View mLyTab;
    private TextView mTvFilterToday;
    private TextView mTvFilterWeek;
    private TextView mTvFilterMonth;

    private TextView mTvMode;
    /**
     * Which adapter is showing: 0 is the single list (mAllAdapter) and 1 is the status tabs
     * (mAdapter); switchTo keeps this in step with the pager.
     */
    private int mCurrentType = 0;
    private TextView mTvSite;
    /**
     * Time window set by the filter buttons: today stores 0, week stores 1 and month stores 3.
     * updateType and onClick both depend on exactly these three values.
     */
    private int findTime=0;

    private View mIvFilter;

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
        // A limit of 3 around any of the four status tabs covers all the other tabs, so once they
        // are built they stay alive and keep their entries in fragmentMap.
        mViewPager.setOffscreenPageLimit(3);
        mLyTab = findViewById(R.id.ly_tab);

        mTvFilterToday = (TextView) findViewById(R.id.tv_filter_today);
        mTvFilterToday.setOnClickListener(this);
        mTvFilterWeek = (TextView) findViewById(R.id.tv_filter_week);
        mTvFilterWeek.setOnClickListener(this);
        mTvFilterMonth = (TextView) findViewById(R.id.tv_filter_month);
        mTvFilterMonth.setOnClickListener(this);

        mTvSite = (TextView) findViewById(R.id.tv_site);
        mTvSite.setOnClickListener(this);

        mTvMode = (TextView) findViewById(R.id.common_header_title2);
        mTvMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between the two modes; the label switchTo sets describes the other mode,
                // not the current one.
                switchTo(mCurrentType == 0 ? 1 : 0);
            }
        });

        findViewById(R.id.rl_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(DeliveryRecordListPagerActivity.this,ExpressSearchActivity.class);
                // Hands the current time window to the search screen, so a search uses the same
                // range as the list.
                i.putExtra("key_find_time",findTime);
                startActivity(i);
            }
        });

        mIvFilter = findViewById(R.id.iv_filter);

        mIvFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EasyPopup popup = EasyPopup.create().setContentView(DeliveryRecordListPagerActivity.this, R.layout.pop_filter_dialog)
                        .setOnViewListener(new EasyPopup.OnViewListener() {
                            @Override
                            public void initViews(View view, EasyPopup mEasyPopup) {
                                view.findViewById(R.id.tv_filter_one)
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mEasyPopup.dismiss();
                                                // The "one" option opens status mode (1) and the
                                                // "batch" option below opens the single list (0).
                                                // These map to different adapters, not to different
                                                // filters on the same adapter.
                                                switchTo(1);
                                            }
                                        });
                                view.findViewById(R.id.tv_filter_batch)
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                mEasyPopup.dismiss();
                                                switchTo(0);
                                            }
                                        });

                            }
                        })
                        .setFocusAndOutsideEnable(true)
                        .apply();

                popup.showAtAnchorView(v, 2, 2);
            }
        });
        findViewById(R.id.iv_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a fixed notice with one button that dismisses it; nothing on this screen
                // changes.
                CommonAlertDialog chooseCabinetDialog = new CommonAlertDialog(DeliveryRecordListPagerActivity.this);
                chooseCabinetDialog.setTitle("温馨提示");
                chooseCabinetDialog.setMessage("当前只能查看近2个月的运单数据~", Gravity.CENTER);
                chooseCabinetDialog.setBtnConfirmTitle("知道了", new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(View view, DialogInterface dialog) {
                        dialog.dismiss();
                    }
                });
                chooseCabinetDialog.show();
            }
        });
        // Marks the today button as selected, since findTime starts at 0; this only touches views,
        // so it can run before the adapters exist.
        updateType();
        // Both adapters must be built before switchTo(0) below, because switchTo calls
        // changeFindTime on one of them without a null check. Both share the same FragmentManager.
        mAdapter = new TabAdapter(getSupportFragmentManager(), 1);
        mAllAdapter = new TabAdapter(getSupportFragmentManager(), 0);
        switchTo(0);
        presenter.requestCount();

        // Registered here and unregistered in onDestroy, so onEventMainThread only gets events
        // while the activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private void switchTo(int type) {
        mCurrentType = type;
        if (mCurrentType == 0) {
            // Refreshes the fragments this adapter already holds before attaching it. On first use
            // nothing is held yet, so no refresh happens and the pager builds fresh pages instead.
            mAllAdapter.changeFindTime();
            mViewPager.setAdapter(mAllAdapter);
            // Called again after each setAdapter so the tabs are rebuilt from the titles of the
            // adapter that was just attached.
            mTabs.setupWithViewPager(mViewPager);
            mLyTab.setVisibility(View.GONE);
            mTvMode.setText("按快件查询");
            mTvSite.setVisibility(View.GONE);
        } else {
            mAdapter.changeFindTime();
            mViewPager.setAdapter(mAdapter);
            mTabs.setupWithViewPager(mViewPager);
            mLyTab.setVisibility(View.VISIBLE);
            mTvMode.setText("按批次查询");
            mTvSite.setVisibility(View.VISIBLE);
        }
    }

    private TabAdapter mAdapter;
    private TabAdapter mAllAdapter;

    /**
     * Pager adapter for one mode, fixed at construction: mode 0 has one "all" page and any other
     * mode has four status pages. It keeps references to the fragments it creates or restores so
     * the activity can refresh them or update their site later.
     */
    public static class TabAdapter extends FragmentStatePagerAdapter {
        private List<ExceptionTabItem> items = new ArrayList<>();
        /**
         * Status fragments by page position (0 to 3), filled by both getItem and instantiateItem.
         */
        private Map<Integer, DeliveryRecordListWithStatusFragment> fragmentMap = new HashMap<>();
        /**
         * Record counts by page position, read by getPageTitle; a position with no entry shows the
         * bare tab name.
         */
        private Map<Integer, Integer> countMap = new HashMap<>();
        private DeliveryRecordListFragment all;
        private final int mode;

        public TabAdapter(FragmentManager fm, int mode) {
            super(fm);
            this.mode = mode;
            if(mode ==0){
                items = new ArrayList<>();
                items.add(new ExceptionTabItem("全部"));
            }else{
                items.add(new ExceptionTabItem("已逾期"));
                items.add(new ExceptionTabItem("待上架"));
                items.add(new ExceptionTabItem("待出库"));
                items.add(new ExceptionTabItem("已完成"));
            }
        }

        /**
         * Takes no time value; it only calls tryToRefresh on fragments it already holds. The new
         * window is available through getFindTime on the activity. The iteration calls each map
         * value without a null check, while updateSite and refresh skip null entries.
         */
        public void changeFindTime(){
            if(mode==0){
                if(all!=null)all.tryToRefresh();
            }else {
                Iterator<Integer> iterator = fragmentMap.keySet().iterator();
                while (iterator.hasNext()){
                    fragmentMap.get(iterator.next()).tryToRefresh();
                }
            }
        }


        @Override
        public Fragment getItem(int position) {
            if(mode==0){
                if(all==null){
                    all = DeliveryRecordListFragment.instance();
                }
                return all;
            }

            DeliveryRecordListWithStatusFragment fragment = fragmentMap.get(position);
            if (fragment == null) {
                fragment = DeliveryRecordListWithStatusFragment.instance(position);
                fragmentMap.put(position, fragment);
            }
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof DeliveryRecordListWithStatusFragment) {
                fragmentMap.put(position, (DeliveryRecordListWithStatusFragment) item);
            } else if (item instanceof DeliveryRecordListFragment) {
                all = (DeliveryRecordListFragment) item;
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Adds the count only when it is positive. For example, with countMap {1 → 5} and tab
            // name N, position 1 shows "N(5)", while a count of 0 or no entry shows N alone.
            String name = items.get(position).getName();
            Integer count = countMap.get(position);
            if(count!=null && count > 0){
                name +=String.format("(%d)",count);
            }

            return name;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * notifyDataSetChanged makes the pager, and the TabLayout linked to it, read the titles
         * again, so the new count shows in the tab text.
         */
        public void updateCount(int position, int total) {
            countMap.put(position, total);
            notifyDataSetChanged();
        }

        /**
         * Only the status fragments are updated, so calling this on a mode 0 adapter does nothing.
         * Fragments not yet created do not receive the site.
         */
        public void updateSite(AllDotItem item) {
            Iterator<Integer> iterator =fragmentMap.keySet().iterator();
            while(iterator.hasNext()){
                DeliveryRecordListWithStatusFragment fragment = fragmentMap.get(iterator.next());
                if(fragment!=null){
                    fragment.updateSite(item.getDotId(),item.getDotType());
                }
            }
        }

        /**
         * Same refresh as changeFindTime, but null map entries are skipped.
         */
        public void refresh() {
            if(mode == 0){
                if(all!=null)all.tryToRefresh();
            }else{
                Iterator<Integer> iterator =fragmentMap.keySet().iterator();
                while(iterator.hasNext()){
                    DeliveryRecordListWithStatusFragment fragment = fragmentMap.get(iterator.next());
                    if(fragment!=null){
                        fragment.tryToRefresh();
                    }
                }
            }
        }
    }

    @Override
    protected DeliveryRecordListPagerPresenter createPresenter() {
        return new DeliveryRecordListPagerPresenterImpl();
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_store_delivery_record_list_pager;
    }

    @Override
    public void onClick(View v) {
        // Each time button stores its value, updates which button is selected and refreshes both
        // adapters, so the hidden mode is also current when it is shown. The null checks matter
        // only if a click could arrive before initViews builds the adapters.
        switch (v.getId()){
            case R.id.tv_filter_today:
                findTime=0;
                updateType();
                if(mAdapter!=null)mAdapter.changeFindTime();
                if(mAllAdapter!=null)mAllAdapter.changeFindTime();
                break;
            case R.id.tv_filter_week:
                findTime=1;
                updateType();
                if(mAdapter!=null)mAdapter.changeFindTime();
                if(mAllAdapter!=null)mAllAdapter.changeFindTime();
                break;
            case R.id.tv_filter_month:
                findTime=3;
                updateType();
                if(mAdapter!=null)mAdapter.changeFindTime();
                if(mAllAdapter!=null)mAllAdapter.changeFindTime();
                break;
            case R.id.tv_site:
                Intent i = new Intent();
                i.setClass(this, AllDotActivity.class);
                // 0x65 is the request code that onActivityResult checks for below; the site picker
                // must return result code 0x1 for its choice to be used.
                startActivityForResult(i, 0x65);
                break;
        }
    }

    private void updateType() {
        // Exactly one button is selected for the values 0, 1 and 3; any other findTime would leave
        // all three unselected.
        mTvFilterToday.setSelected(findTime == 0);
        mTvFilterWeek.setSelected(findTime == 1);
        mTvFilterMonth.setSelected(findTime == 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x65 && resultCode == 0x1) {
            AllDotItem item = (AllDotItem) data.getSerializableExtra("info");
            // Removes a fixed text and full-width parentheses from the site name before showing
            // it. The full item is then passed to the status adapter, which uses its id and type.
            String name = item.getDotName().replace("腾云宝箱", "").replace("（", "").replace("）","");
            mTvSite.setText(name);
            mAdapter.updateSite(item);
        }
    }

    /**
     * Public entry point that writes a count into the status adapter's tab titles; the all-records
     * adapter never gets counts.
     */
    public void updateCount(int position, Integer total) {
        mAdapter.updateCount(position, total);
    }

    private static final int REQUEST_CODE_PICK = 1;
    private static final int REQUEST_CODE_CODE = 2;

    @Subscribe
    public void onEventMainThread(EventBusMessage event){
        switch(event.what) {
            case EventBusMessage.EVENTBUS_MSG_EXPRESS_CANCLE:
                // The event bundle has to carry batchId, siteName, expressNum and siteId; these
                // fill the dialog and, once confirmed, the retraction request.
                Bundle data = event.obj;
                String seq =data.getString("batchId");
                String siteName = data.getString("siteName");
                int expressNum = data.getInt("expressNum");
                String siteId = data.getString("siteId");
                ConfirmCancleExpressDialog dialog = new ConfirmCancleExpressDialog(this,siteName,expressNum,seq,siteId);
                dialog.setDoCancle(new ConfirmCancleExpressDialog.DoCancle() {
                    @Override
                    public void cancle(String siteId, String expressSeq) {
                        retractBatch(siteId,expressSeq,siteName,expressNum);
                    }
                });
                if(!dialog.isShowing()) {
                    dialog.show();
                }
        }
    }


    /**
     * Shows the wait dialog and posts courierId, siteId and expressSeq to the retraction endpoint.
     * The integer reply picks the outcome: 1 means the batch was withdrawn, 2 means the site
     * already received it, 3 means the site rejected it. Any other value refreshes the status
     * tabs.
     */
    private void retractBatch(String siteId, final String expressSeq, final String siteName, final int expressCount){
        showWaitDialog();
        Map<String,Object> param = new HashMap<>();
        param.put("courierId",CTSMApplication.getInstance().getCourierId());
        param.put("siteId",siteId);
        param.put("expressSeq",expressSeq);
        RequestClient<Integer> client = new RequestClient<>(this);
        client.postRequest(AppInterface.dispatchRetractBatchUrl(), Integer.class, param, new PostCallBack<Integer>() {
            @Override
            public void onResponse(Integer integer) {
                // If the activity is already finishing or destroyed, it returns before touching
                // the dialog, toasts or adapters.
                if(isDestroyed()||isFinishing())return;
                hideWaitDialog();
                switch(integer){
                    case 1:
                        // On success the toast names the site and the item count carried over from
                        // the event. After that, only the all-records adapter is refreshed.
                        ToastTool.showToastShort(CTSMApplication.getInstance(),"成功撤回投递至"+siteName+"的"+expressCount+"件快递，可在自提件快递中查看。");
                        delBatch(expressSeq);
                        mAllAdapter.refresh();
                        break;
                    case 2:
                        ToastTool.showToastShort(CTSMApplication.getInstance(),"您所投递的快递已被"+ StringUtil.getStringValue(siteName)+"接收，无法撤回");
                        break;
                    case 3:
                        ToastTool.showToastShort(CTSMApplication.getInstance(),"您所投递的快递已被"+ StringUtil.getStringValue(siteName)+"拒收，无法撤回");
                        break;
                    default:
                        mAdapter.refresh();
                        break;
                }

            }

            @Override
            public void onFailure(ResponseBody responseBody) {
                if(isDestroyed()||isFinishing())return;
                hideWaitDialog();
                // Shows the server's message text as it is, with the activity as the context.
                ToastTool.showToastShort(DeliveryRecordListPagerActivity.this,responseBody.getMsg());
            }
        });
    }

    /**
     * Public read of the current time window (0, 1 or 3) for code that holds a reference to this
     * activity.
     */
    public int getFindTime() {
        return findTime;
    }

    private void delBatch(String seq){
    }
}
