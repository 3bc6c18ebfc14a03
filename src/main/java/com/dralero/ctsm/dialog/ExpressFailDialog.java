/*
 * Shows a non-cancellable dialog listing items that failed delivery, one row per ExpressResult
 * with its code and result message. The constructor stores the context and list before calling
 * init, which inflates the layout, binds the list through QuickAdapter and wires the OK button.
 * The dialog closes only through that button, and every dismissal triggers the EditSend callback
 * if one is set. This lets callers continue their flow after the user acknowledges the failures.
 */
package com.dralero.ctsm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.BaseAdapterHelper;
import com.dralero.ctsm.adapter.QuickAdapter;
import com.dralero.ctsm.bean.ExpressResult;

import java.util.List;

/**
 * dialog提示框
 */
public class ExpressFailDialog extends Dialog{

    private Context mContext;
    /**
     * Read once in init to build the adapter; later changes to this field do not reach the list
     * view.
     */
    private List<ExpressResult> listExpressAll;
    private ListView litview_failinfo;
    private EditSend editSend;

    public void setEditSend(EditSend editSend){
        this.editSend=editSend;
    }

    public interface EditSend{
        void sendEdit();
    }

    /**
     * 显示投递失败的运单列表
     *  @param context
     * @param listExpressAll
     */
    public ExpressFailDialog(Context context, List<ExpressResult> listExpressAll) {

        super(context,R.style.CustomDialog);
        this.mContext=context;
        this.listExpressAll=listExpressAll;
        init();
    }

    private void setAdapter() {
        // With a null list no adapter is set and the list view stays empty.
        if(litview_failinfo==null||listExpressAll==null){
            return;
        }

        // Each row reads "code , message"; a null code or message shows as the text null through
        // string concatenation.
        litview_failinfo.setAdapter(new QuickAdapter<ExpressResult>(mContext,
                R.layout.dialog_show_express_upload_fail_item, listExpressAll){
            @Override
            protected void convert(BaseAdapterHelper helper, ExpressResult item) {
                ((TextView) helper.getView(R.id.tv_fail_item_info)).setText(item.getExpressCode() + " , " + item.getResultMsg());
            }
        });
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_show_express_upload_fail, null);
        setContentView(view);

        litview_failinfo = (ListView) view.findViewById(R.id.litview_failinfo);
        Button btn_ok = (Button) view.findViewById(R.id.btn_ok);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_fail_title);

        tv_title.setText("投递失败");
        tv_title.setTextColor(Color.parseColor("#333333"));
        setAdapter();
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

            }
        });
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        // Runs on every dismissal, including the OK button's; editSend is read at dismiss time, so
        // setEditSend can be called after construction.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (editSend != null) {
                    editSend.sendEdit();
                }
            }
        });

    }

}
