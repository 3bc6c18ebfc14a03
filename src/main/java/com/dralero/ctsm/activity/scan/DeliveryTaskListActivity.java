/*
 * Lists the deliveries currently in progress, taken from DeliveryHelper's wrapped tasks. The list
 * is rebuilt on each onResume and whenever an EventDeliveryTaskChanged event arrives on the main
 * thread. The EventBus subscription is made in initViews and dropped in onDestroy. Cancelling from
 * the adapter asks for confirmation and rechecks the task's state when confirmed; only then does
 * it ask DeliveryHelper to send the cancel message.
 */
package com.dralero.ctsm.activity.scan;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.adapter.TaskListAdapter;
import com.dralero.ctsm.base.core.BaseActivity;
import com.dralero.ctsm.base.core.mvp.BaseMvpPresenter;
import com.dralero.ctsm.base.core.mvp.IMvpPresenter;
import com.dralero.ctsm.bean.WrapDeliveryTask;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.dralero.ctsm.event.EventDeliveryTaskChanged;
import com.dralero.ctsm.view.CustomDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 当前正在执行的任务列表
 */

public class DeliveryTaskListActivity extends BaseActivity implements TaskListAdapter.OperationCallback {

    private static final String TAG = "TaskListActivity";

    private RecyclerView mRvList;
    private TaskListAdapter mAdapter;

    /**
     * Needs no extras, since the screen reads its data from DeliveryHelper rather than from the
     * intent.
     */
    public static void goTaskList(Context context) {
        Intent intent = new Intent(context, DeliveryTaskListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewResource() {
        return R.layout.activity_delivery_task_list;
    }

    @Override
    protected IMvpPresenter createPresenter() {
        return new BaseMvpPresenter();
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.common_header_title)).setText("正在投递");
        findViewById(R.id.common_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvList.setLayoutManager(llm);
        mAdapter = new TaskListAdapter(this);
        mRvList.setAdapter(mAdapter);
        // Registering here pairs with the isRegistered check in onDestroy, which skips
        // unregistering when this line was never reached.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter gets a fresh empty list and then the current wraps inserted at position 0,
        // so items from a previous refresh are not kept.
        mAdapter.setNewData(new ArrayList<WrapDeliveryTask>());
        mAdapter.addData(0, DeliveryHelper.getInstance().getWraps());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCountDownFinish(WrapDeliveryTask wrapDeliveryTask) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceiveWSMessage(EventDeliveryTaskChanged eventDeliveryTaskChanged) {
        // Same rebuild as in onResume, so the list follows changes pushed while the screen is
        // visible.
        mAdapter.setNewData(new ArrayList<WrapDeliveryTask>());
        mAdapter.addData(0, DeliveryHelper.getInstance().getWraps());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void cancelTask(final WrapDeliveryTask task) {

        // A task with no data, already finished or already cancelled gets no dialog at all.
        if(task.getTask() == null || task.getTask().isFinish() || task.getTask().isCancel()) return;

        new CustomDialog.Builder(this)
                .setMessage("当前投递还未完成，确定要取消投递？")
                .setNegative(R.string.cancel, null)
                .setPositive("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface confirmDialog, int which) {
                        // The state is checked again here because pushed events can change it
                        // while the dialog is open.
                        confirmDialog.dismiss();

                        // 检查是否已经取消过
                        if(task.getTask().isCancel()){
                            showToast("该投递已取消");
                            return ;
                        }

                        // 如果任务已经投递成功，则提示"该件已投递，无法取消"
                        if(task.getTask().isFinish()){
                            showToast("该件已投递，无法取消");
                            return ;
                        }

                        // 判断当前投递状态
                        if(task.getTask().getStatus() == DeliveryTask.STATUS_SYNCING){
                            // While a sync is in flight, the operation code picks the message. 0
                            // or 1 shows the cancel-pending toast and 2 or 3 shows the
                            // confirm-pending toast, and both return without sending; for example,
                            // STATUS_SYNCING with operation 3 sends nothing. Any other code falls
                            // through to the cancel request.
                            int operationResult = task.getTask().getOperation();

                            if(operationResult == 0
                                    || operationResult == 1){
                                showToast("正在取消投递,请稍候");
                                return;
                            } else if(operationResult == 2
                                    || operationResult == 3){
                                showToast("正在确认递,请稍候");
                                return;
                            }
                        }

                        DeliveryHelper.getInstance().sendCancelMessage(task);
                    }
                })
                .show();
    }

}
