/*
 * Renders a grid of boxes as up to four vertical lists, one for each entry of a GridBean's child
 * items. Every constructor calls init, which inflates the layout and sets up the four
 * RecyclerViews, so setData can always reach them. setData hides all four lists, then gives each
 * list it has data for its own BoxItemAdapter and shows it. The adapter sizes each row as a
 * multiple of minItemHeight, colours its number cell by status, booking, selection and display
 * state, and forwards clicks to the IBoxOperationDelegate. A container bean is drawn by a nested
 * ComplexBoxView inside its row, so setData and the adapter call each other recursively down the
 * bean tree.
 */
package com.dralero.ctsm.activity.scan.view;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

public class ComplexBoxView extends LinearLayout {
    /**
     * Lists for child-item columns 0 to 3. setData fills them in that order.
     */
    private RecyclerView mRvOne;
    private RecyclerView mRvTwo;
    private RecyclerView mRvThree;
    private RecyclerView mRvFour;

    public ComplexBoxView(Context context) {
        super(context);
        init(context);
    }

    public ComplexBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ComplexBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ComplexBoxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Each list gets its own LinearLayoutManager with vertical scrolling switched off, plus
     * disabled nested scrolling. The lists then never scroll by themselves, and any scrolling is
     * left to an enclosing container. The four blocks are identical apart from the list they
     * configure.
     */
    private void init(Context context) {
        // Inflation must come first, because the findViewById calls below only find views that are
        // already attached to this layout.
        inflate(context, R.layout.view_complex_box, this);
        // first
        mRvOne = findViewById(R.id.rv_one);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvOne.setLayoutManager(linearLayoutManager);
        // The list's own size is taken not to depend on its adapter's contents.
        mRvOne.setHasFixedSize(true);
        mRvOne.setNestedScrollingEnabled(false);
        // two
        mRvTwo = findViewById(R.id.rv_two);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvTwo.setLayoutManager(linearLayoutManager2);
        mRvTwo.setHasFixedSize(true);
        mRvTwo.setNestedScrollingEnabled(false);
        // three
        mRvThree = findViewById(R.id.rv_three);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvThree.setLayoutManager(linearLayoutManager3);
        mRvThree.setHasFixedSize(true);
        mRvThree.setNestedScrollingEnabled(false);
        // four
        mRvFour = findViewById(R.id.rv_four);
        LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvFour.setLayoutManager(linearLayoutManager4);
        mRvFour.setHasFixedSize(true);
        mRvFour.setNestedScrollingEnabled(false);
    }

