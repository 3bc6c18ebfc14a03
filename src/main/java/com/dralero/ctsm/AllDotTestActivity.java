/*
 * Shows the list of delivery sites and lets the courier filter it, pick a site and confirm a
 * delivery to it. doNet creates the site DAO and starts the load: offline it reads cached sites,
 * online it sends a request whose reply arrives in doSuccess or doError, and a good reply is saved
 * to the DAO for later offline use. The full result stays in items, while itemsAdapter holds the
 * shown subset: searching filters into it and clearing the search restores it. Tapping a row
 * records siteId and siteName, and the submit button opens a confirmation dialog whose action
 * depends on the intent's "type" extra.
 */
package com.dralero.ctsm;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.dralero.ctsm.adapter.DeliverRecodeAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.base.Utils;
import com.dralero.ctsm.bean.AllDotBeans;
import com.dralero.ctsm.bean.AllDotItem;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.dao.ExpressInDao;
import com.dralero.ctsm.dao.IDeliverRecodeDao;
import com.dralero.ctsm.dao.impl.AllDotDaoImpl;
import com.dralero.ctsm.dao.impl.ExpressInDaoImpl;
import com.dralero.ctsm.dbBean.ExpressIn;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.CDialog;
import com.dralero.ctsm.view.ClearEditText;
import com.dralero.ctsm.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

public class AllDotTestActivity extends BaseActivity implements NetWorkListener {

    private PinnedSectionListView listView;
    /**
     * Master copy of every loaded entry, refilled only by a load; searches never change it, so
     * clearing the search can restore the full list from here.
     */
    private List<Item> items = new ArrayList<Item>();
    private DeliverRecodeAdapter adapter;
    private IDeliverRecodeDao deliverRecodeDao;
    /**
     * The list object the adapter was built over; code changes its contents in place and then
     * calls notifyDataSetChanged, so it must never be swapped for a new list.
     */
    private List<Item> itemsAdapter = new ArrayList<>();
    View empty_content_layout_info;
    TextView toastinfo;
    private ClearEditText et_express_search;
    private String searchContent;
    Button btn_submit;
    /**
     * "0" and "1" choose both the submit button's text and what the confirm button does; any other
     * value keeps the layout's text and makes confirm do nothing.
     */
    String type="";
    String typeNew="";
    ArrayList<ExpressIn> listExpressAll = new ArrayList<ExpressIn>();
    /**
     * Stays empty until a site row is tapped, and the submit handler refuses to continue while it
     * is empty.
     */
    String siteId ="";
    String siteName="";
    /**
     * Reused across showConfirm calls while set; it is set back to null after each dismiss so the
     * next call builds a fresh dialog.
     */
    Dialog confirmDialog = null;
    ExpressInDao expressInDao = null;


    @Override
    public int getContentViewResource() {
        return R.layout.all_dot_layout_test;
    }

