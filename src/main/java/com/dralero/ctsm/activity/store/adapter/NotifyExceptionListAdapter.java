/*
 * Binds NotifyException records into recycler rows and keeps the express ids of checked rows in
 * checkList. Tapping a row's check image toggles its id, and toggleCheckAll selects every row or
 * none. Each selection change redraws the list and then calls the OnOperation delegate, so the
 * host can read getCheckCount or getCheckList. setNewData, addData and clear empty the selection
 * before changing the data.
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
import com.dralero.ctsm.bean.store.NotifyException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 通知异常
 *
 */
public class NotifyExceptionListAdapter extends BaseRecyclerAdapter<NotifyException, NotifyExceptionListAdapter.ViewHolder> {

    private final OnOperation delegate;
    /**
     * Holds express ids, not positions. getCheckList returns this same list, so edits by the
     * caller change which rows show as checked.
     */
    private List<String> checkList = new ArrayList<>();

    public NotifyExceptionListAdapter(OnOperation delegate) {
        super(R.layout.list_cell_notify_exception);
        this.delegate = delegate;
    }

    public List<String> getCheckList() {
        return this.checkList;
    }

    public int getCheckCount() {
        return checkList.size();
    }

    @Override
    public void setNewData(List<NotifyException> reportExpresses) {
        // Clearing first means no id from the previous data stays checked.
        this.checkList.clear();
        super.setNewData(reportExpresses);
        notifyDataSetChanged();
    }

    @Override
    public void addData(Collection<? extends NotifyException> reportExpresses) {
        // Appending also clears the selection, so rows checked before loading more come back
        // unchecked.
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
        // Only the sizes are compared. With 5 rows and 2 checked, all 5 ids are selected. With 5
        // of 5 checked, or with no data, the selection is emptied.
        if (!(checkList.size() == mData.size()) && mData.size() > 0) {
            checkList.clear();
            for (NotifyException i : mData) {
                checkList.add(i.getExpressId());
            }
        } else {
            checkList.clear();
        }
        notifyDataSetChanged();
        // The delegate is called after the redraw, so it sees the updated selection.
        if (delegate != null) {
            delegate.onCheckChanged();
        }
    }

    public float dp2px(float value) {
        DisplayMetrics displayMetrics = CTSMApplication.getInstance().getResources().getDisplayMetrics();
        // Adding 0.5 makes the caller's int cast round to the nearest pixel. With a density of
        // 2.0, 2 dp gives 4.5, which casts to 4.
        return value * displayMetrics.density + 0.5f;
    }

    @Override
    protected void convert(ViewHolder holder, NotifyException item) {
        super.convert(holder, item);
        // The logo view serves as both the Glide lifecycle anchor and the target. A null or empty
        // URL becomes an empty string, and the light-gray placeholder fills the view while
        // loading. The corners use a 2 dp radius.
        Glide.with(holder.getView(R.id.iv_company_logo))
                .load(TextUtils.isEmpty(item.getExpressCompanyImg()) ? "" : item.getExpressCompanyImg())
                .apply(new RequestOptions().transform(new RoundedCorners((int) dp2px(2)))
                        .placeholder(R.color.light_gray)).into((ImageView) holder.getView(R.id.iv_company_logo));
        holder.setText(R.id.tv_express_code, item.getExpressCode());
        String status = null;
        // getExpressStatus must not be null, since a switch on a null String throws
        // NullPointerException. Only "4" and "5" have labels, and any other value gets the
        // fallback label.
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
        holder.setText(R.id.tv_send_time, "发送时间：" + item.getMsgSendTime());
        holder.setText(R.id.tv_send_status, "通知状态：" + item.getMsgNoticeResult());
        ImageView checkImage = (ImageView) holder.getView(R.id.iv_check);
        // The icon is set on every bind because rows are recycled and would otherwise keep the
        // previous item's state.
        checkImage.setImageResource(checkList.contains(item.getExpressId()) ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_unchecked);
        // A fresh listener is set on each bind, so a recycled row toggles the id of the item it
        // currently shows. The whole list is redrawn rather than one row.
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
    }

    /**
     * Implemented by the host to react after any selection change.
     */
    public interface OnOperation {
        void onCheckChanged();
    }


    public static class ViewHolder extends MBaseViewHolder<NotifyException> {

        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public void convert(NotifyException bean) {

        }
    }
}
