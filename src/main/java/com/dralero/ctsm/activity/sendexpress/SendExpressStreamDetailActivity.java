/*
 * Shows the tracking detail of one shipment, identified by the "expressId" intent extra.
 * initComponent reads the id and inflates the header views before doNet starts
 * loadExpressStreamDetail, which posts the id to the server. On success the callback attaches the
 * headers to the timeline view, passes it the stream entries and fills the phone and sender
 * widgets inside the first header. On failure it shows an error view whose reload runs the same
 * request again.
 */
package com.dralero.ctsm.activity.sendexpress;

import android.view.LayoutInflater;
import android.view.View;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.sendexpress.ExpressStreamDetailBean;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.ExpressTimeLineView;
import com.dralero.ctsm.view.SendExpressHeaderUserLayout;
import com.dralero.ctsm.view.SendExpressPhoneLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SendExpressStreamDetailActivity extends BaseActivity{

    private String mExpressId;
    private View mViewHead;
    private View mViewHead2;
    private View tv_tips_info;
    private ExpressTimeLineView mListViewDetail;

    private SendExpressPhoneLayout mHeaderPhone;
    private SendExpressHeaderUserLayout mHeaderUser;
    

    @Override
    public int getContentViewResource() {
        return R.layout.activity_send_express_stream_detail;
    }

    @Override
    public void initComponent() {
        setTitle("物流详情");
        // If the extra is absent the id is null, and it is still put into the request map as is.
        mExpressId = getIntent().getStringExtra("expressId");
        // Must run here, before doNet, because the response callback adds the header views this
        // method creates.
        initView();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doNet() {
        loadExpressStreamDetail(true);
    }
    
    /**
     * 初始化视图
     */
    private void initView(){
        mListViewDetail = (ExpressTimeLineView) findViewById(R.id.listview_sendexpress_stream_detail);
        // 头布局
        mViewHead2 = LayoutInflater.from(this).inflate(R.layout.activity_send_express_stream_detail_header, null);

        mViewHead = LayoutInflater.from(this).inflate(R.layout.activity_send_express_batch_detail_header, null);
        // 站点电话和寄件人电话
        mHeaderPhone = (SendExpressPhoneLayout) mViewHead.findViewById(R.id.send_express_detail_header_phone);
        // 寄件人信息
        mHeaderUser = (SendExpressHeaderUserLayout) mViewHead.findViewById(R.id.send_express_detail_header_user);

        // Empty-state header, added only when the response carries no stream entries.
        tv_tips_info = LayoutInflater.from(this).inflate(R.layout.activity_send_express_stream_detail_empty_header, null);
    }

    /**
     * 获取物流信息详情
     * 
     * @param isShowLoading 是否显示加载中
     */
    private void loadExpressStreamDetail(boolean isShowLoading){
        Map<String, Object> map = new HashMap<>();
        map.put("expressId", mExpressId);
        if (isShowLoading){
            showLoading();
        }
        new RequestClient<ExpressStreamDetailBean>(this).postRequest(AppInterface.sendGetExpressStreamDetail(),
                ExpressStreamDetailBean.class, map, new PostCallBack<ExpressStreamDetailBean>() {
            @Override
            public void onResponse(ExpressStreamDetailBean response) {
                // The loading state is cleared before the null check, so a null response leaves
                // the screen with no headers attached.
                showContent();
                if (response == null){
                    return;
                }
                
                // Both branches add mViewHead and then mViewHead2 in the same order. The empty
                // branch also adds the tips header and passes an empty list, so with zero entries
                // the timeline shows three headers and no rows.
                if(response.getExpressStreamList() != null && response.getExpressStreamList().size() > 0){
                    mListViewDetail.addHeaderView(mViewHead);
                    mListViewDetail.addHeaderView(mViewHead2);
                    mListViewDetail.setData(response.getExpressStreamList());
                }else{
                    mListViewDetail.addHeaderView(mViewHead);
                    mListViewDetail.addHeaderView(mViewHead2);
                    mListViewDetail.addHeaderView(tv_tips_info);
                    mListViewDetail.setData(new ArrayList<>());
                   
                }

                
                // The widgets are filled after the headers are attached; they are the same view
                // objects, so the data still appears.
                mHeaderPhone.setData(response.getContactPhone(), response.getSendExpressUserPhone());
                mHeaderPhone.setPhoneDesc("站点电话", "寄件人电话");
                mHeaderUser.setData(response.getSendExpressUserName(), response.getCompanyName(),
                        response.getExpressCode(), response.getCompanyImgUrl());
            }

            @Override
            public void onFailure(ResponseBody errorBody) {
                showContent();
                // The reload repeats the request with loading shown. The same message appears both
                // in the error view and in a short toast.
                showLoadError(new ReloadListener() {
                    @Override
                    public void onReload() {
                        loadExpressStreamDetail(true);
                    }
                }, StringUtil.getStringValue(errorBody.getMsg()));
                ToastTool.showToastShort(CTSMApplication.getInstance(), StringUtil.getStringValue(errorBody.getMsg()));
            }
        });
    }
}
