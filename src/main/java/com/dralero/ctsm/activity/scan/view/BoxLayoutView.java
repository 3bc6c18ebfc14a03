/*
 * Lays out one section of a box grid as up to four vertical columns, each a RecyclerView fed by
 * its own BoxItemAdapter, with a section label on the side and a header label above each column. A
 * caller passes a BoxColumnData to setData, which builds at once only if the scroll container
 * already reports a positive target height; otherwise the build is posted to run later, so cell
 * height can be stretched to fill the container. buildColumns works out one shared unit cell
 * height, creates fresh adapters, sizes the section label and every column from the columns'
 * withType values, and hides empty columns. Each adapter's click callback is wrapped so the
 * caller's OnBoxOperationDelegate also receives the column data. Selection comes from two sources:
 * a row/column pair fixed when setData is called, and a selected GridBean pushed later through
 * selectBox, which rebinds every column.
 */
package com.dralero.ctsm.activity.scan.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.BoxColumnData;
import com.dralero.ctsm.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Every constructor calls init right after super, so the child views exist whether the view is
 * created in code or from XML, and before any setData call.
 */
public class BoxLayoutView extends LinearLayout {

    /**
     * Section label; buildColumns sets its width from how many columns are present and from their
     * withType. tvOne to tvFour are the headers above the four lists and always get the same width
     * params as their list.
     */
    private TextView tvNo;
    private TextView tvOne;
    private TextView tvTwo;
    private TextView tvThree;
    private TextView tvFour;

    /**
     * One list per column. Column one is always made visible in buildColumns; columns two to four
     * are hidden when their data list is null or empty.
     */
    private RecyclerView mRvOne;
    private RecyclerView mRvTwo;
    private RecyclerView mRvThree;
    private RecyclerView mRvFour;

    /**
     * Null until the first buildColumns run and replaced by new instances on every later run.
     * updateUI and selectBox skip any that are still null.
     */
    private BoxItemAdapter mAdapterOne;
    private BoxItemAdapter mAdapterTwo;
    private BoxItemAdapter mAdapterThree;
    private BoxItemAdapter mAdapterFour;
    /**
     * Supplies the target height that decides whether setData builds at once, and that
     * buildColumns divides to stretch the unit cell height.
     */
    private GetSizeScrollView sv;

    private View lyTitle;
    /**
     * Copied from setData. A value of 1 hides the column headers. Inside the adapters, 0 shows
     * each cell's row number and any other value shows its box number.
     */
    private int displayBoxNoType;

    public BoxLayoutView(Context context) {
        super(context);
        init(context);
    }

    public BoxLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BoxLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BoxLayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Rebinds every column built so far without rebuilding or resizing. The adapters hold the same
     * list objects taken from BoxColumnData, so this is how changes made to those GridBean objects
     * reach the screen.
     */
    public void updateUI() {
        if (mAdapterOne != null) mAdapterOne.notifyDataSetChanged();
        if (mAdapterTwo != null) mAdapterTwo.notifyDataSetChanged();
        if (mAdapterThree != null) mAdapterThree.notifyDataSetChanged();
        if (mAdapterFour != null) mAdapterFour.notifyDataSetChanged();
    }

    /**
     * Fans one selected box out to every existing column so the marker can move between columns.
     * Each adapter matches by grid index and box index, so only a cell matching both shows the
     * marker.
     */
    public void selectBox(GridBean bean) {
        if (mAdapterOne != null) mAdapterOne.selectBox(bean);
        if (mAdapterTwo != null) mAdapterTwo.selectBox(bean);
        if (mAdapterThree != null) mAdapterThree.selectBox(bean);
        if (mAdapterFour != null) mAdapterFour.selectBox(bean);
    }

