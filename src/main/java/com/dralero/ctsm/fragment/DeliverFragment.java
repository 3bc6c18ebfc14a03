/*
 * Shows a list of delivery records passed in through setBeans, or an empty-state message taken
 * from the title argument when that list is empty. Each row shows phone, bill number, a status
 * text with overdue days for some states, and an SMS icon. The fragment registers with EventBus
 * when its view is built; each comma-separated string posted to it updates the matching record and
 * rebuilds the adapter. Tapping a row opens the express detail screen for that record.
 */
package com.dralero.ctsm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.ExpressDetailActivity;
import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.BaseAdapterHelper;
import com.dralero.ctsm.adapter.QuickAdapter;
import com.dralero.ctsm.base.BaseFragment;
import com.dralero.ctsm.bean.DeliverRecodeItem02;
import com.dralero.ctsm.util.ExpressTypeUtils;
import com.dralero.ctsm.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DeliverFragment extends BaseFragment {
	
	View empty_content_layout_info;
	private ListView mListView;
	private List<DeliverRecodeItem02> beans = new ArrayList<DeliverRecodeItem02>();
	private DeliverRecodeItem02 clickItem;
	private String title;
	TextView toastinfo;
	
	/**
	 * Stores the title in the arguments bundle, where initComponent reads it back as the
	 * empty-state text.
	 */
	public static DeliverFragment getInstance(String title){
		DeliverFragment deliverFragment = new DeliverFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		deliverFragment.setArguments(bundle);
		return deliverFragment;
	}

	@Override
	public int getContentViewResource() {
		return R.layout.deliver_recode_fragment;
	}

	/**
	 * Keeps the caller's list itself, so the adapter and event updates work on that same list; the
	 * empty-or-content choice is made once in initComponent, so a list set later only shows its
	 * rows after the next setAdapter.
	 */
	public void setBeans(List<DeliverRecodeItem02> beans) {
		this.beans = beans;
	}

	@Override
	public void initComponent() {
		// Paired with the unregister in onDestroyView.
		EventBus.getDefault().register(this);
		// Relies on the arguments bundle set by getInstance.
		title = getArguments().getString("title");
		mListView = (ListView) getView().findViewById(R.id.lv_show);
		empty_content_layout_info = getView().findViewById(R.id.empty_content_layout_info);
		toastinfo = (TextView)getView().findViewById(R.id.toastinfo);
		
		// The view choice is made once here; later updates from events do not switch between the
		// empty message and the list.
		if(beans.size()==0){
			showEmpty(title);
		}else{
			showContent();
		}
		setAdapter();
	}
	
	public void showEmpty(String title){
		toastinfo.setText(title);
		empty_content_layout_info.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
	}
	
	public void hideEmpty(){
		empty_content_layout_info.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Builds a fresh adapter over beans on every call; it is called again after each event update
	 * instead of notifying the old adapter.
	 */
	private void setAdapter() {
		mListView.setAdapter(new QuickAdapter<DeliverRecodeItem02>(
				getActivity(), R.layout.deliver_recode_item02, beans) {
			@Override
			protected void convert(BaseAdapterHelper helper,
					DeliverRecodeItem02 item) {
				helper.setText(R.id.tv_phone, item.getPhoneNum());
				helper.setText(R.id.tv_bill,
						getString(R.string.bill, item.getBillNum()));

				String type = ExpressTypeUtils.getExpressType(item
						.getExpressState());
				// The overdue suffix is added only when overType is "2" and the state is one of
				// these six codes; for example, status text T with overDay 3 shows "T(逾期3天)".
				if (item.getOverType().equals("2")
						&& (item.getExpressState().equals("0002")
								|| item.getExpressState().equals("0001")
								|| item.getExpressState().equals("0005")
								|| item.getExpressState().equals("0006")
								|| item.getExpressState().equals("0031") || item
								.getExpressState().equals("0041"))) {
					helper.setText(R.id.tv_type, type + "(逾期"
							+ item.getOverDay() + "天)");
				} else {
					helper.setText(R.id.tv_type, type);
				}

				// Rows without a phone number hide the SMS icon entirely.
				if (TextUtils.isEmpty(item.getPhoneNum())) {
					helper.getView(R.id.iv_sms).setVisibility(View.GONE);
				} else {
					helper.getView(R.id.iv_sms).setVisibility(View.VISIBLE);
				}

				// 待录入一律不显示短信状态
				if (!"待录入".equals(type)) {
					// States "0" and "1" use the same icon, while "2" and "3" each have their own.
					if (item.getSmsState().equals("0")) {
						helper.setImageResource(R.id.iv_sms,
								R.drawable.jies_icon_xjfsz);
					}
					if (item.getSmsState().equals("1")) {
						helper.setImageResource(R.id.iv_sms,
								R.drawable.jies_icon_xjfsz);
					}
					if (item.getSmsState().equals("2")) {// 失败
						helper.setImageResource(R.id.iv_sms,
								R.drawable.jies_icon_xjsb);
					}
					if (item.getSmsState().equals("3")) {// 已经发送
						helper.setImageResource(R.id.iv_sms,
								R.drawable.jies_icon_xjfs);
					}
				}
			}
		});
	}

	/**
	 * 拿到快递编号更新数据
	 */
	@Override
	public void onEventMainThread(String ss) {
		String[] updateInfo = ss.split(",");// 0:expressId,1:phoneNum,2:smsState,5:expressState
		System.out.println("---------" + ss);
		// Linear search by express id, which is field 0; the break below stops after the first
		// matching record.
		for (int i = 0; i < beans.size(); i++) {
			DeliverRecodeItem02 item01 = beans.get(i);
			if (!updateInfo[0].equals(item01.getExpressId())) {
				continue;
			}

			// Fields 1, 2 and 5 overwrite the record only when they are non-empty; for example,
			// "E1,,3,,,0002" keeps the stored phone, sets SMS state 3 and sets express state 0002.
			String phoneNum = StringUtil.getArrayInfoByIndex(updateInfo, 1);
			if (!TextUtils.isEmpty(phoneNum)) {
				item01.setPhoneNum(phoneNum);
			}

			String smsState = StringUtil.getArrayInfoByIndex(updateInfo, 2);
			if (!TextUtils.isEmpty(smsState)) {
				item01.setSmsState(smsState);
			}

			StringUtil.getArrayInfoByIndex(updateInfo, 3);
			StringUtil.getArrayInfoByIndex(updateInfo, 4);
			String expressState = StringUtil.getArrayInfoByIndex(updateInfo, 5);
			if (!TextUtils.isEmpty(expressState)) {
				item01.setExpressState(expressState);
			}
			break;
		}
		// Runs even when no id matched, so the rows are always rebuilt from beans.
		setAdapter();
	}
	
	@Override
	public void setListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the row position, which equals the index in beans because the adapter is
				// built directly over that list.
				clickItem = beans.get(arg2);
				Intent it = new Intent(getActivity(),
						ExpressDetailActivity.class);
				it.putExtra("expressId", beans.get(arg2).getExpressId());
				it.putExtra("detailType", beans.get(arg2).getStateType());
				startActivity(it);

			}
		});
	}

	@Override
	public void doNet() {
		
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Coming after the view is destroyed, this ensures that events posted later no longer
		// reach the views this fragment released.
		EventBus.getDefault().unregister(this);
	}
}