    @Override
    public void initComponent() {

        setTitle("全部网点");
        expressInDao = new ExpressInDaoImpl(this);
        type = getIntent().getStringExtra("type");
        typeNew = getIntent().getStringExtra("typeNew");

        // The express records passed in under "expresslist"; only the type "1" confirmation reads
        // them.
        listExpressAll = (ArrayList<ExpressIn>) getIntent().getExtras().get("expresslist");
        listView = (PinnedSectionListView) findViewById(R.id.plv_show);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        adapter = new DeliverRecodeAdapter(this,itemsAdapter);
        listView.setAdapter(adapter);
        et_express_search = (ClearEditText)findViewById(R.id.et_express_search);

        empty_content_layout_info = findViewById(R.id.empty_content_layout_info);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        if ("0".equals(type)) {
            btn_submit.setText("确认投递");
        }

        if ("1".equals(type)) {
            btn_submit.setText("稍后投递");
        }


        toastinfo = (TextView)findViewById(R.id.toastinfo);

        et_express_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action triggers filtering; returning false leaves the
                // default handling of the action in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchContent = et_express_search.getText().toString();

                    if (!"".equals(searchContent)) {

                        loadExpressRecodeList(searchContent);
                        hideInput();
                    } else {
                        ToastTool.showToastShort(AllDotTestActivity.this,"请输入网点名称");

                    }
                }
                return false;
            }
        });

        et_express_search.setonClearListener(new ClearEditText.onClearListener() {
            @Override
            public void onClear() {

                // Clearing the search box refills the shown list from items, so the full loaded
                // list comes back without a new request.
                itemsAdapter.clear();
                itemsAdapter.addAll(items);
                if (itemsAdapter.size() == 0) {
                    showEmpty("查无结果,请重新搜索!");
                }

                if (itemsAdapter.size() > 0) {
                    hideEmpty();
                    adapter.notifyDataSetChanged();
                }

                hideInput();

            }
        });
    }
    @Override
    public void showEmpty(String title) {
        toastinfo.setText(title);
        empty_content_layout_info.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    public void hideEmpty() {
        empty_content_layout_info.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    public void hideInput() {
        // peekDecorView returns null when the window has no decor view yet, and in that case there
        // is nothing to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Rebuilds the shown list from items, keeping only AllDotItem entries whose name contains the
     * keyword as a case-sensitive substring; for example sites "North Hub" and "South Hub" with
     * keyword "North" leave only the first, and entries of any other Item type are always dropped.
     */
    protected void loadExpressRecodeList(String keyword) {
        itemsAdapter.clear();
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            if (item instanceof AllDotItem) {
                AllDotItem dotItem = (AllDotItem) item;
                if (dotItem.getDotName().contains(keyword)) {
                    itemsAdapter.add(dotItem);
                }
            }
        }

        if (itemsAdapter.size() == 0) {
            showEmpty("查无结果,请重新搜索!");
        }

        if (itemsAdapter.size() > 0) {
            hideEmpty();
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void doNet() {

        // The DAO must exist before the private loader runs, because both the offline branch and
        // every retry read from it and doSuccess writes to it.
        deliverRecodeDao = new AllDotDaoImpl(this);
        loadExpressRecodeList();
    }



    /**
     * Offline, it shows the cached site list and offers a retry screen when the cache is empty;
     * online, it shows the loading state and sends a request built from the logged-in user id,
     * with this activity receiving the reply.
     */
    private void loadExpressRecodeList() {
        if (!Utils.isNetworkAvailable(CTSMApplication.getInstance())) {
            // 离线显示本地数据
            items.clear();
            items.addAll(deliverRecodeDao.getDeliverRecodeList());
            itemsAdapter.clear();
            itemsAdapter.addAll(items);

            if (itemsAdapter.size() == 0) {
                showLoadError(new ReloadListener() {
                    @Override
                    public void onReload() {
                        loadExpressRecodeList();
                    }
                }, "");
            } else {
                adapter.notifyDataSetChanged();
            }

        } else {
            showLoading();
            AllDotBeans recodeBeans = new AllDotBeans(NetmonitorManager.ALL_DOT_TYPE,
                    false);
            try {
                recodeBeans.setRequest(PackageUtil.buildAllDot(CTSMApplication.loginBeans.userId));
                NetmonitorManager.doNewWork(recodeBeans, this, this);
            } catch (Exception e) {
                e.printStackTrace();
                showLoadError(new ReloadListener() {
                    @Override
                    public void onReload() {
                        loadExpressRecodeList();
                    }
                }, "");
            }
        }
    }


    @Override
    public void setListener() {

        // Sends submit clicks to onClick, which requires a selected site before it opens the
        // confirmation.
        btn_submit.setOnClickListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is shifted down by one before indexing itemsAdapter, so position 1
                // maps to the first shown entry; tapping a row that is not an AllDotItem keeps the
                // previous selection.
                Item item = itemsAdapter.get(position - 1);
                if (item instanceof AllDotItem) {
                    siteId = ((AllDotItem) item).getDotId();
                    siteName = ((AllDotItem) item).getDotName();
                }
            }
        });
    }
    public void doGetBatchId(final String siteId) {
        try {

            // The response object parses nothing itself; its request type alone lets doSuccess and
            // doError recognise the batch-id reply.
            BaseResponse loginBeans = new BaseResponse(
                    NetmonitorManager.TYPE_GET_BATCH_ID,
                    true) {
                @Override
                protected void parsingData(byte[] response) {

                }
            };
            showLoading();
            loginBeans.setRequest(PackageUtil.buildGetBatchId(siteId));
            NetmonitorManager.doNewWork(loginBeans, this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

        /**
		 * 确认投递到所选网点
		 */
		public void showConfirm(final String siteName,final String siteId) {

			// A new content view is inflated on every call, even when the dialog object is reused,
			// so the title and buttons always reflect the arguments passed in.
			View view = LayoutInflater.from(this).inflate(R.layout.dialog_express_confirm,
                    null);
			if (confirmDialog == null) {
                confirmDialog = new CDialog(this, R.style.CustomDialog);
            }
			
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_title.setText("确定想" + siteName +" , " + siteId+ "  投递?");
						
			Button btnOk = (Button) view.findViewById(R.id.btn_ok);
			btnOk.setText("确定");
			
			Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
			btnCancel.setText("取消");
			
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// For type "1" every passed-in record gets status "4", the logged-in courier's
					// company, id and name, the stored account as phone, the current time and the
					// chosen site, and is then inserted or updated; afterwards the dialog closes
					// and ExpressZiti opens with typeNew as its "type".
					if(type.equals("1")){
						if (listExpressAll.size()>0) {
							for (ExpressIn expressIn :  listExpressAll) {
								expressIn.status="4";
								expressIn.companyId= CTSMApplication.loginBeans.expressCompanyId;
								expressIn.compnayName = CTSMApplication.loginBeans.expressCompanyName;
								expressIn.courierId=CTSMApplication.loginBeans.userId;
								expressIn.courierName=CTSMApplication.loginBeans.name;
								expressIn.courierPhone=PrefsUtil.get(AllDotTestActivity.this, Constant.APPTHREE_USER_ACCOUNT);
								expressIn.receiverTime= TimeFormator.getTime();
								expressIn.siteName=siteName;
								expressIn.siteId=siteId;
								
								expressInDao.inserOrUpdateExpressIn(expressIn);
							}
						}
						if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
						confirmDialog = null;
						Intent it = new Intent(AllDotTestActivity.this, ExpressZiti.class);
						it.putExtra("type", typeNew);
						startActivity(it);
					}
					// For type "0" it only requests a batch id for the site, and the dialog stays
					// open.
					if(type.equals("0")){
						doGetBatchId(siteId);
					}
				}

			});
			
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
					confirmDialog = null;
				}
			});
			
			
			// With back-press and outside-touch cancelling turned off, the two buttons are the
			// only way to close the dialog; the isShowing check prevents calling show twice on a
			// reused dialog.
			confirmDialog.setContentView(view);
			confirmDialog.setCancelable(false);
            confirmDialog.setCanceledOnTouchOutside(false);
			if (!confirmDialog.isShowing()) {
				confirmDialog.show();
			}		
		}

		
    @Override
    public void doSuccess(BaseResponse response) {

        // showContent runs first so the loading state ends for either reply type, and the handling
        // then branches on which request produced the reply.
        showContent();
        if (response.getRequestType()==NetmonitorManager.ALL_DOT_TYPE) {
            items.clear();
            AllDotBeans recodeBeans = (AllDotBeans)response;
            // A null list leaves items empty and leaves both the empty view and itemsAdapter as
            // they were.
            if (recodeBeans.lists!=null&&recodeBeans.lists.size()==0) {
                showEmpty("查无结果,请重新搜索!");
            }
            if(recodeBeans.lists!=null&&recodeBeans.lists.size()>0){
                hideEmpty();
                items.addAll(recodeBeans.lists);
                // Only a non-empty reply is saved to the DAO, so the offline cache keeps the last
                // non-empty list.
                deliverRecodeDao.saveDeliverRecodeList(items);
                itemsAdapter.clear();
                itemsAdapter.addAll(items);
                adapter.notifyDataSetChanged();
            }
        }

        if (response.getRequestType()==NetmonitorManager.TYPE_GET_BATCH_ID){

            PackageUtil.readField(69, 64,response.getRequest());

        }
    }

    @Override
    public void doError(BaseResponse response) {
        // A failed site load shows the retry screen and a toast with the server message, while a
        // failed batch-id request shows only the toast.
        if (response.getRequestType()==NetmonitorManager.ALL_DOT_TYPE) {
            showLoadError(new ReloadListener() {
                @Override
                public void onReload() {
                    loadExpressRecodeList();
                }
            }, "");
            ToastTool.showToastShort(this, response.getErrorMessage());
        }else if (response.getRequestType()==NetmonitorManager.TYPE_GET_BATCH_ID){
            ToastTool.showToastShort(this, response.getErrorMessage());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.layout_express_search:
                Intent intentSear = new Intent();
                intentSear.setClass(this, ExpressSearchActivity.class);
                startActivity(intentSear);
                break;

            case R.id.btn_submit:
                // Submitting without a tapped site shows a prompt and stops before the dialog
                // opens.
                if ("".equals(siteId)) {
                    ToastTool.showToastShort(this, "请选择投递站点");
                    break;
                }
                showConfirm(siteName,siteId);
                break;

            case R.id.submit:

                Intent intent = new Intent();
                intent.setClass(this, OverTimeExpressActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }


}
