/*
 * A ListView that shows ExpressStreamBean entries through ExpressTimeLineAdapter, after flagging
 * which entry opens the list and which closes it.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dralero.ctsm.adapter.ExpressTimeLineAdapter;
import com.dralero.ctsm.bean.sendexpress.ExpressStreamBean;

import java.util.List;

public class ExpressTimeLineView extends ListView {

    private Context mContext;

    public ExpressTimeLineView(Context context) {
        super(context);
        mContext = context;
    }

    public ExpressTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ExpressTimeLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public void setData(List<ExpressStreamBean> list) {
        // A null list leaves any earlier adapter in place.
        if (list == null) {
            return;
        }
        // The flags are written into the caller's beans; a one-item list gets both first and last
        // set to true.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).setFirst(i == 0);
            list.get(i).setLast(i == list.size() - 1);
        }
        // Each call builds a new adapter instead of updating the old one.
        this.setAdapter(new ExpressTimeLineAdapter(mContext, list));
    }
}
