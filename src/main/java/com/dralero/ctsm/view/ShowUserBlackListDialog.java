/*
 * A notice dialog that lists refused deliveries. For each RefuseExpress in the list given at
 * construction, it shows one row saying the site refuses parcels for that customer's phone. The
 * single acknowledge button and the Back key both only close the dialog. init finds the views and
 * then calls setAdapter, which binds the list through a QuickAdapter.
 */
package com.dralero.ctsm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.BaseAdapterHelper;
import com.dralero.ctsm.adapter.QuickAdapter;
import com.dralero.ctsm.bean.RefuseExpress;

import java.util.ArrayList;

public class ShowUserBlackListDialog extends Dialog
{

    View layout_top;
    Button btn_ok;
    ListView litview_failinfo;
    private EditSend editSend;
    private Context mContext;



    /**
     * Stored as a reference to the caller's list. setAdapter binds this same list, so calling
     * setAdapter again picks up any changes the caller has made to it.
     */
    private  ArrayList<RefuseExpress> listExpressAll;

    public ShowUserBlackListDialog(Context context , ArrayList<RefuseExpress> listExpressAll)
    {
        super(context, R.style.CustomDialog);
        mContext = context;
        this.listExpressAll = listExpressAll;
        init();
    }

    public void setEditSend(EditSend editSend) {
        this.editSend = editSend;
    }

    public interface EditSend {
        public void sendEdit(String status);
    }

    /**
     * Builds a new adapter on each call. A null list leaves the ListView with no adapter, and an
     * empty list gives an adapter with no rows; either way nothing is listed.
     */
    public void setAdapter()
    {
        if(litview_failinfo != null && listExpressAll  != null )
        {
            litview_failinfo.setAdapter(new QuickAdapter<RefuseExpress>(mContext,  R.layout.dialog_show_express_upload_fail_item , listExpressAll)
            {
                @Override
                protected void convert(BaseAdapterHelper helper, RefuseExpress item) {
                    TextView tv_fail_item_info =  (TextView)helper.getView(R.id.tv_fail_item_info);
                    // Gives one row per item. For example, a customer phone X produces a row
                    // saying this site refuses to accept parcels for user X.
                    tv_fail_item_info.setText("该站点拒绝接收" + item.getCustomerPhone() + "用户快件");
                }
            });

        }
    }

    public void init()
    {
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_show_express_upload_fail_new, null);
        setContentView(rootView);



        litview_failinfo = (ListView)rootView.findViewById(R.id.litview_failinfo);
        btn_ok = (Button)rootView.findViewById(R.id.btn_ok);
        layout_top = rootView.findViewById(R.id.layout_top);

        btn_ok.setText("我知道了");

        // Called only after litview_failinfo has been found, because setAdapter does nothing while
        // that view is null.
        setAdapter();
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first Back event counts. It closes the dialog the same way the button
                // does.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    dismiss();
                }
                return false;
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }
}
