/*
 * Shows the notice cached in the application as HTML, with one button that closes it only after
 * the server replies. Tapping the button or pressing back fetches the notice again, and the button
 * is disabled with a wait text while that request runs. If the new notice is still enforced and
 * non-empty, and the application still needs it shown, the dialog stays open with a toast.
 * Otherwise it closes and tells the delegate, passing true.
 */
package com.dralero.ctsm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetNoticeResponse;
import com.dralero.ctsm.repo.UserRepo;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.util.ToastTool;

/**
 * 公告弹框
 */
public class NoticeDialog extends Dialog {

    private final TextView tvOk;

    private OnNoticeHandleDelegate delegate;

    private UserRepo userRepo = new UserRepoImpl();

    public interface OnNoticeHandleDelegate {
        /**
         * 公告弹窗处理完毕
         */
        void onHandleNotice(boolean needFetchAdv);
    }

    public NoticeDialog(Context context, OnNoticeHandleDelegate delegate) {
        super(context, R.style.wait_ws_dialog);

        this.delegate = delegate;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_notice);

        tvOk = (TextView) findViewById(R.id.tv_ok);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkToClose();
            }
        });

        GetNoticeResponse notice = CTSMApplication.getInstance().getNotice();
        // Without a cached notice, the text view keeps whatever the layout gives it.
        if (notice != null)
            ((TextView) findViewById(R.id.tv_text)).setText(Html.fromHtml(notice.getContent()));

        setCanceledOnTouchOutside(false);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    private void checkToClose() {
        // Disabling first stops a second request from starting while one is pending; both reply
        // paths enable it again.
        tvOk.setEnabled(false);
        tvOk.setText("请稍后...");
        userRepo.getNotice(new BaseCallback<GetNoticeResponse>() {
            @Override
            protected void onSuccess(GetNoticeResponse noticeResponse) {
                // A reply can arrive after the dialog has gone, so views are only touched while it
                // is still showing.
                if (isShowing()) {
                    tvOk.setEnabled(true);
                    tvOk.setText("知道了");

                    // The cached notice is replaced with the reply even when the reply is null.
                    CTSMApplication.getInstance().setNotice(noticeResponse);

                    if (noticeResponse != null && noticeResponse.getIsEnforce() == 1 && !TextUtils.isEmpty(noticeResponse.getContent()) && CTSMApplication.getInstance().isNeedShowNotice()) {
                        ToastTool.showToastShort(getContext(), "当前系统仍在维护中，弹窗暂不关闭");
                    } else {
                        dismiss();

                        if (delegate != null)
                            delegate.onHandleNotice(true);
                    }
                }
            }

            @Override
            protected void onError(ErrorResult errorResult) {
                if (isShowing()) {
                    ToastTool.showToastShort(getContext(), errorResult.getMsg());
                    tvOk.setEnabled(true);
                    tvOk.setText("知道了");
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back is ignored while a request is pending; otherwise it runs the same check as the
        // button.
        if (tvOk.isEnabled())
            checkToClose();
    }
}
