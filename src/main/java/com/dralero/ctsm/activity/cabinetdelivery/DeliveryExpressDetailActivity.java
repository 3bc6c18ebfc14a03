/*
 * Shows one express order: header fields from a DeliveryExpressDetail plus two tabs, a base-info
 * page and an operation-record list. initViews reads the order id and the from-record flag,
 * initializes the presenter with the id, builds the adapter and then requests the detail. When the
 * presenter returns the detail, executeOnLoadDetail keeps it for the click handlers, fills the
 * header and forwards it to the base-info fragment. Tapping the phone or its label dials the
 * number, and tapping the waybill number copies it. refresh() repeats the load so the header and
 * the base-info tab can be redrawn.
 */
package com.dralero.ctsm.activity.cabinetdelivery;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.cabinetdelivery.fragment.DeliveryExpressDetailBaseInfoFragment;
import com.dralero.ctsm.activity.cabinetdelivery.fragment.DeliveryExpressDetailRecordListFragment;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryExpressOrderDetailPresenter;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryExpressOrderDetailPresenterImpl;
import com.dralero.ctsm.activity.cabinetdelivery.mvp.DeliveryExpressOrderDetailView;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.cabinetdelivery.DeliveryExpressDetail;
import com.dralero.ctsm.util.AbAppUtil;
import com.dralero.ctsm.util.ExpressCompanyHelper;

public class DeliveryExpressDetailActivity extends BaseActivity<DeliveryExpressOrderDetailView, DeliveryExpressOrderDetailPresenter> implements DeliveryExpressOrderDetailView, View.OnClickListener {

    private static final String KEY_ORDER = "KEY_ORDER";
    /**
     * Flag forwarded to the base-info fragment. It is false when the screen is opened through
     * start, which does not set it.
     */
    private static final String KEY_FROM_RECORD = "key_from_record";
    private TextView mTvCabinet;
    private TextView mTvPhone;
    private ImageView mIvLogo;
    private TextView mTvCompany;
    private TextView mTvExpressCode;
    private TextView mTvStatus;
    private TabLayout mTabs;
    private ViewPager mViewPager;
    private TabAdapter mAdapter;
    private DeliveryExpressDetail data;

    public static void start(Activity context, String expressOrderId) {
        Intent i = new Intent(context, DeliveryExpressDetailActivity.class);
        i.putExtra(KEY_ORDER, expressOrderId);
        context.startActivity(i);
    }

    /**
     * Opens the screen for a result, so the caller can tell this return apart by reqCode.
     */
    public static void goDetail(Activity context, String expressOrderId, boolean fromRecord, int reqCode) {
        Intent i = new Intent(context, DeliveryExpressDetailActivity.class);
        i.putExtra(KEY_ORDER, expressOrderId);
        i.putExtra(KEY_FROM_RECORD, fromRecord);
        context.startActivityForResult(i, reqCode);
    }

    /**
     * Fragment variant: the result goes back to the fragment's own onActivityResult rather than
     * the host activity's.
     */
    public static void goDetail(Fragment context, String expressOrderId, boolean fromRecord, int reqCode) {
        Intent i = new Intent(context.getContext(), DeliveryExpressDetailActivity.class);
        i.putExtra(KEY_ORDER, expressOrderId);
        i.putExtra(KEY_FROM_RECORD, fromRecord);
        context.startActivityForResult(i, reqCode);
    }

    @Override
    protected void initViews() {
        String expressOrderId = getIntent().getStringExtra(KEY_ORDER);
        boolean fromRecord = getIntent().getBooleanExtra(KEY_FROM_RECORD, false);
        // The presenter needs the order id before loadDetail is called at the end of this method.
        presenter.init(expressOrderId);

        ((TextView) findViewById(R.id.common_header_title)).setText("运单详情");
        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTvCabinet = (TextView) findViewById(R.id.tv_cabinet);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mIvLogo = (ImageView) findViewById(R.id.iv_logo);
        mTvCompany = (TextView) findViewById(R.id.tv_express_company);
        mTvExpressCode = (TextView) findViewById(R.id.tv_express_code);
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mTabs = (TabLayout) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);

