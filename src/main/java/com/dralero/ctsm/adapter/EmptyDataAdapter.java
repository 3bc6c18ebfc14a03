/*
 * Supplies one placeholder row for a pinned-section list that has no data, sized to fill the
 * screen below a given offset. The row shows the layout's default message and image unless a
 * constructor supplies a text or a drawable resource. A resource id of -1 means no custom image.
 */
package com.dralero.ctsm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.interfaces.PinnedSectionListAdapter;

/**
 * Desction:当没有数据的时候显示没有数据的说明
 */
public class EmptyDataAdapter extends BaseAdapter implements PinnedSectionListAdapter {
    private String value;
    private Context mContext;
    private int resouceId;
    private WindowManager manager;
    private int heigh;
    public EmptyDataAdapter(Context context,String value,int resouceId,WindowManager manager,int heigh) {
        mContext=context;
        this.value=value;
        this.resouceId=resouceId;
        this.manager=manager;
        // 49 is added to the caller's offset here, and the sum is read as dp when the row is
        // sized.
        this.heigh=heigh+49;
    }

    public EmptyDataAdapter(Context context,String value,WindowManager manager,int heigh) {
        this(context,value,-1,manager,heigh);
    }

    public EmptyDataAdapter(Context context,WindowManager manager, int heigh) {
        this(context,"",-1,manager,heigh);
    }

    @Override
    public int getCount() {
        // The count is fixed at 1, so the list shows exactly this one row.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored. Row height is the
        // display height minus the offset in pixels. With a 1920 px display, a caller offset of
        // 100 (stored as 149) and density 3, h = 1920 - 447 = 1473. A width of -1 matches the
        // parent.
        convertView = LayoutInflater.from(mContext)
                .inflate(R.layout.commen_empty_list,null);
        int h= manager.getDefaultDisplay().getHeight()- dp2px(heigh);
        ViewGroup.LayoutParams params=new LinearLayout.LayoutParams(-1,h);
        LinearLayout emptyLayout=(LinearLayout)convertView.findViewById(R.id.empty_content_layout_info);
        emptyLayout.setLayoutParams(params);
        TextView tv= (TextView) convertView.findViewById(R.id.toastinfo);
        ImageView img= (ImageView) convertView.findViewById(R.id.img_no_result);
        // An empty value keeps the layout's own text, and resouceId -1 keeps the layout's own
        // image.
        if (!TextUtils.isEmpty(value)){
            tv.setText(value);
        }

        if (resouceId!=-1){
            img.setImageResource(resouceId);
        }
        return convertView;
    }

    private int dp2px(int dp) {
        // Converts dp to pixels using the current display density. The cast truncates the
        // fractional part.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics());
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int position) {
        return false;
    }


}
