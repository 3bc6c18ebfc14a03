/*
 * Dialog that swallows HOME key events by reporting them as handled in dispatchKeyEvent; every
 * other key goes through normal Dialog dispatch.
 */
package com.dralero.ctsm.view;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

public class CDialog  extends Dialog {
    public CDialog(Context context) {
        super(context);
    }

    public CDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_HOME){
            return true;
        }else{
            return super.dispatchKeyEvent(event);
        }
    }
}
