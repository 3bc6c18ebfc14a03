/*
 * Runs the wait dialog for one delivery order on a cabinet box. show() sends a create-order
 * request and arms two delayed handler messages: one reveals the close button and one times the
 * request out. Two EventBus subscribers take the replies on the main thread, matched to this
 * request by businessId or wid. A box-opened push moves the dialog into a waiting-for-door-close
 * state. A create result either ends in successCreateOrder, which queues the task with
 * DeliveryHelper and dismisses, or in an error layout. The request, the task status, the current
 * box and the handler are shared by all of these paths.
 */
package com.dralero.ctsm.activity.scan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.DeliveryHelper;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.Cabinet;
import com.dralero.ctsm.bean.WrapDeliveryTask;
import com.dralero.ctsm.bean.grid.GridBean;
import com.dralero.ctsm.bean.quick.BoxColumnData;
import com.dralero.ctsm.bean.quick.ClientError;
import com.dralero.ctsm.bean.quick.DeliveryTask;
import com.dralero.ctsm.event.EventDeliveryTaskChanged;
import com.dralero.ctsm.util.Logger;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.util.VoiceHelper;
import com.dralero.ctsm.util.XLogger;
import com.dralero.ctsm.websocket.WSHelper;
import com.dralero.ctsm.websocket.message.BaseResponseMessage;
import com.dralero.ctsm.websocket.message.DataTransferMessage;
import com.dralero.ctsm.websocket.message.RequestConfirmOrCancelOrderMessage;
import com.dralero.ctsm.websocket.message.RequestCreateDeliveryOrderMessage;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a blocking dialog: it can't be cancelled by back or outside touch. It closes itself on
 * success or timeout, or the user closes it from the close icon or the action button.
 */
public class WaitWSMessageDialog extends Dialog {
	private static final String TAG = WaitWSMessageDialog.class.getSimpleName();
	/**
	 * The task is changed in place throughout: its status, business number, opened box indexes,
	 * order ids and error fields. The caller sees these changes through the same object.
	 */
	private final DeliveryTask task;
	private final IWSCallback callback;
	private final Cabinet cabinet;
	/**
	 * Not final, because a box-type order can be moved to a different box; the replacement comes
	 * from onBoxChangedByBoxType.
	 */
	private GridBean box;
	private final BoxColumnData boxColumn;

	/**
	 * Stays non-null from the moment the request is sent until the 30-second timeout clears it.
	 * The timeout check, the cancel request and both reply matchers depend on this.
	 */
	private RequestCreateDeliveryOrderMessage mCreateMessage;
	private RequestConfirmOrCancelOrderMessage mConfirmCancelMessage;

	/**
	 * Passed unchanged into the create-order request.
	 */
	private final boolean inBookingWhiteList;
	private final View lyContent;//内容布局
	private final View ivClose;//关闭按钮
	private final TextView btnOkCancel, tvMessage, tvTitle;
	private final ImageView ivError;//异常图标

	/**
	 * The host screen implements this to choose the transport and to hear about the outcome and
	 * about box changes.
	 */
	public interface IWSCallback {

		/**
		 * Read on each send as the bluetooth flag for WSHelper. A null callback means false.
		 */
		boolean preferUseBluetooth();

		/**
		 * Called from successCreateOrder before the dialog dismisses itself.
		 */
		void onReceiveConfirmOrder();

		/**
		 * Called from both the dismiss and cancel listeners. Because successCreateOrder ends with
		 * dismiss(), it also follows onReceiveConfirmOrder on success.
		 */
		void onCancel();

		/**
		 * Called on a worker thread from Schedulers.newThread(). Returning null keeps the current
		 * box.
		 */
		GridBean onBoxChangedByBoxType(DeliveryTask syncTask, int boxIndex, int gridIndex);
	}

