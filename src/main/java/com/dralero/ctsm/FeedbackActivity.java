/*
 * Lets the logged-in user write feedback and send it to the server. A text watcher shows the
 * current length against a limit of 500 and warns when it is passed, and the submit click refuses
 * empty text before sending the request. doSuccess clears the box and closes the screen after 500
 * ms, while doError shows the server's message.
 */
package com.dralero.ctsm;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.ToastTool;

/**
 * @ClassName: FeedbackActivity
 * @Description: 意见反馈界面
 */
public class FeedbackActivity extends BaseActivity implements NetWorkListener {
    TextView tv_count_num;//反馈内容字数限制提示框
    String userId = "";
    EditText et_suggest_content;

    @Override
    public int getContentViewResource() {
        return R.layout.activity_settings_feedback;
    }

    @Override
    public void initComponent() {
        setTitle("意见反馈");
        setRightBtnText("发表");
        setRightBtnVisible(true);
        et_suggest_content = (EditText) findViewById(R.id.et_suggest_content);
        tv_count_num = (TextView) findViewById(R.id.tv_count_num);

        // loginBeans must be set before this screen opens; the user id is read once here and used
        // for every submission.
        userId = CTSMApplication.loginBeans.userId;


        et_suggest_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable sinfo) {
                String info = sinfo.toString();
                // Example: 12 characters show "12/500".
                tv_count_num.setText(info.length() + "/500");

                // Past 500 characters only a toast warns; the text is neither cut nor blocked from
                // submission.
                if (info.length() > 500) {

                    ToastTool.showToastShort(FeedbackActivity.this, "您好,最多输入500个意见反馈,谢谢!");

                }

            }

        });
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.submit://提交反馈信息
                String content = et_suggest_content.getText().toString();
                // Only an exactly empty string is refused; whitespace-only text is still sent.
                if ("".equals(content)) {

                    ToastTool.showToastShort(this, "请输入反馈意见谢谢!");
                    return;
                }
                //提交信息
                doSubmitSuggest(userId, content);
                break;
        }
    }

    /**
     * 提交意见反馈
     */

    public void doSubmitSuggest(String userId, String content) {

        try {
            // The request bean parses nothing from the reply, so success is decided only by the
            // request type reaching doSuccess.
            BaseResponse reqBean = new BaseResponse(NetmonitorManager.TYPE_SUGGEST_SUBMIT, true) {
                @Override
                protected void parsingData(byte[] response) {

                }
            };
            showLoading();
            reqBean.setRequest(PackageUtil.buildFeedbackPackage(userId, content));
            NetmonitorManager.doNewWork(reqBean, this, this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void doNet() {

    }

    @Override
    public void doSuccess(BaseResponse response) {
        if (NetmonitorManager.TYPE_SUGGEST_SUBMIT == response.getRequestType()) {

            et_suggest_content.setText("");
            showContent();
            ToastTool.showToastShort(this, "反馈成功,谢谢您的支持");
            // The screen closes 500 ms after the success toast is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //返回上一层
                    FeedbackActivity.this.finish();
                }
            }, 500);
        }
    }

    @Override
    public void doError(BaseResponse response) {
        // The loading state ends and the typed text is kept, so the user can submit again.
        if (NetmonitorManager.TYPE_SUGGEST_SUBMIT == response.getRequestType()) {

            showContent();
            ToastTool.showToastShort(this, response.getErrorMessage());
        }

    }
}
