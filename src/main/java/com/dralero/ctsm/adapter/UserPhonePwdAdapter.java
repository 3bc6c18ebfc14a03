/*
 * Suggestion list of saved login phone numbers. Each row is a code-built TextView whose leading
 * characters are colored main_color when they match the key set through setKey. The list is used
 * as given, and a new key only affects rows bound after it changes.
 */
package com.dralero.ctsm.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.bean.UserPhonePwdBean;

import java.util.List;

/**
 * 登录页输入手机号时的历史号码提示，已输入的部分高亮
 */
public class UserPhonePwdAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserPhonePwdBean> mList;
    private String mKey;

    public UserPhonePwdAdapter(Context context, List<UserPhonePwdBean> list) {
        mContext = context;
        mList = list;
    }

    public void setKey(String key) {
        mKey = key;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(16);
        }
        String phone = mList.get(position).getUserPhone();
        SpannableString text = new SpannableString(phone);
        // Only a prefix match is colored. For example, key "138" on phone "13812345678" colors
        // characters 0 to 3, while a key found in the middle of the number colors nothing. A null
        // key leaves every row plain.
        if (mKey != null && phone.startsWith(mKey)) {
            text.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.main_color)), 0, mKey.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
        return textView;
    }
}
