/*
 * Binds cabinet delivery search results into a quick-adapter list: logo, phone, cabinet name,
 * express code, delivery time, a state label and, when present, a pickup code. The caller picks
 * the row layout through the constructor.
 */
package com.dralero.ctsm.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.cabinetdelivery.ExceptionDelivery;
import com.dralero.ctsm.util.ExpressTypeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DeliveryExpressSearchAdapter extends BaseQuickAdapter<ExceptionDelivery, BaseViewHolder> {

    public DeliveryExpressSearchAdapter(int layoutResId, List<ExceptionDelivery> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExceptionDelivery item) {
        // A missing logo address becomes "" so the circle-cropped view shows the light gray
        // placeholder.
        Glide.with(helper.getView(R.id.iv_company_logo))
                .load(!TextUtils.isEmpty(item.getLogoUrl()) ? item.getLogoUrl() : "")
                .apply(new RequestOptions()
                        .circleCrop()
                        .placeholder(R.color.light_gray)
                )
                .into((ImageView) helper.getView(R.id.iv_company_logo));

        // The state text is the result of ExpressTypeUtils.getCabinetType applied to the raw
        // express state, not the raw value itself.
        helper.setText(R.id.tv_phone, item.getPhone())
                .setText(R.id.tv_guiji_name, item.getCabinetName())
                .setText(R.id.tv_express_code, item.getExpressId())
                .setText(R.id.tv_deliver_time, item.getDatePuton())
                .setText(R.id.tv_state, ExpressTypeUtils.getCabinetType(item.getExpressState()));

        // Both branches set visibility because rows are recycled. An empty pickup code hides the
        // whole pick layout. The code text is still written, so a hidden row holds no stale code.
        if(TextUtils.isEmpty(item.getKeycode())) {
            helper.getView(R.id.pick_layout).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.pick_layout).setVisibility(View.VISIBLE);
        }
        helper.setText(R.id.pick_up_code, item.getKeycode());



    }
}