    /**
     * Inflates the container into this view itself and wires the parts that do not depend on data.
     * Adapters are not created here because their cell height depends on the data and on the
     * scroll view's target height.
     */
    private void init(Context context) {
        inflate(context, R.layout.box_layout_container, this);

        tvNo = (TextView) findViewById(R.id.tv_box_no);
        tvOne = (TextView) findViewById(R.id.tv_one);
        tvTwo = (TextView) findViewById(R.id.tv_two);
        tvThree = (TextView) findViewById(R.id.tv_three);
        tvFour = (TextView) findViewById(R.id.tv_four);

        lyTitle = findViewById(R.id.ly_title);
        sv = (GetSizeScrollView) findViewById(R.id.sv_container);
        sv.setSizeCallback(new GetSizeScrollView.OnSizeCallback() {
            @Override
            public void onGetHeight(int height) {
            }
        });

        mRvOne = (RecyclerView) findViewById(R.id.rv_one);
        // Column one's layout manager refuses vertical scrolling, while columns two to four allow
        // it.
        LinearLayoutManager linearLayoutManagerOne = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvOne.setLayoutManager(linearLayoutManagerOne);
        mRvOne.setAdapter(mAdapterOne);
        // Fixed size tells RecyclerView that adapter changes do not change the list's own size.
        // Disabling nested scrolling keeps the list out of nested scrolling with the enclosing
        // container.
        mRvOne.setHasFixedSize(true);
        mRvOne.setNestedScrollingEnabled(false);

        mRvTwo = (RecyclerView) findViewById(R.id.rv_two);
        LinearLayoutManager linearLayoutManagerTwo = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        mRvTwo.setLayoutManager(linearLayoutManagerTwo);
        mRvTwo.setHasFixedSize(true);
        mRvTwo.setNestedScrollingEnabled(false);

        mRvThree = (RecyclerView) findViewById(R.id.rv_three);
        LinearLayoutManager linearLayoutManagerThree = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        mRvThree.setLayoutManager(linearLayoutManagerThree);
        mRvThree.setHasFixedSize(true);
        mRvThree.setNestedScrollingEnabled(false);

        mRvFour = (RecyclerView) findViewById(R.id.rv_four);
        LinearLayoutManager linearLayoutManagerFour = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        mRvFour.setLayoutManager(linearLayoutManagerFour);
        mRvFour.setHasFixedSize(true);
        mRvFour.setNestedScrollingEnabled(false);
    }

    /**
     * Overload with no row/column highlight. Passing -1 fails the adapters' non-negative check, so
     * no cell gets the selected colour.
     */
    public void setData(final BoxColumnData data, final OnBoxOperationDelegate delegate, int displayBoxNoType) {
        setData(data, delegate, -1, -1, displayBoxNoType);
    }

    /**
     * Stores the display mode and the highlight pair first, because buildColumns and the adapters
     * it creates read these fields. If the scroll view has no positive target height yet, the
     * build is posted to the scroll view and runs on a later turn of the UI thread, with data and
     * delegate captured as final. If the height is still zero by then, buildColumns keeps the 30dp
     * minimum cell height.
     */
    public void setData(final BoxColumnData data, final OnBoxOperationDelegate delegate, int selectedColumn, int selectedRow, int displayBoxNoType) {
        this.displayBoxNoType = displayBoxNoType;
        this.selectedColumn = selectedColumn;
        this.selectedRow = selectedRow;
        final int minBoxCellHeightDp = 30;
        final int minBoxCellHeightPixel = DensityUtil.dip2px(getContext(), minBoxCellHeightDp);
        if (sv.getTargetHeight() > 0) {
            buildColumns(data, delegate);
        } else {
            sv.post(new Runnable() {
                @Override
                public void run() {
                    buildColumns(data, delegate);
                }
            });
        }
    }

    /**
     * -1 means no row/column highlight. These are set only through setData.
     */
    private int selectedRow = -1;
    private int selectedColumn = -1;

