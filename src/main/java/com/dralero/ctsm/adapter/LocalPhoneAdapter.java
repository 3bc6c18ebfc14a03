/*
 * Shows a list of phone strings, each with part of the text coloured red. The query phone given to
 * the constructor decides where the colour starts. The colour always stops four characters before
 * the end of the item.
 */
package com.dralero.ctsm.adapter;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.dralero.ctsm.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LocalPhoneAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    private String phone;
    public LocalPhoneAdapter(String phone,List<String> lists) {
        super(R.layout.list_cell_local_phone, lists);
        this.phone = phone;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        int position;
        // 只有尾号四位时从开头开始标色
        if (phone.matches("\\*\\*\\*\\*\\*\\*\\*[0-9]{4}")){
            position = 0;
        }else{
            position = phone.length() - 8;
        }

        SpannableStringBuilder spannableStr = new SpannableStringBuilder(item);
        // The start comes from the query but the end from the item. For item "13812345678", a
        // start of 3 colours "1234" (indexes 3 to 7, end exclusive) and leaves "5678" plain. With
        // a start of 0, it colours "1381234".
        spannableStr.setSpan(new ForegroundColorSpan(
                        helper.itemView.getResources().getColor(R.color.red)),
                position,item.length() - 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        helper.setText(R.id.tv_phone, spannableStr);
    }
}
