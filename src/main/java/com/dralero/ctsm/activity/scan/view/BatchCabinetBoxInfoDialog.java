/*
 * Non-cancelable dialog, sized to 95% of the screen, that pages through a cabinet's box columns in
 * a ViewPager. The constructor builds the adapter from the BoxColumnData list, counting one page
 * per entry, and finds the page that holds the task's start column and opens on that page. It also
 * wires left and right arrows whose visibility updateViewPagerTip keeps in step with the current
 * page. Tapping a box forwards its GridBean to onOpenBox. Every dismissal, through the close icon
 * or otherwise, reports onCancel. The show listener and updateTask both route to updateUI, whose
 * body is empty.
 */
package com.dralero.ctsm.activity.scan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.adapter.BatchBoxViewPagerAdapter;
import com.dralero.ctsm.activity.scan.batch.BatchTask;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.BoxColumnData;
import com.dralero.ctsm.util.ToastTool;

import java.util.List;

public class BatchCabinetBoxInfoDialog extends Dialog implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private static final String TAG = BatchCabinetBoxInfoDialog.class.getSimpleName();

    /**
     * May be null; every use checks it first.
     */
    private final IBatchInfoCallback callback;

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * Holds the start page found by the constructor, then tracks the page last selected by the
     * user.
     */
    private int mLastPageIndex = 0;

    @Override
    public void onPageSelected(int position) {
        updateViewPagerTip();
        mLastPageIndex = position;
    }

    private void updateViewPagerTip() {
        // With zero or one page both arrows stay hidden; otherwise left is hidden on the first
        // page and right on the last. For example, with 3 pages on item 2, left is visible and
        // right is gone.
        if (mAdapter != null && mAdapter.getCount() > 1) {
            if (mViewPager.getCurrentItem() <= 0) {
                mIvGoLeft.setVisibility(View.GONE);
            } else {
                mIvGoLeft.setVisibility(View.VISIBLE);
            }
            if (mAdapter != null && mViewPager.getCurrentItem() < mAdapter.getCount() - 1) {
                mIvGoRight.setVisibility(View.VISIBLE);
            } else {
                mIvGoRight.setVisibility(View.GONE);
            }
        } else {
            mIvGoLeft.setVisibility(View.GONE);
            mIvGoRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_go_left: {
                int currentIndex = mViewPager.getCurrentItem();
                // Bounds checks make taps at either end do nothing instead of asking for a page
                // outside the adapter.
                if (currentIndex >= 1) {
                    mViewPager.setCurrentItem(currentIndex - 1);
                }
                break;
            }
            case R.id.iv_go_right: {
                int currentIndex = mViewPager.getCurrentItem();
                if (mAdapter != null && currentIndex < mAdapter.getCount() - 1) {
                    mViewPager.setCurrentItem(currentIndex + 1);
                }
                break;
            }
            default: {
                break;
            }
        }
    }


    public interface IBatchInfoCallback {
        /**
         * 打开格口
         *
         * @param gridBean
         */
        void onOpenBox(GridBean gridBean);


        /**
         * 取消
         */
        void onCancel();
    }

    private ViewPager mViewPager;
    private View ivClose;

    private BatchBoxViewPagerAdapter mAdapter;

    private View mIvGoLeft;
    private View mIvGoRight;

    /**
     * task.getStartColumn() is a column index counted across all pages, not within a single page.
     */
    public BatchCabinetBoxInfoDialog(Context context, BatchTask task, List<BoxColumnData> boxColumnDatas, IBatchInfoCallback callback, int cabinetIndex) {
        super(context, R.style.wait_ws_dialog);
        this.callback = callback;

        View root = LayoutInflater.from(context).inflate(R.layout.dialog_batch_cabinet_box_info, null);
        mViewPager = root.findViewById(R.id.view_pager);
        mViewPager.addOnPageChangeListener(this);

        mIvGoLeft = root.findViewById(R.id.iv_go_left);
        mIvGoRight = root.findViewById(R.id.iv_go_right);

        mIvGoLeft.setOnClickListener(this);
        mIvGoRight.setOnClickListener(this);

        // The delegate reports no selected box to the adapter; a box click is only passed on to
        // the callback.
        mAdapter = new BatchBoxViewPagerAdapter(boxColumnDatas, new BatchBoxViewPagerAdapter.OnBoxOperationDelegate() {

            @Override
            public GridBean getSelectedBox() {
                return null;
            }

            @Override
            public void onBoxClick(GridBean gridBean, BoxColumnData boxColumnData) {
                if (null != callback) {
                    callback.onOpenBox(gridBean);
                }
            }
        }, cabinetIndex);

        //寻找列id对应的列索引
        mLastPageIndex = -1;

        // currentIndex counts columns across all entries and pageIndex counts entries. For
        // example, with column counts [4, 3] and start column 5, page 0 covers columns 0 to 3,
        // then on page 1 i=1 reaches currentIndex 5, so the start page is 1.
        int currentIndex = 0;
        int pageIndex = 0;

        boolean isFind = false;
        for (BoxColumnData data : boxColumnDatas) {
            for (int i = 0; i < data.getColumnCount(); i++) {
                if (task.getStartColumn() == currentIndex) {
                    mLastPageIndex = pageIndex;
                    isFind = true;
                    // This only leaves the inner loop; isFind then stops the outer loop before
                    // pageIndex moves past the page that was found.
                    break;
                }
                currentIndex = currentIndex + 1;
            }
            if (isFind) {
                break;
            }
            pageIndex = pageIndex + 1;
        }

        // A start column that is not found, because it is out of range or the list is empty, falls
        // back to the first page.
        if (mLastPageIndex < 0) {
            mLastPageIndex = 0;
        }

        // Keeping every page alive means no page is rebuilt while swiping; ViewPager raises values
        // below 1 to 1.
        mViewPager.setOffscreenPageLimit(mAdapter.getCount());
        mViewPager.setAdapter(mAdapter);

        // Checked again against the adapter's own count, because it may differ from the number of
        // entries walked above.
        mViewPager.setCurrentItem(mLastPageIndex >= mAdapter.getCount() || mLastPageIndex < 0 ? 0 : mLastPageIndex);

        // Called directly because ViewPager sends no onPageSelected when the start page is 0, so
        // the arrows would otherwise stay in their layout state.
        updateViewPagerTip();

        ivClose = root.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss runs the dismiss listener below, which reports onCancel.
                dismiss();
            }
        });

        setContentView(root);
        // The back key and outside touches are disabled, so only the close icon or a caller's
        // dismiss closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Runs on every dismissal, whatever its cause, including a caller dismissing after
        // onOpenBox.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Uses the task passed to the constructor; updateTask supplies later tasks.
                updateUI(task);
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setGravity(Gravity.CENTER);
        Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // Sizes the window to 95% of the display in each direction; it is applied in onCreate,
        // which runs when the dialog is first shown.
        attributes.width = (int) (defaultDisplay.getWidth() * 0.95f);
        attributes.height = (int) (defaultDisplay.getHeight() * 0.95f);
        getWindow().setAttributes(attributes);

    }

    public void updateTask(BatchTask task) {
        // While hidden the update is skipped; the show listener draws the state when the dialog
        // appears.
        if (isShowing()) {
            updateUI(task);
        }
    }

    private void updateUI(BatchTask task) {
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void showToast(String message) {
        ToastTool.showToast(CTSMApplication.getInstance(), message, Toast.LENGTH_LONG);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
