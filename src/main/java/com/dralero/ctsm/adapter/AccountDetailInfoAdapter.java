/*
 * Binds a company logo, company name and express code into each row of a quick-adapter list, and
 * lets a long press copy the code to the clipboard. The base adapter calls convert for each
 * visible row. Items start from an empty list and are supplied later through the base adapter's
 * data methods.
 */
package com.dralero.ctsm.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.AccountJourInfoDetailItem;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.map.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;

public class AccountDetailInfoAdapter extends BaseQuickAdapter<AccountJourInfoDetailItem, BaseViewHolder>{

    public AccountDetailInfoAdapter() {
        super(R.layout.list_cell_account_detail_jour_item, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, final AccountJourInfoDetailItem item) {
        // A missing image address is replaced by "" so Glide still gets a request, and the
        // circle-cropped view shows the light gray placeholder while it loads.
        Glide.with(helper.getView(R.id.iv_company_logo))
                .load(!TextUtils.isEmpty(item.getCompanyImg()) ? item.getCompanyImg() : "")
                .apply(new RequestOptions()
                        .circleCrop()
                        .placeholder(R.color.light_gray)
                )
                .into((ImageView) helper.getView(R.id.iv_company_logo));
        helper.setText(R.id.tv_company, item.getCompanyName())
                .setText(R.id.tv_express_code, item.getExpressCode());
        // The listener is set again on every bind, so a recycled row copies the express code of
        // the item it currently shows. The toast appears only when the copy helper reports
        // success. Returning false leaves the long press unconsumed.
        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (StringUtil.copyStringToClipboard(v.getContext(), item.getExpressCode())) {
                    ToastUtil.show(v.getContext(), "单号复制成功");
                }
                return false;
            }
        });
    }
}
