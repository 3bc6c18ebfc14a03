/*
 * Shows a non-cancelable dialog that lists failed express entries, one row per entry, under a
 * fixed failure title. Pressing OK when status is "3" first sends a message for the batch through
 * ExpressUtil. If CTSMApplication.expressInMap holds a record for the batch id, it then queues a
 * resend request carrying that record's old site id, with the caller's network listener. It then
 * always passes the dialog's type to the EditSend callback and dismisses, so setEditSend must be
 * called before the button can be pressed.
 */
package com.dralero.ctsm.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.adapter.BaseAdapterHelper;
import com.dralero.ctsm.adapter.QuickAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.RefouceExpressBeans;
import com.dralero.ctsm.dao.ExpressInDao;
import com.dralero.ctsm.dao.IUserBlacklist;
import com.dralero.ctsm.db.DatabaseHelper;
import com.dralero.ctsm.dbBean.ExpressIn;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.ExpressUtil;
import com.dralero.ctsm.util.PackageUtil;

import java.util.List;

public class ShowExpressFailDialog extends Dialog {
    Button btn_ok;
    ListView litview_failinfo;
    DatabaseHelper dbHelper = null;//数据库操作
    ExpressInDao expressInDao;
    String batchId = "";
    private TextView tv_fail_title;
    private Context mContext;
    private String type;
    private List<ExpressIn> listExpressAll;
    private String status;
    private NetWorkListener netWorkListener;
    private EditSend editSend;
    private IUserBlacklist iUserBlacklist;

    /**
     * All arguments are stored before init() runs, because init calls setAdapter, which reads
     * listExpressAll.
     */
    public ShowExpressFailDialog(Context context, String status, List<ExpressIn> listExpressAll, NetWorkListener netWorkListener, String batchId, String type) {

        super(context, R.style.CustomDialog);
        mContext = context;
        this.status = status;
        this.listExpressAll = listExpressAll;
        this.batchId = batchId;
        this.netWorkListener = netWorkListener;
        this.type = type;
        init();
    }

    public void setEditSend(EditSend editSend) {
        this.editSend = editSend;
    }

    /**
     * The request type is TYPE_EXPRESS_RE_SEND and the body comes from
     * PackageUtil.buildReSendExpressInfo. The response parser is empty, so results reach the
     * caller only through netWorkListener in NetmonitorManager.doNewWork. Any exception while
     * building or sending is printed and swallowed.
     */
    public void doConirmResendExpressInfo(String expressNumger, String site_id) {
        try {
            BaseResponse reqBean = new BaseResponse(NetmonitorManager.TYPE_EXPRESS_RE_SEND, true) {
                @Override
                protected void parsingData(byte[] shortDataBody) {

                }
            };
            byte[] shortDataBody = PackageUtil.buildReSendExpressInfo(expressNumger, site_id);
            reqBean.setRequest(shortDataBody);
            NetmonitorManager.doNewWork(reqBean, netWorkListener, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Leaves the list empty if the list view has not been found yet or the list is null; an empty
     * list shows no rows.
     */
    public void setAdapter() {
        if (litview_failinfo != null) {
            if (listExpressAll != null) {
                QuickAdapter quickAdapter = new QuickAdapter<ExpressIn>(mContext, R.layout.dialog_show_express_upload_fail_item, listExpressAll) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, ExpressIn item) {
                        TextView tv_fail_item_info = (TextView) helper.getView(R.id.tv_fail_item_info);
                        String expressId = item.expressId;
                        String failInfo = item.failInfo;
                           // For example, expressId "A1" and failInfo "timeout" show as "A1 ,
                           // timeout".
                           tv_fail_item_info.setText(expressId + " , " + failInfo);
                        }
                };
                litview_failinfo.setAdapter(quickAdapter);

            }
        }
    }

    /**
     * setAdapter must run after findViewById, since it needs litview_failinfo to be non-null.
     */
    public void init() {
        LayoutInflater factory = LayoutInflater.from(getContext());
        final View view = factory.inflate(R.layout.dialog_show_express_upload_fail, null);
        this.setContentView(view);
        litview_failinfo = (ListView) view.findViewById(R.id.litview_failinfo);
        btn_ok = (Button) view.findViewById(R.id.btn_ok);
        tv_fail_title = (TextView) view.findViewById(R.id.tv_fail_title);
        tv_fail_title.setText("投递失败");
        tv_fail_title.setTextColor(Color.parseColor("#333333"));
        setAdapter();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        btn_ok.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 状态为 3 时通知并重新发送到原站点
                if ("3".equals(status)) {
                    ExpressUtil.sendMsg(batchId, status);
                    // The batch id is used both as the map key and as the express number for the
                    // resend. If no record exists, only the message above is sent.
                    RefouceExpressBeans refouceExpressBeans = CTSMApplication.expressInMap.get(batchId);
                    if (refouceExpressBeans != null) {
                        String old_site_id = refouceExpressBeans.siteId_old;
                        doConirmResendExpressInfo(batchId, old_site_id);
                    }
                }
                // Runs for every status, not only "3".
                editSend.sendEdit(type);
                dismiss();
            }
        });
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * The single argument receives the dialog's type, even though it is named status.
     */
    public interface EditSend {
        public void sendEdit(String status);
    }

}
