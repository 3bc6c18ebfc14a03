/*
 * Shows a cabinet's boxes as ViewPager pages and lets the user start a batch session from the page
 * on screen. Box-list results from the presenter, in either of two response formats, are grouped
 * into pages of up to four columns and handed to PickBoxViewPagerAdapter. The start button sends a
 * create-batch message tagged with a fresh session key and arms a ten-second timeout on
 * mDelayCheckHandler. A main-thread EventBus reply with code 300 and the same key cancels that
 * timeout and either shows the error or opens OCR delivery, whose result comes back through
 * onActivityResult. Status snapshots from updateBoxStatusFromCabinet rewrite the adapter's beans
 * in place and then rebuild the adapter.
 */
package com.dralero.ctsm.activity.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.adapter.PickBoxViewPagerAdapter;
import com.dralero.ctsm.activity.scan.batch.BatchTask;
import com.dralero.ctsm.activity.scan.mvp.PickBoxPresenter;
import com.dralero.ctsm.activity.scan.mvp.PickBoxPresenterImpl;
import com.dralero.ctsm.activity.scan.mvp.PickBoxView;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.BoxColumnData;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.dralero.ctsm.network.response.GetBoxInfoResult;
import com.dralero.ctsm.network.response.GetCabinetBoxResult;
import com.dralero.ctsm.network.response.GetCabinetBoxResultV2;
import com.dralero.ctsm.util.GsonUtils;
import com.dralero.ctsm.util.NoClickDouble;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.websocket.message.DataTransferMessage;
import com.dralero.ctsm.websocket.message.OpenBoxMessage;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the presenter's view, the page listener, the click listener and the adapter's box
 * delegate at once, so all UI and presenter callbacks come back to this one instance.
 */
public class PickBatchBoxActivity extends BaseActivity<PickBoxView, PickBoxPresenter> implements PickBoxView, View.OnClickListener, ViewPager.OnPageChangeListener, PickBoxViewPagerAdapter.OnBoxOperationDelegate {

    /**
     * Extra keys of the result intent built in executeOnLoadBoxInfo, which the launching activity
     * reads after RESULT_OK.
     */
    public static final String KEY_RESULT_BOX_COLUMN = "key_result_box_column";
    public static final String KEY_RESULT_BOX = "key_result_box";
    public static final String KEY_RESULT_BOX_INFO = "key_result_box_info";
    public static final String KEY_RESULT_IN_WHITE_LIST = "KEY_RESULT_WHITE_LIST";
    public static final String KEY_RESULT_INDEX = "key_result_index";

    /**
     * Extra keys read in initViews and written by goPickBox; KEY_TOTAL is public while the others
     * are private.
     */
    private static final String KEY_CABINET = "key_cabinet";
    public static final String KEY_TOTAL = "key_total";
    private static final String KEY_INDEX = "key_index";
    private static final String KEY_IN_BOOKING_WHITE_LIST = "key_in_booking_white_list";
    /**
     * Request code for the OCR delivery screen; onActivityResult reacts only to this code.
     */
    private static final int REQUEST_CODE_SCAN = 1;

    /**
     * The two timeout message ids; each is checked against its own pending-state field when it
     * fires.
     */
    private static final int MSG_DELAY_CHECK_OPEN_BOX = 1;
    private static final int MSG_DELAY_CHECK_START_BATCH = 2;

    private ViewPager mViewPager;
    private View mIvGoLeft;
    private View mIvGoRight;

    private PickBoxViewPagerAdapter mAdapter;

    private View mLyBig;
    private View mLyMedium;
    private View mLySmall;
    private View mLyTiny;

    private TextView mTvBig;
    private TextView mTvMedium;
    private TextView mTvSmall;
    private TextView mTvTiny;

    private TextView mTvEmptyCount;
    private TextView mTvName;

    /**
     * Selection set by executeOnLoadBoxInfo; clearSelected resets the box and its info.
     */
    private GridBean mSelectedBox;
    private BoxColumnData mSelectedBoxColumn;
    private GetBoxInfoResult mSelectedBoxInfo;

