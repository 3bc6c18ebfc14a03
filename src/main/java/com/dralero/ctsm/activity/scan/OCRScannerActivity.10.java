package com.dralero.ctsm.activity.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.adapter.BatchTaskListLiteAdapter;
import com.dralero.ctsm.activity.scan.adapter.FastDeliverExpressListAdapter;
import com.dralero.ctsm.activity.scan.adapter.TaskListLiteAdapter;
import com.dralero.ctsm.activity.scan.batch.BatchExpressInfo;
import com.dralero.ctsm.activity.scan.fastdeliver.FastDeliverExpress;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerPresenter;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerView;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.WrapDeliveryTask;
import com.dralero.ctsm.bluetooth.BluetoothChatService;
import com.dralero.ctsm.dialog.SelectPhonePopWindow;
import com.dralero.ctsm.service.UploadInStorePhotoHelper;
import com.dralero.ctsm.view.CustomDialog;
import com.dralero.ctsm.view.Phone7to11EditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import kotlin.jvm.functions.Function2;

/**
 * Scan screen that shows one of three lists: batch items, fast-deliver items or single delivery
 * tasks, chosen by the presenter.
 */
public class OCRScannerActivity extends BaseActivity<OCRScannerView, OCRScannerPresenter> implements OCRScannerView,
        Camera.PreviewCallback, View.OnClickListener, TaskListLiteAdapter.OperationCallback,
        BatchTaskListLiteAdapter.BatchOperationCallback, FastDeliverExpressListAdapter.FastDeliverOperationCallback {

    private static final String TAG = OCRScannerActivity.class.getSimpleName();

    private TaskListLiteAdapter mTaskAdapter;
    private BatchTaskListLiteAdapter mBatchTaskAdapter;
    private FastDeliverExpressListAdapter mFastDeliverAdapter;

    private TextView tvEmptyTask;
    private RecyclerView mRvTaskList;

    private TextView mTvDebugTip;
    private Phone7to11EditText mEtPhone;
    private EditText mEtExpressCode;

    private BluetoothDevice mBlueToothDevice;
    private BluetoothChatService mChatService;
    /**
     * Set and cleared only by the discovery started and finished broadcasts.
     */
    private boolean mScanningDevice;

    /**
     * Passed to SearchPhoneCenter when it fills the phone field.
     */
    private boolean mOCRFirst;

    private SearchPhoneCenter searchPhoneCenter = new SearchPhoneCenter();

    private SelectPhonePopWindow selectPhonePopWindow;

    /**
     * 检查并且填充手机号
     */
    private void checkPhoneAndInput() {

        StringBuffer phoneTipInfo = new StringBuffer();
        String smsTip = "短信代发：" + (presenter.isNeedSMSUndertake() ? "开" : "关");
        phoneTipInfo.append(smsTip + "\n");

        // A phone already typed or filled is kept; the SMS tip built above is then dropped and the
        // debug tip is left as it was.
        if (!TextUtils.isEmpty(mEtPhone.getText())) {
            return;
        }

        /**
         * 填充手机号前先把新用户对话框关闭
         */
        if (selectPhonePopWindow != null) {
            selectPhonePopWindow.dismiss();
            selectPhonePopWindow = null;
            Log.e(TAG, "dismiss 新用户对话框");
        }
        String tip = searchPhoneCenter.checkAndInputPhone(mEtPhone, mEtExpressCode.getText().toString(), mOCRFirst, presenter.isNeedSMSUndertake(), new Function2<String, Boolean, Boolean>() {
            @Override
            public Boolean invoke(String phone, Boolean fromOCR) {
                return detectUserType(phone, fromOCR);
            }
        });
        // Checks the field's content after filling, always as not from OCR, so the batch upload
        // below follows whatever number ended up in the field.
        boolean isNewUser = detectUserType(mEtPhone.getText(), false);

        phoneTipInfo.append(tip);
        mTvDebugTip.setText(phoneTipInfo);
        if ((presenter.getBatchTask() != null) && (!isNewUser)) {

            /**
             * 当手机号长度>=11位时可以上传
             * 判断单号和手机号的长度是否足够可以发送扫描记录
             */

            String deliveryCode = mEtExpressCode.getText().toString().trim();
            String phoneNum = mEtPhone.getText().toString().trim();
            // Batch scans go out automatically only for a known user, a non-empty code, a phone of
            // at least 11 characters and a chosen express company; a 7-digit partial like
            // "1381234" waits.
            if (!TextUtils.isEmpty(deliveryCode) && !TextUtils.isEmpty(phoneNum) && phoneNum.length() >= 11 && presenter.getExpressCompany() != null) {
                handleSendScan();
            }
        }

    }


    /**
     * 确认后取消未完成的投递
     */
    @Override
    public void cancelTask(final WrapDeliveryTask wrapDeliveryTask) {
        if (wrapDeliveryTask.getTask() == null
                || wrapDeliveryTask.getTask().isFinish()
                || wrapDeliveryTask.getTask().isCancel()) {
            return;
        }
        new CustomDialog.Builder(this)
                .setMessage("当前投递还未完成，确定要取消投递？")
                .setNegative(R.string.cancel, null)
                .setPositive("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancel and finish are checked again because the task can change while
                        // the dialog is open.
                        if (wrapDeliveryTask.getTask().isCancel()) {
                            showToast("该投递已取消");
                            return;
                        }

                        if (wrapDeliveryTask.getTask().isFinish()) {
                            showToast("该件已投递，无法取消");
                            return;
                        }

                        // For status 1, operations 0 and 1 stop here; operations 2 and 3 only show
                        // a toast and still go on to send the cancel.
                        if (wrapDeliveryTask.getTask().getStatus() == 1) {
                            int operation = wrapDeliveryTask.getTask().getOperation();
                            if (operation == 0 || operation == 1) {
                                showToast("正在取消投递,请稍候");
                                return;
                            } else {
                                if ((operation == 2)
                                        || (operation == 3)) {
                                    showToast("正在确认递,请稍候");
                                }
                            }
                        }

                        DeliveryHelper.getInstance().sendCancelMessage(wrapDeliveryTask);

                        //投递取消时,把缓存的照片删掉
                        UploadInStorePhotoHelper.INSTANCE.remove(wrapDeliveryTask.getTask().getDeliveryCode());
                    }
                }).show();
    }


    private void reloadTaskList() {
        if (presenter.getBatchTask() != null) {
            // The adapter is emptied first and then refilled at position 0, so the list is always
            // replaced, never appended to.
            mBatchTaskAdapter.setNewData(new ArrayList<BatchExpressInfo>());
            List<BatchExpressInfo> infos = presenter.getBatchTask().getExpressInfoList();
            //按扫描时间倒序
            Collections.sort(infos, new Comparator<BatchExpressInfo>() {
                @Override
                public int compare(BatchExpressInfo first, BatchExpressInfo second) {
                    if (first.getScanTime() < second.getScanTime()) {
                        return 1;
                    } else if (first.getScanTime() > second.getScanTime()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            });
            mBatchTaskAdapter.addData(0, infos);
            mBatchTaskAdapter.notifyDataSetChanged();
            // The empty hint shows only when the adapter has no items.
            tvEmptyTask.setVisibility(mBatchTaskAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            setUpDownTaskVisible((mRvTaskList.getVisibility() == View.VISIBLE));
        } else {

            // 如果支持快投，展示快投快递
            if (presenter.isSupportFastDeliver()) {
                mFastDeliverAdapter.setNewData(new ArrayList<FastDeliverExpress>());
                List<FastDeliverExpress> infos = ((OCRScannerPresenter) presenter).getFastDeliverExpressList();
                Collections.sort(infos, new Comparator<FastDeliverExpress>() {
                    @Override
                    public int compare(FastDeliverExpress first, FastDeliverExpress second) {
                        if (first.getResponseTime() < second.getResponseTime()) {
                            return 1;
                        } else if (first.getResponseTime() > second.getResponseTime()) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });
                mFastDeliverAdapter.addData(0, infos);
                mFastDeliverAdapter.notifyDataSetChanged();
                tvEmptyTask.setVisibility(mFastDeliverAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                setUpDownTaskVisible((mRvTaskList.getVisibility() == View.VISIBLE));
            } else {
                mTaskAdapter.setNewData(new ArrayList<WrapDeliveryTask>());
                // Plain tasks are shown in the order DeliveryHelper returns them, without sorting.
                mTaskAdapter.addData(0, DeliveryHelper.getInstance().getWraps());
                mTaskAdapter.notifyDataSetChanged();
                tvEmptyTask.setVisibility(mTaskAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                setUpDownTaskVisible((mRvTaskList.getVisibility() == View.VISIBLE));
            }
        }
    }

    @Override
    public void onCountDownFinish(final WrapDeliveryTask wrapDeliveryTask) {

        if (wrapDeliveryTask.getTask().isCancel()) {
            showToast("该投递已取消");
            return;
        }

        if (wrapDeliveryTask.getTask().isFinish()) {
            showToast("该件已投递，无法取消");
            return;
        }

        // Same status and operation checks as cancelTask; only a task that passes them is
        // confirmed automatically.
        if (wrapDeliveryTask.getTask().getStatus() == 1) {
            int operation = wrapDeliveryTask.getTask().getOperation();
            if (operation == 0 || operation == 1) {
                showToast("正在取消投递,请稍候");
                return;
            } else {
                if ((operation == 2)
                        || (operation == 3)) {
                    showToast("正在确认递,请稍候");
                }
            }
        }

        DeliveryHelper.getInstance().sendAutoConfirmMessage(wrapDeliveryTask);
    }

    @Override
    public void onReOpenBox(WrapDeliveryTask wrapDeliveryTask) {
        DeliveryHelper.getInstance().sendReOpenMessage(wrapDeliveryTask);
    }

    @Override
    public void onReOpenBoxBatch(BatchExpressInfo batchExpressInfo) {

    }

    @Override
    public void startLoadBoxList() {
    }


    class SingBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                //如果检测到蓝牙设备，
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String deviceInfo = device.getName() + " - " + device.getAddress();
                Log.e(TAG, "找到蓝牙设备:" + deviceInfo);
                if (presenter.isSupportBluetoothDelivery()) {
                    //目前只连接一个设备
                    if (mBlueToothDevice == null) {
                        // Only the device whose MAC equals the cabinet's Bluetooth MAC is taken.
                        if (device != null && device.getAddress().equals(presenter.getCabinet().getBluetoothMac())) {
                            Log.e(TAG, "搜索到蓝牙设备:准备连接:" + device.getAddress());
                            // Discovery is stopped before connecting, because an ongoing discovery
                            // slows a Bluetooth connection.
                            stopScanBlueToothDevice();
                            //找到合适的蓝牙,连接
                            mBlueToothDevice = device;
                            // The device is kept even when getState() is not 1; then no connection
                            // is started here.
                            if (mChatService != null && mChatService.getState() == 1) {
                                mChatService.connect(mBlueToothDevice, true);
                            }
                        }
                    }
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                //如果扫描结束
                Log.e(TAG, "蓝牙搜索结束");
                // No matching device was found during this discovery.
                if (mBlueToothDevice == null) {
                    //蓝牙搜索结束,没有搜到设备
                    checkAndConnectBT();
                }
                mScanningDevice = false;
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                //开始搜索
                Log.e(TAG, "蓝牙搜索开始");
                mScanningDevice = true;
            }

        }
    }


    class BluetoothListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing state gives 0, which is neither STATE_ON nor STATE_OFF and falls
                    // to default.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (state) {
                        //蓝牙已打开
                        case BluetoothAdapter.STATE_ON:
                            requestPermissionAndScan();
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            if (shouldTipEnableBluetooth()) {
                                //蓝牙已关闭
                                showToast("蓝牙已关闭，无法使用蓝牙投递");
                            }
                            // Clearing the device lets the next discovery pick the cabinet device
                            // again.
                            mBlueToothDevice = null;
                            stopBTConnectService();
                            break;
                        default:
                            break;
                    }
                    // The icon is refreshed for every state change, including intermediate ones.
                    updateBTIcon();
                    break;
            }


        }
    }
}
