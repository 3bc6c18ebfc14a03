/*
 * Searches grant sites by name in pages, lets the user tick results, and submits the ticked site
 * ids to be authorized for the current courier. A search is started by the keyboard search action
 * or a pull-down. Either one bumps mSearchSeq, so replies from older searches are dropped. Pull-up
 * loads the next page with the stored key and page number. All callbacks share mGrantSiteBeanList,
 * the same list the adapter shows, so they change it in place and then notify the adapter. Saving
 * reads the checked flags from that list, and the server's reply decides between a success finish
 * and a dialog listing each result.
 */
package com.dralero.ctsm.activity;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.GrantSiteAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.bean.GrantResult;
import com.dralero.ctsm.bean.GrantSiteBean;
import com.dralero.ctsm.dialog.GrantSiteFailDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.ToastTool;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description :授权站点添加
 */

public class GrantSiteAddActivity extends BaseActivity{

    /**
     * Read only when a new search starts; its text is copied into mSearchKey, so later pages keep
     * the original query even if the field is edited.
     */
    private TextView etSearch;
    private View btnConfirm;

    private GrantSiteAdapter mGrantSiteAdapter;
    private PullToRefreshListView lvSearchResult;
    /**
     * Same list object the adapter renders, so it is only cleared or appended, never replaced.
     */
    private List<GrantSiteBean> mGrantSiteBeanList;

    /**
     * Next page to request: reset to 1 on a new search and incremented after each reply that is
     * not stale, even a null one.
     */
    private int mPage=1;
    /**
     * Page size; a reply with fewer items than this is taken to mean there are no further pages.
     */
    private final int mCount=20;
    private String mSearchKey="";
    // Bumped by every new search; replies from an older search are ignored.
    private int mSearchSeq=0;

    private View lyEmptyLayout;

    @Override
    public void initComponent() {

        setTitle("新增授权站点");

        etSearch =findViewById(R.id.et_search);
        btnConfirm=findViewById(R.id.btn_confirm);

        initListView();
        showInput();
    }

    private void initListView() {

        lvSearchResult=findViewById(R.id.lv_search_result);
        lyEmptyLayout=findViewById(R.id.empty_content_layout_info);
        // Starts with pull-down only; pull-up is enabled only after a full page arrives.
        lvSearchResult.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mGrantSiteBeanList=new ArrayList<>();
        mGrantSiteAdapter=new GrantSiteAdapter(this,mGrantSiteBeanList,2);
        lvSearchResult.setAdapter(mGrantSiteAdapter);
    }

