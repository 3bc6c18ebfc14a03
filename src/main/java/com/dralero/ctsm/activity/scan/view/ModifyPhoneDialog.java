/*
 * A centered dialog for entering an eleven-character phone number that offers up to ten matches
 * from a customer list as the user types. Each text change reruns the matching and rebuilds the
 * list adapter. Picking a match fills the field, and the confirm button validates the entry before
 * passing it to the delegate; delete taps in the list also go to the delegate. The caller can
 * supply a fresh customer list through updateMatchList, which refreshes the shown matches only
 * while the dialog is visible.
 */
package com.dralero.ctsm.activity.scan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.scan.adapter.ModifyPhoneListContactAdapter;
import com.dralero.ctsm.bean.CourierCustomer;
import com.dralero.ctsm.util.KeyBoardUtils;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;

import java.util.ArrayList;
import java.util.List;

public class ModifyPhoneDialog extends Dialog {

    private OnModifyPhoneDelegate delegate;

    public interface OnModifyPhoneDelegate {
        void onEditPhone(String phoneNum);

        void onDeletePhoneMatch(CourierCustomer customer);
    }

    private Context mContext;

    private final EditText etPhone;
    private ListView listview_contact;
    private ModifyPhoneListContactAdapter listAdapter;
    private List<CourierCustomer> courierCustomerList;

    public ModifyPhoneDialog(Context context, List<CourierCustomer> courierCustomerList, OnModifyPhoneDelegate delegate) {
        super(context, R.style.CustomDialogModifyPhone);
        this.mContext = context;
        this.delegate = delegate;
        this.courierCustomerList = courierCustomerList;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_batch_modify_phone, null);
        this.setContentView(view);
        this.setCancelable(true);
        // The back key closes the dialog, but a tap outside it does not.
        this.setCanceledOnTouchOutside(false);
        etPhone = view.findViewById(R.id.et_phone);
        listview_contact = view.findViewById(R.id.listview_contact);
        listview_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // listAdapter is the one built by the latest updateMatchListUI, so the position
                // indexes the filtered, truncated list that is shown.
                CourierCustomer customer = listAdapter.getItem(position);
                // Setting the text fires afterTextChanged, which reruns the matching before the
                // list is hidden on the next lines.
                etPhone.setText(customer.getCustomerPhone());
                etPhone.setSelection(etPhone.getText().length());
                listview_contact.setVisibility(View.GONE);
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateMatchListUI();
            }
        });
        //确定按钮
        view.findViewById(R.id.tv_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = etPhone.getText().toString().trim();
                // Length is checked first so a short or long entry gets its own message; only an
                // eleven-character entry reaches the isPhoneLegal check.
                if (TextUtils.isEmpty(phone) || phone.trim().length() != 11) {
                    etPhone.requestFocus();
                    ToastTool.showToast(v.getContext(), "请输入合法手机号", Toast.LENGTH_LONG);
                    KeyBoardUtils.showKeyboard(etPhone, v.getContext());
                    return;
                }
                if (!StringUtil.isPhoneLegal(phone)) {
                    ToastTool.showToast(v.getContext(), "手机号码不正确", Toast.LENGTH_LONG);
                    KeyBoardUtils.showKeyboard(etPhone, v.getContext());
                    return;
                }
                // On success the dialog is not dismissed here; closing it is left to the delegate
                // or caller.
                KeyBoardUtils.hideKeyboard(etPhone, v.getContext());
                if (delegate != null) {
                    delegate.onEditPhone(phone);
                }
            }
        });
        //取消按钮
        view.findViewById(R.id.tv_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtils.hideKeyboard(etPhone, v.getContext());
                etPhone.clearFocus();
                dismiss();
            }
        });
    }

    /**
     * 根据输入的手机号更新下拉列表的显示及列表内容
     */
    private void updateMatchListUI() {
        String searchKey = etPhone.getText().toString().trim();
        // Matching runs only for 3 to 10 characters; an empty entry or a complete eleven-character
        // one hides the list.
        if (courierCustomerList == null || searchKey.length() < 3 || searchKey.length() >= 11) {
            listview_contact.setVisibility(View.GONE);
            return;
        }
        List<CourierCustomer> showList = new ArrayList<>();
        for (CourierCustomer customer : courierCustomerList) {
            if (!TextUtils.isEmpty(customer.getCustomerPhone()) && customer.getCustomerPhone().startsWith(searchKey)) {
                showList.add(customer);
            } else if (searchKey.length() == 4 && !TextUtils.isEmpty(customer.getCustomerPhone()) && customer.getCustomerPhone().endsWith(searchKey)) {
                showList.add(customer);
            }
        }
        if (showList.size() > 0) {
            listview_contact.setVisibility(View.VISIBLE);
        } else {
            listview_contact.setVisibility(View.GONE);
        }
        // Visibility is decided before truncation; the list then keeps only the first ten matches
        // in source order.
        if (showList.size() > 10) {
            showList = showList.subList(0, 10);
        }
        listAdapter = new ModifyPhoneListContactAdapter(this.mContext, showList,
                searchKey, true, new ModifyPhoneListContactAdapter.OnDeleteClickListener() {
            @Override
            public void onDeletePhoneMatch(CourierCustomer customer) {
                if (delegate != null) {
                    delegate.onDeletePhoneMatch(customer);
                }
            }
        });
        listAdapter.notifyDataSetChanged();
        listview_contact.setAdapter(listAdapter);
    }

    public void updateMatchList(List<CourierCustomer> courierCustomerList) {
        this.courierCustomerList = courierCustomerList;
        // When the dialog is hidden, the new list is only stored and takes effect on the next text
        // change.
        if (isShowing() && listview_contact != null) {
            updateMatchListUI();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setGravity(Gravity.CENTER);
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width is 85% of the display width, e.g. 1080 px gives 918 px.
        params.width = (int) (display.getWidth() * 0.85f);
        getWindow().setAttributes(params);
    }
}
