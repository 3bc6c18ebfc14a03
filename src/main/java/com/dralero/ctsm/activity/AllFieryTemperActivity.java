/*
 * Lists the hot-discussion activities for the logged-in courier and opens the tapped one in
 * FieryTemperActivity. The BaseActivity hooks split the work: initComponent builds the list and
 * its adapter, setListener wires row taps, and doNet posts the courier id and fills the adapter
 * from the reply. The adapter is the only store of loaded beans. A tap reads its bean back from
 * the adapter by position, so it always matches what the row shows.
 */
package com.dralero.ctsm.activity;

import android.content.Intent;
import android.widget.ListView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.BaseAdapterHelper;
import com.dralero.ctsm.adapter.QuickAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.bean.FieryTemperBean;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.ToastTool;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全部热议活动: tapping one opens it in FieryTemperActivity
 */
public class AllFieryTemperActivity extends BaseActivity {
    private ListView lvFieryTemper;
    private QuickAdapter<FieryTemperBean> mAdapter;

    @Override
    public void initComponent() {
        setTitle("热议活动");
        lvFieryTemper = (ListView) findViewById(R.id.lv_fiery_temper);
        // Uses the platform's two-line row layout, so no custom layout is needed: text1 holds the
        // activity name and text2 its title.
        mAdapter = new QuickAdapter<FieryTemperBean>(this, android.R.layout.simple_list_item_2) {
            @Override
            protected void convert(BaseAdapterHelper helper, FieryTemperBean item) {
                helper.setText(android.R.id.text1, item.getActivityName());
                helper.setText(android.R.id.text2, item.getActivityTitle());
            }
        };
        lvFieryTemper.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        lvFieryTemper.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, FieryTemperActivity.class);
            // Hands the tapped row's bean to the next screen under the key "FieryTemperBean"
            // rather than sending an id to fetch again.
            intent.putExtra("FieryTemperBean", mAdapter.getItem(position));
            startActivity(intent);
        });
    }

    @Override
    public void doNet() {
        // Every showLoading here is undone by the showContent call in both callbacks, so the
        // loading state cannot stay on after a reply or a failure.
        showLoading();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        // The anonymous TypeToken subclass carries the generic List<FieryTemperBean> type at
        // runtime, so Gson can parse the reply into a list of beans and not raw maps.
        new RequestClient<List<FieryTemperBean>>(this).postRequest(AppInterface.centerGetFieryTemperActivityListUrl(),
                new TypeToken<List<FieryTemperBean>>() {
                }.getType(), params, new PostCallBack<List<FieryTemperBean>>() {
                    @Override
                    public void onResponse(List<FieryTemperBean> list) {
                        showContent();
                        // Clearing before adding stops a repeated doNet from duplicating rows; a
                        // null or empty list leaves the list cleared and shows the empty message.
                        mAdapter.clear();
                        if (list != null && list.size() > 0) {
                            mAdapter.addAll(list);
                        } else {
                            showEmpty("暂无热议活动");
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody responseBody) {
                        // On failure the rows from an earlier load stay in place and only the
                        // server's message is toasted.
                        showContent();
                        ToastTool.showToastShort(AllFieryTemperActivity.this, responseBody.getMsg());
                    }
                });
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_all_fiery_temper;
    }
}