    /**
     * Also hides the empty-result layout so an earlier "not found" view does not stay over new
     * results.
     */
    public void showContent(){
        super.showContent();
        lyEmptyLayout.setVisibility(View.GONE);
    }
    public void showEmpty(String msg){
        super.showEmpty(msg);
        lyEmptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Focus and the soft keyboard are requested after a 500 ms delay on a Handler bound to the
     * calling thread's looper, rather than directly inside initComponent.
     */
    public void showInput() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                etSearch.setFocusable(true);
                etSearch.setFocusableInTouchMode(true);
                etSearch.requestFocus();

                InputMethodManager imm = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etSearch, 0);
            }
        }, 500);
    }

    @Override
    public void setListener() {
        // Pull-down re-reads the search box and restarts at page 1 without the loading overlay;
        // pull-up continues the current search from mPage.
        lvSearchResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getGrantSiteByName(false,true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                getGrantSiteByName(false,false);
            }
        });

        lvSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the flag on the bean in the shared list; saveCourierSite later collects
                // ids from these flags across all loaded pages.
                GrantSiteBean grantSiteBean=(GrantSiteBean) parent.getItemAtPosition(position);
                grantSiteBean.setChecked(!grantSiteBean.isChecked());
                mGrantSiteAdapter.notifyDataSetChanged();
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId== EditorInfo.IME_ACTION_SEARCH){
                    getGrantSiteByName(true,true);
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btn_confirm:
                saveCourierSite();
                break;
        }
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_grant_site_add;
    }

    @Override
    public void doNet() {
    }

    /**
     * showLoading shows the overlay and clears old results; isFrist starts a new search. Example:
     * search A gets seq 1, then search B gets seq 2 before A replies; A's callback sees 1 != 2 and
     * returns without touching the list.
     */
    private void getGrantSiteByName(boolean showLoading,boolean isFrist){
        if(isFrist){
            mPage=1;
            mSearchKey= etSearch.getText().toString();
            mSearchSeq++;
        }
        final int searchSeq=mSearchSeq;
        Map<String,Object> params=new HashMap<>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        params.put("areaId", CTSMApplication.getInstance().getCourierInfo().getAreaId());
        params.put("siteName",mSearchKey);
        params.put("pageNum", mPage);
        params.put("count", mCount);
        RequestClient<List<GrantSiteBean>> client=new RequestClient<>(this);
        // Clearing the list and disabling confirm here keeps selections from the previous results
        // from being submitted while the new search loads.
        if(showLoading){
            showLoading();
            mGrantSiteBeanList.clear();
            mGrantSiteAdapter.notifyDataSetChanged();
            btnConfirm.setEnabled(false);
        }
        client.postRequest(AppInterface.centerGetGrantSiteByName(), new TypeToken<List<GrantSiteBean>>(){}.getType(),
                params, new PostCallBack<List<GrantSiteBean>>() {
                    @Override
                    public void onResponse(List<GrantSiteBean> t) {
                        if(searchSeq!=mSearchSeq){
                            return;
                        }
                        showContent();
                        lvSearchResult.onRefreshComplete();
                        mPage++;
                        // A first-page reply replaces the list; pull-down keeps the old rows
                        // visible until this point instead of clearing them up front.
                        if(isFrist){
                            mGrantSiteBeanList.clear();
                        }
                        if(t!=null){
                            mGrantSiteBeanList.addAll(t);
                            // With mCount 20, a reply of 20 items switches to BOTH so pull-up can
                            // fetch page 2; a reply of 7 leaves only pull-down.
                            if(t.size()<mCount){
                                lvSearchResult.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }else{
                                lvSearchResult.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                        // Confirm is enabled exactly when at least one row is loaded, whether or
                        // not any row is checked.
                        if(mGrantSiteBeanList.size()==0){
                            btnConfirm.setEnabled(false);
                        }else{
                            btnConfirm.setEnabled(true);
                        }
                        mGrantSiteAdapter.notifyDataSetChanged();
                        // The empty message is shown only for a first page, so an empty later page
                        // leaves the loaded rows on screen.
                        if(isFrist&&mGrantSiteBeanList.size()<=0){
                            showEmpty("没有找到相关站点");
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody responseBody) {
                        showContent();
                        lvSearchResult.onRefreshComplete();
                        ToastTool.showToastShort(GrantSiteAddActivity.this, responseBody.getMsg());
                    }
                });
    }

    /**
     * Collects siteIds of every checked bean in load order; with none checked it only shows a
     * toast and sends nothing.
     */
    private void saveCourierSite() {
        List<String> siteIdList=new ArrayList<>();
        for(GrantSiteBean grantSiteBean:mGrantSiteBeanList){
            if(grantSiteBean.isChecked()){
                siteIdList.add(grantSiteBean.getSiteId());
            }
        }
        if(siteIdList.size()==0){
            ToastTool.showToastShort(this,"请选择站点");
            return;
        }
        showLoading();
        Map<String, Object> params=new HashMap<>();
        params.put("courierId",CTSMApplication.getInstance().getCourierId());
        params.put("type",1);
        params.put("siteIdList",siteIdList);
        new RequestClient<List<GrantResult>>(this).postRequest(AppInterface.centerSaveCourierSiteUrl(),
                new TypeToken<List<GrantResult>>(){}.getType(),
                params, new PostCallBack<List<GrantResult>>() {
                    @Override
                    public void onResponse(List<GrantResult> t) {
                        showContent();
                        // A non-empty reply is treated as per-site outcomes to report. Each result
                        // is given the name of the loaded bean with the same non-empty siteId,
                        // because the dialog lists names. A null or empty reply means success, and
                        // the activity finishes with RESULT_OK.
                        if(t!=null&&t.size()>0){
                            for (GrantSiteBean grantSiteBean:mGrantSiteBeanList){
                                for (GrantResult grantResult:t){
                                    if(!TextUtils.isEmpty(grantResult.getSiteId())
                                            &&grantResult.getSiteId().equals(grantSiteBean.getSiteId())){
                                        grantResult.setSiteName(grantSiteBean.getSiteName());
                                    }
                                }
                            }
                            showDialogs(t);
                        }else{
                            ToastTool.showToastShort(GrantSiteAddActivity.this, "授权成功");
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                    @Override
                    public void onFailure(ResponseBody responseBody) {
                        showContent();
                        ToastTool.showToastShort(GrantSiteAddActivity.this, responseBody.getMsg());
                    }
                });
    }

    /**
     * Builds one line per result as "name : message". A result whose siteId matched no loaded bean
     * keeps whatever name it arrived with. The dialog's listener finishes the activity, and this
     * path calls no setResult.
     */
    private void showDialogs(List<GrantResult> t) {
        final GrantSiteFailDialog grantSiteFailDialog=new GrantSiteFailDialog(this, R.style.CustomDialog);
        grantSiteFailDialog.show();
        StringBuffer stMsg=new StringBuffer();
        for(int i=0;i<t.size();i++){
            stMsg.append(t.get(i).getSiteName());
            stMsg.append(" : ");
            stMsg.append(t.get(i).getResultMsg());
            stMsg.append("\n");
        }
        grantSiteFailDialog.setContent(stMsg.toString());
        grantSiteFailDialog.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
