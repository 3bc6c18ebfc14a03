/*
 * PopupWindow subclass whose only change is the drop-down sizing in showAsDropDown; the
 * constructors just forward.
 */
package com.dralero.ctsm.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopupWindow  extends PopupWindow  {

    public BasePopupWindow(Context context) {
        super(context);
    }

    public BasePopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    // API 24 及以上，全屏高度的弹窗限制为锚点下方的剩余高度
    @Override
    public void showAsDropDown(View anchor,int xoff,int yoff){
        if(Build.VERSION.SDK_INT >=24&&getHeight()==WindowManager.LayoutParams.MATCH_PARENT){
            Rect frame = new Rect();
            anchor.getGlobalVisibleRect(frame);
            // frame.bottom is the anchor's bottom edge in screen coordinates; e.g. a display
            // height of 1920 px with the bottom at 400 gives 1520. setHeight replaces
            // MATCH_PARENT, so later shows keep this value and skip the adjustment.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - frame.bottom;
            this.setHeight(height);
        }
        super.showAsDropDown(anchor,xoff,yoff);
    }
}
