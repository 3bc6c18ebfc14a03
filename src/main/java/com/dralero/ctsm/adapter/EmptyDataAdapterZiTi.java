/*
 * Gives the pickup screen the same single full-height placeholder row as the other empty-data
 * adapter, but with a button that calls back into the owning ExpressZitiNew to add an express.
 * That object is held as its concrete type so the callback can be reached. It also serves as the
 * Context for inflation and resources.
 */
package com.dralero.ctsm.adapter;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.ExpressZitiNew;
import com.dralero.ctsm.interfaces.PinnedSectionListAdapter;

/**
 * Desction:当没有数据的时候显示没有数据的说明
 */
public class EmptyDataAdapterZiTi extends BaseAdapter implements PinnedSectionListAdapter {
    private ExpressZitiNew mContext;
    private WindowManager manager;
    private int heigh;
    private String expressType;

    public EmptyDataAdapterZiTi(ExpressZitiNew context, WindowManager manager, int heigh) {
        mContext=context;
        this.manager=manager;
        // As in the sibling adapter, 49 is added to the offset before it is converted from dp.
        this.heigh=heigh+49;
    }

    public String getExpressType() {
        return expressType;
    }

    public void setExpressType(String expressType) {
        this.expressType = expressType;
    }

    @Override
    public int getCount() {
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
        // Inflating against parent without attaching it lets the root use the parent's layout
        // params. The content height is then the display height minus the offset, for example 1920
        // - 447 = 1473 px at density 3 for an offset of 100.
        convertView = LayoutInflater.from(mContext)
                .inflate(R.layout.empty_show_ziti,parent,false);
        int h= manager.getDefaultDisplay().getHeight()- dp2px(heigh);
        ViewGroup.LayoutParams params=new LinearLayout.LayoutParams(-1,h);
        LinearLayout emptyLayout=(LinearLayout)convertView.findViewById(R.id.empty_content_layout_info);
        emptyLayout.setLayoutParams(params);
        // Each new view gets its own listener. Tapping the button calls addExpress on the owning
        // screen.
        convertView.findViewById(R.id.btn_express_received_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.addExpress();
            }
        });
        return convertView;
    }

    private int dp2px(int dp) {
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
