package com.dralero.ctsm.activity.scan;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.adapter.BatchTaskListLiteAdapter;
import com.dralero.ctsm.activity.scan.adapter.FastDeliverExpressListAdapter;
import com.dralero.ctsm.activity.scan.adapter.LikePhoneListAdapter;
import com.dralero.ctsm.activity.scan.adapter.TaskListLiteAdapter;
import com.dralero.ctsm.activity.scan.batch.BatchExpressInfo;
import com.dralero.ctsm.activity.scan.batch.BatchTask;
import com.dralero.ctsm.activity.scan.camera.CameraProxy;
import com.dralero.ctsm.activity.scan.fastdeliver.FastDeliverExpress;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerPresenter;
import com.dralero.ctsm.activity.scan.mvp.OCRScannerView;
import com.dralero.ctsm.activity.scan.view.BatchCancelDialog;
import com.dralero.ctsm.activity.scan.view.BatchErrorBoxDialog;
import com.dralero.ctsm.activity.scan.view.CameraTextureView;
import com.dralero.ctsm.activity.scan.view.CancelFastDeliverDialog;
import com.dralero.ctsm.activity.scan.view.FinderViewV2;
import com.dralero.ctsm.activity.scan.view.ModifyPhoneDialog;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.bean.CourierCustomer;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.BoxColumnData;
import com.dralero.ctsm.bluetooth.BluetoothChatService;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.view.Phone7to11EditText;
import com.dralero.ctsm.websocket.WSHelper;
import com.makeramen.roundedimageview.RoundedImageView;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Screen that scans express codes with the camera and also hosts one of three task lists, whose
 * adapter callbacks it implements. Only one of those adapters is created per instance; see
 * initTaskViews.
 */
