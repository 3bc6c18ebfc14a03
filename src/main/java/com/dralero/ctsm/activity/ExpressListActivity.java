/*
 * Parcel list screen with three tabs backed by fragments in a ViewPager: waiting for pickup (page
 * 0), overdue (page 1) and all (page 2). Swiping calls changeIndex, which checks the matching
 * radio button and moves the underline. Tapping a radio button makes the group listener move the
 * pager, so the two stay in step. The title button opens a site picker; its result renames the
 * button and is passed on to all three fragments. Fragments report counts through
 * updateActivityMessage, which relabels the tabs.
 */
package com.dralero.ctsm.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.PagerAdapter;
import com.dralero.ctsm.base.BaseFragment;
import com.dralero.ctsm.base.BaseFragmentActivity;
import com.dralero.ctsm.bean.AllDotItem;
import com.dralero.ctsm.fragment.AllExpressFragment;
import com.dralero.ctsm.fragment.OverdueExpressFragment;
import com.dralero.ctsm.fragment.WaitReceiverExpressFragment;

import java.util.ArrayList;
import java.util.List;

public class ExpressListActivity extends BaseFragmentActivity {

	/**
	 * The list order is the page order; changeIndex and the radio listener both depend on indexes
	 * 0, 1 and 2 in this order.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private ViewPager mPager;
	private RadioGroup group;
	private BaseFragment waitExpressFragment;// 待收件
	private BaseFragment overdueExpressFragment;// 逾期件
	private BaseFragment allExpressFragment;// 全部快件
	private RadioButton rbWaitReceiver;
	private RadioButton rbOverdue;
	private RadioButton rbAll;
	private ImageView iv01;
	private ImageView iv02;
	private ImageView iv03;

	@Override
	public void initComponent() {
		setTitle("快件列表");
		setRightBtnText("全部网点");
		setRightIcon();
		mPager = (ViewPager) findViewById(R.id.vp_show);

		waitExpressFragment = WaitReceiverExpressFragment.getInstance(1);
		overdueExpressFragment = OverdueExpressFragment.getInstance(2);
		allExpressFragment = AllExpressFragment.getInstance(0);

		mFragmentList.add(waitExpressFragment);
		mFragmentList.add(overdueExpressFragment);
		mFragmentList.add(allExpressFragment);

		// 设置左右预加载页数，会较流畅
		PagerAdapter mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), mFragmentList);
		mPager.setAdapter(mPagerAdapter);
		// With three pages, a limit of 3 keeps every fragment alive, so switching tabs does not
		// recreate one and reload its list.
		mPager.setOffscreenPageLimit(3);

		group = (RadioGroup) findViewById(R.id.rg_tab);
		rbWaitReceiver = (RadioButton) findViewById(R.id.rb_none);
		rbOverdue = (RadioButton) findViewById(R.id.rb_receive);
		rbAll = (RadioButton) findViewById(R.id.rb_all);

		// This runs before setListener attaches the group listener, so it marks the first tab
		// without moving the pager.
		rbWaitReceiver.setChecked(true);

		iv01 = (ImageView) findViewById(R.id.iv_01);
		iv02 = (ImageView) findViewById(R.id.iv_02);
		iv03 = (ImageView) findViewById(R.id.iv_03);

	}

	/**
	 * setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set to
	 * its minimum size first.
	 */
	public void setRightIcon() {
		Drawable drawable = getResources().getDrawable(R.drawable.jies_icon_zhan);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tvRight.setCompoundDrawables(null, null, drawable, null);
	}

	@Override
	public void doNet() {

		// The caller may open a given tab with "currentItem"; without it the screen opens on page
		// 0.
		int index = getIntent().getIntExtra("currentItem", 0);
		mPager.setCurrentItem(index);

	}

	/**
	 * Index values other than 0, 1 or 2 match no case, and the tabs are left as they are.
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
		}
	}

	@Override
	public int getContentViewResource() {
		return R.layout.express_list_layout;
	}

	@Override
	public void setListener() {
		setRighBtnOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ExpressListActivity.this, AllDotActivity.class);
				// Request code 101 is the code onActivityResult checks for before reading the
				// chosen site.
				startActivityForResult(intent, 101);
			}
		});
		// 注册OnPageChangeListener， 当手势滑动ViewPager时，标签跟随变动。
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int index) {
				// Checking the radio button here fires the group listener, which calls
				// setCurrentItem for the page that is already showing.
				changeIndex(index);

			}
		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_all:
					mPager.setCurrentItem(2);
					break;
				case R.id.rb_none:
					mPager.setCurrentItem(0);
					break;
				case R.id.rb_receive:
					mPager.setCurrentItem(1);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 is handled, so backing out of the picker changes nothing; data is then
		// expected to hold an AllDotItem under "info".
		if (requestCode == 101 && resultCode == 1) {
			AllDotItem item = (AllDotItem) data.getSerializableExtra("info");
			String dotName = item.getDotName();
			// Removes a fixed prefix and the full-width parentheses from the site name, so the
			// short name fits on the title button.
			setRightBtnText(dotName.replace("腾云宝箱", "").replace("（", "").replace("）", ""));
			// Each fragment receives the same result, so all three lists can switch to the chosen
			// site.
			overdueExpressFragment.onActivityResult(requestCode, resultCode, data);
			waitExpressFragment.onActivityResult(requestCode, resultCode, data);
			allExpressFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	@Override
	public void updateActivityMessage(Bundle bundle) {
		String overdue = bundle.getString("overdue");
		String all = bundle.getString("all");
		String receiver = bundle.getString("receiver");
		if (overdue != null) {
			if (!TextUtils.isEmpty(overdue)) {
				rbOverdue.setText(overdue);
			}
		}

		if (all != null) {
			if (!TextUtils.isEmpty(all)) {
				rbAll.setText(all);
			}
		}

		if (receiver != null) {
			if (!TextUtils.isEmpty(receiver)) {

				rbWaitReceiver.setText(receiver);
			}
		}



	}


}
