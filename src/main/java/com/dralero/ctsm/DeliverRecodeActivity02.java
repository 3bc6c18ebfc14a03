/*
 * Shows the parcels of one delivery record, received as the "info" extra, split across three pager
 * tabs. doNet reads the record and requests its parcels; doSuccess totals their money into a
 * highlighted summary, and showDate sorts them into pending, overdue and all lists, each backing a
 * DeliverFragment. The radio group and the ViewPager drive each other: checking a button moves the
 * pager, and a page change checks the matching button and underline. doNet depends on the views
 * bound in initComponent and must finish reading item before loadData and the result handlers use
 * it.
 */
package com.dralero.ctsm;

import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralero.ctsm.adapter.PagerAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseFragment;
import com.dralero.ctsm.base.BaseFragmentActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.base.ReloadListener;
import com.dralero.ctsm.bean.DeliverRecodeBeans02;
import com.dralero.ctsm.bean.DeliverRecodeItem;
import com.dralero.ctsm.bean.DeliverRecodeItem02;
import com.dralero.ctsm.fragment.DeliverFragment;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.DataFormat;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;

import java.util.ArrayList;
import java.util.List;

public class DeliverRecodeActivity02 extends BaseFragmentActivity implements NetWorkListener{


	/**
	 * All parcels of the record; feeds the third tab.
	 */
	public List<DeliverRecodeItem02> lists = new ArrayList<DeliverRecodeItem02>();
	/**
	 * Parcels with over-type "2" in one of six states; feeds the second tab.
	 */
	public List<DeliverRecodeItem02> overdue = new ArrayList<DeliverRecodeItem02>();
	/**
	 * Parcels in one of five states regardless of over-type; feeds the first tab.
	 */
	public List<DeliverRecodeItem02> other = new ArrayList<DeliverRecodeItem02>();

	private TextView tvTitle;
	private TextView tvTime;
	private TextView tvDeliverCount;

	private PagerAdapter adapter;
	private DeliverRecodeItem item;

	private DeliverFragment firstFragment;
	private DeliverFragment secodnFragment;
	private DeliverFragment thirdFragment;

	private RadioGroup group;
	private ViewPager mPager;
	private ImageView iv01;
	private ImageView iv02;
	private ImageView iv03;

	private RadioButton rbNon;
	private RadioButton rbReciver;
	private RadioButton rbAll;
	private List<BaseFragment> mFragmentList = new ArrayList<BaseFragment>();

	@Override
	public int getContentViewResource() {
		return R.layout.deliver_recode_layout02;
	}

	@Override
	public void initComponent() {
		setTitle("投递记录");
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTime = (TextView) findViewById(R.id.tv_deliver_time);
		tvDeliverCount = (TextView) findViewById(R.id.tv_deliver_count);
		mPager = (ViewPager) findViewById(R.id.vp_show);
		adapter = new PagerAdapter(getSupportFragmentManager(), mFragmentList);
		mPager.setAdapter(adapter);
		group = (RadioGroup) findViewById(R.id.rg_tab);
		rbNon = (RadioButton) findViewById(R.id.rb_none);
		rbNon.setChecked(true);
		rbReciver = (RadioButton) findViewById(R.id.rb_receive);
		rbAll = (RadioButton) findViewById(R.id.rb_all);
		iv01 = (ImageView) findViewById(R.id.iv_01);
		iv02 = (ImageView) findViewById(R.id.iv_02);
		iv03 = (ImageView) findViewById(R.id.iv_03);
	}

