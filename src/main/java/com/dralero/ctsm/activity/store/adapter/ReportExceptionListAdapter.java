/*
 * Binds ReportException records into recycler rows showing the logo, code, status, receiver,
 * in-store time and failure reason. It keeps the express ids of checked rows in checkList. The
 * check image toggles one id and toggleCheckAll selects every row or none, and after each change
 * the list is redrawn and the OnDelegate is told. Tapping a row elsewhere passes its record to the
 * delegate. Replacing, appending or clearing data empties the selection first.
 */
package com.dralero.ctsm.activity.store.adapter;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.BaseRecyclerAdapter;
import com.dralero.ctsm.adapter.holder.MBaseViewHolder;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.store.ReportException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 快递列表
 *
 */
public class ReportExceptionListAdapter extends BaseRecyclerAdapter<ReportException, ReportExceptionListAdapter.ViewHolder> {

    private final int index;
    private final OnDelegate delegate;
    /**
     * Stores express ids of the checked rows. getCheckList hands out this same list, not a copy.
     */
    private List<String> checkList = new ArrayList<>();

    public ReportExceptionListAdapter(OnDelegate delegate, int index) {
        super(R.layout.list_cell_report_exception);
        this.index = index;
        this.delegate = delegate;
    }

    public int getCheckCount() {
        return checkList.size();
    }

    public List<String> getCheckList() {
        return this.checkList;
    }

    @Override
    public void setNewData(List<ReportException> reportExpresses) {
        // Dropping the selection first keeps ids from the old data from staying checked.
        this.checkList.clear();
        super.setNewData(reportExpresses);
        notifyDataSetChanged();
    }

    @Override
    public void addData(Collection<? extends ReportException> reportExpresses) {
        // Loading more rows also unchecks everything already checked.
        this.checkList.clear();
        super.addData(reportExpresses);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        this.checkList.clear();
        super.clear();
    }

    public void toggleCheckAll() {
        // Decides by count alone. With 4 rows and 1 checked, all 4 ids are added. When all 4 are
        // checked, or the list is empty, the selection is cleared.
        if (!(checkList.size() == mData.size()) && mData.size() > 0) {
            checkList.clear();
            for (ReportException i : mData) {
                checkList.add(i.getExpressId());
            }
        } else {
            checkList.clear();
        }
        notifyDataSetChanged();
        // The delegate is called after the redraw, so getCheckCount already reflects the change.
        if (delegate != null) {
            delegate.onCheckChanged();
        }
    }

    public float dp2px(float value) {
        DisplayMetrics displayMetrics = CTSMApplication.getInstance().getResources().getDisplayMetrics();
        // Adding 0.5 lets the int cast at the call site round to the nearest pixel. At a density
        // of 3.0, 2 dp gives 6.5, which casts to 6.
        return value * displayMetrics.density + 0.5f;
    }

    @Override
    protected void convert(ViewHolder holder, ReportException item) {
        super.convert(holder, item);
        // The same view is the Glide lifecycle anchor and the target. An empty or null URL is
        // passed as an empty string, with a light-gray placeholder and 2 dp rounded corners.
        Glide.with(holder.getView(R.id.iv_company_logo))
                .load(TextUtils.isEmpty(item.getExpressCompanyImg()) ? "" : item.getExpressCompanyImg())
                .apply(new RequestOptions().transform(new RoundedCorners((int) dp2px(2)))
                        .placeholder(R.color.light_gray)).into((ImageView) holder.getView(R.id.iv_company_logo));
        holder.setText(R.id.tv_express_code, item.getExpressCode());
        String status = null;
        // A null status would throw NullPointerException from the String switch. Only "4" and "5"
        // map to labels, and everything else shows the fallback label.
        switch (item.getExpressStatus()) {
            case "4":
                status = "待出库";
                break;
            case "5":
                status = "已签收";
                break;
            default:
                status = "未知";
                break;
        }
        holder.setText(R.id.tv_status, status);
        holder.setText(R.id.tv_receiver_name, "收件人：" + item.getCustomerPhone());
        holder.setText(R.id.tv_send_time, "入库时间：" + item.getInStoreTime());
        holder.setText(R.id.tv_send_status, "上报失败原因：" + item.getChannelResult());
        ImageView checkImage = (ImageView) holder.getView(R.id.iv_check);
        // Re-setting the icon on every bind stops a recycled row from showing the previous item's
        // check state.
        checkImage.setImageResource(checkList.contains(item.getExpressId()) ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked);
        // The listener is replaced on each bind, so it always toggles the id of the item the row
        // now shows. The whole list is redrawn afterwards.
        checkImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkList.contains(item.getExpressId())) {
                    checkList.remove(item.getExpressId());
                } else {
                    checkList.add(item.getExpressId());
                }
                notifyDataSetChanged();
                if (delegate != null)
                    delegate.onCheckChanged();
            }
        });
        // A tap on the row outside the check image sends the bound record to the delegate. Without
        // a delegate the tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onItemClick(item);
                }
            }
        });
    }

    /**
     * Implemented by the host. onCheckChanged follows every selection change, and onItemClick
     * receives the tapped row's record.
     */
    public interface OnDelegate {
        void onCheckChanged();

        void onItemClick(ReportException item);
    }


    public static class ViewHolder extends MBaseViewHolder<ReportException> {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public void convert(ReportException bean) {

        }
    }
}
