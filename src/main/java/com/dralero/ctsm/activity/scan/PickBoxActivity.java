/*
 * Shows a cabinet's grid boxes as pages of up to four columns and lets the user pick one that is
 * free, either by tapping it or by asking for the first free box of a size. goPickBox starts the
 * screen; initViews hands the cabinet to the presenter and asks it for white-list info, after
 * which the presenter calls one of the executeOnLoadBoxList overloads to build the BoxColumnData
 * pages. A pick goes through presenter.requestBoxInfo, and executeOnLoadBoxInfo returns the choice
 * to the caller as the activity result. While the screen is open, EventBus data-transfer messages
 * with code 102 rewrite box statuses in place and rebuild the pager, and mLastPageIndex keeps the
 * current page across those rebuilds.
 */
package com.dralero.ctsm.activity.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.adapter.PickBoxViewPagerAdapter;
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
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.websocket.message.BaseResponseMessage;
import com.dralero.ctsm.websocket.message.DataTransferMessage;
import com.dralero.ctsm.websocket.message.OpenBoxMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the MVP view for PickBoxPresenter. It also handles clicks on the size buttons, the
 * arrows and the open button, listens for page changes, and receives box taps from the pager
 * adapter through OnBoxOperationDelegate.
 */
public class PickBoxActivity extends BaseActivity<PickBoxView, PickBoxPresenter> implements PickBoxView, View.OnClickListener, ViewPager.OnPageChangeListener, PickBoxViewPagerAdapter.OnBoxOperationDelegate {

    /**
     * Intent extra keys that goPickBox writes and initViews reads back.
     */
    private static final String KEY_CABINET = "key_cabinet";
    private static final String KEY_IN_BOOKING_WHITE_LIST = "key_in_booking_white_list";
    private static final String KEY_INDEX = "key_index";
    public static final String KEY_TOTAL = "key_total";

    /**
     * Request code for the OCRScannerActivity started from handleOpenSuccess; onActivityResult
     * only acts on results carrying this code.
     */
    private static final int REQUEST_CODE_SCAN = 1;

    /**
     * Result extra keys that executeOnLoadBoxInfo fills before it finishes the activity.
     */
    public static final String KEY_RESULT_BOX = "key_result_box";
    public static final String KEY_RESULT_BOX_INFO = "key_result_box_info";
    public static final String KEY_RESULT_BOX_COLUMN = "key_result_box_column";
    public static final String KEY_RESULT_INDEX = "key_result_index";
    public static final String KEY_RESULT_IN_WHITE_LIST = "KEY_RESULT_WHITE_LIST";

    /**
     * The what-code of the timeout message that mDelayCheckHandler handles; a matching WebSocket
     * reply removes it before it fires.
     */
    private static final int MSG_DELAY_CHECK_OPEN_BOX = 1;
    //外层的ViewPager
    private ViewPager mViewPager;
    private TextView mTvEmptyCount, mTvBig, mTvMedium, mTvSmall, mTvTiny, mTvName;
    private View mLyBig, mLyMedium, mLySmall, mLyTiny, mIvGoLeft, mIvGoRight;

    private PickBoxViewPagerAdapter mAdapter;
    /**
     * When non-null, a reply to this command is awaited; either the timeout handler or a matching
     * reply in onEventReceiveWSMessage resets it to null.
     */
    private OpenBoxMessage mOpenBoxCmd;

