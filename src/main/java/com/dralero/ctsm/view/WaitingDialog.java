/*
 * A plain loading dialog with an optional message line, no title and no dimmed background. The
 * flag given at construction decides whether Back and outside taps can close it.
 */
package com.dralero.ctsm.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dralero.ctsm.R;

public class WaitingDialog extends Dialog
{
    private final TextView tvMessage;

    public WaitingDialog(Context context, String text, boolean flag)
    {
        super(context, R.style.dialognewprocess);//自定义进度框样式
        // The framework requires window features to be requested before setContentView, so this
        // call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.loading_layout, null);
        tvMessage = (TextView) view.findViewById(R.id.dialog_press_title);
        tvMessage.setText(text);
        // A null or empty message hides the line. setMessage never changes visibility, so text set
        // later on a hidden line stays hidden.
        tvMessage.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        setCancelable(flag);
        setCanceledOnTouchOutside(flag);
        setContentView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // After the base setup, the window dim is set to zero so the screen behind stays undimmed.
        super.onCreate(savedInstanceState);
        //去掉背景遮盖
        getWindow().setDimAmount(0f);
    }

    public void setMessage(String message)
    {
        // Ignored while the dialog is not showing. For example, a call made before show() leaves
        // the constructor's text in place.
        if(tvMessage != null && isShowing())
        {
            tvMessage.setText(message);
        }
    }
}
