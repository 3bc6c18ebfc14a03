/*
 * Groups company names into an expandable list keyed by the first character that AssortPinyinList
 * reports for each name, and builds group headers and child rows in code. The constructor fills
 * assort's hash list once. Group counts, group lookups and header text all read that same map by
 * position through getKey, so groups appear in the order that map keeps. Each child row shows an
 * icon that ImageLoader loads from the optional setMapIcon map, and the name in a TextView found
 * by R.id.tv_company_name.
 */
package com.dralero.ctsm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.view.AssortPinyinList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 快递公司按拼音首字母分组的列表：组为字母，子项为公司图标和名称（R.id.tv_company_name）
 */
public class PinyinNewAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    /**
     * getAssort exposes this object, so callers read the same grouping the adapter displays.
     */
    private AssortPinyinList assort = new AssortPinyinList();
    private Map<String, String> mapIcon;

    public PinyinNewAdapter(Context context, List<String> names) {
        mContext = context;
        // Each name is appended to the list for its first-character key, and that list is created
        // the first time the key appears. Names keep their input order within a group, and a
        // duplicate name is kept twice.
        for (String name : names) {
            String key = assort.getFirstChar(name);
            List<String> group = assort.getHashList().get(key);
            if (group == null) {
                group = new ArrayList<>();
                assort.getHashList().put(key, group);
            }
            group.add(name);
        }
    }

    /**
     * 公司名对应的图标地址
     */
    public void setMapIcon(Map<String, String> mapIcon) {
        // Rows bound before this call keep a blank icon until they are bound again.
        this.mapIcon = mapIcon;
    }

    public AssortPinyinList getAssort() {
        return assort;
    }

    @Override
    public int getGroupCount() {
        return assort.getHashList().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).size();
    }

    @Override
    public List<String> getGroup(int groupPosition) {
        // The position is turned into a key by getKey, and the key is then looked up to get its
        // list of names.
        return assort.getHashList().get(assort.getHashList().getKey(groupPosition));
    }

    @Override
    public String getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled header is a TextView created below, so the cast holds for views this adapter
        // made; on reuse only the text is reset.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setPadding(dp(16), dp(4), dp(16), dp(4));
            textView.setBackgroundResource(R.color.background_color);
            textView.setTextColor(Color.GRAY);
        }
        textView.setText(assort.getHashList().getKey(groupPosition));
        return textView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The row is built once. Child 0 is the 30dp icon, and the name TextView carries
        // R.id.tv_company_name, which is how the binding code below finds both views on a recycled
        // row.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(mContext);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(dp(16), dp(10), dp(16), dp(10));
            row.addView(new ImageView(mContext), new LinearLayout.LayoutParams(dp(30), dp(30)));
            TextView name = new TextView(mContext);
            name.setId(R.id.tv_company_name);
            name.setPadding(dp(10), 0, 0, 0);
            name.setTextSize(16);
            row.addView(name);
        }
        String name = getChild(groupPosition, childPosition);
        ((TextView) row.findViewById(R.id.tv_company_name)).setText(name);
        ImageView icon = (ImageView) row.getChildAt(0);
        // Clearing the drawable first stops a recycled row from showing the previous company's
        // icon when no load starts or while one is still pending.
        icon.setImageDrawable(null);
        // 图片加载器在页面后台初始化，初始化完成前不加载图标
        if (mapIcon != null && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(mapIcon.get(name), icon);
        }
        return row;
    }

    private int dp(int value) {
        // Converts dp to pixels by the screen density and truncates the result. For example, 16dp
        // at density 2.75 gives 44 px, and 30dp at density 1.5 gives 45 px.
        return (int) (value * mContext.getResources().getDisplayMetrics().density);
    }
}