    /**
     * The current choice is set only in executeOnLoadBoxInfo and reset by clearSelected or by a
     * failed open-box reply.
     */
    private GridBean mSelectedBox;
    private BoxColumnData mSelectedBoxColumn;
    private GetBoxInfoResult mSelectedBoxInfo;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity. The
     * handler only acts while a command is still pending, so a timeout that fires after a reply
     * has already reset mOpenBoxCmd does nothing.
     */
    private Handler mDelayCheckHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_DELAY_CHECK_OPEN_BOX) {
                if (mOpenBoxCmd != null) {
                    mOpenBoxCmd = null;
                    hideWaitDialog();
                    showToast("请求超时..");
                }
            }
        }
    };
    /**
     * Page to show after the adapter is (re)built. It starts from the KEY_INDEX extra, follows
     * onPageSelected, and falls back to 0 when it is outside the page range.
     */
    private int mLastPageIndex = 0;
    /**
     * Taken once from the KEY_TOTAL extra and shown as the free count; the box data loaded here
     * never recomputes it.
     */
    private int totalUseable = 0;


    @Override
    protected int getContentViewResource() {
        return R.layout.activity_pick_box;
    }


    /**
     * The caller receives the KEY_RESULT_* extras under requestCode. The cabinet goes in as an
     * extra and is read back in initViews with getParcelableExtra.
     */
    public static void goPickBox(Activity context, Cabinet cabinet, boolean isInWhiteList, int totalUseable, int index, int requestCode) {
        Intent intent = new Intent(context, PickBoxActivity.class);
        intent.putExtra(KEY_CABINET, cabinet);
        intent.putExtra(KEY_INDEX, index);
        intent.putExtra(KEY_TOTAL, totalUseable);
        intent.putExtra(KEY_IN_BOOKING_WHITE_LIST, isInWhiteList);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected PickBoxPresenter createPresenter() {
        return new PickBoxPresenterImpl();
    }


    /**
     * The isRegistered check keeps unregister from running when this instance never registered
     * with EventBus.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewPager.removeOnPageChangeListener(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * presenter.init must run before the presenter's getCabinet() is used for the name, and
     * registering with EventBus last means data-transfer events are only delivered once every view
     * field has been assigned.
     */
    @Override
    protected void initViews() {
        TextView tvHeaderTitle = (TextView) findViewById(R.id.common_header_title);
        tvHeaderTitle.setText("选择格口");
        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        totalUseable = getIntent().getIntExtra(KEY_TOTAL, 0);
        presenter.init((Cabinet) getIntent().getParcelableExtra(KEY_CABINET), getIntent().getBooleanExtra(KEY_IN_BOOKING_WHITE_LIST, false));
        mLastPageIndex = getIntent().getIntExtra(KEY_INDEX, 0);
        mLyBig = findViewById(R.id.ly_big);
        mTvBig = (TextView) findViewById(R.id.tv_big);
        mTvBig.setOnClickListener(this);
        mLyMedium = findViewById(R.id.ly_medium);
        mTvMedium = (TextView) findViewById(R.id.tv_medium);
        mTvMedium.setOnClickListener(this);
        mLySmall = findViewById(R.id.ly_small);
        mTvSmall = (TextView) findViewById(R.id.tv_small);
        mTvSmall.setOnClickListener(this);
        mLyTiny = findViewById(R.id.ly_tiny);
        mTvTiny = (TextView) findViewById(R.id.tv_tiny);
        mTvTiny.setOnClickListener(this);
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
        // onResume repeats this request, so box data is loaded again whenever the screen comes
        // back to the front.
        presenter.requestWhiteListInfo();
        EventBus.getDefault().register(this);
    }

    /**
     * Shows the loading state and asks the presenter again on each resume, including the return
     * from the OCR screen, so statuses changed there are reloaded.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showLoading();
        presenter.requestWhiteListInfo();
    }

    /**
     * 包装了GridBean的箱子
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

    /**
     * The overload for the device-list result takes devices in the order they arrive. For each
     * device it first measures every column, then deals the columns into pages of four. For
     * example, a device with six columns yields a page with fromColumnNo 1 and one with
     * fromColumnNo 5. totalColumnNo counts across devices, so a following device's first page gets
     * totalColumnNo 7.
     */
    @Override
    public void executeOnLoadBoxList(GetCabinetBoxResultV2 item) {
        List<BoxColumnData> boxColumnDatas = new ArrayList<>();
        int nowTotalColumn = 0;
        for (GetCabinetBoxResultV2.DeviceItem deviceItem:item.getDeviceItems()) {
            // The device's cabinet number as text becomes the no of each page built for that
            // device.
            String key=deviceItem.getCabNo()+"";
            List<List<GridBean>> list = deviceItem.getBoxItems();
            List<Integer> withTypes = new ArrayList<>();
            int maxHeight = 0;
            int nouseHeight = 0;
            int maxDisplayHeight = 0;
            // Sums each column's box heights. A column with a type -1 or 9 cell is flagged, and
            // its total becomes nouseHeight; when several columns are flagged, the last one
            // counted sets the value.
            for (int i = 0; i < list.size(); i++) {
                List<GridBean> gridBeans = list.get(i);
                boolean isAlpha = false;
                int totalHeight = 0;
                boolean isBig = false, isWithSmall = false, isWithOther = false;

                for (int j = 0; j < gridBeans.size(); j++) {
                    GridBean gridBean = gridBeans.get(j);
                    if (gridBean.isBoxContainer()) {
                        int boxContainerHeight = 0;
                        // For a container cell, only the heights in the container's first child
                        // column are added; any other child columns do not count.
                        List<GridBean> childGridBeans = gridBean.getChildItems().get(0);
                        for (GridBean childGridBean : childGridBeans) {
                            boxContainerHeight += childGridBean.getBoxHigh();
                        }
                        totalHeight += boxContainerHeight;
                    } else {
                        totalHeight += gridBean.getBoxHigh();
                        if (gridBean.getType() == -1 || gridBean.getType() == 9) {
                            // When the device has a single column, each type -1 or 9 cell adds one
                            // to the height on top of its own box height.
                            if (list.size() <= 1) {
                                totalHeight++;
                            }
                            isAlpha = true;
                        }
                        if (gridBean.getType() == 3) {
                            isWithSmall = true;
                        }
                        if (gridBean.getType() == 5) {
                            isBig = true;
                        }
                        if (gridBean.getType() != 3 && gridBean.getType() != 5) {
                            isWithOther = true;
                        }
                    }
                }
                if (isAlpha) {
                    nouseHeight = totalHeight;
                }

                if (maxHeight < totalHeight) {
                    maxHeight = totalHeight;
                }
                // withType is 1 only when the column holds a type 3 or type 5 cell and no cell of
                // any other type. For example, types [3, 3, 5] give 1, [3, 1] give 0, and an empty
                // column gives 0.
                withTypes.add(((!isBig && !isWithSmall) || isWithOther ? 0 : 1));
            }
            // The display height leaves out the flagged column. For example, column totals 8
            // (flagged), 12 and 10 give maxHeight 12, nouseHeight 8 and a display height of 4.
            maxDisplayHeight = maxHeight - nouseHeight;
            // A single column whose display height works out to 0 is shown with height 1.
            if (list.size() <= 1 && maxDisplayHeight == 0) {
                maxDisplayHeight = 1;
            }
            // When the tallest column is the flagged one, for example both 5, maxHeight becomes 6
            // and the display height 1. Only this overload makes that adjustment.
            if (maxHeight > 0 && maxHeight == nouseHeight) {
                maxHeight++;
                maxDisplayHeight = 1;
            }
            BoxColumnData boxColumnData = null;
            for (int i = 0; i < list.size(); i++) {
                List<GridBean> gridBeans = list.get(i);
                int withType = withTypes.get(i);
                // Every fourth column starts a new page, and the column fills the first empty slot
                // from One to Four. Column index 5 therefore lands in the second slot of the page
                // that starts at column 5.
                if (i % 4 == 0) {
                    boxColumnData = new BoxColumnData();
                    boxColumnData.setInBookingWhiteList(presenter.isInBookingWhiteList());
                    boxColumnData.setFromColumnNo(i + 1);
                    boxColumnData.setTotalColumnNo(nowTotalColumn + 1);
                    boxColumnData.setDisplayHeight(maxDisplayHeight);
                    boxColumnData.setMaxHeight(maxHeight);
                    boxColumnData.setNo(key);
                    boxColumnDatas.add(boxColumnData);
                }
                if (boxColumnData != null) {
                    if (boxColumnData.getOneColumn() == null) {
                        boxColumnData.setOneColumn(gridBeans);
                        boxColumnData.setWithTypeOne(withType);
                    } else if (boxColumnData.getTwoColumn() == null) {
                        boxColumnData.setTwoColumn(gridBeans);
                        boxColumnData.setWithTypeTwo(withType);
                    } else if (boxColumnData.getThreeColumn() == null) {
                        boxColumnData.setThreeColumn(gridBeans);
                        boxColumnData.setWithTypeThree(withType);
                    } else if (boxColumnData.getFourColumn() == null) {
                        boxColumnData.setFourColumn(gridBeans);
                        boxColumnData.setWithTypeFour(withType);
                    }
                }
                nowTotalColumn++;
            }
        }
        // The offscreen limit equals the page count, so the pager keeps every page built. The
        // restored page falls back to 0 when it is out of range; for example, index 3 with two
        // pages opens page 0.
        mAdapter = new PickBoxViewPagerAdapter(boxColumnDatas, this, presenter.getCabinet().getBoxShowFlag());
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mLastPageIndex < mAdapter.getCount() && mLastPageIndex >= 0 ? mLastPageIndex : 0);
        updateViewPagerTip();
        updateBoxTypeButton();
        mTvEmptyCount.setText("空闲(" + totalUseable + ")");
        hideLoading();
        // Only this overload asks the presenter to sync boxes once the pages are shown.
        presenter.sendSyncBox();
    }

    /**
     * The overload for the map result sorts the box-number keys in numeric order and then builds
     * pages the same way as the device-list overload. It does not expand container cells, does not
     * raise maxHeight for a flagged tallest column, and does not call sendSyncBox.
     */
    @Override
    public void executeOnLoadBoxList(GetCabinetBoxResult results) {
        Iterator<String> boxNo = results.keySet().iterator();
        List<BoxColumnData> boxColumnDatas = new ArrayList<>();
        List<WrapBox> lists = new ArrayList<>();
        while (boxNo.hasNext()) {
            String key = boxNo.next();
            List<List<GridBean>> list = results.get(key);
            WrapBox wrapBox = new WrapBox(key, list);
            lists.add(wrapBox);
        }
        //排序
        Collections.sort(lists, new Comparator<WrapBox>() {
            @Override
            public int compare(WrapBox o1, WrapBox o2) {
                // Integer.parseInt throws NumberFormatException for a key that is not a number,
                // and that exception leaves the sort.
                return Integer.parseInt(o1.no) < Integer.parseInt(o2.no) ? -1 : 1;
            }
        });
        int nowTotalColumn = 0;
        for (WrapBox wrapBox : lists) {
            String key=wrapBox.getNo();
            List<List<GridBean>> list = wrapBox.getList();
            List<Integer> withTypes = new ArrayList<>();
            int maxHeight = 0;
            int nouseHeight = 0;
            int maxDisplayHeight = 0;
            for (int i = 0; i < list.size(); i++) {
                List<GridBean> gridBeans = list.get(i);
                boolean isAlpha = false;
                int totalHeight = 0;
                boolean isBig = false, isWithSmall = false, isWithOther = false;

                for (int j = 0; j < gridBeans.size(); j++) {
                    GridBean gridBean = gridBeans.get(j);
                    totalHeight += gridBean.getBoxHigh();
                    if (gridBean.getType() == -1 || gridBean.getType() == 9) {
                        if (list.size() <= 1) {
                            totalHeight++;
                        }
                        isAlpha = true;
                    }
                    if (gridBean.getType() == 3) {
                        isWithSmall = true;
                    }
                    if (gridBean.getType() == 5) {
                        isBig = true;
                    }
                    if (gridBean.getType() != 3 && gridBean.getType() != 5) {
                        isWithOther = true;
                    }
                }
                if (isAlpha) {
                    nouseHeight = totalHeight;
                }

                if (maxHeight < totalHeight) {
                    maxHeight = totalHeight;
                }
                withTypes.add(((!isBig && !isWithSmall) || isWithOther ? 0 : 1));
            }
            maxDisplayHeight = maxHeight - nouseHeight;
            if (list.size() <= 1 && maxDisplayHeight == 0) {
                maxDisplayHeight = 1;
            }
            BoxColumnData boxColumnData = null;
            for (int i = 0; i < list.size(); i++) {
                List<GridBean> gridBeans = list.get(i);
                int withType = withTypes.get(i);
                if (i % 4 == 0) {
                    boxColumnData = new BoxColumnData();
                    boxColumnData.setInBookingWhiteList(presenter.isInBookingWhiteList());
                    boxColumnData.setFromColumnNo(i + 1);
                    boxColumnData.setTotalColumnNo(nowTotalColumn + 1);
                    boxColumnData.setDisplayHeight(maxDisplayHeight);
                    boxColumnData.setMaxHeight(maxHeight);
                    boxColumnData.setNo(key);
                    boxColumnDatas.add(boxColumnData);
                }
                if (boxColumnData != null) {
                    if (boxColumnData.getOneColumn() == null) {
                        boxColumnData.setOneColumn(gridBeans);
                        boxColumnData.setWithTypeOne(withType);
                    } else if (boxColumnData.getTwoColumn() == null) {
                        boxColumnData.setTwoColumn(gridBeans);
                        boxColumnData.setWithTypeTwo(withType);
                    } else if (boxColumnData.getThreeColumn() == null) {
                        boxColumnData.setThreeColumn(gridBeans);
                        boxColumnData.setWithTypeThree(withType);
                    } else if (boxColumnData.getFourColumn() == null) {
                        boxColumnData.setFourColumn(gridBeans);
                        boxColumnData.setWithTypeFour(withType);
                    }
                }
                nowTotalColumn++;
            }
        }
        mAdapter = new PickBoxViewPagerAdapter(boxColumnDatas, this, presenter.getCabinet().getBoxShowFlag());
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mLastPageIndex < mAdapter.getCount() && mLastPageIndex >= 0 ? mLastPageIndex : 0);
        updateViewPagerTip();
        updateBoxTypeButton();
        mTvEmptyCount.setText("空闲(" + totalUseable + ")");
        hideLoading();
    }

    @Override
    public void executeOnLoadBoxListError(String message) {
        // An empty or null message is replaced by the default text, and -1 is passed as the error
        // code.
        showError(-1, TextUtils.isEmpty(message) ? "加载失败" : message);
    }

    /**
     * With zero or one page both arrows are hidden. Otherwise the left arrow is hidden on the
     * first page and the right arrow on the last one.
     */
    private void updateViewPagerTip() {
        if (mAdapter != null && mAdapter.getCount() > 1) {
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
        } else {
            mIvGoLeft.setVisibility(View.GONE);
            mIvGoRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Recording the position lets later adapter rebuilds and the result index return to this page.
     */
    @Override
    public void onPageSelected(int position) {
        updateViewPagerTip();
        mLastPageIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // The size buttons pass GridBean types: big 2, medium 1, small 0 and tiny 3. The arrows
        // move one page only while a page exists in that direction.
        switch (v.getId()) {
            case R.id.btn_open:
                handleOpenBox();
                break;
            case R.id.iv_go_left:
                int currentItem = mViewPager.getCurrentItem();
                if (currentItem >= 1) {
                    mViewPager.setCurrentItem(currentItem - 1);
                }
                break;
            case R.id.iv_go_right:
                currentItem = mViewPager.getCurrentItem();
                if (mAdapter != null && currentItem < mAdapter.getCount() - 1) {
                    mViewPager.setCurrentItem(currentItem + 1);
                }
                break;
            case R.id.tv_big:
                findEmptyBoxByTypeAndPick(2);
                break;
            case R.id.tv_medium:
                findEmptyBoxByTypeAndPick(1);
                break;
            case R.id.tv_small:
                findEmptyBoxByTypeAndPick(0);
                break;
            case R.id.tv_tiny:
                findEmptyBoxByTypeAndPick(3);
                break;
        }
    }

    /**
     * Scans pages in order, and within a page the columns One to Four from the top down. It stops
     * at the first cell whose type matches exactly and whose status is "noUsed". The outer loop
     * breaks before incrementing, so index is the page of the hit; a hit in the third column of
     * page 2 passes index 2. Unlike onBoxClick, this scan ignores the booking flag.
     */
    private void findEmptyBoxByTypeAndPick(int type) {
        GridBean find = null;
        BoxColumnData findColumn = null;
        int index = 0;
        List<BoxColumnData> sources = mAdapter != null ? mAdapter.getData() : null;
        if (sources != null && sources.size() > 0) {
            for (; index < sources.size(); index++) {
                BoxColumnData data = sources.get(index);
                if (data.getOneColumn() != null) {
                    for (GridBean gridBean : data.getOneColumn()) {
                        if (gridBean.getType() == type && "noUsed".equals(gridBean.getStatus())) {
                            findColumn = data;
                            find = gridBean;
                            break;
                        }
                    }
                    if (find != null) {
                        break;
                    }
                }
                if (data.getTwoColumn() != null) {
                    for (GridBean gridBean : data.getTwoColumn()) {
                        if (gridBean.getType() == type && "noUsed".equals(gridBean.getStatus())) {
                            findColumn = data;
                            find = gridBean;
                            break;
                        }
                    }
                    if (find != null) {
                        break;
                    }
                }
                if (data.getThreeColumn() != null) {
                    for (GridBean gridBean : data.getThreeColumn()) {
                        if (gridBean.getType() == type && "noUsed".equals(gridBean.getStatus())) {
                            findColumn = data;
                            find = gridBean;
                            break;
                        }
                    }
                    if (find != null) {
                        break;
                    }
                }
                if (data.getFourColumn() != null) {
                    for (GridBean gridBean : data.getFourColumn()) {
                        if (gridBean.getType() == type && "noUsed".equals(gridBean.getStatus())) {
                            findColumn = data;
                            find = gridBean;
                            break;
                        }
                    }
                    if (find != null) {
                        break;
                    }
                }
            }
        }
        if (find != null) {
            presenter.requestBoxInfo(find, findColumn, index);
        } else {
            showToast("没有找到可用的格口");
        }
    }

    /**
     * With a box selected, this goes straight to the OCR step without sending any open command.
     */
    private void handleOpenBox() {
        if (mSelectedBox == null) {
            ToastTool.showToast(this, "请选择要打开的格口", Toast.LENGTH_SHORT);
            return;
        }
        handleOpenSuccess();
    }

    /**
     * Only cells with status "noUsed" react to a tap, and a switch on a null status throws
     * NullPointerException. A cell whose booking flag is 1 is requested only for booking
     * white-list users; a null flag or any other value is always requested, and other taps are
     * ignored without a message.
     */
    @Override
    public void onBoxClick(GridBean box, BoxColumnData boxColumnData) {
        switch (box.getStatus()) {
            case "noUsed":
                if (presenter.isInBookingWhiteList() || box.getBookingFlag() == null || box.getBookingFlag() != 1) {
                    presenter.requestBoxInfo(box, boxColumnData, mViewPager.getCurrentItem());
                }
                break;
        }
    }

    @Override
    public GridBean getSelectedBox() {
        return mSelectedBox;
    }

    /**
     * Stores the choice, redraws it, and moves to the box's page before building the result.
     * setCurrentItem fires onPageSelected, which moves mLastPageIndex to that page before it goes
     * into KEY_RESULT_INDEX. The activity then returns RESULT_OK and closes.
     */
    @Override
    public void executeOnLoadBoxInfo(GridBean mSelectedBox, BoxColumnData mSelectedBoxColumn, int tmpLastPageIndex, GetBoxInfoResult mSelectedBoxInfo) {
        this.mSelectedBox = mSelectedBox;
        this.mSelectedBoxColumn = mSelectedBoxColumn;
        this.mSelectedBoxInfo = mSelectedBoxInfo;
        mAdapter.updateUI();
        mViewPager.setCurrentItem(tmpLastPageIndex);
        Intent intent = new Intent();
        intent.putExtra(KEY_RESULT_BOX, (Parcelable) mSelectedBox);
        intent.putExtra(KEY_RESULT_BOX_COLUMN, mSelectedBoxColumn);
        intent.putExtra(KEY_RESULT_BOX_INFO, mSelectedBoxInfo);
        intent.putExtra(KEY_RESULT_IN_WHITE_LIST, presenter.isInWhiteList());
        intent.putExtra(KEY_RESULT_INDEX, mLastPageIndex);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void executeOnLoadBoxInfoError() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceiveWSMessage(BaseResponseMessage eventMsg) {
        // Events can still arrive while the activity is closing, so they are dropped at that
        // point.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // 打开格口
        if (mOpenBoxCmd != null && mOpenBoxCmd.getCmd().equals(eventMsg.getCmd())) {
            // Removing the pending timeout first keeps the handler from showing "请求超时" after this
            // reply has been handled.
            mDelayCheckHandler.removeMessages(MSG_DELAY_CHECK_OPEN_BOX);
            hideWaitDialog();// 隐藏加载框
            boolean isSuccess = true;
            int count = 0;
            JSONObject data = eventMsg.getData();
            if (data != null) {
                int code = data.optInt("code");
                String msg = data.optString("msg");
                count = data.optInt("count");
                // A failure needs both a non-empty msg and a non-zero code. A non-zero code with
                // an empty msg still goes on to the count check.
                if (!TextUtils.isEmpty(msg) && code != 0) {
                    isSuccess = false;
                    showToast(msg);
                    mSelectedBox = null;
                    mSelectedBoxInfo = null;
                    mAdapter.updateUI();
                }
            }
            // For example, {code:0, count:1} continues to the OCR screen, while {code:0, count:0}
            // or a reply with no data clears the choice and reports that the box is full.
            if (isSuccess) {
                if (count > 0) {
                    handleOpenSuccess();
                } else {
                    mSelectedBox = null;
                    mSelectedBoxInfo = null;
                    mAdapter.updateUI();
                    showToast("开柜失败，格口已满");
                }
            }
            mOpenBoxCmd = null;
        }
    }

    /**
     * Reuses the presenter's current task when there is one, attaches the chosen box, and starts
     * the OCR screen for a result under REQUEST_CODE_SCAN.
     */
    private void handleOpenSuccess() {
        DeliveryTask task = presenter.getTask();
        if (task == null) {
            task = new DeliveryTask();
        }
        task.setBox(mSelectedBox);
        OCRScannerActivity.goOCRDelivery(this, presenter.getCabinet(), task, mSelectedBox, mSelectedBoxColumn, presenter.isInWhiteList(), REQUEST_CODE_SCAN);
    }

    /**
     * On RESULT_OK the white-list info is requested again. A finished task clears both the choice
     * and the task, a reopened task clears the choice but keeps the task, and a cancelled task
     * keeps the choice but drops the task. Any other result code clears both; RESULT_OK with no
     * data only refreshes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN) {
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
     * The null check covers calls made before any box list has produced an adapter.
     */
    private void clearSelected() {
        mSelectedBoxInfo = null;
        mSelectedBox = null;
        if (mAdapter != null) {
            mAdapter.updateUI();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDataTransfer(DataTransferMessage dataTransferMessage) {
        try {
            // Only messages with code 102 are handled. Their data field is read as rows of
            // integers, and a JSONException is printed and ignored. Gson's JsonSyntaxException for
            // a malformed data field is unchecked, so this catch does not stop it.
            JSONObject jsonObject = new JSONObject(dataTransferMessage.getData());
            int code = jsonObject.optInt("code");
            if (code == 102) {
                String data = jsonObject.optString("data");
                List<List<Integer>> arry = new Gson().fromJson(data, new TypeToken<List<List<Integer>>>() {
                }.getType());
                if (arry != null && !arry.isEmpty()) {
                    updateBoxStatusFromCabinet(arry);
                    // The same rows go to SyncBoxManager under the cabinet id, even when no
                    // adapter exists yet and the on-screen update returns early.
                    SyncBoxManager.getInstance().updateBoxInfo(presenter.getCabinet().getCabinetId(), arry);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows that arrive before the first list load are not applied to the screen. Once the statuses
     * are changed, onNext wraps the same list in a new adapter and returns to the remembered page.
     * An exception inside the mapping ends in onError, which ignores it.
     */
    public void updateBoxStatusFromCabinet(final List<List<Integer>> arry) {
        if (mAdapter == null) {
            return;
        }
        // The mapping runs on the main thread and changes the status of the same GridBean objects
        // that the current adapter holds, in place. The adapter is read from the field when the
        // mapping runs, not when this method is called.
        Observable.just(arry).observeOn(AndroidSchedulers.mainThread()).map(new Function<List<List<Integer>>, List<BoxColumnData>>() {
            @Override
            public List<BoxColumnData> apply(List<List<Integer>> listList) throws Exception {
                List<BoxColumnData> result = mAdapter.getData();
                if (result != null && result.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        BoxColumnData data = result.get(i);
                        if (data.getOneColumn() != null) {
                            updateBoxList(arry, data.getOneColumn());
                        }
                        if (data.getTwoColumn() != null) {
                            updateBoxList(arry, data.getTwoColumn());
                        }
                        if (data.getThreeColumn() != null) {
                            updateBoxList(arry, data.getThreeColumn());
                        }
                        if (data.getFourColumn() != null) {
                            updateBoxList(arry, data.getFourColumn());
                        }
                    }
                }
                return result;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<BoxColumnData>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<BoxColumnData> boxColumnDatas) {
                // The emission is posted to the main looper, so it can arrive after the activity
                // has been destroyed or has started finishing.
                if (isDestroyed() || isFinishing() || mViewPager == null) {
                    return;
                }
                mAdapter = new PickBoxViewPagerAdapter(boxColumnDatas, PickBoxActivity.this, presenter.getCabinet().getBoxShowFlag());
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

    /**
     * Skips type 9 and -1 cells and rows with fewer than five values. For each remaining cell, the
     * first row whose box index and grid index match decides the status, in this order: booked or
     * status 2 gives locked, then status 1 used, status 4 broken, an open flag of 1 outside the
     * booking white list used, and anything else noUsed. Cells with no matching row keep their
     * status.
     */
    private void updateBoxList(List<List<Integer>> arry, List<GridBean> list) {
        for (GridBean gridBean : list) {
            if (gridBean.getType() == 9 || gridBean.getType() == -1)
                continue;
            for (List<Integer> arr : arry) {
                if (arr == null || arr.size() < 5) {
                    continue;
                }
                int grindx = arr.get(0);//格口号
                int index = arr.get(1);//箱组号
                int status = arr.get(2);//状态值：1 有物品 4 故障
                int openFlag = arr.get(3);//开放预定标志
                int bookingFlag = arr.get(4);//是否已被预定标志
                if (gridBean.getBoxIndex() == index && gridBean.getGridIndex() == grindx) {
                    // For example, the row [7, 2, 0, 1, 0] for grid 7 of box 2 gives "used"
                    // outside the booking white list and "noUsed" inside it.
                    if (bookingFlag == 1 || status == 2) {
                        gridBean.setStatus("locked");
                    } else if (status == 1) {
                        gridBean.setStatus("used");
                    } else if (status == 4) {
                        gridBean.setStatus("broken");
                    } else if (openFlag == 1 && !presenter.isInBookingWhiteList()) {
                        gridBean.setStatus("used");
                    } else {
                        gridBean.setStatus("noUsed");
                    }
                    // The cell's booking flag takes the row's fourth value, openFlag, not
                    // bookingFlag; onBoxClick later compares it with 1.
                    gridBean.setBookingFlag(openFlag);
                    break;
                }
            }
        }
    }

    private void updateBoxTypeButton() {

    }
}
