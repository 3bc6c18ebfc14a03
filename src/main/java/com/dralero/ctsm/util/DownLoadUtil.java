/*
 * Shows a non-cancellable progress dialog, starts HttpFileDownloader with a main-thread handler,
 * and reports the outcome through DownLoadInterFace. The handler treats a success message that
 * carries text as a progress update and any other message as the end of the download.
 */
package com.dralero.ctsm.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 下载安装包：显示下载进度，结束后回调DownLoadInterFace
 */
public class DownLoadUtil {
    private static final int HMSG_SUCCESS = 1;
    private static final int HMSG_FAIL = 2;

    private Context mContext;
    private DownLoadInterFace mDownLoadInterFace;
    private ProgressDialog mProgressDialog;

    /**
     * isForceUpdate为true表示下载完成可以安装，false表示下载失败
     */
    public interface DownLoadInterFace {
        void doSuccess(boolean isForceUpdate, String updateMsg);
    }

    public DownLoadUtil(Context context) {
        mContext = context;
    }

    public void setDownLoadInterFace(DownLoadInterFace downLoadInterFace) {
        mDownLoadInterFace = downLoadInterFace;
    }

    /**
     * Bound to the main looper, so dialog updates run on the UI thread whichever thread sends the
     * messages.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 进度消息带百分比，完成和失败消息不带
            if (msg.what == HMSG_SUCCESS && msg.obj != null) {
                // obj must be an integer string out of 100, matching setMax.
                mProgressDialog.setProgress(Integer.parseInt((String) msg.obj));
                return;
            }
            // Any message other than a progress update, including HMSG_FAIL, closes the dialog.
            mProgressDialog.dismiss();
            if (mDownLoadInterFace != null) {
                mDownLoadInterFace.doSuccess(msg.what == HMSG_SUCCESS, msg.what == HMSG_SUCCESS ? "下载完成" : "下载失败，请重试");
            }
        }
    };

    public void downLoad(String url, String fileStorePath, String type) {
        // Created before the download starts, so the handler always has a dialog to update.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setTitle("正在下载新版本");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        new HttpFileDownloader(mHandler, mContext, HMSG_SUCCESS, HMSG_FAIL).download(url, fileStorePath);
    }
}
