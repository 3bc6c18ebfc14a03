/*
 * Parcel list screen with three pages in a ViewPager: waiting, overdue and all. Each page is a
 * fragment created with its own code string. A RadioGroup and three indicator ImageViews mirror
 * the current page. Swiping a page updates the radio buttons and indicators through changeIndex,
 * and checking a radio button moves the pager. The right button opens AllDotActivity for a result;
 * the chosen site name then labels the button and the result is passed to all three fragments.
 * updateActivityMessage relabels the tabs, and onEventMainThread passes string events on to each
 * fragment.
 */
package com.dralero.ctsm;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralero.ctsm.adapter.PagerAdapter;
import com.dralero.ctsm.base.BaseFragment;
import com.dralero.ctsm.base.BaseFragmentActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.AllDotItem;
import com.dralero.ctsm.fragment.AllExpressFragment;
import com.dralero.ctsm.fragment.OverdueExpressFragment;
import com.dralero.ctsm.fragment.WaitReceiverExpressFragment;

import java.util.ArrayList;
import java.util.List;

public class ExpressListActivity extends BaseFragmentActivity implements NetWorkListener{
	private ViewPager mPager;// 页卡内容
	private PagerAdapter adapter;
	/**
	 * List order sets the page indices: 0 waiting, 1 overdue, 2 all. changeIndex and the radio
	 * listener both rely on this order.
	 */
	private List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();
	private RadioGroup group;
	private RadioButton rbWaitReceiver, rbOverdue, rbAll;
	private ImageView iv01, iv02, iv03;
	private BaseFragment waitExpressFragment;
	private BaseFragment overdueExpressFragment;
	private BaseFragment allExpressFragment;

	@Override
	public int getContentViewResource() {
		return R.layout.express_list_layout;
	}

	@Override
	public void initComponent() {
		setTitle("快件列表");
		setRightBtnText("全部网点");
		setRightIcon();
		setRighBtnOnclickListener(this);
		mPager = (ViewPager) findViewById(R.id.vp_show);

		waitExpressFragment = WaitReceiverExpressFragment.getInstance("01");
		overdueExpressFragment = OverdueExpressFragment.getInstance("02");
		allExpressFragment = AllExpressFragment.getInstance("00");
		mFragmentList.add(waitExpressFragment);
		mFragmentList.add(overdueExpressFragment);
		mFragmentList.add(allExpressFragment);
		adapter = new PagerAdapter(getSupportFragmentManager(), mFragmentList);

		mPager.setAdapter(adapter);
		group = (RadioGroup) findViewById(R.id.rg_tab);
		rbWaitReceiver = (RadioButton) findViewById(R.id.rb_none);
		rbWaitReceiver.setChecked(true);
		rbOverdue = (RadioButton) findViewById(R.id.rb_receive);
		rbAll = (RadioButton) findViewById(R.id.rb_all);
		iv01 = (ImageView) findViewById(R.id.iv_01);
		iv02 = (ImageView) findViewById(R.id.iv_02);
		iv03 = (ImageView) findViewById(R.id.iv_03);
	}

