/*
 * Shows one delivery batch, passed as the serializable "info" extra, with its site name, creation
 * time and a summary line of item count and price. Tabs are paired with pages supplied by
 * DeliveryBatchListPagerAdapter, which is built from the same batch. initComponent binds views and
 * the adapter, and doNet fills the text fields. updateCount lets callers push a per-tab count
 * through to the adapter.
 */
package com.dralero.ctsm.activity.store;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.store.adapter.DeliveryBatchListPagerAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseFragmentActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.Batch;
import com.dralero.ctsm.bean.Express;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeliverRecodeActivity02 extends BaseFragmentActivity {

    private Batch mBatch;

    private TextView tvTitle, tvTime;

    private DeliveryBatchListPagerAdapter adapter;

    private List<Fragment> mFragmentList = new ArrayList<>();

    private ViewPager mPager;
    private TabLayout mTab;

    private View lyBottom;

    @Override
    public int getContentViewResource() {
        return R.layout.deliver_recode_layout02;
    }

    @Override
    public void initComponent() {
        // May be null if the extra is missing; doNet checks for that, but the adapter below still
        // receives whatever value is here.
        mBatch = (Batch) getIntent().getSerializableExtra("info");
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTime = (TextView) findViewById(R.id.tv_deliver_time);
        mPager = (ViewPager) findViewById(R.id.vp_show);
        mTab = (TabLayout) findViewById(R.id.tabs);
        lyBottom = findViewById(R.id.ly_bottom);

        // Keeps up to four pages on each side of the current one alive, so their fragments are not
        // destroyed while the user switches tabs.
        mPager.setOffscreenPageLimit(4);
        mTab.setupWithViewPager(mPager);

        adapter = new DeliveryBatchListPagerAdapter(getSupportFragmentManager(), mBatch);
        mPager.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void doNet() {
        if (mBatch != null) {
            setTitle(mBatch.getSiteName());
            tvTime.setText(mBatch.getCreateTime());
        }

        // Stays empty when there is no batch, so the title view ends up showing blank text.
        String s = "";
        if (mBatch != null) {
            s = "本次投递" + mBatch.getExpressCount() + "件 , 共计" + mBatch.getExpressPrice() + "元";
        }

        SpannableString spannableString = new SpannableString(s);
        if (mBatch != null) {
            // Highlight bounds come from marker characters in the fixed text. For "本次投递3件 ,
            // 共计12.5元", 递 sits at 3 and 件 at 5, so the count span is 4..5 ("3"). 计 sits at 10 and
            // 元 at 15, so the price span is 11..15 ("12.5"). This works only because each marker's
            // first occurrence is in the fixed wording.
            int xEnd = s.indexOf("件");
            int xStart = s.indexOf("递");
            // EXCLUSIVE_INCLUSIVE would extend the colour to text inserted at the span's end; the
            // text is set once here, so only the numbers are coloured.
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), xStart + 1, xEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            xEnd = s.indexOf("元");
            xStart = s.indexOf("计");
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)), xStart + 1, xEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }

        tvTitle.setText(spannableString);

        // Shown after the text is filled, whether or not a batch was found.
        lyBottom.setVisibility(View.VISIBLE);
    }

    private void getBatchExpressList() {
        showLoading();
        Map<String, Object> map = new HashMap<>();
        // The batch is identified by courier, site type, site id and express sequence. findType is
        // sent as 0.
        map.put("courierId", CTSMApplication.getInstance().getCourierId());
        map.put("siteType", mBatch.getSiteType());
        map.put("siteId", mBatch.getSiteId());
        map.put("expressSeq",mBatch.getExpressSeq());
        map.put("findType", 0);

        new RequestClient<ArrayList<Express>>(this).postRequest(AppInterface.dispatchGetBatchExpressListUrl(),
                new TypeToken<ArrayList<Express>>() {
                }.getType(), map, new PostCallBack<ArrayList<Express>>() {
            @Override
            public void onResponse(ArrayList<Express> response) {
                showContent();
            }

            @Override
            public void onFailure(ResponseBody errorBody) {
                showContent();
                // The reload calls this same method again, which shows loading and resends
                // identical parameters; the error view gets an empty message, and the server text
                // goes only to the toast.
                showLoadError(new ReloadListener() {
                    @Override
                    public void onReload() {
                        getBatchExpressList();
                    }
                }, "");
                ToastTool.showToastShort(DeliverRecodeActivity02.this, errorBody.getMsg());
            }
        });
    }

    /**
     * Called with a tab index and its count. It does nothing until initComponent has created the
     * adapter.
     */
    public void updateCount(int index, int count) {
        if (adapter != null) {
            adapter.updateCount(index, count);
        }
    }
}