    /**
     * Rebuilds all four columns from scratch on every call. It computes one shared cell height,
     * creates new adapters, sizes the section label and each column from withType, and hides
     * columns two to four when they are empty.
     */
    private void buildColumns(BoxColumnData data, final OnBoxOperationDelegate delegate) {
        final int minBoxCellHeightDp = 30;
        int minBoxCellHeightPixel = DensityUtil.dip2px(getContext(), minBoxCellHeightDp);
        // Cell height is the pixel value of 30dp unless the scroll height can give each of the
        // getMaxHeight() unit rows more. Example: with a minimum of 60px, target 900 and max
        // height 10, 900 > 600, so each unit gets 900 / 10 = 90px. The integer division drops any
        // remainder.
        if (sv.getTargetHeight() > data.getMaxHeight() * minBoxCellHeightPixel) {
            minBoxCellHeightPixel = sv.getTargetHeight() / data.getMaxHeight();
        }

        List<GridBean> listOne = data.getOneColumn();
        List<GridBean> listTwo = data.getTwoColumn();
        List<GridBean> listThree = data.getThreeColumn();
        List<GridBean> listFour = data.getFourColumn();

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int leftAddW = DensityUtil.dip2px(getContext(), 24) * 1;
        // The section label uses the data's section number. The column headers count on from
        // getTotalColumnNo(), adding 0 to 3 for columns one to four.
        tvNo.setText("第" + data.getNo() + "节");

        tvOne.setText("第" + data.getTotalColumnNo() + "列");
        // With displayBoxNoType 1 the header is GONE, but its width params are still set below
        // together with the list's.
        tvOne.setVisibility(displayBoxNoType == 1 ? View.GONE : View.VISIBLE);
        mRvOne.setVisibility(View.VISIBLE);
        // Every column's adapter gets the same unit height, screen height in units, booking
        // whitelist flag and highlight pair. The anonymous delegate adds this BoxColumnData to
        // each click before calling the caller's delegate. With a null caller delegate, clicks do
        // nothing and selection queries return null.
        mAdapterOne = new BoxItemAdapter(data.getOneColumn(), minBoxCellHeightPixel, data.getDisplayHeight(),
                data.isInBookingWhiteList(), new IBoxOperationDelegate() {
            @Override
            public void onBoxClick(GridBean bean) {
                if (delegate != null) {
                    delegate.onBoxClick(bean, data);
                }
            }

            @Override
            public GridBean getSelectedBox() {
                if (delegate != null) {
                    return delegate.getSelectedBox();
                }
                return null;
            }
        }, selectedRow, selectedColumn, displayBoxNoType);
        mRvOne.setAdapter(mAdapterOne);
        int noIndex = 0;//withType为0的列数
        int withTypeCount = 0;//withType不为0的列数
        // These flags record whether both kinds of column are present. In a mixed section,
        // withType 0 columns switch from a shared weighted width to a fixed width below.
        boolean hasZeroTypeBx = false;
        boolean hasWithTypeBx = false;
        // This counts every non-null list, empty ones included, while columns two to four are only
        // shown when non-empty.
        if (data.getOneColumn() != null) {
            if (data.getWithTypeOne() == 0) {
                noIndex = 1;
                hasZeroTypeBx = true;
            } else {
                hasWithTypeBx = true;
                withTypeCount = 1;
            }
        }

        if (data.getTwoColumn() != null) {
            if (data.getWithTypeTwo() == 0) {
                noIndex++;
                hasZeroTypeBx = true;
            } else {
                withTypeCount++;
                hasWithTypeBx = true;
            }
        }
        if (data.getThreeColumn() != null) {
            if (data.getWithTypeThree() == 0) {
                noIndex++;
                hasZeroTypeBx = true;
            } else {
                withTypeCount++;
                hasWithTypeBx = true;
            }
        }
        if (data.getFourColumn() != null) {
            if (data.getWithTypeFour() == 0) {
                noIndex++;
                hasZeroTypeBx = true;
            } else {
                withTypeCount++;
                hasWithTypeBx = true;
            }
        }
        // Section label width: if any withType 0 column exists, width is three times noIndex *
        // cell * 2; otherwise it is withTypeCount * cell * 2. Example with cell 90: two withType 0
        // columns give 2*90*2 = 360, then 360 + 720 = 1080px. With no zero-type columns and three
        // typed ones, the width is 3*90*2 = 540px.
        if (noIndex > 0) {
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) tvNo.getLayoutParams();
            int width = noIndex * minBoxCellHeightPixel * 2;
            params2.width = width + width * 2;
            tvNo.setLayoutParams(params2);
        } else {
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) tvNo.getLayoutParams();
            params2.width = withTypeCount * minBoxCellHeightPixel * 2;
            tvNo.setLayoutParams(params2);
        }

        // Width rule used by all four columns. A withType 0 column in a mixed section gets a fixed
        // width of four cell heights. Any other withType 0 column gets width 0 and weight 1, so
        // such columns split the free space evenly. A non-zero withType column gets a fixed width
        // of two cell heights. Example with cell 90: 360px, an even share, or 180px.
        if (data.getWithTypeOne() == 0) {
            if (hasZeroTypeBx && hasWithTypeBx) {
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mRvOne.getLayoutParams();
                int width = minBoxCellHeightPixel * 2 * 2;
                params2.width = width;
                params2.weight = 0;
                mRvOne.setLayoutParams(params2);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) tvOne.getLayoutParams();
                layoutParams2.width = width;
                layoutParams2.weight = 0;
                tvOne.setLayoutParams(layoutParams2);
            } else {
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mRvOne.getLayoutParams();
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) tvOne.getLayoutParams();
                params2.width = 0;
                params2.weight = 1;
                mRvOne.setLayoutParams(params2);
                layoutParams2.width = 0;
                layoutParams2.weight = 1;
                tvOne.setLayoutParams(layoutParams2);
            }
        } else {
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mRvOne.getLayoutParams();
            int width = minBoxCellHeightPixel * 2;
            params2.width = width;
            params2.weight = 0;
            mRvOne.setLayoutParams(params2);
            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) tvOne.getLayoutParams();
            layoutParams2.width = width;
            layoutParams2.weight = 0;
            tvOne.setLayoutParams(layoutParams2);
        }

        // Columns two to four are built only for a non-empty list. Otherwise the header and list
        // are hidden, and the adapter field keeps whatever an earlier build assigned.
        if (data.getTwoColumn() != null && data.getTwoColumn().size() > 0) {
            tvTwo.setText("第" + (data.getTotalColumnNo() + 1) + "列");
            tvTwo.setVisibility(displayBoxNoType == 1 ? View.GONE : View.VISIBLE);
            mAdapterTwo = new BoxItemAdapter(data.getTwoColumn(), minBoxCellHeightPixel, data.getDisplayHeight(),
                    data.isInBookingWhiteList(), new IBoxOperationDelegate() {
                @Override
                public void onBoxClick(GridBean bean) {
                    if (delegate != null) {
                        delegate.onBoxClick(bean, data);
                    }
                }

                @Override
                public GridBean getSelectedBox() {
                    if (delegate != null) {
                        return delegate.getSelectedBox();
                    }
                    return null;
                }
            }, selectedRow, selectedColumn, displayBoxNoType);
            mRvTwo.setAdapter(mAdapterTwo);
            mRvTwo.setVisibility(View.VISIBLE);

            // Same width rule as column one, applied to the header and list of column two.
            if (data.getWithTypeTwo() == 0) {
                if (hasZeroTypeBx && hasWithTypeBx) {
                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mRvTwo.getLayoutParams();
                    int width = minBoxCellHeightPixel * 2 * 2;
                    params2.width = width;
                    params2.weight = 0;
                    mRvTwo.setLayoutParams(params2);
                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) tvTwo.getLayoutParams();
                    layoutParams2.width = width;
                    layoutParams2.weight = 0;
                    tvTwo.setLayoutParams(layoutParams2);
                } else {
                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mRvTwo.getLayoutParams();
                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) tvTwo.getLayoutParams();
                    params2.width = 0;
                    params2.weight = 1;
                    mRvTwo.setLayoutParams(params2);
                    layoutParams2.width = 0;
                    layoutParams2.weight = 1;
                    tvTwo.setLayoutParams(layoutParams2);
                }

            } else {
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mRvTwo.getLayoutParams();
                int width = minBoxCellHeightPixel * 2;
                params2.width = width;
                params2.weight = 0;
                mRvTwo.setLayoutParams(params2);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) tvTwo.getLayoutParams();
                layoutParams2.width = width;
                layoutParams2.weight = 0;
                tvTwo.setLayoutParams(layoutParams2);
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden column takes no space and any weighted
            // columns widen to fill it.
            tvTwo.setVisibility(View.GONE);
            mRvTwo.setVisibility(View.GONE);
        }

        if (data.getThreeColumn() != null && data.getThreeColumn().size() > 0) {
            tvThree.setText("第" + (data.getTotalColumnNo() + 2) + "列");
            tvThree.setVisibility(displayBoxNoType == 1 ? View.GONE : View.VISIBLE);
            mAdapterThree = new BoxItemAdapter(data.getThreeColumn(), minBoxCellHeightPixel, data.getDisplayHeight(),
                    data.isInBookingWhiteList(), new IBoxOperationDelegate() {
                @Override
                public void onBoxClick(GridBean bean) {
                    if (delegate != null) {
                        delegate.onBoxClick(bean, data);
                    }
                }

                @Override
                public GridBean getSelectedBox() {
                    if (delegate != null) {
                        return delegate.getSelectedBox();
                    }
                    return null;
                }
            }, selectedRow, selectedColumn, displayBoxNoType);
            mRvThree.setAdapter(mAdapterThree);
            mRvThree.setVisibility(View.VISIBLE);

            // Same width rule as column one, applied to column three.
            if (data.getWithTypeThree() == 0) {
                if (hasZeroTypeBx && hasWithTypeBx) {
                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mRvThree.getLayoutParams();
                    int width = minBoxCellHeightPixel * 2 * 2;
                    params2.width = width;
                    params2.weight = 0;
                    mRvThree.setLayoutParams(params2);
                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) tvThree.getLayoutParams();
                    layoutParams2.width = width;
                    layoutParams2.weight = 0;
                    tvThree.setLayoutParams(layoutParams2);
                } else {
                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mRvThree.getLayoutParams();
                    params2.width = 0;
                    params2.weight = 1;
                    mRvThree.setLayoutParams(params2);
                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) tvThree.getLayoutParams();
                    layoutParams2.width = 0;
                    layoutParams2.weight = 1;
                    tvThree.setLayoutParams(layoutParams2);
                }

            } else {
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mRvThree.getLayoutParams();
                int width = minBoxCellHeightPixel * 2;
                params2.width = width;
                params2.weight = 0;
                mRvThree.setLayoutParams(params2);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) tvThree.getLayoutParams();
                layoutParams2.width = width;
                layoutParams2.weight = 0;
                tvThree.setLayoutParams(layoutParams2);
            }
        } else {
            // Hidden the same way as column two when its list is null or empty.
            tvThree.setVisibility(View.GONE);
            mRvThree.setVisibility(View.GONE);
        }

        if (data.getFourColumn() != null && data.getFourColumn().size() > 0) {
            tvFour.setText("第" + (data.getTotalColumnNo() + 3) + "列");
            tvFour.setVisibility(displayBoxNoType == 1 ? View.GONE : View.VISIBLE);
            mAdapterFour = new BoxItemAdapter(data.getFourColumn(), minBoxCellHeightPixel, data.getDisplayHeight(),
                    data.isInBookingWhiteList(), new IBoxOperationDelegate() {
                @Override
                public void onBoxClick(GridBean bean) {
                    if (delegate != null) {
                        delegate.onBoxClick(bean, data);
                    }
                }

                @Override
                public GridBean getSelectedBox() {
                    if (delegate != null) {
                        return delegate.getSelectedBox();
                    }
                    return null;
                }
            }, selectedRow, selectedColumn, displayBoxNoType);
            mRvFour.setAdapter(mAdapterFour);
            mRvFour.setVisibility(View.VISIBLE);
            // Same width rule as column one, applied to column four.
            if (data.getWithTypeFour() == 0) {
                if (hasZeroTypeBx && hasWithTypeBx) {
                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mRvFour.getLayoutParams();
                    int width = minBoxCellHeightPixel * 2 * 2;
                    params2.width = width;
                    params2.weight = 0;
                    mRvFour.setLayoutParams(params2);
                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) tvFour.getLayoutParams();
                    layoutParams2.width = width;
                    layoutParams2.weight = 0;
                    tvFour.setLayoutParams(layoutParams2);

                } else {
                    LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mRvFour.getLayoutParams();
                    params2.width = 0;
                    params2.weight = 1;
                    mRvFour.setLayoutParams(params2);
                    LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) tvFour.getLayoutParams();
                    layoutParams2.width = 0;
                    layoutParams2.weight = 1;
                    tvFour.setLayoutParams(layoutParams2);
                }
            } else {
                LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) mRvFour.getLayoutParams();
                int width = minBoxCellHeightPixel * 2;
                params2.width = width;
                params2.weight = 0;
                mRvFour.setLayoutParams(params2);
                LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) tvFour.getLayoutParams();
                layoutParams2.width = width;
                layoutParams2.weight = 0;
                tvFour.setLayoutParams(layoutParams2);
            }

        } else {
            tvFour.setVisibility(View.GONE);
            mRvFour.setVisibility(View.GONE);
        }
    }

    /**
     * Caller-facing callback. Clicks arrive together with the column data the cell came from, and
     * getSelectedBox answers each adapter's selection query.
     */
    public interface OnBoxOperationDelegate {
        void onBoxClick(GridBean bean, BoxColumnData data);

        GridBean getSelectedBox();
    }

    /**
     * Binds one column's GridBean list to cells whose height is a multiple of the shared unit
     * height. As a static class it holds no reference to the enclosing view and works only from
     * its constructor arguments and from the box set through selectBox.
     */
    public static class BoxItemAdapter extends RecyclerView.Adapter<ViewHolder> {

        private List<GridBean> list = new ArrayList<>();
        private final IBoxOperationDelegate delegate;
        private final int minItemHeight;//最小格口高度像素
        private final int displayItemHeight;//屏幕格口占的单位格数

        private int displayIndex = -1;//屏幕在第几个格口开始
        /**
         * Set only by selectBox. While null, no cell shows the selection marker.
         */
        private GridBean selectedBox;
        private boolean inBookingWhiteList;
        /**
         * Row/column pair that gets the highlight colour. Both values must be non-negative for it
         * to apply.
         */
        private int selectedRow = -1;
        private int selectedColumn = -1;
        private int displayBoxNoType;

        /**
         * Keeps the caller's list reference rather than a copy. The loop records the index of the
         * first bean whose type is -1 or 9 and leaves displayIndex at -1 when none matches. For
         * example, types [0, 1, 9, 9] give 2.
         */
        public BoxItemAdapter(List<GridBean> list, int minHeight, int displayItemHeight,
                              boolean inBookingWhiteList, IBoxOperationDelegate delegate, int selectedRow,
                              int selectedColumn, int displayBoxNoType) {
            this.displayBoxNoType = displayBoxNoType;
            this.selectedColumn = selectedColumn;
            this.selectedRow = selectedRow;
            this.list = list;
            this.minItemHeight = minHeight;
            this.displayItemHeight = displayItemHeight;
            this.delegate = delegate;
            this.inBookingWhiteList = inBookingWhiteList;
            int currentIndex = 0;
            for (GridBean bean : list) {
                if (bean.getType() == -1 || bean.getType() == 9) {
                    displayIndex = currentIndex;
                    break;
                }
                currentIndex++;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false, because RecyclerView attaches the row itself. The
            // holder looks up its child views once.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_box, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Holders are recycled across cells in different states, so visibility, height, name
            // colour and the marker are set on every bind instead of relying on earlier values.
            final GridBean bean = list.get(position);
            Resources res = holder.name.getResources();
            if (bean.isBoxContainer()) {//复合格口
                // A composite cell spans getBoxHigh() units; for example, unit 90 and box high 3
                // give 270px. Its inner boxes are drawn by ComplexBoxView, which receives this
                // adapter's delegate directly.
                ViewGroup.LayoutParams params11 = holder.itemView.getLayoutParams();
                params11.height = minItemHeight * bean.getBoxHigh();
                holder.itemView.setLayoutParams(params11);
                holder.no.setText("复合格口");
                holder.no.setVisibility(GONE);
                holder.complexBox.setVisibility(VISIBLE);
                // The listener is cleared because a recycled holder may still carry a plain cell's
                // listener, and the early return skips the listener set at the end of this method.
                holder.itemView.setOnClickListener(null);
                holder.complexBox.setData(bean, minItemHeight, inBookingWhiteList, displayItemHeight, delegate);
                return;
            } else {
                holder.no.setVisibility(VISIBLE);
                holder.complexBox.setVisibility(GONE);
                // Concatenating with an empty string turns the chosen number into the cell text.
                holder.no.setText((displayBoxNoType == 0 ? bean.getRowNo() : bean.getBoxNo()) + "");
                ViewGroup.LayoutParams params1 = holder.itemView.getLayoutParams();
                // The screen cell is sized by displayItemHeight units instead of its own box
                // height; for example, unit 90 and display height 4 give 360px.
                if (bean.isDisplay()) {
                    params1.height = minItemHeight * displayItemHeight;
                } else {
                    params1.height = minItemHeight * bean.getBoxHigh();
                }
                holder.itemView.setLayoutParams(params1);

                // Red is the default name colour. Status codes 1 to 3 below switch it to white.
                holder.name.setTextColor(res.getColor(R.color.red));
                // The marker shows only when both grid index and box index match the box set
                // through selectBox.
                if (selectedBox != null) {
                    if (bean.getGridIndex() == selectedBox.getGridIndex()
                            && bean.getBoxIndex() == selectedBox.getBoxIndex()) {
                        holder.select.setVisibility(VISIBLE);
                    } else {
                        holder.select.setVisibility(GONE);
                    }
                } else {
                    holder.select.setVisibility(GONE);
                }

                // With no batch status, colouring comes from the status string mapped to codes 0
                // to 4. Any other string leaves -1 and falls through to the black default.
                if (bean.getBatchStatus() == null) {
                    String status = bean.getStatus();
                    int statusType = -1;
                    switch (status) {
                        case "noUsed":
                            statusType = 0;
                            break;
                        case "overdue":
                            statusType = 1;
                            break;
                        case "locked":
                            statusType = 2;
                            break;
                        case "broken":
                            statusType = 3;
                            break;
                        case "used":
                            statusType = 4;
                            break;
                    }

                    switch (statusType) {
                        case 0:
                            holder.no.setBackgroundResource(R.color.box_status_bg_no_used);
                            holder.no.setTextColor(res.getColor(R.color.text_dark));
                            // A booked free box keeps the free look only when booking whitelisting
                            // is on. Otherwise it is painted like a used box.
                            if (bean.getBookingFlag() != null && bean.getBookingFlag() == 1) {
                                if (inBookingWhiteList) {
                                    //预约口
                                } else {
                                    holder.no.setBackgroundResource(R.color.box_status_bg_used);
                                    holder.no.setTextColor(res.getColor(R.color.white));
                                }
                            }
                            break;
                        case 1:
                            holder.no.setBackgroundResource(R.color.box_status_bg_overdue);
                            holder.no.setTextColor(res.getColor(R.color.white));
                            holder.name.setTextColor(res.getColor(R.color.white));
                            break;
                        case 2:
                            holder.no.setBackgroundResource(R.color.box_status_bg_locked);
                            holder.no.setTextColor(res.getColor(R.color.white));
                            holder.name.setTextColor(res.getColor(R.color.white));
                            break;
                        case 3:
                            holder.name.setTextColor(res.getColor(R.color.white));
                            holder.no.setBackgroundResource(R.color.box_status_bg_broken);
                            holder.no.setTextColor(res.getColor(R.color.white));
                            break;
                        case 4:
                            holder.no.setBackgroundResource(R.color.box_status_bg_used);
                            holder.no.setTextColor(res.getColor(R.color.white));
                            break;

                        default:
                            holder.no.setBackgroundResource(R.color.black);
                            holder.no.setTextColor(res.getColor(R.color.white));
                            break;
                    }
                } else {
                    // A batch status replaces the status-string colouring. OPEN, CLOSED and BIND
                    // also add a second text line under the number.
                    switch (bean.getBatchStatus()) {
                        case OPEN:
                            holder.no.setBackgroundResource(R.color.light_green);
                            holder.no.setTextColor(res.getColor(R.color.white));
                            holder.no.setText((displayBoxNoType == 0 ? bean.getRowNo() : bean.getBoxNo()) + "" + "\n开");
                            break;
                        case CLOSED:
                            holder.no.setBackgroundResource(R.color.box_status_bg_no_used);
                            holder.no.setTextColor(res.getColor(R.color.text_dark));
                            holder.no.setText((displayBoxNoType == 0 ? bean.getRowNo() : bean.getBoxNo()) + "" + "\n关");
                            break;
                        case BIND:
                            holder.no.setBackgroundResource(R.color.box_status_bg_used);
                            holder.no.setTextColor(res.getColor(R.color.white));
                            holder.no.setText((displayBoxNoType == 0 ? bean.getRowNo() : bean.getBoxNo()) + "" + "\n有件");
                            break;
                        case NO_BATCH_BOX:
                            holder.no.setBackgroundResource(R.color.light_gray);
                            holder.no.setTextColor(res.getColor(R.color.white));
                            break;
                    }
                }

                // The row/column highlight runs after status colouring, so it overrides it. The
                // bean's row and column must both be non-null, which also keeps the Integer
                // comparisons from unboxing null.
                if (bean.getRowNo() != null && bean.getColumnNo() != null) {
                    if (selectedRow >= 0 && selectedColumn >= 0) {
                        if (selectedRow == bean.getRowNo() && selectedColumn == bean.getColumnNo()) {
                            holder.no.setBackgroundResource(R.color.box_status_bg_selected);
                            holder.no.setTextColor(res.getColor(R.color.text_dark));
                        }
                    }
                }
                // Applied last, so a screen cell always shows the screen label and colours, even
                // over status or highlight.
                if (bean.isDisplay()) {
                    holder.no.setText("屏幕");
                    holder.no.setTextColor(res.getColor(R.color.box_screen_text_color));
                    holder.no.setBackgroundResource(R.color.box_status_bg_screen);
                }

                // Size label chosen by type. Types 0 and 4 share one label, and 9, -1 or any
                // unlisted type show none.
                switch (bean.getType()) {
                    case 0:
                    case 4:
                        holder.name.setText("小");
                        break;
                    case 1:
                        holder.name.setText("中");
                        break;
                    case 2:
                        holder.name.setText("大");
                        break;
                    case 3:
                        holder.name.setText("微");
                        break;
                    case 9:
                        holder.name.setText("");
                        break;
                    case -1:
                        holder.name.setText("");
                        break;
                    case 5:
                        holder.name.setText("方");
                        break;
                    default:
                        holder.name.setText("");
                        break;
                }
            }

            // Plain cells forward their own bean to the delegate. The bean is captured as final,
            // so each listener reports the bean bound at that position.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        delegate.onBoxClick(bean);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Stores the selection and rebinds every row, because the old and new selected cells can
         * be anywhere in the column.
         */
        public void selectBox(GridBean box) {
            selectedBox = box;
            notifyDataSetChanged();
        }
    }


    /**
     * Caches the four child views of one item_box row. complexBox is visible only for composite
     * cells, and no only for plain ones.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView no;

        public TextView name;

        public View select;

        public ComplexBoxView complexBox;

        public ViewHolder(View itemView) {
            super(itemView);
            no = (TextView) itemView.findViewById(R.id.tv_no);
            name = (TextView) itemView.findViewById(R.id.tv_name);
            complexBox = (ComplexBoxView) itemView.findViewById(R.id.complex_box);
            select = itemView.findViewById(R.id.iv_select);
        }

    }
}