        findViewById(R.id.tv_phone).setOnClickListener(this);
        findViewById(R.id.tv_phone_lb).setOnClickListener(this);
        findViewById(R.id.tv_express_code).setOnClickListener(this);

        // No detail exists yet at this point, so the base-info page first receives null and is
        // filled later through updateBaseInfo.
        mAdapter = new TabAdapter(getSupportFragmentManager(), expressOrderId, fromRecord);
        mViewPager.setAdapter(mAdapter);
        mTabs.setupWithViewPager(mViewPager);

        presenter.loadDetail();
    }

    @Override
    protected DeliveryExpressOrderDetailPresenter createPresenter() {
        return new DeliveryExpressOrderDetailPresenterImpl();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_phone:
            case R.id.tv_phone_lb: {
                // Before the detail arrives, or when it has no phone number, the tap is ignored.
                if (data == null || TextUtils.isEmpty(data.getRealPhone())) return;
                AbAppUtil.openDial(this, data.getRealPhone());
                break;
            }
            case R.id.tv_express_code: {
                // Copies the waybill number and confirms with a toast; nothing happens when there
                // is no detail or no number.
                if (data == null || TextUtils.isEmpty(data.getExpressId())) return;
                AbAppUtil.copyText(this, data.getExpressId());
                showToast("已复制");
                break;
            }
        }
    }


    @Override
    public void executeOnLoadDetail(DeliveryExpressDetail data) {
        // Kept so the dial and copy click handlers use the last loaded detail.
        this.data = data;

        //快递柜
        mTvCabinet.setText(data.getCabinetName());
        //手机号
        mTvPhone.setText(data.getRealPhone());
        //公司LOGO
        Glide.with(this).load(ExpressCompanyHelper.loadCompanyLogo(data.getComId() + "")).apply(new RequestOptions().circleCrop()).into(mIvLogo);
        //公司名称
        mTvCompany.setText(data.getComName());
        //运单号
        mTvExpressCode.setText(data.getExpressId());
        //运单状态
        mTvStatus.setText(data.getStateDesc());

        //更新一下基本信息
        mAdapter.updateBaseInfo(data);
    }

    /**
     * Requests the detail again; the answer goes through executeOnLoadDetail, which refreshes the
     * header and the base-info tab.
     */
    public void refresh() {
        presenter.loadDetail();
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_delivery_express_detail;
    }

    /**
     * Keeps a reference only to the base-info fragment, because it is the only page that receives
     * detail updates; the record list is built from the order id alone.
     */
    public static class TabAdapter extends FragmentStatePagerAdapter {
        private DeliveryExpressDetailBaseInfoFragment baseInfoFragment;
        private String expressOrderId;
        private DeliveryExpressDetail data;
        private final boolean fromRecord;

        public TabAdapter(FragmentManager fm, String expressOrderId, boolean fromRecord) {
            super(fm);
            this.expressOrderId = expressOrderId;
            this.fromRecord = fromRecord;
        }

        @Override
        public Fragment getItem(int position) {
            // The base-info fragment is created once and reused, and updateUI always pushes the
            // latest stored detail to it, which may still be null.
            if (position == 0) {
                if (baseInfoFragment == null) {
                    baseInfoFragment = DeliveryExpressDetailBaseInfoFragment.instance(data, fromRecord);
                }
                baseInfoFragment.updateUI(data, fromRecord);

                return baseInfoFragment;
            }

            // Every position other than 0 (only 1, given getCount) gets a new record list for the
            // order.
            return DeliveryExpressDetailRecordListFragment.instance(expressOrderId);
        }

        /**
         * The detail is stored so that a fragment created later in getItem starts with it, and
         * pushed at once if the fragment already exists.
         */
        public void updateBaseInfo(DeliveryExpressDetail data) {
            this.data = data;
            if (baseInfoFragment != null) baseInfoFragment.updateUI(data, fromRecord);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            // A restored fragment does not pass through getItem, so keep the reference here too.
            if (position == 0) baseInfoFragment = (DeliveryExpressDetailBaseInfoFragment) item;
            return item;
        }

        @Override
        public int getCount() {
            // Two fixed pages, matching the two titles in getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) return "基本信息";
            return "操作记录";
        }
    }
}
