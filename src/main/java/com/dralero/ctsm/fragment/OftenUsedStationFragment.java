/*
 * Lists the boxes and stations the current courier has used, fetched in one request by courierId.
 * They are shown in a pinned-section list with one header before the box group and one before the
 * station group. doNet makes the first load with the loading layout shown, and pull-to-refresh
 * repeats it without that layout; load-more is off and its callback does nothing. A failed load
 * stores its message, which is toasted at once if the fragment has already been visible, and
 * otherwise when it first becomes visible.
 */
package com.dralero.ctsm.fragment;

import android.view.Gravity;
import android.view.View;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.DeliverRecodeAdapter;
import com.dralero.ctsm.adapter.EmptyDataAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseFragment;
import com.dralero.ctsm.base.BaseFragmentActivity;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.BoxDetail;
import com.dralero.ctsm.bean.SiteAndBoxBean;
import com.dralero.ctsm.bean.SiteDetail;
import com.dralero.ctsm.item.BoxDetailItem;
import com.dralero.ctsm.item.SiteDetailItem;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.pinneview.Item;
import com.dralero.ctsm.pinneview.SeparatorItem;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.IXListViewListener;
import com.dralero.ctsm.view.PinnedSectionListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 常用站点Fragment
 */
public class OftenUsedStationFragment extends BaseFragment {
	private PinnedSectionListView listView;
	private DeliverRecodeAdapter adapter;
	private List<Item> items = new ArrayList<Item>();
	private String errorMessage;
	/**
	 * Set the first time the fragment becomes visible; from then on failures are toasted right
	 * away.
	 */
	private boolean isFragmentLoaded = false;// 存储只是展示一次标志
	private View loading_layout;//加载中布局

	@Override
	public int getContentViewResource() {
		return R.layout.often_used_station_fragment;
	}

	@Override
	public void initComponent() {
		listView = (PinnedSectionListView) getView().findViewById(R.id.plv_show);
		listView.setPullRefreshEnable(true);// 设置可刷新
		listView.setPullLoadEnable(false);// 设置禁止加载更多

		adapter = new DeliverRecodeAdapter(getActivity(), items);
		listView.setAdapter(adapter);
		loading_layout = getView().findViewById(R.id.loading_layout);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Only the first visible call can show a stored error, so a failure that came while the
		// page was hidden is reported once, when the page appears.
		if (isVisibleToUser && !isFragmentLoaded) {
			isFragmentLoaded = true;
			if (errorMessage != null) {
				ToastTool.showToastShort(getActivity(), errorMessage);
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	/**
	 * 显示空布局
	 * @param info
	 */
	public void showEmpty(String info) {
		//是否显示空数据和刷新
		if (getActivity() != null) {
			EmptyDataAdapter adapterEmpty = new EmptyDataAdapter(getActivity(), info, getActivity().getWindowManager(),
					Gravity.TOP);
			listView.setAdapter(adapterEmpty);
		}
	}
	
	/**
	 * 隐藏空布局
	 */
	public void hideEmpty() {
		//是否显示空数据和刷新
		listView.setAdapter(adapter);
	}
	
	@Override
	public void doNet() {
		getUsedSiteAndBoxDetailList(true);
	}

	@Override
	public void setListener() {
		listView.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				getUsedSiteAndBoxDetailList(false);
			}

			@Override
			public void onLoadMore() {
			}
		});
	}

	/**
	 * 显示加载窗口
	 */
	private void showLoadingLayout() {
		if (loading_layout != null) {
			loading_layout.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * 隐藏加载窗口
	 */
	private void dismissLoadingLayout() {
		if (loading_layout != null) {
			loading_layout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * <p>
	 * Description: 获取使用过的箱网点
	 */
	private void getUsedSiteAndBoxDetailList(boolean isInitLoad) {
		// Only the first load and reloads show the loading layout; a refresh relies on the list's
		// pull header.
		if (isInitLoad) {
			showLoadingLayout();
		}
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("courierId", CTSMApplication.getInstance().getCourierId());

		new RequestClient<SiteAndBoxBean>(getActivity()).postRequest(AppInterface.stationGetUsedSiteAndBoxDetailListUrl(), SiteAndBoxBean.class,
				map, new PostCallBack<SiteAndBoxBean>() {

					@Override
					public void onResponse(SiteAndBoxBean infoData) {
						dismissLoadingLayout();
						listView.stopLoadMore();
						listView.stopRefresh();
						if (getActivity() != null) {
							((BaseFragmentActivity) getActivity()).showContent();
						}
						showData(infoData);
					}

					@Override
					public void onFailure(ResponseBody responseBody) {
						dismissLoadingLayout();
						listView.stopLoadMore();
						listView.stopRefresh();
						if (getActivity() != null) {
							((BaseFragmentActivity) getActivity()).showContent();
							// Kept for setUserVisibleHint in case the page has not been shown yet.
							errorMessage = responseBody.getMsg();
							if (isFragmentLoaded) {
								ToastTool.showToastShort(getActivity(), responseBody.getMsg());
							}
						}
						// The reload clears the error view and loads again with the loading
						// layout.
						showLoadError(new ReloadListener() {
							@Override
							public void onReload() {
								showContent();
								getUsedSiteAndBoxDetailList(true);
							}
						}, "");
					}
				});
	}
	
	private void showData(SiteAndBoxBean infoData) {
		// Each reply rebuilds items from scratch: boxes under one header, then stations under
		// another. A missing or empty group adds no header.
		items.clear();
		List<BoxDetail> boxList = infoData.getBoxList();
		List<SiteDetail> siteList = infoData.getSiteList();
		
		if (boxList != null && boxList.size() > 0) {
			items.add(new SeparatorItem("腾云宝箱   (空柜/总数)", 2));
			for (BoxDetail box : boxList) {
				BoxDetailItem boxItem = new BoxDetailItem(1, box);
				items.add(boxItem);
			}
		}

		if (siteList != null && siteList.size() > 0) {
			items.add(new SeparatorItem("腾云小站", 2));
			for (SiteDetail site : siteList) {
				SiteDetailItem siteItem = new SiteDetailItem(1, site);
				items.add(siteItem);
			}
		}

		// With no entries at all, the empty adapter replaces the list; otherwise the real adapter
		// comes back after the redraw.
		if (items.size() > 0) {
			adapter.notifyDataSetChanged();
			hideEmpty();
		} else {
			showEmpty("无投常用网点");
		}
	}
	
}