	@Override
	public void doNet() {
		item = (DeliverRecodeItem) getIntent().getSerializableExtra(
				"info");
		setTitle(item.getStationName());
		tvTime.setText(TimeFormator.getReadableTime(item.getDeliverTime()));
		// Provisional count from the record; showDate later overwrites it with the number of
		// parcels actually returned.
		tvDeliverCount.setText(item.getDeliverNum());
		loadData();
	}
	/**
	 * 设置快件总数和总钱数
	 */
	private void setCountAndMoney(List<DeliverRecodeItem02> lists) {

		// Sums each parcel's money; a value that cannot be parsed counts as 0, so "12.5" and "abc"
		// total 12.5.
		float money = 0;
		for (int i = 0; i < lists.size(); i++) {
			float temp = 0;
			try {
				temp = Float.parseFloat(lists.get(i).getMoney());
			} catch (Exception e) {
			}
			money += temp;
		}
		String text = "本次投递" + item.getDeliverNum() + "件 , 共计"
				+ DataFormat.format2Decimal(money + "") + "元";
		SpannableString span = new SpannableString(text);
		// Colors the count between "递" and "件"; in "本次投递3件…" "递" is at index 3 and "件" at index 5,
		// so only "3" at index 4 is colored.
		int end = text.indexOf("件");
		int star = text.indexOf("递");
		span.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.main_color)), star + 1, end,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		int endTwo = text.indexOf("元");
		// Likewise colors the amount between "计" and "元".
		int starTwo = text.indexOf("计");
		span.setSpan(new ForegroundColorSpan(getResources().getColor(
				R.color.main_color)), starTwo + 1, endTwo,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		tvTitle.setText(span);
	}


	/**
	 * 请求详情数据
	 */
	private void loadData() {
		DeliverRecodeBeans02 recodeBeans = new DeliverRecodeBeans02(NetmonitorManager.EXPRESS_DELIVER_RECODE02_TYPE, false);
		try {
			// The loading view is shown before building the request, so a failure while building
			// it replaces the loading view with a retry view.
			showLoading();
			recodeBeans.setRequest(PackageUtil.buildExpressDeliverRecode02(
					item.getStationType(),
					item.getStationNum(),
					CTSMApplication.loginBeans.userId,
					item.getGroupId()));
			NetmonitorManager.doNewWork(recodeBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
			showLoadError(new ReloadListener() {
				@Override
				public void onReload() {
					loadData();
				}
			}, "");
		}

	}

	/**
	 * Checks the radio button for a page and gives only that tab's indicator the main color; other
	 * indices change nothing.
	 */
	private void changeIndex(int index) {
		switch (index) {
			case 0:
				rbNon.setChecked(true);
				iv01.setBackgroundColor(getResources().getColor(
						R.color.main_color));
				iv02.setBackgroundColor(getResources()
						.getColor(R.color.white));
				iv03.setBackgroundColor(getResources()
						.getColor(R.color.white));
				break;
			case 1:
				rbReciver.setChecked(true);
				iv01.setBackgroundColor(getResources()
						.getColor(R.color.white));
				iv02.setBackgroundColor(getResources().getColor(
						R.color.main_color));
				iv03.setBackgroundColor(getResources()
						.getColor(R.color.white));
				break;
			case 2:
				rbAll.setChecked(true);
				iv01.setBackgroundColor(getResources()
						.getColor(R.color.white));
				iv02.setBackgroundColor(getResources()
						.getColor(R.color.white));
				iv03.setBackgroundColor(getResources().getColor(
						R.color.main_color));
				break;

			default:
				break;
		}
	}

	@Override
	public void setListener() {

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				changeIndex(index);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int id) {
				switch (id) {
					case R.id.rb_none:
						// Checking a button moves the pager, whose onPageSelected then calls
						// changeIndex for the same index.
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
		showContent();
		if (response.getRequestType() == NetmonitorManager.EXPRESS_DELIVER_RECODE02_TYPE) {
			DeliverRecodeBeans02 beans02 = (DeliverRecodeBeans02) response;
			// The money total and the tab lists both come from the same reply list.
			setCountAndMoney(beans02.lists);
			showDate(beans02);
		}

	}

	private void showDate(DeliverRecodeBeans02 beans02) {
		String first = null;
		lists.clear();
		overdue.clear();
		other.clear();
		lists.addAll(beans02.lists);
		// 标签只取决于投递记录本身，列表为空时也要有值
		if (TextUtils.isEmpty(item.getExpressType())) {
			first = "待取";
		} else {
			if (item.getExpressType().equals("1")) {
				first = "待配送";
			} else {
				first = "待自提";
			}
		}
		for (int i = 0; i < lists.size(); i++) {
			DeliverRecodeItem02 item02 = lists.get(i);
			// Overdue also accepts state "0001", which the first tab does not, so an overdue
			// parcel in "0001" appears in tabs two and three but not in tab one.
			if (item02.getOverType().equals("2")) {// 超期件且处于以下状态时，加入已逾期
				if (item02.getExpressState().equals("0002")
						|| item02.getExpressState().equals("0001")
						|| item02.getExpressState().equals("0005")
						|| item02.getExpressState().equals("0006")
						|| item02.getExpressState().equals("0031")
						|| item02.getExpressState().equals("0041")) {
					overdue.add(item02);
				}
			}

			if (item02.getExpressState().equals("0002")
					|| item02.getExpressState().equals("0006")
					|| item02.getExpressState().equals("0005")
					|| item02.getExpressState().equals("0031")
					|| item02.getExpressState().equals("0041")) {
				other.add(item02);
			}

		}
		// Each fragment gets the message it shows when its list is empty, for example "无待配送快件".
		firstFragment = DeliverFragment.getInstance("无" + first + "快件");
		secodnFragment = DeliverFragment.getInstance("无已逾期快件");
		thirdFragment = DeliverFragment.getInstance("无全部快件");

		firstFragment.setBeans(other);
		secodnFragment.setBeans(overdue);
		thirdFragment.setBeans(lists);

		// Button labels carry their list sizes, for example "已逾期(2)".
		rbNon.setText(first + "(" + other.size() + ")");
		rbReciver.setText("已逾期" + "(" + overdue.size() + ")");
		rbAll.setText("全部" + "(" + lists.size() + ")");
		tvDeliverCount.setText(lists.size() + "");

		// Fragments are appended to the list the pager adapter already holds, and
		// notifyDataSetChanged makes the pager show them.
		mFragmentList.add(firstFragment);
		mFragmentList.add(secodnFragment);
		mFragmentList.add(thirdFragment);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void doError(BaseResponse response) {
		ToastTool.showToastShort(this, response.getErrorMessage());
		// A failed request shows a toast and a retry view that repeats loadData with the same
		// record.
		showLoadError(new ReloadListener() {
			@Override
			public void onReload() {
				loadData();
			}
		}, "");
	}
}