    /**
     * Every call first hides all four lists, so columns left over from an earlier bean do not stay
     * visible. Only indexes 0 to 3 of data.getChildItems() have a case in the switch, so a fifth
     * or later column is built into an adapter and then dropped. With two child lists, for
     * example, lists one and two are shown and lists three and four stay GONE. Each adapter gets
     * -1 for row and column, so no box is drawn as selected from this path.
     */
    public void setData(GridBean data, int minItemHeight, boolean inBookingWhiteList, int displayItemHeight, IBoxOperationDelegate delegate) {
        mRvOne.setVisibility(View.GONE);
        mRvTwo.setVisibility(View.GONE);
        mRvThree.setVisibility(View.GONE);
        mRvFour.setVisibility(View.GONE);

        for (int i = 0; i < data.getChildItems().size(); i++) {
            List<GridBean> list = data.getChildItems().get(i);

            // A fresh adapter is built on every call, so the previous adapter and its state are
            // replaced rather than updated.
            BoxItemAdapter adapter = new BoxItemAdapter(list, minItemHeight, displayItemHeight, inBookingWhiteList, delegate, -1, -1);

            switch (i) {
                case 0:
                    mRvOne.setAdapter(adapter);
                    mRvOne.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mRvTwo.setAdapter(adapter);
                    mRvTwo.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mRvThree.setAdapter(adapter);
                    mRvThree.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mRvFour.setAdapter(adapter);
                    mRvFour.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Holds one item_box row. no is the number/status cell, name is the size label, and complexBox
     * is the nested view used when the row is a container.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView no;
        public TextView name;
        public ComplexBoxView complexBox;

        public ViewHolder(View itemView) {
            super(itemView);
            no = itemView.findViewById(R.id.tv_no);
            name = itemView.findViewById(R.id.tv_name);
            complexBox = itemView.findViewById(R.id.complex_box);
        }
    }

    /**
     * Adapter for one column of boxes. It binds each GridBean either as a nested container or as a
     * single box with status colours and a click handler. Because RecyclerView reuses holders,
     * every bind sets again each property it changes, such as visibility, colours, listener and
     * height.
     */
    public static class BoxItemAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<GridBean> list = new ArrayList<>();
        /**
         * Position of the first bean whose type is -1 or 9, found in the constructor. It stays -1
         * when no bean matches.
         */
        private int displayIndex = -1;
        private final int minItemHeight;
        private final int displayItemHeight;
        private boolean inBookingWhiteList;
        private final IBoxOperationDelegate delegate;
        /**
         * Row and column of the box to draw with the selected colour. A negative value in either
         * one disables the highlight.
         */
        private int selectedRow = -1;
        private int selectedColumn = -1;

        public BoxItemAdapter(List<GridBean> list, int minItemHeight, int displayItemHeight,
                              boolean inBookingWhiteList, IBoxOperationDelegate delegate, int selectedRow, int selectedColumn) {
            this.selectedColumn = selectedColumn;
            this.selectedRow = selectedRow;
            this.list = list;
            this.minItemHeight = minItemHeight;
            this.displayItemHeight = displayItemHeight;
            this.delegate = delegate;
            this.inBookingWhiteList = inBookingWhiteList;
            // Linear scan that stops at the first match, so only the earliest type -1 or 9 bean is
            // recorded. For types [0, 9, -1] displayIndex becomes 1.
            int index = 0;
            for (GridBean gridBean : list) {
                if (gridBean.getType() == -1
                        || gridBean.getType() == 9) {
                    displayIndex = index;
                    break;
                }
                index++;
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_box, parent, false));
        }

        /**
         * The colour steps run in a set order, and each later step overrides the earlier ones.
         * Status colour comes first, then the booking override for noUsed, then the selection
         * highlight, and the display cell last, so a display box always shows screen colours.
         */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final GridBean bean = list.get(position);
            // Container rows hide their own number cell and delegate drawing to the nested
            // ComplexBoxView. The height is minItemHeight times the box height, for example 40 × 3
            // = 120 px.
            if (bean.isBoxContainer()) {
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                layoutParams.height = minItemHeight * bean.getBoxHigh();
                holder.itemView.setLayoutParams(layoutParams);
                holder.no.setText("复合格口");
                holder.no.setVisibility(View.GONE);
                holder.complexBox.setVisibility(VISIBLE);
                // Clears any click listener left on this recycled row by an earlier single-box
                // bind, so clicking a container does nothing.
                holder.itemView.setOnClickListener(null);
                // Recursion: the nested view builds new adapters for this bean's own child items
                // with the same sizing, whitelist and delegate.
                holder.complexBox.setData(bean, minItemHeight, inBookingWhiteList, displayItemHeight, delegate);
            } else {
                holder.no.setVisibility(VISIBLE);
                holder.complexBox.setVisibility(GONE);
                holder.no.setText(bean.getRowNo() + "");
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                // Display boxes use the fixed displayItemHeight multiplier in place of their own
                // box height. With minItemHeight 40 and displayItemHeight 4 the row is 160 px.
                if (bean.isDisplay()) {
                    layoutParams.height = minItemHeight * displayItemHeight;
                } else {
                    layoutParams.height = minItemHeight * bean.getBoxHigh();
                }
                holder.itemView.setLayoutParams(layoutParams);
                // Red is the default name colour for every bind. The overdue, locked and broken
                // cases below switch it to white, and resetting it here stops a recycled row from
                // keeping white.
                holder.name.setTextColor(holder.name.getResources().getColor(R.color.red));


                // Precondition: the status must be non-null, because a switch on a String calls
                // hashCode on it. Any status not listed gets a black cell with white text.
                switch (bean.getStatus()) {
                    case "noUsed":
                        holder.no.setBackgroundResource(R.color.box_status_bg_no_used);
                        holder.no.setTextColor(holder.no.getResources().getColor(R.color.text_dark));
                        // A noUsed box that is booked (flag exactly 1) is drawn like a used box
                        // unless the caller is in the booking whitelist. The null check comes
                        // first because comparing the Integer flag unboxes it.
                        if (bean.getBookingFlag() != null
                                && bean.getBookingFlag() == 1
                                && !inBookingWhiteList) {
                            holder.no.setBackgroundResource(R.color.box_status_bg_used);
                            holder.no.setTextColor(holder.no.getResources().getColor(R.color.white));
                        }
                        break;
                    case "overdue":
                        holder.no.setBackgroundResource(R.color.box_status_bg_overdue);
                        holder.no.setTextColor(holder.no.getResources().getColor(R.color.white));
                        holder.name.setTextColor(holder.name.getResources().getColor(R.color.white));
                        break;
                    case "locked":
                        holder.no.setBackgroundResource(R.color.box_status_bg_locked);
                        holder.no.setTextColor(holder.no.getResources().getColor(R.color.white));
                        holder.name.setTextColor(holder.name.getResources().getColor(R.color.white));
                        break;
                    case "broken":
                        holder.name.setTextColor(holder.name.getResources().getColor(R.color.white));
                        holder.no.setBackgroundResource(R.color.box_status_bg_broken);
                        holder.no.setTextColor(holder.no.getResources().getColor(R.color.white));
                        break;
                    case "used":
                        holder.no.setBackgroundResource(R.color.box_status_bg_used);
                        holder.no.setTextColor(holder.no.getResources().getColor(R.color.white));
                        break;
                    default:
                        holder.no.setBackgroundResource(R.color.black);
                        holder.no.setTextColor(holder.no.getResources().getColor(R.color.white));
                        break;
                }

                // Both coordinates are checked for null before the == comparisons unbox them. The
                // highlight applies only when both match the requested selection.
                if (bean.getRowNo() != null && bean.getColumnNo() != null
                        && selectedRow >= 0 && selectedColumn >= 0) {
                        if (selectedRow == bean.getRowNo()
                                && selectedColumn == bean.getColumnNo()) {
                            holder.no.setBackgroundResource(R.color.box_status_bg_selected);
                            holder.no.setTextColor(holder.no.getResources().getColor(R.color.text_dark));
                        }
                }

                // Display boxes replace the row number with a fixed label and the screen colours,
                // overriding everything set above.
                if (bean.isDisplay()) {
                    holder.no.setText("屏幕");
                    holder.no.setTextColor(holder.no.getResources().getColor(R.color.box_screen_text_color));
                    holder.no.setBackgroundResource(R.color.box_status_bg_screen);
                }
                // Maps type to the size label. Types not listed clear the name text.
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
                    case 5:
                        holder.name.setText("方");
                        break;
                    case 9:
                        holder.name.setText("");
                        break;
                    case -1:
                        holder.name.setText("");
                        break;
                    default:
                        holder.name.setText("");
                        break;
                }
                // The listener captures the final bean, so a click reports the bean bound at that
                // moment. A null delegate makes the click do nothing.
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (delegate != null) delegate.onBoxClick(bean);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }
}
