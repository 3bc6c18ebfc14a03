/*
 * Lets the user edit one RefuseExpress of a batch: phone, building/room address, express code and
 * express company. The form is prefilled from the express. Typing a phone shows matching saved
 * customers and fills the address from a known customer. OK validates the input, writes the new
 * values into the express, then either commits locally or first sends them to the server, rolling
 * the express back if that request fails. The host supplies the wait dialog, the edit notification
 * and the company list through EditSend.
 */
package com.dralero.ctsm.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.cabinetdelivery.view.PickSimpleOldExpressCompanyDialog;
import com.dralero.ctsm.adapter.ListContactAdapter;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.bean.CourierCustomer;
import com.dralero.ctsm.bean.ExpressCompany;
import com.dralero.ctsm.bean.RefuseBatch;
import com.dralero.ctsm.bean.RefuseExpress;
import com.dralero.ctsm.bean.SiteBlack;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.util.MemoryStorage;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.util.map.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ModifyExpressDialog extends Dialog {

  private ListView listview_contact;
  /**
   * Saved customers for this batch's site and courier, loaded in init. Used for suggestions and
   * address lookup, and refilled in place after a commit.
   */
  private List<CourierCustomer> mCourierCustomerList;
  /**
   * Every express of the same batch; OK scans it to reject an express code already used in the
   * batch.
   */
  private List<RefuseExpress> mRefuseExpressList;
  private List<ExpressCompany> mExpressCompanyList;
  /**
   * The chosen company. It stays null unless the constructor finds a match or the user picks one,
   * and OK refuses to continue while it is null.
   */
  private ExpressCompany mExpressCompany;
  private ListContactAdapter listAdapter;
  private Phone7to11EditText et_user_telphone;
  private ClearEditText et_buildding_num, et_room_num, et_express_code;
  private String mCourierId;

  private TextView tv_separate_line_listview;
  private RefuseExpress mRefuseExpress;
  private RefuseBatch mRefuseBatch;
  private EditSend mEditSend;
  private TextView tv_company_name;

  private Context mContext;
  /**
   * Blacklisted phones for the batch's site, checked by isBlack before any change is made.
   */
  private List<SiteBlack> mSiteBlackList;
  /**
   * Snapshot taken just before the express is changed, so onError in updateExpress can restore
   * each field.
   */
  private String mOldPhone, mOldAddress, mOldCode, mOldCompanyId;
  private int mOldSmsSendType;

  public ModifyExpressDialog(Context context, RefuseExpress refuseExpress,
      RefuseBatch batch, List<RefuseExpress> refuseExpressList,final List<ExpressCompany> list,
      EditSend editSend) {
    super(context, R.style.CustomDialog);
    this.mContext = context;
    this.mRefuseBatch = batch;
    this.mRefuseExpress = refuseExpress;
    this.mRefuseExpressList=refuseExpressList;
    this.mEditSend=editSend;
    this.mExpressCompanyList = list;
    // Takes the first company whose id equals the express's id. With no match, or an empty list or
    // id, the company stays null and the name label keeps its layout text.
    if(mExpressCompanyList!=null && mExpressCompanyList.size()>0
        && !TextUtils.isEmpty(refuseExpress.getExpressCompanyId())){
      for (ExpressCompany ec : mExpressCompanyList) {
        if(refuseExpress.getExpressCompanyId().equals(ec.getExpressCompanyId())){
          mExpressCompany = ec;
          break;
        }
      }
    }
    init();
  }

  public void init() {
    final View view = LayoutInflater.from(getContext())
        .inflate(R.layout.dialog_input_expressinfo, null);
    setContentView(view);
    setCancelable(false);
    setCanceledOnTouchOutside(false);
    // The first back press (repeat count 0) dismisses, even though the dialog is not cancelable.
    // Returning false leaves the event to default handling as well.
    setOnKeyListener(new DialogInterface.OnKeyListener() {
      public boolean onKey(DialogInterface dialog, int keyCode,
          KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
          ModifyExpressDialog.this.dismiss();
        }
        return false;
      }
    });

    // Must be read before the customer lookup below, which is keyed by site and courier id.
    mCourierId = CTSMApplication.getInstance().getCourierId();
    listview_contact = view.findViewById(R.id.listview_contact);
    et_buildding_num = view.findViewById(R.id.et_buildding_num);
    et_room_num = view.findViewById(R.id.et_room_num);
    tv_separate_line_listview = view.findViewById(R.id.tv_separate_line_listview);
    view.findViewById(R.id.ly_company_name).setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
          showPickCompanyDialog(v.getContext());
      }
    });
    tv_company_name = view.findViewById(R.id.tv_company_name);
    if(mExpressCompany!=null) {
        tv_company_name.setText(mExpressCompany.getCompanyName());
    }
    et_express_code = view.findViewById(R.id.et_express_code);
    et_user_telphone = view.findViewById(R.id.et_user_telphone);
    et_user_telphone.setRootColor(R.color.transparent);
    Button btnOK = view.findViewById(R.id.btn_ok);
    Button btnCancel = view.findViewById(R.id.btn_cancel);

    // Needs a non-null batch; both lookups use its site id.
    mCourierCustomerList = MemoryStorage.getInstance()
        .getCourierCustomer(mRefuseBatch.getSiteId(), mCourierId);
    mSiteBlackList = MemoryStorage.getInstance().getSiteBlack(mRefuseBatch.getSiteId());

    // The custom phone field takes the phone and the SMS send type together; the type is read back
    // by getMsgSendType on OK.
    et_user_telphone.setText(mRefuseExpress.getCustomerPhone(),mRefuseExpress.getSmsSendType());
    et_user_telphone.setSelectionEnd();
    et_user_telphone.requestFocus();
    et_express_code.setText(mRefuseExpress.getExpressCode());
    setCustomerAddress(mRefuseExpress.getCustomerAddress());
    tv_separate_line_listview.setVisibility(View.VISIBLE);
    // The custom phone field receives two watchers here. Both call setCustomerAddressByPhone, so
    // the address fields follow the phone text.
    et_user_telphone.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        String phone = et_user_telphone.getText();
        // Suggestions appear only for 3 to 10 characters. At exactly 11, focus moves on to the
        // building field.
        if (phone == null || phone.length() < 3 || phone.length() >= 11) {
          tv_separate_line_listview.setVisibility(View.VISIBLE);
          listview_contact.setVisibility(View.GONE);
          if (phone != null && phone.length() == 11) {
            //在电话变成11位的时候，自动进行焦点切换
            setFocus(et_buildding_num);
          }
        } else {

          List<CourierCustomer> ccsList = new ArrayList<CourierCustomer>();
          // With phone "138", customers whose phone starts with 138 match. With 4 characters such
          // as "5678", phones ending in 5678 also match, so the user can search by the last four
          // digits.
          for (CourierCustomer cc : mCourierCustomerList) {
            //这里添加过滤，只显示输入手机号的用户
            if (!TextUtils.isEmpty(cc.getCustomerPhone()) && cc.getCustomerPhone()
                .startsWith(phone)) {
              ccsList.add(cc);
            } else if (phone.length() == 4 && !TextUtils.isEmpty(cc.getCustomerPhone()) && cc
                .getCustomerPhone().endsWith(phone)) {
              ccsList.add(cc);
            }
          }
          if (ccsList.size() > 0) {
            listview_contact.setVisibility(View.VISIBLE);
          } else {
            listview_contact.setVisibility(View.GONE);
          }
          // Caps the list at ten: with 25 matches, only the first ten in storage order reach the
          // adapter.
          int displayMaxCount = 10;
          if (ccsList.size() > displayMaxCount) {
            // subList is a view of ccsList, which is not changed afterwards.
            List<CourierCustomer> takeLimitCCList = ccsList.subList(0, displayMaxCount);
            listAdapter = new ListContactAdapter(mContext, takeLimitCCList, phone, false, null);
          } else {
            listAdapter = new ListContactAdapter(mContext, ccsList, phone, false, null);
          }
          listAdapter.notifyDataSetChanged();
          listview_contact.setAdapter(listAdapter);
        }
        setCustomerAddressByPhone(phone);
      }


    }, new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        String phone = et_user_telphone.getText();
        //拉取地址常使用
        setCustomerAddressByPhone(phone);
        // From 11 characters on, hides the suggestions and moves focus to the building field.
        if (phone != null && phone.length() >= 11) {
          listview_contact.setVisibility(View.GONE);
          setFocus(et_buildding_num);
        }

      }
    });
    listview_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking a suggestion puts that customer's phone in the field with send type 0.
        CourierCustomer cc = listAdapter.getItem(position);
        et_user_telphone.setText(cc.getCustomerPhone(),0);
        tv_separate_line_listview.setVisibility(View.VISIBLE);
        listview_contact.setVisibility(View.GONE);
      }
    });

    btnOK.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          // A company must have been picked.
          if(mExpressCompany==null){
              ToastTool.showToastShort(mContext, "请选择快递公司");
              return;
          }
        // Checks run in this order, each showing a toast and stopping: company, empty code,
        // apostrophe in code, empty phone, phone format, blacklist, duplicate code. The express is
        // untouched until all of them pass.
        String express_code = et_express_code.getText().toString();
        if(express_code.length()==0){
            ToastTool.showToastShort(mContext, "快件单号不能为空");
            return;
        }
        if (express_code.contains("'")){
              ToastTool.showToastShort(mContext, "运单号包含非法字符请重试");
              return;
          }
        String phone = et_user_telphone.getText().toString();
        if (phone.length() == 0) {
          ToastTool.showToastShort(mContext, "手机号码不能为空");
          return;
        }
        // Length, digits-only and StringUtil.isPhoneLegal checks apply only when the field reports
        // a normal phone. Otherwise any non-empty text is accepted.
        if (et_user_telphone.isNormalPhone()) {
          if (phone.length() != 11) {
            ToastTool.showToastShort(mContext, "手机号码不正确");
            return;
          }
          if (!StringUtil.isNumeric(phone)) {
            ToastTool.showToastShort(mContext, "手机号码不正确");
            return;
          }
          if (!StringUtil.isPhoneLegal(phone)) {
            ToastTool.showToastShort(mContext, "手机号码不正确");
            return;
          }
        }
        if (isBlack(phone)) {
          ToastTool.showToastShortCenter(mContext, "该站点拒绝接收" + phone + "用户快件");
          return;
        } else {
          // The address is built as building + "#" + room. For example "3" and "201" give "3#201",
          // an empty building with "201" gives "201", and "3" with no room gives "3#".
          // setCustomerAddress splits these back the same way.
          String building_num = et_buildding_num.getText().toString();
          if (!TextUtils.isEmpty(building_num)) {
            building_num = building_num + "#";
          }
          String room_num = et_room_num.getText().toString();
          // Skipped when the code is unchanged, so the express's own entry in the list cannot
          // count as a duplicate.
          if(!express_code.equals(mRefuseExpress.getExpressCode())){
              for (RefuseExpress ref: mRefuseExpressList) {
                  if(ref.getExpressCode().equals(express_code)){
                      ToastTool.showToastShort(CTSMApplication.getInstance(), "同一批次不允许存在相同运单");
                      return;
                  }
              }
          }
          // The express is changed before the server call. If the request fails, the previous
          // values are put back.
          mOldPhone = mRefuseExpress.getCustomerPhone();
          mOldAddress = mRefuseExpress.getCustomerAddress();
          mOldCode = mRefuseExpress.getExpressCode();
          mOldCompanyId = mRefuseExpress.getExpressCompanyId();
          mOldSmsSendType = mRefuseExpress.getSmsSendType();
          mRefuseExpress.setCustomerPhone(phone);
          mRefuseExpress.setCustomerAddress(building_num+room_num);
          mRefuseExpress.setExpressCode(express_code);
          mRefuseExpress.setSmsSendType(et_user_telphone.getMsgSendType());
          mRefuseExpress.setExpressCompanyId(mExpressCompany.getExpressCompanyId());
            // Delivery status 6 commits locally without a request. Any other status goes through
            // updateExpress, which calls handleUpdate only on success.
            if (mRefuseBatch.getDeliveryStatus() != 6) {
                updateExpress();
            }else{
                handleUpdate();
            }
            return;
       }
      }
    });
    btnCancel.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        ModifyExpressDialog.this.dismiss();
      }
    });

    setCancelable(false);
    setCanceledOnTouchOutside(false);
    setOnKeyListener(new DialogInterface.OnKeyListener() {
      public boolean onKey(DialogInterface dialog, int keyCode,
          KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
            && event.getRepeatCount() == 0) {
          ModifyExpressDialog.this.dismiss();
        }
        return false;
      }
    });
      // Runs 100 ms later on the looper of the thread that built the dialog. It focuses the phone
      // field and asks the input method to show the keyboard.
      new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
              if (et_user_telphone != null) {
                  et_user_telphone.setFocusable(true);
                  et_user_telphone.setFocusableInTouchMode(true);
                  et_user_telphone.requestFocus();
                  InputMethodManager inputManager = (InputMethodManager) et_user_telphone.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                  inputManager.showSoftInput(et_user_telphone, 0);
              }
          }
      }, 100);
  }

    /**
     * Common commit step for both paths. When the batch has delivery status 6 and is not new, the
     * edited express is stored in MemoryStorage; on the server path the status is never 6, so this
     * store is skipped. The host is told through sendEdit, a normal phone is saved as a customer
     * with its address, and the dialog closes.
     */
    private void handleUpdate(){
        if (mRefuseBatch.getDeliveryStatus() == 6) {
            if(!mRefuseBatch.isNew()) {
                MemoryStorage.getInstance().setRefuseExpress(mRefuseExpress);
            }
        }
        mEditSend.sendEdit();
        if (et_user_telphone != null && et_user_telphone.isNormalPhone()) {
            CourierCustomer customer = new CourierCustomer(
                    mRefuseExpress.getCustomerPhone(), mRefuseExpress.getCustomerAddress(),
                    mRefuseBatch.getSiteId());
            MemoryStorage.getInstance().setCourierCustomer(customer);
        }
        // Refilled in place rather than replaced, because the phone watchers keep iterating this
        // same list object.
        mCourierCustomerList.clear();
        mCourierCustomerList.addAll(MemoryStorage.getInstance()
                .getCourierCustomer(mRefuseBatch.getSiteId(), mCourierId));
        ModifyExpressDialog.this.dismiss();
    }

    /**
     * 通过网络修改快件信息
     */
    private void updateExpress(){
        // Both callbacks hide the wait dialog only while this dialog is still showing.
        if(mEditSend!=null){
            mEditSend.showActWaitDialog();
        }
        // Sends the values the OK handler has already written into mRefuseExpress, plus the
        // express id and an empty final argument.
        new UserRepoImpl().modifyExpress(mRefuseExpress.getCustomerAddress(), mRefuseExpress.getCustomerPhone(),
            mRefuseExpress.getExpressCode(), mRefuseExpress.getExpressCompanyId(), mRefuseExpress.getExpressId(), "",
            new BaseCallback<ErrorResult>() {
            @Override
            protected void onSuccess(ErrorResult r) {
                if(mEditSend!=null && isShowing()) {
                    mEditSend.hideActWaitDialog();
                }
                // A successful request commits exactly as the local path does.
                handleUpdate();
            }

            @Override
            protected void onError(ErrorResult r) {
                if(mEditSend!=null && isShowing()){
                    mEditSend.hideActWaitDialog();
                }
                // Restores all five fields from the snapshot and keeps the dialog open, so the
                // user can correct the input and press OK again.
                mRefuseExpress.setCustomerPhone(mOldPhone);
                mRefuseExpress.setCustomerAddress(mOldAddress);
                mRefuseExpress.setExpressCode(mOldCode);
                mRefuseExpress.setExpressCompanyId(mOldCompanyId);
                mRefuseExpress.setSmsSendType(mOldSmsSendType);
                ToastTool.showToast(getContext(), r.getMsg(), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Uses the dialog's own company list, or the host's list when its own is null or empty. If
     * both are empty, it asks the host to request companies and shows a wait message; a later tap
     * then finds the filled list. A pick replaces mExpressCompany and updates the name label.
     */
    private void showPickCompanyDialog(Context context) {
        if ((mExpressCompanyList == null || mExpressCompanyList.size() <= 0) && mEditSend != null) {
            mExpressCompanyList = mEditSend.getExpressCompanyList();
        }
        if (mExpressCompanyList != null && mExpressCompanyList.size() > 0) {
            new PickSimpleOldExpressCompanyDialog(context, mExpressCompany,
                    mExpressCompanyList, false,
                    new PickSimpleOldExpressCompanyDialog.OnPickExpressDelegate() {
                        @Override
                        public void onPickExpress(ExpressCompany company) {
                            mExpressCompany = company;
                            if (tv_company_name!=null) {
                                tv_company_name.setText(mExpressCompany.getCompanyName());
                            }
                        }
                    }).show();
        } else {
            if (mEditSend!=null) {
                mEditSend.requestExpressCompany();
                ToastUtil.show(context, "正在获取快递公司，请稍后...");
            }
        }
    }


  /**
   * True only when an entry matches both the exact phone and the batch's site id. An empty list
   * gives false.
   */
  private boolean isBlack(String phoneNum) {
    for (SiteBlack sb : mSiteBlackList) {
      if (sb.getUserPhone().equals(phoneNum) && sb.getSiteId()
          .equals(mRefuseBatch.getSiteId())) {
        return true;
      }
    }

    return false;
  }


  /**
   * Callbacks the hosting screen provides. getExpressCompanyList and requestExpressCompany back
   * the company picker, while the wait dialog methods and sendEdit are driven by the save flow.
   */
  public interface EditSend {

    void sendEdit();
    void showActWaitDialog();
    void hideActWaitDialog();
    void requestExpressCompany();
    List<ExpressCompany> getExpressCompanyList();
  }


  /**
   * Address rules here: building and room give "building#room", building alone gives "building#",
   * and room alone gives just the room. The entry updated is the first one whose code equals the
   * edited express's code.
   */
  protected boolean sendEdit(String phone, String buildingNum,String roomNum) {
    boolean result = false;
    if (mRefuseBatch.getDeliveryStatus() == 4 && mRefuseBatch.getDeliveryStatus() == 5) {
      for (int i = 0; i < mRefuseExpressList.size(); i++) {
        RefuseExpress re = mRefuseExpressList.get(i);
        if (re.getExpressCode().equals(mRefuseExpress.getExpressCode())) {
          re.setCustomerPhone(phone);
          String customerAddress="";
          if (!TextUtils.isEmpty(buildingNum) && !TextUtils.isEmpty(roomNum)) {
            customerAddress = buildingNum + "#" + roomNum;
          }
          if (!TextUtils.isEmpty(buildingNum) && TextUtils.isEmpty(roomNum)) {
            customerAddress = buildingNum + "#" + roomNum;
          }
          if (TextUtils.isEmpty(buildingNum) && !TextUtils.isEmpty(roomNum)) {
            customerAddress = roomNum;
          }
          re.setCustomerAddress(customerAddress);
          result= true;
          break;
        }
      }
      return true;
    }

    return result;
  }

  /**
   * Acts only at exactly 11 characters and expects a non-null phone. It uses the address of the
   * first saved customer with the same phone. With no match, the empty address clears both fields.
   */
  private void setCustomerAddressByPhone(String phone) {
    if (phone.length() == 11) {
      //设置地址,查找手机号是否之前已有此用户的地址
      String address = "";
      if (mCourierCustomerList != null) {
        for (CourierCustomer cc : mCourierCustomerList) {
          if (phone.equals(cc.getCustomerPhone())) {
            address = cc.getCustomerAddress();
            break;
          }
        }
      }
      setCustomerAddress(address);
    }
  }


  /**
   * Splits on "#", and String.split drops trailing empty parts. For example "3#201" becomes
   * building 3 and room 201, "3#" becomes building 3 with an empty room, and "#201" gives an empty
   * building with room 201. A lone "#" splits to no parts and clears both fields. Text without "#"
   * goes entirely into the room field. Three or more parts, as in "a#b#c", match no branch, so
   * both fields keep their current text.
   */
  private void setCustomerAddress(String address) {
    if (TextUtils.isEmpty(address)) {
      et_buildding_num.setText("");
      et_room_num.setText("");
    } else {
      if (address.contains("#")) {
        String[] addrs = address.split("#");
        if (addrs.length > 0) {
          if (addrs.length == 2) {
            et_buildding_num.setText(addrs[0]);
            et_room_num.setText(addrs[1]);
          }
          if (addrs.length == 1) {
            et_buildding_num.setText(addrs[0]);
            et_room_num.setText("");
          }
        } else {
          et_buildding_num.setText("");
          et_room_num.setText("");
        }
      } else {
        et_buildding_num.setText("");
        et_room_num.setText(address);
      }
    }
    // Moves the caret to the end of the building text when that field has focus, such as after the
    // phone reaches 11 characters.
    if (et_buildding_num.hasFocus()) {
      et_buildding_num.setSelection(et_buildding_num.getText().length());
    }
  }


  /**
   * Makes the field focusable in touch mode before asking for focus; a null field is ignored.
   */
  private void setFocus(EditText editText) {
    if (editText == null) {
      return;
    }
    editText.setFocusable(true);
    editText.setFocusableInTouchMode(true);
    editText.requestFocus();
  }
}