    private OpenBoxMessage mOpenBoxCmd;
    /**
     * Key of the pending create-batch request; null means no request is waiting, which also makes
     * replies and the timeout ignore it.
     */
    private String mSessionKey;

    private View lyBatchStart;

    /**
     * Runs on the main looper, so timeout handling can touch dialogs and toasts directly. A
     * timeout acts only if its field is still set, so a reply that already cleared the field
     * suppresses the timeout toast.
     */
    private Handler mDelayCheckHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DELAY_CHECK_OPEN_BOX: {
                    if (mOpenBoxCmd != null) {
                        mOpenBoxCmd = null;
                        hideWaitDialog();
                        showToast("请求超时..");
                    }
                    break;
                }
                case MSG_DELAY_CHECK_START_BATCH: {
                    if (mSessionKey != null) {
                        mSessionKey = null;
                        hideWaitDialog();
                        showToast("请求盲投超时..");
                    }
                    break;
                }
            }
        }
    };


    /**
     * Starts this screen for a result; index is the page to open first and totalUseable only feeds
     * the free-count label.
     */
    public static void goPickBox(Activity activity, Cabinet cabinet, boolean isInBookingWhiteList, int totalUseable, int index, int requestCode) {
        Intent intent = new Intent(activity, PickBatchBoxActivity.class);
        intent.putExtra(KEY_CABINET, cabinet);
        intent.putExtra(KEY_INDEX, index);
        intent.putExtra(KEY_TOTAL, totalUseable);
        intent.putExtra(KEY_IN_BOOKING_WHITE_LIST, isInBookingWhiteList);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_pick_batch_box;
    }

    @Override
    protected PickBoxPresenter createPresenter() {
        return new PickBoxPresenterImpl();
    }

    /**
     * Removing all pending messages stops a timeout from showing a dialog change or toast after
     * the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDelayCheckHandler.removeCallbacksAndMessages(null);
        mViewPager.removeOnPageChangeListener(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Reads the launch extras and wires the views. presenter.init must run before
     * presenter.getCabinet is used for the name label, since the cabinet comes from the intent.
     */
    @Override
    protected void initViews() {
        lyBatchStart = findViewById(R.id.ly_batch_start);
        lyBatchStart.setOnClickListener(this);
        TextView mTvTitle = ((TextView) findViewById(R.id.common_header_title));
        mTvTitle.setText("选择盲投副柜");

        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickBatchBoxActivity.this.onBackPressed();
            }
        });

        totalUseable = getIntent().getIntExtra(KEY_TOTAL, 0);
        presenter.init((Cabinet) getIntent().getParcelableExtra(KEY_CABINET),
                getIntent().getBooleanExtra(KEY_IN_BOOKING_WHITE_LIST, false));
        // Page to restore; it is clamped against the page count once the adapter exists.
        mLastPageIndex = getIntent().getIntExtra(KEY_INDEX, 0);

        mLyBig = findViewById(R.id.ly_big);
        mTvBig = (TextView) findViewById(R.id.tv_big);
        mLyMedium = findViewById(R.id.ly_medium);
        mTvMedium = (TextView) findViewById(R.id.tv_medium);
        mLySmall = findViewById(R.id.ly_small);
        mTvSmall = (TextView) findViewById(R.id.tv_small);
        mLyTiny = findViewById(R.id.ly_tiny);
        mTvTiny = (TextView) findViewById(R.id.tv_tiny);

        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.addOnPageChangeListener(this);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvEmptyCount = (TextView) findViewById(R.id.tv_empty_count);
        mTvName.setText(presenter.getCabinet().getCabinetName());

        mIvGoLeft = findViewById(R.id.iv_go_left);
        mIvGoRight = findViewById(R.id.iv_go_right);

        mIvGoLeft.setOnClickListener(this);
        mIvGoRight.setOnClickListener(this);

        findViewById(R.id.btn_open).setOnClickListener(this);

        presenter.requestWhiteListInfo();

        // Registration makes receiveDataTransfer live; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    /**
     * Shows the loading state on every resume; the box-list callbacks end it with hideLoading.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        presenter.requestWhiteListInfo();
    }

    /**
     * Builds pages from the device-item format. Per device it first finds the tallest column
     * (heightTotal) and the total of the last column holding a type -1 or 9 box (heightSub), then
     * deals columns into pages of four. Example: column heights 4, 6 and 2 where only the third
     * holds a type 9 box gives heightTotal 6, heightSub 2, displayHeight 4.
     */
    @Override
    public void executeOnLoadBoxList(GetCabinetBoxResultV2 result) {
        List<BoxColumnData> list = new ArrayList<>();

        int lastNo = -1;
        int index = 0;
        int globalIndex = 0;
        for (GetCabinetBoxResultV2.DeviceItem data : result.getDeviceItems()) {
            String no = data.getCabNo() + "";
            // index counts columns within one cabinet number and restarts when the number changes,
            // while globalIndex keeps counting across all devices.
            if (data.getCabNo() != lastNo) {
                index = 0;
            }
            List<List<GridBean>> boxItems = data.getBoxItems();
            // One flag per column, 1 when the column holds only type 3 and type 5 boxes and
            // nothing else, 0 otherwise.
            List<Integer> typeList = new ArrayList<>();

            //计算最高列的高度及暂空格所在列的高度
            int heightTotal = 0;
            int heightSub = 0;
            boolean withType1;

            for (int k = 0; k < boxItems.size(); k++) {
                List<GridBean> boxList = boxItems.get(k);
                withType1 = false;

                int columnTotal = 0;

                boolean withType5 = false;
                boolean withType3 = false;
                boolean hasOthers = false;
                for (int i = 0; i < boxList.size(); i++) {
                    GridBean box = boxList.get(i);
                    // A container box adds only the heights of its first child row; its children
                    // are not checked for types, so a container never sets withType1, withType3,
                    // withType5 or hasOthers.
                    if (box.isBoxContainer()) {
                        //如果是盒中格，则以第一个有效高度为准
                        List<GridBean> temp = box.getChildItems().get(0);
                        int h1 = 0;
                        for (GridBean o : temp) {
                            h1 += o.getBoxHigh();
                        }
                        columnTotal += h1;
                    } else {
                        columnTotal += box.getBoxHigh();
                        if (box.getType() == -1 || box.getType() == 9) {
                            withType1 = true;
                            //如果全部是暂空格，且只有一列的情况下，需要把那个显示一个高度
                            if (boxItems.size() <= 1) {
                                columnTotal++;
                            }
                        }

                        if (box.getType() == 3) {
                            withType3 = true;
                        }

                        if (box.getType() == 5) {
                            withType5 = true;
                        }

                        if (box.getType() != 3 && box.getType() != 5) {
                            hasOthers = true;
                        }
                    }
                }

                // A later column with a type -1 or 9 box overwrites heightSub, so only the last
                // such column counts.
                if (withType1) {
                    heightSub = columnTotal;
                }

                if (heightTotal < columnTotal) {
                    heightTotal = columnTotal;
                }

                boolean isOnlyMultiOrCommon = (withType5 || withType3) && !hasOthers;

                typeList.add(isOnlyMultiOrCommon ? 1 : 0);
            }

            int columnHeight = heightTotal - heightSub;
            if (boxItems.size() <= 1 && columnHeight == 0) {
                //如果只有一列，且全部是暂空格
                columnHeight = 1;
            }

            // When the tallest column is itself the one with type -1 or 9 boxes, the subtraction
            // gives zero; the display height becomes 1 and the max height grows by one, e.g. 3 and
            // 3 become displayHeight 1, maxHeight 4.
            if (heightTotal > 0 && heightTotal == heightSub) {
                //如果全部是暂空格
                columnHeight = 1;
                heightTotal += 1;
            }

            BoxColumnData column = null;
            for (int j = 0; j < boxItems.size(); j++) {
                List<GridBean> list1 = boxItems.get(j);
                int tp = typeList.get(j);

                // Every fourth column opens a new page: with six columns, j 0 to 3 fill page one
                // (fromColumnNo 1) and j 4 and 5 fill page two (fromColumnNo 5).
                if (j % 4 == 0) {
                    column = new BoxColumnData();
                    column.setInBookingWhiteList(presenter.isInBookingWhiteList());
                    column.setFromColumnNo(j + 1);
                    column.setTotalColumnNo(globalIndex + 1);
                    column.setDisplayHeight(columnHeight);
                    column.setMaxHeight(heightTotal);
                    column.setNo(no);
                    column.setStartCabinetColumnIndex(index);
                    list.add(column);
                }
                // Fills the first free slot of the current page in order one, two, three, four; a
                // page takes at most four since a new page starts at every multiple of four.
                if (column != null) {
                    if (column.getOneColumn() == null) {
                        column.setOneColumn(list1);
                        column.setWithTypeOne(tp);
                    } else if (column.getTwoColumn() == null) {
                        column.setTwoColumn(list1);
                        column.setWithTypeTwo(tp);
                    } else if (column.getThreeColumn() == null) {
                        column.setThreeColumn(list1);
                        column.setWithTypeThree(tp);
                    } else if (column.getFourColumn() == null) {
                        column.setFourColumn(list1);
                        column.setWithTypeFour(tp);
                    }
                }
                globalIndex++;
                index++;
            }
            lastNo = data.getCabNo();
        }
        mAdapter = new PickBoxViewPagerAdapter(list, this, presenter.getCabinet().getBoxShowFlag());
        // The offscreen limit equals the page count, so every page stays built while the user
        // pages through.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
        mViewPager.setAdapter(mAdapter);
        // Falls back to page 0 when the saved index is negative or past the last page, e.g. index
        // 5 with 3 pages.
        mViewPager.setCurrentItem(mLastPageIndex < mAdapter.getCount() && mLastPageIndex >= 0 ? mLastPageIndex : 0);
        updateViewPagerTip();
        updateBoxTypeButton();
        mTvEmptyCount.setText("空闲(" + totalUseable + ")");
        hideLoading();
        // Only this format asks the presenter to sync box state once the pages exist.
        presenter.sendSyncBox();
    }

    /**
     * Builds pages from the map format, keyed by cabinet number as a string. Keys are parsed with
     * Integer.parseInt for sorting, so a non-numeric key throws NumberFormatException. Column
     * heights and page grouping follow the device-item version, but there is no container
     * handling, no extra unit when the tallest column holds type -1 or 9 boxes, and no sync
     * request at the end.
     */
    @Override
    public void executeOnLoadBoxList(GetCabinetBoxResult result) {

        Iterator<String> keys = result.keySet().iterator();

        List<BoxColumnData> list = new ArrayList<>();

        List<WrapBox> boxes = new ArrayList<>();
        while (keys.hasNext()) {
            String no = keys.next();
            List<List<GridBean>> boxItems = result.get(no);
            // Wraps each key with its columns so the entries can be sorted by number before
            // paging.
            WrapBox box = new WrapBox(no, boxItems);
            boxes.add(box);
        }

        // Numeric sort, so "10" comes after "9", which plain string order would not give.
        Collections.sort(boxes, new Comparator<WrapBox>() {
            @Override
            public int compare(WrapBox o1, WrapBox o2) {
                int f = Integer.parseInt(o1.no);
                int s = Integer.parseInt(o2.no);
                if (f < s) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });

        String lastNo = null;
        int index = 0;
        int globalIndex = 0;
        for (WrapBox data : boxes) {
            String no = data.getNo();
            if (!data.getNo().equalsIgnoreCase(lastNo)) {
                index = 0;
            }
            List<List<GridBean>> boxItems = data.getList();
            List<Integer> typeList = new ArrayList<>();

            //计算最高列的高度及暂空格所在列的高度
            int heightTotal = 0;
            int heightSub = 0;
            boolean withType1;

            for (int k = 0; k < boxItems.size(); k++) {
                List<GridBean> boxList = boxItems.get(k);
                withType1 = false;

                int columnTotal = 0;

                boolean withType5 = false;
                boolean withType3 = false;
                boolean hasOthers = false;
                for (int i = 0; i < boxList.size(); i++) {
                    GridBean box = boxList.get(i);
                    columnTotal += box.getBoxHigh();
                    if (box.getType() == -1 || box.getType() == 9) {
                        withType1 = true;
                        //如果全部是暂空格，且只有一列的情况下，需要把那个显示一个高度
                        if (boxItems.size() <= 1) {
                            columnTotal++;
                        }
                    }

                    if (box.getType() == 3) {
                        withType3 = true;
                    }

                    if (box.getType() == 5) {
                        withType5 = true;
                    }

                    if (box.getType() != 3 && box.getType() != 5) {
                        hasOthers = true;
                    }
                    if ("noUsed".equals(box.getStatus())) {

                    }
                }

                if (withType1) {
                    heightSub = columnTotal;
                }

                if (heightTotal < columnTotal) {
                    heightTotal = columnTotal;
                }

                boolean isOnlyMultiOrCommon = (withType5 || withType3) && !hasOthers;

                typeList.add(isOnlyMultiOrCommon ? 1 : 0);
            }

            // Display height is the tallest column minus the last column with type -1 or 9 boxes;
            // a single column that nets to zero still gets 1.
            int columnHeight = heightTotal - heightSub;
            if (boxItems.size() <= 1 && columnHeight == 0) {
                //如果只有一列，且全部是暂空格
                columnHeight = 1;
            }

            BoxColumnData column = null;
            for (int j = 0; j < boxItems.size(); j++) {
                List<GridBean> list1 = boxItems.get(j);
                int tp = typeList.get(j);

                if (j % 4 == 0) {
                    column = new BoxColumnData();
                    column.setInBookingWhiteList(presenter.isInBookingWhiteList());
                    column.setFromColumnNo(j + 1);
                    column.setTotalColumnNo(globalIndex + 1);
                    column.setDisplayHeight(columnHeight);
                    column.setMaxHeight(heightTotal);
                    column.setNo(no);
                    column.setStartCabinetColumnIndex(index);
                    list.add(column);
                }
                if (column != null) {
                    if (column.getOneColumn() == null) {
                        column.setOneColumn(list1);
                        column.setWithTypeOne(tp);
                    } else if (column.getTwoColumn() == null) {
                        column.setTwoColumn(list1);
                        column.setWithTypeTwo(tp);
                    } else if (column.getThreeColumn() == null) {
                        column.setThreeColumn(list1);
                        column.setWithTypeThree(tp);
                    } else if (column.getFourColumn() == null) {
                        column.setFourColumn(list1);
                        column.setWithTypeFour(tp);
                    }
                }
                globalIndex++;
                index++;
            }
            lastNo = data.getNo();
        }

        mAdapter = new PickBoxViewPagerAdapter(list, this, presenter.getCabinet().getBoxShowFlag());
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mLastPageIndex < mAdapter.getCount() && mLastPageIndex >= 0 ? mLastPageIndex : 0);
        updateViewPagerTip();
        updateBoxTypeButton();
        mTvEmptyCount.setText("空闲(" + totalUseable + ")");
        hideLoading();
    }

    public void clickCancel(View view) {
    }

    public void clickDone(View view) {

    }

    public void clickExpress(View view) {

    }

    /**
     * Seeded from the launch intent, updated by onPageSelected, used to restore the page after
     * each adapter rebuild and returned as KEY_RESULT_INDEX.
     */
    private int mLastPageIndex = 0;

    /**
     * Hides both arrows with no adapter or a single page; otherwise each arrow shows only when a
     * page exists on its side, e.g. 3 pages on page 0 shows only the right arrow.
     */
    private void updateViewPagerTip() {
        if (mAdapter == null || mAdapter.getCount() <= 1) {
            mIvGoLeft.setVisibility(View.GONE);
            mIvGoRight.setVisibility(View.GONE);
        } else {
            if (mViewPager.getCurrentItem() <= 0) {
                mIvGoLeft.setVisibility(View.GONE);
            } else {
                mIvGoLeft.setVisibility(View.VISIBLE);
            }

            if (mAdapter == null || mViewPager.getCurrentItem() >= mAdapter.getCount() - 1) {
                mIvGoRight.setVisibility(View.GONE);
            } else {
                mIvGoRight.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Launch value of KEY_TOTAL, used only in the free-count label.
     */
    private int totalUseable = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_left:
                int p = mViewPager.getCurrentItem();
                // Moves left only from page 1 or later, so page 0 stays put.
                if (p >= 1) {
                    mViewPager.setCurrentItem(p - 1);
                }
                break;
            case R.id.iv_go_right:
                p = mViewPager.getCurrentItem();
                // Right moves only when a later page exists.
                if (mAdapter == null || p >= mAdapter.getCount() - 1) {

                } else {
                    mViewPager.setCurrentItem(p + 1);
                }
                break;
            case R.id.ly_batch_start:
                // Ignores a rapid second tap so two batch requests with different keys are not
                // sent.
                if (NoClickDouble.isFastDoubleClick()) return;
                startBatch();
                break;
        }
    }

    /**
     * Sends the create-batch request for the cabinet number of the page on screen. The number is
     * passed zero-based, e.g. "3" goes out as 2, together with the page's first column index
     * within its cabinet and the booking white-list flag.
     */
    private void startBatch() {
        if (mAdapter == null) return;
        List<BoxColumnData> list = mAdapter.getData();
        if (list.isEmpty()) return;

        // A random UUID without hyphens, 32 hex characters, which the reply must echo back in its
        // sessionKey field.
        mSessionKey = UUID.randomUUID().toString().replaceAll("-", "");
        BoxColumnData data = list.get(mViewPager.getCurrentItem());
        int i = StringUtil.getSafeInt(data.getNo());
        // A number below zero stops the request before any dialog is shown; the new session key
        // stays set, though no timeout is armed for it.
        if (i < 0) {
            showToast("格口数据异常");
            return;
        }
        showWaitDialog("请稍候...", false);
        DeliveryHelper.getInstance().sendCreateBatchMessage(presenter.getCabinet().getCabinetId(),
                mSessionKey, i - 1, list.get(mViewPager.getCurrentItem()).getNo(),
                data.getStartCabinetColumnIndex(), presenter.isInBookingWhiteList());

        // Drops any earlier timeout before arming a new one, so only one ten-second check is
        // pending at a time.
        mDelayCheckHandler.removeMessages(MSG_DELAY_CHECK_START_BATCH);
        mDelayCheckHandler.sendEmptyMessageDelayed(MSG_DELAY_CHECK_START_BATCH, 1000 * 10);
    }

    /**
     * Refreshes the arrows and remembers the page so rebuilds can return to it.
     */
    @Override
    public void onPageSelected(int position) {
        updateViewPagerTip();
        mLastPageIndex = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Returns the box from the last executeOnLoadBoxInfo call, or null before that or after
     * clearSelected.
     */
    @Override
    public GridBean getSelectedBox() {
        return mSelectedBox;
    }


    @Override
    public void onBoxClick(GridBean gridBean, BoxColumnData column) {
    }

    /**
     * Stores the chosen box, column and info, redraws, moves to the given page, then returns all
     * of it with both white-list and page data as RESULT_OK and closes the screen.
     */
    @Override
    public void executeOnLoadBoxInfo(GridBean box, BoxColumnData column, int index, GetBoxInfoResult result) {
        mSelectedBox = box;
        mSelectedBoxColumn = column;
        mSelectedBoxInfo = result;
        mAdapter.updateUI();
        mViewPager.setCurrentItem(index);

        Intent intent = new Intent();
        // The cast picks the Parcelable overload of putExtra for the box.
        intent.putExtra(KEY_RESULT_BOX, (Parcelable) mSelectedBox);
        intent.putExtra(KEY_RESULT_BOX_COLUMN, mSelectedBoxColumn);
        intent.putExtra(KEY_RESULT_BOX_INFO, result);
        intent.putExtra(KEY_RESULT_IN_WHITE_LIST, presenter.isInWhiteList());
        intent.putExtra(KEY_RESULT_INDEX, mLastPageIndex);

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void executeOnLoadBoxInfoError() {
    }

    /**
     * Falls back to a default message when the error text is null or empty.
     */
    @Override
    public void executeOnLoadBoxListError(String message) {
        showError(-1, TextUtils.isEmpty(message) ? "加载失败" : message);
    }

    /**
     * Clears the box and its info and redraws; without an adapter there is nothing to redraw.
     */
    private void clearSelected() {
        mSelectedBoxInfo = null;
        mSelectedBox = null;
        if (mAdapter != null) {
            mAdapter.updateUI();
        }
    }

    /**
     * On RESULT_OK from OCR delivery the white list is reloaded and the returned task decides the
     * rest: no data keeps everything, a null task or a finished one clears the selection and the
     * task, a reopened task clears the selection but keeps the task, and a cancelled one clears
     * only the task. Any other result code clears both.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN) {
            //刷新白名单状态
            if (resultCode == RESULT_OK) {
                presenter.requestWhiteListInfo();
                if (data != null) {
                    DeliveryTask task = data.getParcelableExtra("key_data");
                    if (task == null) {
                        clearSelected();
                        presenter.updateTask(null);
                    } else {
                        if (task.isFinish()) {
                            clearSelected();
                            presenter.updateTask(null);
                        } else if (task.isReopen()) {
                            clearSelected();
                            presenter.updateTask(task);
                        } else if (task.isCancel()) {
                            presenter.updateTask(null);
                        }
                    }
                }
            } else {
                clearSelected();
                presenter.updateTask(null);
            }
        }
    }

    /**
     * Receives socket data on the main thread and acts only on replies whose sessionKey equals
     * mSessionKey; while no request is pending that field is null, so equals is false and stale
     * replies are ignored. Malformed JSON is printed and dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDataTransfer(DataTransferMessage message) {
        try {
            JSONObject resultJson = new JSONObject(message.getData());
            int code = resultJson.optInt("code");
            switch (code) {
                case 102: {

                    break;
                }
                // Reply to the create-batch request: any match first cancels the timeout and
                // closes the wait dialog.
                case 300: {
                    JSONObject data = resultJson.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    if (data.optString("sessionKey").equals(mSessionKey)) {
                        mDelayCheckHandler.removeMessages(MSG_DELAY_CHECK_START_BATCH);
                        hideWaitDialog();
                        // A positive inner code means failure, shown with the server message or a
                        // default text when it is empty.
                        if (data.optInt("code") > 0) {
                            String m = data.optString("message");
                            if (!TextUtils.isEmpty(m)) {
                                showToast(m);
                            } else {
                                showToast("盲投请求失败");
                            }
                        } else {
                            //开启连续盲投
                            BatchTask task = GsonUtils.getSingleBean(data.toString(), BatchTask.class);
                            OCRScannerActivity.goOCRDelivery(PickBatchBoxActivity.this, presenter.getCabinet(), task, presenter.isInWhiteList(), REQUEST_CODE_SCAN);
                            mSessionKey = null;
                        }
                    }
                    break;
                }
                // A matching reply of this kind only closes the wait dialog; the key stays set.
                case 301: {
                    JSONObject data = resultJson.optJSONObject("data");
                    if (data == null) {
                        return;
                    }
                    if (data.optString("sessionKey").equals(mSessionKey)) {
                        data.optInt("openBoxCount");
                        hideWaitDialog();
                    }
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies a cabinet status snapshot to the beans the adapter already holds, working on the main
     * thread. The adapter is then rebuilt on the main thread over the same, now updated, lists.
     * Nothing happens before the first box list has loaded.
     */
    public void updateBoxStatusFromCabinet(final List<List<Integer>> arry) {
        // Returns right away when no box list has loaded yet.
        if (mAdapter == null) return;
        Observable.just(arry)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function<List<List<Integer>>, List<BoxColumnData>>() {
                    @Override
                    public List<BoxColumnData> apply(List<List<Integer>> lists) throws Exception {
                        // The beans are changed inside the adapter's own lists, so the new adapter
                        // below is built over the same lists.
                        List<BoxColumnData> c = mAdapter.getData();
                        if (c != null && c.size() > 0) {
                            for (int i = 0; i < c.size(); i++) {
                                BoxColumnData column = c.get(i);
                                if (column.getOneColumn() != null) {
                                    updateBoxList(arry, column.getOneColumn());
                                }
                                if (column.getTwoColumn() != null) {
                                    updateBoxList(arry, column.getTwoColumn());
                                }
                                if (column.getThreeColumn() != null) {
                                    updateBoxList(arry, column.getThreeColumn());
                                }
                                if (column.getFourColumn() != null) {
                                    updateBoxList(arry, column.getFourColumn());
                                }
                            }
                        }
                        return c;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<BoxColumnData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<BoxColumnData> boxColumnData) {
                        // The rebuild is skipped once the activity is finishing or destroyed, or
                        // when the pager is gone.
                        if (isDestroyed() || isFinishing() || mViewPager == null) {
                            return;
                        }
                        mAdapter = new PickBoxViewPagerAdapter(boxColumnData, PickBatchBoxActivity.this, presenter.getCabinet().getBoxShowFlag());
                        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
                        mViewPager.setAdapter(mAdapter);
                        mViewPager.setCurrentItem(mLastPageIndex < mAdapter.getCount() && mLastPageIndex >= 0 ? mLastPageIndex : 0);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // each entry: [gridIndex, boxIndex, status, bookingFlag, locked]
    private void updateBoxList(List<List<Integer>> arry, List<GridBean> list) {
        for (GridBean bean : list) {
            // Type 9 and -1 boxes are never matched, so their status stays as loaded.
            if (bean.getType() != 9 && bean.getType() != -1) {
                for (List<Integer> array : arry) {
                    // Entries that are null or shorter than five values are skipped.
                    if (array != null && array.size() >= 5) {
                        int gridIndex = array.get(0);
                        int boxIndex = array.get(1);
                        int status = array.get(2);
                        int bookingFlag = array.get(3);
                        int isLocked = array.get(4);
                        // A box matches only when both its grid index and box index equal the
                        // entry's.
                        if (bean.getBoxIndex() == boxIndex && bean.getGridIndex() == gridIndex) {
                            // Order of precedence: lock flag or status 2 gives locked, then 1
                            // used, 4 broken, then a booking flag of 1 shows used unless the user
                            // is on the booking white list, else noUsed. Example: [0, 3, 0, 1, 0]
                            // for a user off the list gives "used".
                            if (isLocked == 1 || status == 2) {
                                bean.setStatus("locked");
                            } else if (status == 1) {
                                bean.setStatus("used");
                            } else if (status == 4) {
                                bean.setStatus("broken");
                            } else if (bookingFlag == 1 && !presenter.isInBookingWhiteList()) {
                                bean.setStatus("used");
                            } else {
                                bean.setStatus("noUsed");
                            }
                            bean.setBookingFlag(bookingFlag);
                            // The first matching entry wins; later entries for the same box are
                            // not read.
                            break;
                        }
                    }
                }
            }
        }
    }

    private void updateBoxTypeButton() {

    }

    /**
     * Pairs one cabinet number with its columns so the map entries can be sorted before paging.
     */
    static class WrapBox {
        private String no;
        private List<List<GridBean>> list;

        public WrapBox(String no, List<List<GridBean>> list) {
            this.no = no;
            this.list = list;
        }

        public List<List<GridBean>> getList() {
            return list;
        }

        public void setList(List<List<GridBean>> list) {
            this.list = list;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }
    }
}