public class OCRScannerActivity extends BaseActivity<OCRScannerView, OCRScannerPresenter>
        implements OCRScannerView, Camera.PreviewCallback, View.OnClickListener,
                   TaskListLiteAdapter.OperationCallback,
                   BatchTaskListLiteAdapter.BatchOperationCallback,
                   FastDeliverExpressListAdapter.FastDeliverOperationCallback {

    private static final String TAG = OCRScannerActivity.class.getSimpleName();

    private CameraTextureView mPreview = null;

    private FinderViewV2 mFinderView2;
    private TextView tvEmptyTask;
    private EditText mEtExpressCode;
    private Phone7to11EditText mEtPhone;
    private ImageView mIvExpressCompany;
    private RoundedImageView mIvPreview;
    private ImageView mIvPreview2;
    private LinearLayout mLyPreview;

    private Bitmap expressCodeBitmap = null;

    //操作任务列表
    private RecyclerView mRvTaskList;
    private TaskListLiteAdapter mTaskAdapter;
    private BatchTaskListLiteAdapter mBatchTaskAdapter;
    private FastDeliverExpressListAdapter mFastDeliverAdapter;
    private ImageView ivUpDown;
    private TextView tvUpDown;

    private CameraProxy mCameraProxy;

    //手机号码列表
    private List<CourierCustomer> mCourierCustomerList;
    private LikePhoneListAdapter mAdapter; //手机号码关联adapter
    private boolean keyboardVisible; //键盘显示标志

    private CommonAlertDialog deleteLocalPhoneDialog;
    private ModifyPhoneDialog modifyBatchPhone;
    private BatchCancelDialog batchCancelDialog;
    private BatchErrorBoxDialog errorBoxDialog;
    private CancelFastDeliverDialog cancelFastDeliverDialog;

    private BluetoothAdapter bluetoothAdapter;
    private boolean mScanningDevice = false; //是否正在搜索具体设备
    private TextView mTvBT;
    private SingBroadcastReceiver mReceiver;
    private BluetoothDevice mBlueToothDevice; //与柜子绑定的蓝牙设备;
    private BluetoothListenerReceiver bluetoothListenerReceiver;
    private BluetoothChatService mChatService;

    //每2秒重新加载一次箱格列表
    private Handler testHandler = new Handler(){
        @Override
        public void handleMessage( Message msg ){
            super.handleMessage( msg );
            presenter.loadBoxList();
            sendEmptyMessageDelayed( 0, 2 * 1000 );
        }
    };

    private void initTaskViews(){
        findViewById(R.id.ly_up_down).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUpDownTaskVisible(!(mRvTaskList.getVisibility()== View.VISIBLE));
            }
        });
        tvEmptyTask = findViewById(R.id.tv_empty_task);
        ivUpDown = findViewById(R.id.iv_up_down);
        tvUpDown = findViewById(R.id.tv_up_down);
        mRvTaskList = (RecyclerView) findViewById( R.id.rv_task );

        // Batch mode takes precedence over fast delivery. setUpDownTaskVisible tests the same
        // conditions in the same order and dereferences only the adapter created here, so both
        // places must stay in step or a null adapter is used.
        if (presenter.getBatchTask() != null){
            mBatchTaskAdapter = new BatchTaskListLiteAdapter( this );
            mRvTaskList.setAdapter( mBatchTaskAdapter );

        } else if (presenter.isSupportFastDeliver()){
            mFastDeliverAdapter = new FastDeliverExpressListAdapter(this);
            mRvTaskList.setAdapter(mFastDeliverAdapter);
        } else {
            mTaskAdapter = new TaskListLiteAdapter( this );
            mRvTaskList.setAdapter( mTaskAdapter );
        }

        setUpDownTaskVisible(true);
    }

    private void setUpDownTaskVisible(boolean isUp) {
        // Guard for calls made before initTaskViews has looked up the views.
        if(ivUpDown==null){
            return;
        }
        if (!isUp){
            ivUpDown.setImageResource( R.mipmap.icon_up );
            tvUpDown.setText("展开");
            mRvTaskList.setVisibility( View.GONE );
            tvEmptyTask.setVisibility( View.GONE );
        } else {
            ivUpDown.setImageResource( R.mipmap.icon_down );
            tvUpDown.setText("收起");
            mRvTaskList.setVisibility( View.VISIBLE );
            if (presenter.getBatchTask() != null){
                tvEmptyTask.setVisibility(mBatchTaskAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRvTaskList.getLayoutParams();
                // The list is 84dp tall for zero or one item and 168dp for two or more. With 5
                // items it stays at 168dp and scrolls.
                lp.height = dp2px(mBatchTaskAdapter.getItemCount() < 2 ? 84 : 168);
                mRvTaskList.setLayoutParams( lp );
            } else if (presenter.isSupportFastDeliver()){
                tvEmptyTask.setVisibility(mFastDeliverAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRvTaskList.getLayoutParams();
                lp.height = dp2px(mFastDeliverAdapter.getItemCount() < 2 ? 84 : 168);
                mRvTaskList.setLayoutParams( lp );
            } else {
                tvEmptyTask.setVisibility(mTaskAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRvTaskList.getLayoutParams();
                lp.height = dp2px(mTaskAdapter.getItemCount() < 2 ? 84 : 168);
                mRvTaskList.setLayoutParams( lp );
            }
        }
    }

    //柜机支持蓝牙投递时建立蓝牙连接并注册蓝牙广播
    private void checkAndConnectBT(){
        if (presenter.isSupportBluetoothDelivery()) {
            // The stored flag is true inside this branch, so requestBluetoothDevice always
            // receives true from here.
            if (shouldTipEnableBluetooth()){
                Log.d(TAG, "柜机支持蓝牙投递:" + presenter.getCabinet().getBluetoothMac());
                requestBluetoothDevice(shouldTipEnableBluetooth());

                // The null checks register each receiver at most once per activity instance, even
                // if this method runs again.
                if (bluetoothListenerReceiver == null){
                    bluetoothListenerReceiver = new BluetoothListenerReceiver();
                    IntentFilter intent = new IntentFilter();
                    intent.addAction( BluetoothAdapter.ACTION_STATE_CHANGED);
                    registerReceiver(bluetoothListenerReceiver, intent);
                }
                //注册搜索蓝牙广播
                if (mReceiver == null) {
                    mReceiver = new SingBroadcastReceiver();
                    IntentFilter intent = new IntentFilter( BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                    intent.addAction( BluetoothAdapter.ACTION_DISCOVERY_STARTED );
                    intent.addAction( BluetoothDevice.ACTION_FOUND);
                    registerReceiver(mReceiver, intent);
                }


            }

        }
    }

    //隐藏蓝牙图标
    private void updateBTIcon(){
        mTvBT.setVisibility( View.GONE );
        findViewById( R.id.hand).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap posts another self-repeating message, so two taps give two overlapping
                // reload loops.
                testHandler.sendEmptyMessage( 0 );
            }
        } );
    }

    /**
     * 启动蓝牙投递
     */
    private void tryStartBluetoothService() {
        if (mChatService == null) {
            mChatService = new BluetoothChatService(this,CTSMApplication.getInstance().getBoxCourierId(), mChatServiceHandler);
        }

        // The service is started only when getState() returns 0. Otherwise the existing service is
        // left as it is.
        if (mChatService.getState() == 0) {
            Log.d(TAG, "开始监听蓝牙连接");
            mChatService.start();
        }

        // Registration with WSHelper happens on every call, including when the service was already
        // running.
        WSHelper.instance().registerChatService( mChatService );
    }

    //是否需要蓝牙投递
    private boolean shouldTipEnableBluetooth(){
        return  ShareManager.getBooleanValue( this,"bluetooth_delivery", false);
    }

    /**
     * 获取蓝牙设备是否被允许
     */
    private void requestBluetoothDevice(boolean shouldTip) {
        final BluetoothManager ma = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = ma.getAdapter();
        // Without an adapter nothing further happens. The toast appears only when shouldTip is
        // true.
        if (bluetoothAdapter == null) {
            if (shouldTip){
                showToast( "当前设备不支持蓝牙!" );
            }
        } else if (!bluetoothAdapter.isEnabled()) {

            //系统开启蓝牙
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Request code 4 identifies this enable request in the activity result.
            startActivityForResult(enableBtIntent, 4);

        } else {
            requestPermissionAndScan();
        }
    }

    private void requestPermissionAndScan() {
        // Before API 23, permissions are granted at install, so the service and scan start
        // directly. From API 23 on, Bluetooth discovery needs location permission at runtime.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //未获得定位权限时先申请
            String permission =  Manifest.permission.ACCESS_COARSE_LOCATION;
            String permissiona =  Manifest.permission.ACCESS_FINE_LOCATION;

            if (checkSelfPermission( permission ) != PackageManager.PERMISSION_GRANTED  || checkSelfPermission( permissiona ) != PackageManager.PERMISSION_GRANTED ){
                // Request code 5 must match the check in onRequestPermissionsResult.
                requestPermissions( new String[]{permission, permissiona } , 5 );
            } else {
                tryStartBluetoothService();
                startScanBlueToothDevice();
            }
        }else {
            tryStartBluetoothService();
            startScanBlueToothDevice();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        // A single denied permission stops the scan. The service starts only when every result is
        // granted.
        if (requestCode == 5){
            boolean ok = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED){
                    showToast("无法获取定位权限");
                    ok = false;
                    break;
                }
            }
            if (ok){
                tryStartBluetoothService();
                startScanBlueToothDevice();
            }
        }

    }

    @Override
    public void cancelBatchTask(BatchExpressInfo info) {
        // Any dialog still showing is dismissed before it is replaced, so only one cancel dialog
        // is visible at a time.
        if(batchCancelDialog!=null && batchCancelDialog.isShowing()){
            batchCancelDialog.dismiss();
        }
        batchCancelDialog = new BatchCancelDialog(this, info, new BatchCancelDialog.ICancelBatchCallback() {
            @Override
            public void onCancelExpressInfo(BatchExpressInfo expressInfo, int type) {
                // Status 0 with type 1 goes through box selection with the OK button, which
                // cancels after a box is picked. Statuses 3 and 4 only show a message. Everything
                // else is cancelled directly with box and grid 0.
                if (expressInfo.getStatus() == 0 && type == 1){
                    presenter.getCabinetBoxListForOpenErrorBox( expressInfo, true);
                } else if (expressInfo.getStatus() == 3){
                    showToast("该投递已取消");
                } else if (expressInfo.getStatus() == 4){
                    showToast("该件已投递无法取消，请进行撤件操作.");
                } else {
                    presenter.cancelBatchExpress(expressInfo, false, 0, 0);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        batchCancelDialog.show();
    }

    @Override
    public void onCountDownFinishBatch(BatchExpressInfo batchExpress) {
        presenter.confirmBatchExpress(batchExpress);
    }

    @Override
    public void onOpenErrorBox(BatchExpressInfo batchExpress) {
        // false makes the box dialog open the chosen box instead of cancelling the item.
        presenter.getCabinetBoxListForOpenErrorBox( batchExpress, false);
    }

    @Override
    public void showPickBatchErrorBox(BatchExpressInfo batchExpress,List<BoxColumnData> data,boolean isOkBtn) {
        if(errorBoxDialog!=null && errorBoxDialog.isShowing()){
            errorBoxDialog.dismiss();
        }
        errorBoxDialog = new BatchErrorBoxDialog(this, presenter.getBatchTask(), batchExpress, data, new BatchErrorBoxDialog.IBatchErrorBoxCallback() {
            @Override
            public void onOpenBox( BatchExpressInfo expressInfo, GridBean bean, boolean byBtn, boolean isOkBtn) {
                // This isOkBtn is the callback argument and shadows the outer parameter of the
                // same name.
                if (isOkBtn){
                    presenter.cancelBatchExpress(expressInfo,byBtn,  bean.getBoxIndex(), bean.getGridIndex());
                } else {
                    presenter.openErrorBox(expressInfo, bean.getBoxIndex(), bean.getGridIndex(), byBtn);
                }
            }

            @Override
            public void onCancel() {

            }
        },
                presenter.getCabinet().getBoxShowFlag(),
        isOkBtn);
        errorBoxDialog.show();
    }

    @Override
    public void executeOnFastDeliverExpressChanged() {
        reloadTaskList();
    }

    @Override
    public void executeOnFastDeliverSuccess(FastDeliverExpress deliverExpress) {
        // 清理
        presenter.clearForFinishDelivery();
        mEtExpressCode.setText("");
        mEtPhone.setText("",0);
        mIvExpressCompany.setImageBitmap( null );
        mIvPreview.setImageBitmap(null);
        if (mIvPreview2!=null) {
            mIvPreview2.setImageBitmap(null);
            mIvPreview2.setVisibility(View.GONE);
        }
        expressCodeBitmap = null;
        mLyPreview.setVisibility( View.GONE );
        ShareManager.setLastOCRInputExpressCode("");
        ShareManager.setLastOCRInputPhone("");

        reloadTaskList();
    }

    @Override
    public void onCountDownConfirmFastDeliver(FastDeliverExpress deliverExpress) {
        presenter.confirmFastDelivery(deliverExpress);
    }

    @Override
    public void onReOpenBoxFastDeliver(FastDeliverExpress deliverExpress) {
        presenter.reopenFastDeliverExpress(deliverExpress);
    }

    @Override
    public void cancelFastDeliver(FastDeliverExpress deliverExpress) {
        if(cancelFastDeliverDialog!=null && cancelFastDeliverDialog.isShowing()){
            cancelFastDeliverDialog.dismiss();
        }
        cancelFastDeliverDialog = new CancelFastDeliverDialog(this, deliverExpress, new CancelFastDeliverDialog.ICancelFastDeliverCallback() {
            @Override
            public void onCancelFastDeliver(FastDeliverExpress deliverExpress,int val) {
                // 1 marks the item as an exception and 2 cancels it. Any other value does nothing.
                if (val == 1){
                    presenter.setExceptionFastDeliverExpress(deliverExpress);
                } else if (val == 2){
                    presenter.cancelFastDeliverExpress(deliverExpress);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        cancelFastDeliverDialog.show();
    }

    @Override
    public void onSetExceptionFastDeliver(FastDeliverExpress deliverExpress) {
        presenter.setExceptionFastDeliverExpress(deliverExpress);
    }

    private void startScanBlueToothDevice() {
        mScanningDevice = true;
        // bluetoothAdapter and mChatService are used without checks here. Both are set before
        // every shown call, through requestBluetoothDevice's enabled branch and
        // tryStartBluetoothService.
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

        if (pairedDevices != null && pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {

                // Only the first bonded device whose address matches the cabinet's MAC is used.
                // Once mBlueToothDevice is set, later calls connect nothing new and do not start
                // discovery.
                if (mBlueToothDevice == null && device.getAddress().equals(presenter.getCabinet().getBluetoothMac())) {
                    Log.e(TAG, "找到绑定的蓝牙设备:准备连接:" + device.getAddress() );
                    // Discovery is cancelled before connecting because an ongoing discovery slows
                    // down Bluetooth connections.
                    stopScanBlueToothDevice();
                    mBlueToothDevice = device;
                    mChatService.connect(mBlueToothDevice, true);
                    break;
                }
            }
        }

        // If no bonded device matched, discovery starts and mScanningDevice stays true. Discovery
        // results arrive through mReceiver's ACTION_FOUND registration.
        if (mBlueToothDevice == null) {
            Log.e(TAG, "没有找到绑定的蓝牙设备，开始搜索蓝牙" );
            if (bluetoothAdapter != null){
                bluetoothAdapter.startDiscovery();
            }
        } else {
            mScanningDevice = false;
        }
    }

    private void stopScanBlueToothDevice() {
        mScanningDevice = false;
        if (bluetoothAdapter != null){
            bluetoothAdapter.cancelDiscovery();
        }
    }

    private void checkFinderMode(){
        //键盘显示的时候把取景框调小
        if (keyboardVisible) {
            mFinderView2.simpleMode();
        } else if (!TextUtils.isEmpty(mEtExpressCode.getText().toString().trim())){
            mFinderView2.bigScanPhone();
        } else {
            mFinderView2.bigScanCode();
        }

        if (isNeedScanCode() || isNeedScanOCR()){
            // Preview starts only once the texture view has a surface.
            if (mPreview.isAvailable() && mPreview.getSurfaceTexture() != null) {
                mCameraProxy.startPreview(mPreview.getSurfaceTexture());
            }
        } else {
            mCameraProxy.stopPreview();
        }

        // Returning to code scanning drops the previous capture, so a stale image is not shown
        // with a new code.
        if (isNeedScanCode()  ){
            mLyPreview.setVisibility( View.GONE );
            mIvPreview.setImageBitmap( null);
            if(mIvPreview2!=null){
                mIvPreview2.setImageBitmap(null);
                mIvPreview2.setVisibility(View.GONE);
            }
            expressCodeBitmap = null;
        }
    }


    private void handleDeleteLikePhone(final String phone) {
        if(deleteLocalPhoneDialog!=null && deleteLocalPhoneDialog.isShowing()){
            deleteLocalPhoneDialog.dismiss();
        }
        deleteLocalPhoneDialog = new CommonAlertDialog(this);
        deleteLocalPhoneDialog.setTitle("错号删除");
        SpannableStringBuilder spanBuild = new SpannableStringBuilder("是否删除" + phone + "的本地数据？");
        // The range 4 to 15 covers the text after "是否删除" and fits an 11-digit number exactly. A
        // shorter number also colours part of the following text. Under 5 characters the end is
        // past the text length, and setSpan throws.
        spanBuild.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)),
                4, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        deleteLocalPhoneDialog.setMessage(spanBuild,Gravity.CENTER);
        deleteLocalPhoneDialog.setBtnCancelTitle("否");
        deleteLocalPhoneDialog.setBtnConfirmTitle("是", new CommonAlertDialog.OnClickListener() {
            @Override
            public void onClick(View view, DialogInterface dialog) {
                dialog.dismiss();
                if (mCourierCustomerList != null) {
                    // Breaking right after remove ends the for-each loop before the iterator can
                    // throw ConcurrentModificationException. Only the first matching entry is
                    // removed.
                    for (CourierCustomer customer:mCourierCustomerList) {
                        if (customer.getCustomerPhone().equals(phone)) {
                            mCourierCustomerList.remove(customer);
                            break;
                        }
                    }
                }
                mAdapter.remove(phone);
                mAdapter.notifyDataSetChanged();
                // An open batch-phone dialog receives the shortened list so it no longer offers
                // the deleted number.
                if (modifyBatchPhone != null && modifyBatchPhone.isShowing()) {
                    modifyBatchPhone.updateMatchList(mCourierCustomerList);
                }
                CourierCustomer customer = new CourierCustomer();
                customer.setCustomerPhone(phone);
                // The cabinet id is turned into a string key. The stored entry is matched by phone
                // only, so a new customer object carrying just the phone is enough.
                MemoryStorage.getInstance().removeCourierCustomer(presenter.getCabinet().getCabinetId()+ "", customer);
            }
        });
        deleteLocalPhoneDialog.show();
    }
}
