// Stand-in for the Toaster library's ToastStrategy: decides how long a toast shows.
package com.hjq.toast;

import android.widget.Toast;

public class ToastStrategy {
    protected int getDuration(CharSequence text) {
        return Toast.LENGTH_SHORT;
    }
}