	/**
	 * setBounds is required because setCompoundDrawables draws nothing for a drawable without
	 * bounds. The icon is sized to its minimum width and height and placed to the right of the
	 * text.
	 */
	public void setRightIcon() {
		Drawable drawable = getResources().getDrawable(R.drawable.jies_icon_zhan);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvRight.setCompoundDrawables(null, null, drawable, null);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.submit: {
			Intent intent = new Intent();
			intent.setClass(ExpressListActivity.this, AllDotActivity.class);
			// Request code 101 must match the check in onActivityResult, or the chosen site is
			// ignored.
			startActivityForResult(intent, 101);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * The "currentItem" extra picks the starting page and defaults to 0. For example, 2 opens the
	 * all tab, and the page-change listener then updates the radios and indicators.
	 */
	@Override
	public void doNet() {
		int currentItem = getIntent().getIntExtra("currentItem", 0);
		mPager.setCurrentItem(currentItem);
	}

	private void loadData() {
	}

	/**
	 * Highlights the indicator for the given page in main_color, sets the other two to white and
	 * checks the matching radio button. Any index outside 0–2 changes nothing.
	 */
	private void changeIndex(int index) {
		switch (index) {
		case 0:
			rbWaitReceiver.setChecked(true);
			iv01.setBackgroundColor(getResources().getColor(R.color.main_color));
			iv02.setBackgroundColor(getResources().getColor(R.color.white));
			iv03.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case 1:
			rbOverdue.setChecked(true);
			iv01.setBackgroundColor(getResources().getColor(R.color.white));
			iv02.setBackgroundColor(getResources().getColor(R.color.main_color));
			iv03.setBackgroundColor(getResources().getColor(R.color.white));
			break;
		case 2:
			rbAll.setChecked(true);
			iv01.setBackgroundColor(getResources().getColor(R.color.white));
			iv02.setBackgroundColor(getResources().getColor(R.color.white));
			iv03.setBackgroundColor(getResources().getColor(R.color.main_color));
			break;
		default:
			break;
		}

	}

	@Override
	public void setListener() {
		// Swiping calls changeIndex, which checks a radio button. That fires onCheckedChanged,
		// which sets the pager to the page it is already on, and ViewPager does not re-select a
		// page that is already current, so the loop stops there.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int index) {
				changeIndex(index);
			}
		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps each radio button id to its page index, 0, 1 or 2, matching the order of
				// mFragmentList.
				switch (checkedId) {
				case R.id.rb_none:
					mPager.setCurrentItem(0);
					break;
				case R.id.rb_receive:
					mPager.setCurrentItem(1);
					break;
				case R.id.rb_all:
					mPager.setCurrentItem(2);
					break;
				default:
					break;
				}

			}

		});

	}

	@Override
	public void doSuccess(BaseResponse response) {

	}

	@Override
	public void doError(BaseResponse response) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result with request code 101 and result code 1 is handled. The data must then
		// carry an AllDotItem under "info".
		if (requestCode == 101 && resultCode == 1) {
			AllDotItem item = (AllDotItem) data.getSerializableExtra("info");
			String name = item.getDotName();
			// Removes a fixed word and the full-width parentheses from the site name. For example,
			// that word followed by "（A）" leaves just "A" for the button label.
			String name2 = name.replace("腾云宝箱", "");
			String name3 = name2.replace("（", "");
			String name4 = name3.replace("）", "");
			setRightBtnText(name4);
			// Each fragment gets the same request code, result code and data, so all three pages
			// can switch to the chosen site.
			overdueExpressFragment.onActivityResult(requestCode, resultCode, data);
			waitExpressFragment.onActivityResult(requestCode, resultCode, data);
			allExpressFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * The bundle keys "overdue", "all" and "receiver" label the overdue, all and waiting tabs. A
	 * missing or empty value leaves that tab's label unchanged.
	 */
	@Override
	public void updateActivityMessage(Bundle bundle) {
		String overdue = bundle.getString("overdue");
		String all = bundle.getString("all");
		String receiver = bundle.getString("receiver");
		if (overdue != null && !TextUtils.isEmpty(overdue)) {
			rbOverdue.setText(overdue);
		}
		if (all != null && !TextUtils.isEmpty(all)) {
			rbAll.setText(all);
		}
		if (receiver != null && !TextUtils.isEmpty(receiver)) {
			rbWaitReceiver.setText(receiver);
		}
	}

	/**
	 * Passes the same event string to each fragment, in the order overdue, waiting, all.
	 */
	public void onEventMainThread(String event) {
		overdueExpressFragment.onEventMainThread(event);
		waitExpressFragment.onEventMainThread(event);
		allExpressFragment.onEventMainThread(event);
	}

}
