/*
 * Collects feedback text and posts it with the courier's id and area id when the title bar's right
 * button is pressed. A text watcher shows the live character count against 500 and shows a toast
 * once that is passed. On success the box is cleared and the screen closes 500 ms later; on
 * failure the server message is shown and the text stays.
 */
package com.dralero.ctsm.activity;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.ToastTool;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description<意见反馈>
 */
public class FeedbackActivity extends BaseActivity {

    private EditText et_suggest_content;//意见反馈
    private TextView tv_count_num;//计数

    @Override
    public int getContentViewResource() {
        return R.layout.activity_settings_feedback;
    }

    @Override
    public void initComponent() {
        et_suggest_content = (EditText) findViewById(R.id.et_suggest_content);
        tv_count_num = (TextView) findViewById(R.id.tv_count_num);


    }

    @Override
    public void doNet() {
        setTitle("意见反馈");
        setRightBtnText("发表");
        setRightBtnVisible(true);
    }

    @Override
    public void setListener() {
        et_suggest_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // The counter updates after every edit, e.g. 12 characters shows "12/500"; above 500
            // this watcher only shows a toast.
            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                int len = content.length();
                tv_count_num.setText(len + "/500");
                if (len > 500) {
                    ToastTool.showToastShort(FeedbackActivity.this, "您好,最多输入500个意见反馈,谢谢!");
                }
            }
        });

        setRighBtnOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = et_suggest_content.getText().toString();
                // Empty text shows a toast and sends nothing.
                if (TextUtils.isEmpty(content)) {
                    ToastTool.showToastShort(FeedbackActivity.this, "请输入反馈意见谢谢!");
                    return;
                }
                feedback(content);
            }
        });
    }

    /**
     * Returns without a loading indicator or message when no courier info is set, since the area
     * id is read from it.
     */
    private void feedback(String content) {

        //提交意见反馈
        if (CTSMApplication.getInstance().getCourierInfo() == null)
            return;

        showLoading();
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("fkUserId", CTSMApplication.getInstance().getCourierId());
        map.put("areaId", CTSMApplication.getInstance().getCourierInfo().getAreaId());
        map.put("fkContent", content);
        // Void is the response type, so only success or failure is used.
        new RequestClient<Void>(this).postRequest(AppInterface.centerFeedbackUrl(), Void.class, map,
                new PostCallBack<Void>() {
                    @Override
                    public void onResponse(Void result) {
                        et_suggest_content.setText("");
                        showContent();
                        ToastTool.showToastShort(FeedbackActivity.this, "反馈成功,谢谢您的支持");
                        // finish runs 500 ms after the success toast is shown.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                    }

                    @Override
                    public void onFailure(ResponseBody result) {
                        showContent();
                        ToastTool.showToastShort(FeedbackActivity.this, result.getMsg());
                    }
                }
        );
    }
}
