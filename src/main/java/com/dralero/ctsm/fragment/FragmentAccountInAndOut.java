/*
 * Shows a paged list of income or expense entries for the logged-in user, with the kind taken from
 * the "type" argument. initComponent sets up the pull-to-refresh list and requests the first page;
 * pulling down reloads from index 1, and pulling up requests the next rownum entries. Each request
 * goes through NetmonitorManager with this fragment as the listener. doSuccess or doError then
 * replaces or appends rows, sets which pull directions stay open, and shows an empty message or a
 * reload prompt. The two handlers share refurbish_type, startIndex and the latest request object
 * with the code that sent the request.
 */
package com.dralero.ctsm.fragment;

import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.EmptyDataAdapter;
import com.dralero.ctsm.adapter.InComeListAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseFragment;
import com.dralero.ctsm.base.BaseFragmentActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.InOutComeBeans;
import com.dralero.ctsm.bean.InOutComeItemBean;
import com.dralero.ctsm.dialog.CustomProgressDialog;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.ToastTool;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 收支明细
 *
 */
public class FragmentAccountInAndOut extends BaseFragment implements
		NetWorkListener {

	PullToRefreshListView xlistview_in_out;
	InComeListAdapter inComeListAdapter;
	/**
	 * Request object from the latest sendReq; doSuccess reads the parsed lists and isNextPage from
	 * it.
	 */
	InOutComeBeans inOutComeBeans;
	/**
	 * "0" gives expense wording and "1" gives income wording in the empty message; this value is
	 * also stamped on every item.
	 */
	String type = "";
	String userId = "";
	/**
	 * 1-based start of the page to fetch; with rownum 10 it goes 1, 11, 21 as the user pulls up,
	 * and a failed pull-up steps it back by rownum.
	 */
	int startIndex = 1;
	int rownum = 10;
	/**
	 * 0 means the next reply replaces the list; 1 means the reply is appended to it.
	 */
	private int refurbish_type = 0;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	View view;
	CustomProgressDialog mProgressDialog;
	private EmptyDataAdapter emptyDataAdapter;
	boolean isFirstRequest = true;
	/**
	 * Backing list shared by every InComeListAdapter this fragment creates.
	 */
	List<InOutComeItemBean> list = new ArrayList<InOutComeItemBean>();
	/**
	 * Whether sendReq calls the host's showLoading; pull gestures set it to false because they
	 * show their own refresh header.
	 */
	boolean isShowProcess = true;

	

	/**
	 * PullToRefreshListView初始化设置
	 * */
	
	private void init() {
		// The first proxy holds the top (pull-down) header labels, and the second holds the bottom
		// (pull-up) ones.
		ILoadingLayout startLabels = xlistview_in_out.getLoadingLayoutProxy(
				true, false);
		startLabels.setPullLabel("下拉刷新...");
		startLabels.setRefreshingLabel("正在载入...");
		startLabels.setReleaseLabel("放开刷新...");

		ILoadingLayout endLabels = xlistview_in_out.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上拉刷新...");
		endLabels.setRefreshingLabel("正在载入...");
		endLabels.setReleaseLabel("放开刷新...");

		xlistview_in_out
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						// Pull-down returns to page 1 in replace mode without the loading view.
						refurbish_type = 0;
						startIndex = 1;
						refurbish_type = 0;
						isShowProcess = false;
						sendReq(userId, type, String.valueOf(startIndex), rownum);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {

						isShowProcess = false;
						refurbish_type = 1;
						// Advances before sending; doError undoes this step if the request fails.
						startIndex = startIndex + rownum;
						xlistview_in_out.getRefreshableView();
						ListView actuallv = xlistview_in_out
								.getRefreshableView();
						// Saves the list's scroll state in the view tag so doSuccess can restore
						// it after setting the new adapter, which keeps the list from jumping back
						// to the top.
						Parcelable state = actuallv.onSaveInstanceState();
						xlistview_in_out.setTag(state);
						sendReq(userId, type, String.valueOf(startIndex), rownum);

					}
				});

	}

	/**
	 * Builds a new request for the given page and sends it; any exception while building or
	 * sending is printed and not passed on.
	 */
	public void sendReq(String userId, String type, String startIndex,
			int rownum) {
		try {
			inOutComeBeans = new InOutComeBeans(
					NetmonitorManager.TYPE_INCOME_INFO, true);

			inOutComeBeans.setRequest(PackageUtil.buildGetInandComeInfo(userId,
					type, startIndex, rownum));

			// getActivity() is null once the fragment is detached, and the cast expects a
			// BaseFragmentActivity host.
			if (isShowProcess && getActivity() != null) {
				((BaseFragmentActivity) getActivity()).showLoading();
			}
			NetmonitorManager.doNewWork(inOutComeBeans,
					FragmentAccountInAndOut.this, getActivity());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doSuccess(BaseResponse baseResponse) {
		// Replies of other request types are ignored.
		if (NetmonitorManager.TYPE_INCOME_INFO == baseResponse.getRequestType()) {

			xlistview_in_out.onRefreshComplete();

			if ((BaseFragmentActivity) getActivity() != null) {
				((BaseFragmentActivity) getActivity()).showContent();
			}

			if (refurbish_type == 0) {
				list.clear();
				list.addAll(inOutComeBeans.lists);
				// Without a next page only pull-down stays enabled, so pull-up cannot fetch past
				// the end.
				if (!inOutComeBeans.isNextPage) {
					xlistview_in_out.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					xlistview_in_out.setMode(PullToRefreshBase.Mode.BOTH);
				}

				// Every item in the list is stamped with type, not just the newly added ones.
				for (InOutComeItemBean item : list) {
					item.setMoneyType(type);
				}

				// A new adapter over the same list is set each time, rather than only notifying
				// the old one.
				inComeListAdapter = new InComeListAdapter(getActivity(), list);

				xlistview_in_out.setAdapter(inComeListAdapter);
				inComeListAdapter.notifyDataSetChanged();
			}

			if (refurbish_type == 1) {
				list.addAll(inOutComeBeans.lists);
				if (!inOutComeBeans.isNextPage) {
					xlistview_in_out.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					xlistview_in_out.setMode(PullToRefreshBase.Mode.BOTH);
				}
				for (InOutComeItemBean item : list) {
					item.setMoneyType(type);
				}
				inComeListAdapter = new InComeListAdapter(getActivity(), list);

				xlistview_in_out.setAdapter(inComeListAdapter);
				inComeListAdapter.notifyDataSetChanged();
				// 定位
				ListView actuallv = xlistview_in_out.getRefreshableView();
				// Restores the scroll state saved in onPullUpToRefresh, so after appending the
				// user still sees the same rows.
				if (xlistview_in_out.getTag() != null) {
					Parcelable state = (Parcelable) xlistview_in_out.getTag();
					actuallv.onRestoreInstanceState(state);
				}
			}

			// A type other than "0" or "1" leaves the title empty; hideEmpty swaps the empty-data
			// adapter back out, and it runs only in replace mode because an append has already set
			// the list adapter above.
			if (list.size() == 0) {
				String title = "";
				if ("0".equals(type))
					title = "暂无支出明细";
				if ("1".equals(type))
					title = "暂无收入明细";
				showEmpty(title);
			} else if (refurbish_type == 0) {
				hideEmpty();
			}
		}
	}

	@Override
	public void doError(BaseResponse baseResponse) {
		// Same request-type filter as doSuccess.
		if (NetmonitorManager.TYPE_INCOME_INFO == baseResponse.getRequestType()) {
			xlistview_in_out.onRefreshComplete();
			if (getActivity() != null) {
				((BaseFragmentActivity) getActivity()).showContent();
			}
			if (getActivity() != null)
				ToastTool.showToastShort(getActivity(),
						baseResponse.getErrorMessage());

			// Rolls back the advance made on pull-up, for example from 11 back to 1, so the next
			// pull-up asks for the same page again.
			if (refurbish_type == 1) {
				startIndex = startIndex - rownum;
			}

			if (refurbish_type == 0) {
				// Only a failed replace-mode load shows the reload prompt; its reload starts again
				// at page 1 with the loading view shown.
				showLoadError(new ReloadListener() {
					@Override
					public void onReload() {
						showContent();
						refurbish_type = 0;
						startIndex = 1;
						refurbish_type = 0;
						isShowProcess = true;
						sendReq(userId, type, String.valueOf(startIndex),
								rownum);
					}
				}, baseResponse.getErrorMessage());
			}
		}
	}

	public void showProcess() {
		// Does nothing before initComponent has created the dialog.
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
	}

	public void disMissProcess() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	public void showEmpty(String title) {
		// Skipped when the fragment is detached; list is kept, so hideEmpty can put its adapter
		// back later.
		if (getActivity() == null) {
			return;
		}
		emptyDataAdapter = new EmptyDataAdapter(getActivity(), title,
				getActivity().getWindowManager(), 55);
		xlistview_in_out.setAdapter(emptyDataAdapter);
	}

	public void hideEmpty() {
		 xlistview_in_out.setAdapter(inComeListAdapter);
	}

	@Override
	public int getContentViewResource() {
		return R.layout.activity_siteinfo_account_detail_in;
	}

	@Override
	public void setListener() {

	}

	@Override
	public void doNet() {

	}

	@Override
	public void initComponent() {
		// Needs a "type" argument from whoever creates the fragment, and an already logged-in user
		// in CTSMApplication.loginBeans.
		type = getArguments().getString("type");
		userId = CTSMApplication.loginBeans.userId;

		mProgressDialog = new CustomProgressDialog(getActivity(), "");
		xlistview_in_out = (PullToRefreshListView) getView().findViewById(
				R.id.xlistview_in_out);

		// Both directions stay open until the first reply reports whether a next page exists.
		xlistview_in_out.setMode(PullToRefreshBase.Mode.BOTH);

		inComeListAdapter = new InComeListAdapter(getActivity(), list);
		xlistview_in_out.setAdapter(inComeListAdapter);
		// Refresh listeners are attached before the first request is sent.
		init();

		// First load: page 1, replace mode, with the loading view shown.
		refurbish_type = 0;
		startIndex = 1;
		refurbish_type = 0;
		isShowProcess = true;
		sendReq(userId, type, String.valueOf(startIndex), rownum);
	}

}