	public WaitWSMessageDialog(Context context, DeliveryTask task, Cabinet cabinet, GridBean box,
							   BoxColumnData boxColumn, boolean inBookingWhiteList, IWSCallback callback) {
		super(context, R.style.wait_ws_dialog);
		this.task = task;
		this.cabinet = cabinet;
		this.box = box;
		this.boxColumn = boxColumn;
		this.callback = callback;
		this.inBookingWhiteList = inBookingWhiteList;

		// The layout is inflated without a parent, so the width set below is a minimum on the
		// content view only.
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_wait_ws, null);
		lyContent = view.findViewById(R.id.ly_content);
		ivClose = view.findViewById(R.id.iv_close);
		btnOkCancel = view.findViewById(R.id.btn_ok_cancel);
		tvMessage = view.findViewById(R.id.tv_message);
		tvTitle = view.findViewById(R.id.tv_title);
		ivError = view.findViewById(R.id.iv_error);

		// Sends a cancel only if a create request is still held, then closes.
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCancelMessage();
				dismiss();
			}
		});

		// For example, a 1080-pixel-wide screen gives a minimum content width of 702 pixels.
		int boxWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.65);
		view.findViewById(R.id.ly_content).setMinimumWidth(boxWidth); // 设置宽度
		setContentView(view);
		// Together with the next line, this leaves only the code paths in this class able to close
		// the dialog.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		// Unregisters first, so no reply event reaches a dismissed dialog. isRegistered guards
		// against unregistering twice when both listeners fire.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (EventBus.getDefault().isRegistered(WaitWSMessageDialog.this)) {
					EventBus.getDefault().unregister(WaitWSMessageDialog.this);
				}
				if (WaitWSMessageDialog.this.callback != null) {
					WaitWSMessageDialog.this.callback.onCancel();
				}
			}
		});
		// Does the same cleanup as the dismiss listener, for the cancel path.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (EventBus.getDefault().isRegistered(WaitWSMessageDialog.this)) {
					EventBus.getDefault().unregister(WaitWSMessageDialog.this);
				}
				if (WaitWSMessageDialog.this.callback != null) {
					WaitWSMessageDialog.this.callback.onCancel();
				}
			}
		});
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
			}
		});
		// Registers in the constructor, so replies can be received as soon as the dialog exists.
		// Each subscriber then checks isShowing or its own request itself.
		EventBus.getDefault().register(WaitWSMessageDialog.this);
	}

	/**
	 * The order matters here. super.show() comes first so isShowing() is true for the handler
	 * checks and the reply subscriber. sendCreateOrderMessage sets the status to syncing before
	 * updateUI reads it.
	 */
	@Override
	public void show() {
		super.show();
		// After 3 seconds, the close icon appears unless the order has already succeeded.
		mDelayCheckHandler.sendEmptyMessageDelayed(MSG_SHOW_CLOSE, 3000);
		sendCreateOrderMessage();
		updateUI();
		// The content stays hidden for the first 2 seconds. It appears earlier if a box-opened
		// push or a create result arrives first, since both set it visible.
		lyContent.setVisibility(View.INVISIBLE);
		mDelayCheckHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (lyContent != null) {
					lyContent.setVisibility(View.VISIBLE);
				}
			}
		}, 2000);
	}

	/**
	 * Only the syncing and sync-error statuses change views. Any other status leaves the layout as
	 * it is.
	 */
	private void updateUI() {
		switch (task.getStatus()) {
			case DeliveryTask.STATUS_SYNCING:
				tvTitle.setVisibility(View.VISIBLE);
				ivError.setVisibility(View.GONE);
				if (task.isPickBoxByType()) {
					tvTitle.setText("正在开启格口");
					tvMessage.setText("等待响应");
				} else {
					// A box show flag of 1 labels the box by its number. Otherwise the label uses
					// column and row, for example column 3, row 4.
					if (cabinet.getBoxShowFlag() == 1) {
						tvTitle.setText("正在开启" + box.getBoxNo() + "号格口");
					} else
						tvTitle.setText("正在开启格口" + box.getColumnNo() + "列" + box.getRowNo() + "号");
					tvMessage.setText("等待响应");
				}

				btnOkCancel.setVisibility(View.GONE);
				break;
			// In the error layout the close icon is hidden, so the action button becomes the only
			// way out.
			case DeliveryTask.STATUS_SYNC_ERROR:
				tvTitle.setVisibility(View.GONE);
				ivError.setVisibility(View.VISIBLE);
				tvMessage.setText(task.getErrorMsg());
				ivError.setImageResource(R.mipmap.ic_error);
				btnOkCancel.setVisibility(View.VISIBLE);
				ivClose.setVisibility(View.GONE);
				if (task.getErrorCode() == ClientError.ERROR_CREATE_ORDER_EXPRESS_ID_HANDLING.getCode()) {
				}

				break;
		}
	}

	/**
	 * Clears every pending message and runnable: the timeout, the close reveal and the delayed
	 * content reveal. None of them then touches a detached window.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mDelayCheckHandler != null) {
			mDelayCheckHandler.removeCallbacksAndMessages(null);
		}
	}

	private void sendCreateOrderMessage() {
		// A finished task sends nothing and leaves the status unchanged. No timeout is armed, so
		// the dialog waits until the user closes it.
		if (task.isFinish())
			return;

		// Each call builds a new request with a new business id. That id is then the key that
		// receiveDataTransfer matches against.
		mCreateMessage = RequestCreateDeliveryOrderMessage.createOrderMessage(
				CTSMApplication.getInstance().getBoxCourierId(),
				cabinet.getCabinetId(),
				0,
				inBookingWhiteList,
				task);

		// Copied onto the task so that a later cancel request carries the same business number.
		task.setBusinessNo(mCreateMessage.getData().getBusinessId());
		task.setStatus(DeliveryTask.STATUS_SYNCING);

		Logger.e(TAG, "发送单件下单消息:" + new Gson().toJson(mCreateMessage));
		task.getTimes().setStartSendCreateOrderTime(System.currentTimeMillis());
		XLogger.error(TAG, "发送下单消息:" + new Gson().toJson(mCreateMessage));
		XLogger.error(TAG, "下单时间:" + task.getTimeSummary());

		// Sends with the preferred transport. When onWSConnected is invoked, the same request is
		// sent again with the bluetooth flag false and no callback. The 30-second timeout is then
		// armed.
		WSHelper.instance().sendMessage(mCreateMessage,
				callback != null && callback.preferUseBluetooth(),
				new WSHelper.IWSConnectionCallback() {
					@Override
					public void onWSConnected() {
						WSHelper.instance().sendMessage(mCreateMessage, false, null);
					}
				});

		// 等待下单超时
		mDelayCheckHandler.sendEmptyMessageDelayed(MSG_DELAY_CHECK_CREATE_ORDER, 30000);
	}

	/**
	 * Set the first time a voice prompt plays, so each dialog instance plays at most one prompt.
	 */
	private boolean hasTipBox;

	// 只提示一次开启格口
	private void showOpenBoxTip(int columnNo, int rowNo, Integer boxNo) {
		if (!hasTipBox) {
			hasTipBox = true;
			// The box number is spoken only when the cabinet shows box numbers and a number
			// exists. In every other case the column and row are spoken.
			if (cabinet != null && cabinet.getBoxShowFlag() == 1 && boxNo != null) {
				VoiceHelper.playDeliveryToBoxNo(boxNo);
			} else
				VoiceHelper.playDeliveryTo(columnNo, rowNo);
		}
	}

	// 发送取消确认消息
	private void sendCancelMessage() {
		// After a timeout has cleared the request, no cancel is sent.
		if (mCreateMessage != null) {
			// For box-type orders, the cancel uses the indexes the cabinet reported as opened, not
			// the indexes of the box first chosen.
			mConfirmCancelMessage = RequestConfirmOrCancelOrderMessage.createMessage(
					task.getBusinessNo(),
					CTSMApplication.getInstance().getBoxCourierId(),
					cabinet.getCabinetId(),
					task.getBox().getCabNo(),

					!task.isPickBoxByType() ? task.getBox().getBoxIndex() : task.getOpenedBoxIndex(),
					!task.isPickBoxByType() ? task.getBox().getGridIndex() : task.getOpenedGridIndex(),

					task.getExpressOrderDs(),
					task.getDeliveryCode(),
					task.getExpressOrderId(),
					0);

			// The status goes back to syncing, and the wid and operation are recorded on the task
			// so the confirm/cancel reply can be tied to this request.
			task.setStatus(DeliveryTask.STATUS_SYNCING);
			task.setConfirmCancelWid(mConfirmCancelMessage.getWid(),
					mConfirmCancelMessage.getData().getOperation());
			Logger.e(TAG, "上报取消投递消息");

			// Uses the same transport and resend-on-connect pattern as the create request.
			WSHelper.instance().sendMessage(mConfirmCancelMessage,
					callback != null && callback.preferUseBluetooth(),
					new WSHelper.IWSConnectionCallback() {
						@Override
						public void onWSConnected() {
							WSHelper.instance().sendMessage(mConfirmCancelMessage, false, null);
						}
					});
		}
	}

	/**
	 * Message codes for mDelayCheckHandler: the create timeout and the close-icon reveal.
	 */
	private final static int MSG_DELAY_CHECK_CREATE_ORDER = 1;
	private final static int MSG_SHOW_CLOSE = 2;

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the dialog.
	 */
	private Handler mDelayCheckHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case MSG_DELAY_CHECK_CREATE_ORDER:// 检测是否下单消息
					// A create reply removes this message. A box-opened push does not, so the
					// timeout can still end an order whose box is already open.
					if (mCreateMessage != null && WaitWSMessageDialog.this.isShowing()) {
						// 下单等待消息超时了
						mCreateMessage = null;
						showToast("等待响应超时,请稍候重试");
						dismiss();
					}
					break;
				case MSG_SHOW_CLOSE:
					if (WaitWSMessageDialog.this.isShowing() && ivClose != null) {
						// The close icon stays hidden once the order has succeeded.
						if (task.getStatus() != DeliveryTask.STATUS_SYNC_SUCCESS) {
							ivClose.setVisibility(View.VISIBLE);
						}
					}
					break;
			}
		}
	};

	/**
	 * Shows a long toast through the application instance, not the dialog's context.
	 */
	private void showToast(String msg) {
		ToastTool.showToast(CTSMApplication.getInstance(),
				msg, Toast.LENGTH_LONG);
	}

	// 网络比较慢的时候，先收到开柜，再收到下单消息
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void receiveDataTransfer(final DataTransferMessage message) {
		try {
			// The payload is a JSON string. Only code 100 is handled, and other codes are ignored
			// without a log entry.
			JSONObject msg = new JSONObject(message.getData());
			int code = msg.optInt("code");
			if (code == 100) {
				JSONObject data = msg.optJSONObject("data");
				String businessId = data.optString("businessId");
				// Accepted only if the push carries this dialog's business id and the task is
				// still syncing. This skips late pushes after success or error.
				if (!TextUtils.isEmpty(businessId) && mCreateMessage != null
						&& businessId.equals(mCreateMessage.getData().getBusinessId())
						&& task.getStatus() == DeliveryTask.STATUS_SYNCING) {
					Logger.d(TAG, "找到对应的处理消息:" + new Gson().toJson(message));
					XLogger.error(TAG, "找到对应的处理消息:" + new Gson().toJson(message));
					XLogger.error(TAG, "下单时间2:" + task.getTimeSummary());
					task.getTimes().setReceiveCabinetBoxOpenTime(System.currentTimeMillis());
					// optInt returns 0 for a missing field, and the check below needs both indexes
					// above 0. A push without indexes is therefore logged as matched but changes
					// nothing.
					final int boxIndex = data.optInt("boxIndex");
					final int gridIndex = data.optInt("gridIndex");
					String name = data.optString("gridName");
					String gridNo = data.optString("gridNo");
					// When box numbers are shown and gridNo is present, gridName becomes the
					// number plus the number suffix. Otherwise it stays the gridName field.
					if (cabinet.getBoxShowFlag() == 1 && !TextUtils.isEmpty(gridNo)) {
						name = gridNo + "号";
					}
					final boolean byOpen = data.optBoolean("byOpen");
					final DeliveryTask syncTask = task;
					if (boxIndex > 0 && gridIndex > 0) {
						final String gridName = name;
						// The box work runs on a new thread because onBoxChangedByBoxType may
						// block. The UI work is then posted back to the main thread.
						Observable.just(syncTask)
								.observeOn(Schedulers.newThread())
								.map(new Function<DeliveryTask, Boolean>() {
									@Override
									public Boolean apply(DeliveryTask task) throws Exception {
										// Tasks that are not picked by box type keep their box and
										// opened indexes. Only the UI step below runs for them.
										if (syncTask.isPickBoxByType()) {
											Logger.e(TAG, "-->按类型" + syncTask.getBox().getType()
													+ ",打开了:" + boxIndex + "," + gridIndex);
											// Example: the dialog holds box index 2, grid 5, and
											// the cabinet opened index 2, grid 7. The indexes
											// differ, so the callback is asked for grid 7's box,
											// and a non-null result replaces both the dialog's box
											// and the task's box.
											if (WaitWSMessageDialog.this.callback != null
													&& WaitWSMessageDialog.this.box != null
													&& (WaitWSMessageDialog.this.box.getBoxIndex() != boxIndex
															|| WaitWSMessageDialog.this.box.getGridIndex() != gridIndex)) {// 这种情况可能只有在按类型格口的时候，会有不一样的情况
												GridBean newOpenDoor = WaitWSMessageDialog.this.callback.onBoxChangedByBoxType(syncTask, boxIndex, gridIndex);
												if (newOpenDoor != null) {
													WaitWSMessageDialog.this.box = newOpenDoor;
													syncTask.setBox(WaitWSMessageDialog.this.box);
												}
											}
											// Recorded after any replacement. A later
											// sendCancelMessage reads these opened indexes.
											syncTask.setBoxOpened(boxIndex, gridIndex);
										}
										return true;
									}
								})
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(new Observer<Boolean>() {
									@Override
									public void onSubscribe(Disposable subscription) {
										Log.i(TAG, "处理完成:onSubscribe");
									}

									@Override
									public void onNext(Boolean aBoolean) {
										//更新UI
										Log.i(TAG, "处理完成:" + WaitWSMessageDialog.this.box.getColumnNo() + "," + WaitWSMessageDialog.this.box.getRowNo() + " lyContent:" + lyContent);
										//显示开启一个柜门的动画
										showOpenBoxTip(WaitWSMessageDialog.this.box.getColumnNo(), WaitWSMessageDialog.this.box.getRowNo(), WaitWSMessageDialog.this.box.getBoxNo());
										// If the push arrives before the 2-second reveal, the
										// content is shown now.
										if (lyContent != null) {
											lyContent.setVisibility(View.VISIBLE);
											// The text switches to waiting for the door to close
											// only while the task is still syncing. If a create
											// result has already finished the task, the text is
											// left as it is.
											if (tvMessage != null && !TextUtils.isEmpty(gridName)) {
												if (WaitWSMessageDialog.this.task.getStatus() == DeliveryTask.STATUS_SYNCING) {
													tvTitle.setText("正在等待关闭格口");
													tvTitle.setVisibility(View.VISIBLE);
													if (byOpen) {
														if (cabinet.getBoxShowFlag() == 1) {
															tvMessage.setText(WaitWSMessageDialog.this.box.getBoxNo() + "号已开");
														} else
															tvMessage.setText(gridName + "已开");
													} else {
														if (cabinet.getBoxShowFlag() == 1)
															tvMessage.setText(WaitWSMessageDialog.this.box.getBoxNo() + "号已开");
														else
															tvMessage.setText(gridName + "已开");
													}
												}
											}
										}
									}

									@Override
									public void onError(Throwable t) {
										t.printStackTrace();
									}

									@Override
									public void onComplete() {
										Log.i(TAG, "处理完成:onComplete");
									}
								});
					}
				} else {
					Logger.d(TAG, "没有找到对应businessId:" + businessId);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 接收消息
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventReceiveWSMessage(BaseResponseMessage message) {
		// Replies that arrive after dismissal are dropped even if they match this request.
		if (!isShowing()) {
			return;
		}

		// Only cmd "200" is acted on. "201" and "203" are received and ignored.
		switch (message.getCmd()) {
			case "200":// 创建单件投递订单
				handleCreateResultMessage(message);
				break;
			case "201":// 确认或取消投递订单

				break;
			case "203":// 此次开柜未检测到关门

				break;
		}
	}

	private void handleCreateResultMessage(BaseResponseMessage message) {
		// Ties the reply to this dialog by wid. Replies to other requests, and any reply after the
		// timeout has cleared the request, are ignored.
		if (mCreateMessage != null && mCreateMessage.getWid() != null
				&& mCreateMessage.getWid().equals(message.getWid())) {
			Logger.e(TAG, "是当前Task的消息:" + message.getCmd());
			switch (message.getCmd()) {
				case "200":// 创建单件投递订单
					Log.e(TAG, "创建订单回执:" + new Gson().toJson(message));
					XLogger.error(TAG, "创建订单回执:" + new Gson().toJson(message));
					// Removes the timeout first, so a slow reply that gets here can no longer be
					// dismissed by the timeout.
					mDelayCheckHandler.removeMessages(MSG_DELAY_CHECK_CREATE_ORDER);
					lyContent.setVisibility(View.VISIBLE);
					final DeliveryTask syncTask = task;
					Log.e(TAG, "收到创建订单结果:" + new Gson().toJson(message));
					JSONObject data = message.getData();
					// A null data object becomes error -2 unless the task already reports the
					// order as created.
					if (data != null) {
						int code = data.optInt("code");
						String msg = data.optString("msg");
						String bluetoothMac = message.getBluetoothMac();
						// A task that is already created goes straight to success, whatever code
						// the reply carries.
						if (!syncTask.hasCreated()) {// 如果创建成功，不走下面的流程
							if (code != 0) {
								// Example: code 7 with an empty msg gives the message
								// "下单异常code:7".
								msg = TextUtils.isEmpty(msg) ? "下单异常code:" + code : msg;
								// A task already marked as ignored and successful counts as
								// delivered even if the reply reports an error.
								if (syncTask.isIgnore() && syncTask.getStatus() == DeliveryTask.STATUS_SYNC_SUCCESS) {
									Logger.e(TAG, "该投递任务，已被忽略为投递成功");
									showToast("已投递成功!");
									successCreateOrder();
								} else {
									syncTask.setStatus(DeliveryTask.STATUS_SYNC_ERROR);
									syncTask.setErrorCode(code);
									syncTask.setErrorMsg(msg);
									// Sets the cancel-delivery action first. Each listed code
									// below overwrites it with the plain OK action. Only the
									// door-close-timeout code and unlisted codes keep the cancel
									// action, the first with a voice prompt.
									updateButton(false);
									if (code == 1) {
										updateButton(true);
									} else if (code == ClientError.ERROR_ARGS.getCode()) {
										updateButton(true);
									} else if (code == ClientError.ERROR_OPEN_BOX_HAS_NO_EMPTY_BOX.getCode()) {

										updateButton(true);
									} else if (code == ClientError.ERROR_OPEN_BOX_BOX_CAN_NOT_USE.getCode()) {
										// 提示，无法存放，请重新下单
										updateButton(true);
									} else if (code == ClientError.ERROR_CREATE_ORDER_BOX_CAN_NOT_USE.getCode()) {
										// 无法提取，请重新提取
										updateButton(true);
									} else if (code == ClientError.ERROR_LIMIT_DELIVERY.getCode()) {
										// 限制了下单
										updateButton(true);
									} else if (code == ClientError.ERROR_CREATE_ORDER_CLOSE_DOOR_OUT_OF_TIME.getCode()) {
										VoiceHelper.playDoorCloseOutOfTime();
									} else if (code == ClientError.ERROR_CREATE_ORDER_BLACK_PHONE.getCode()) {
										updateButton(true);
									} else if (code == ClientError.ERROR_CREATE_ORDER_EXPRESS_CODE_EXIST.getCode()) {
										updateButton(true);
									} else if (code == ClientError.ERROR_CREATE_ORDER_CAN_NOT_OPEN_BOX.getCode()) {
										updateButton(true);
									} else if (code == ClientError.ERROR_CREATE_ORDER_BOX_CAN_NOT_USE_HANDLING.getCode()) {
										updateButton(true);
									} else if (code == ClientError.ERROR_CREATE_ORDER_EXPRESS_ID_HANDLING.getCode()) {
										updateButton(true);
									} else if (code == ClientError.ERROR_CREATE_ORDER_LOCAL_DELIVERY.getCode()) {
										updateButton(true);
									} else if (code == ClientError.ERROR_CANCEL_ORDER_BOX_CAN_NOT_USE_HANDLING.getCode()) {
										updateButton(true);
									} else if (code == ClientError.ERROR_CANCEL_ORDER_ORDER_HAS_DELIVERY.getCode()) {
										updateButton(true);
									}
								}
								// Draws the error layout from the status, code and message set
								// above.
								updateUI();
							} else {
								// 单件:下单
								String expressOrderDs = data.optString("expressOrderDs");
								String expressOrderId = data.optString("expressOrderId");
								// A default of -1 means a reply without indexes skips the box-type
								// handling in the worker.
								final int boxIndex = data.optInt("boxIndex", -1);
								final int gridIndex = data.optInt("gridIndex", -1);

								// Read as an integer, with 0 when absent, and stored on the task
								// as the fee.
								int fee = data.optInt("estimatingFee");
								final int deliveryStrategy = data.optInt("deliveryStrategy"); // 策略:
																								// 0:提交关门自动关闭
																								// 1/2下单开一次格口
								if (!TextUtils.isEmpty(expressOrderId)) {
									// A non-empty order id is what counts as success. Code 0
									// without an id is treated as an error below.
									Logger.e(TAG, "下单成功，金额:" + fee);
									syncTask.setDeliveryStrategy(deliveryStrategy);
									syncTask.setExpressOrderDs(expressOrderDs);
									syncTask.setExpressOrderId(expressOrderId);
									syncTask.setReceiveCreateOrderTime(System.currentTimeMillis());
									syncTask.setFee(fee);
									syncTask.setStatus(DeliveryTask.STATUS_SYNC_SUCCESS);
									syncTask.setErrorCode(0);
									syncTask.setErrorMsg("");

									// Unlike the push handler, setBoxOpened is recorded here
									// before the box replacement. The worker returns true only for
									// a box-type order with valid indexes and a non-zero strategy.
									Observable.just(syncTask)
											.observeOn(Schedulers.newThread())
											.map(new Function<DeliveryTask, Boolean>() {
												@Override
												public Boolean apply(DeliveryTask deliveryTask) throws Exception {
													if (syncTask.isPickBoxByType() && boxIndex > 0 && gridIndex > 0) {
														Logger.e(TAG, "按类型" + syncTask.getBox().getType()
																+ ",打开了:" + boxIndex + "," + gridIndex);
														syncTask.setBoxOpened(boxIndex, gridIndex);
														if (WaitWSMessageDialog.this.callback != null
																&& WaitWSMessageDialog.this.box != null
																&& (WaitWSMessageDialog.this.box.getBoxIndex() != boxIndex
																		|| WaitWSMessageDialog.this.box.getGridIndex() != gridIndex)) {// 这种情况可能只有在按类型格口的时候，会有不一样的情况
															GridBean newOpenDoor = WaitWSMessageDialog.this.callback.onBoxChangedByBoxType(syncTask, boxIndex, gridIndex);
															if (newOpenDoor != null) {
																WaitWSMessageDialog.this.box = newOpenDoor;
																syncTask.setBox(WaitWSMessageDialog.this.box);
															}
														}
														// With strategy 0 the worker returns false, so no
														// open-box prompt plays.
														if (deliveryStrategy != 0) {
															return true;
														}
													}
													return false;
												}
											})
											.observeOn(AndroidSchedulers.mainThread())
											.subscribe(new Observer<Boolean>() {
												@Override
												public void onSubscribe(Disposable subscription) {

												}

												@Override
												public void onNext(Boolean aBoolean) {
													//更新UI
													if (aBoolean && deliveryStrategy != 0) {
														//显示开启一个柜门的动画
														showOpenBoxTip(WaitWSMessageDialog.this.box.getColumnNo(), WaitWSMessageDialog.this.box.getRowNo(), WaitWSMessageDialog.this.box.getBoxNo());
													}
													// Strategy 0 plays the door-closed sound. Every path
													// through onNext then ends in successCreateOrder.
													if (message.getCmd().equals("200") && deliveryStrategy == 0) {// 提交关门自动关闭,不需要等下一轮请求,直接关闭
														VoiceHelper.playDoorCloseSuc();
													}
													successCreateOrder();
												}

												@Override
												public void onError(Throwable t) {

												}

												@Override
												public void onComplete() {

												}
											});

								} else {
									// An ignored task that already succeeded is only logged. The
									// layout is then redrawn for its current status.
									if (syncTask.isIgnore() && syncTask.getStatus() == DeliveryTask.STATUS_SYNC_SUCCESS) {
										Logger.e(TAG, "该投递任务，已被忽略为投递成功");
									} else {
										// Error -1. The message mentions BT when the reply carries
										// a bluetooth MAC.
										syncTask.setStatus(DeliveryTask.STATUS_SYNC_ERROR);
										syncTask.setErrorCode(-1);
										syncTask.setErrorMsg(TextUtils.isEmpty(bluetoothMac) ? "没有收到订单号" : "没有收到订单号(BT)");

										showToast("下单异常");
										updateButton(true);
									}
								}
								// Runs after both the error and success branches. On success the
								// status is sync-success, so updateUI changes no views.
								updateUI();
							}
						} else {
							successCreateOrder();
						}
					} else if (!syncTask.hasCreated()) {

						// Error -2 shows the OK action, so the user can only close the dialog.
						syncTask.setStatus(DeliveryTask.STATUS_SYNC_ERROR);
						syncTask.setErrorCode(-2);
						syncTask.setErrorMsg("数据异常");
						updateButton(true);
						updateUI();
					} else {
						successCreateOrder();
					}
					break;
			}
		}
	}

	// 创建订单成功
	private void successCreateOrder() {
		// The task, the current box (which may have been replaced) and the cabinet go into
		// DeliveryHelper's waiting list. The EventDeliveryTaskChanged post then lets subscribers
		// refresh.
		DeliveryHelper.getInstance().addWaitingTask(new WrapDeliveryTask(task, box, cabinet));

		// 通知一波
		EventBus.getDefault().post(new EventDeliveryTaskChanged());
		// The callback runs before the dismiss that follows, so the host hears about success
		// before it gets onCancel from the dismiss listener.
		if (callback != null) {
			callback.onReceiveConfirmOrder();
		}
		// Checks isShowing so the dismiss runs only while the dialog is on screen. Any exception
		// from it is printed rather than thrown.
		try {
			if (WaitWSMessageDialog.this.isShowing()) {
				dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used for errors where cancelling makes no sense: closing only dismisses and sends nothing.
	 */
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * Sends a cancel for the created request before closing, so the order is withdrawn.
	 */
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 发送取消
			sendCancelMessage();
			dismiss();
		}
	};

	// 更新按钮
	private void updateButton(boolean flag) {
		// True selects the OK action and false the cancel-delivery action. The text and the
		// listener are always set together.
		if (flag) {
			btnOkCancel.setText("确定");
			btnOkCancel.setOnClickListener(okClickListener);
		} else {
			btnOkCancel.setOnClickListener(cancelClickListener);
			btnOkCancel.setText("取消投递");
		}
	}
}
