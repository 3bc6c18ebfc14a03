/*
 * Collects a courier's registration details: the user picks a company, sex, name and 18-character
 * ID number, and supplies four photos, each taken by camera or chosen from the gallery. Every
 * photo is shrunk, written as JPEG to a fixed file under DIR_MAIN, shown in its view and uploaded
 * at once. The URL in the upload reply is stored on the RegisterData received in the "info" extra.
 * The field currentDir is set when a photo slot is tapped, and it carries which slot is active
 * through the picker result, the upload and the reply. Submitting checks every field, then sends
 * the register request and shows a confirmation dialog on success.
 */
package com.dralero.ctsm;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.RegisterBeans;
import com.dralero.ctsm.bean.RegisterData;
import com.dralero.ctsm.dialog.AddUserPhotoDialog;
import com.dralero.ctsm.dialog.SelectUserSexDialog;
import com.dralero.ctsm.socket.HttpFileSender;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.BitmapsUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.CDialog;
import com.dralero.ctsm.view.CircularImage;
import com.dralero.ctsm.view.ClearEditText;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class RegisterDetailActivity extends BaseActivity implements NetWorkListener {

    public static final String TAG = "RegisterDetailActivity";
    Dialog confirmDialog;
    //头像
    private View llToux;
    private ImageView mIvTouXiang;

    TextView tv_company_name;
    TextView tv_line2;
    LinearLayout layout_courier_text_hint;
    TextView tv_user_sex;
    FrameLayout framelayout_font;
    FrameLayout framelayout_back;
    ImageView iv_back;
    private ImageView mIvIDCardFront;
    private ImageView mIvIDCardBack;
    private ImageView mIvCourierImage;
    private Button btnSubmit;
    ClearEditText mEtName, mEtChinaId;
    ImageView mIvSex;
    private SelectUserSexDialog selectUserSexDialog;
    View layout_select_sex;
    /**
     * Base folder for the four image files; pickFromCamera creates it before the camera writes
     * there.
     */
    public static final String DIR_MAIN = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CTstationMenager/";
    //头像路径
    public static final String userIconDir = DIR_MAIN + "user_ico.jpg";

    /**
     * Each image slot has its own file path, and setUrl and setBitmap compare currentDir against
     * these strings to decide which field and view a result belongs to.
     */
    public static final String cardPositive = DIR_MAIN + "card_positive.jpg";
    public static final String cardCounter = DIR_MAIN + "card_counter.jpg";
    public static final String cardAndUserDir = DIR_MAIN + "card_courier.jpg";
    /**
     * Path of the slot last chosen in courierCardPhoto; it is empty until then, so setUrl and
     * setBitmap match nothing before a slot is picked.
     */
    private String currentDir = "";
    private AddUserPhotoDialog inputDialog;
    private RegisterData registerData;
    boolean mIsMale = true;
    final BitmapFactory.Options options = new BitmapFactory.Options();
    /**
     * The same success and failure codes are used for all four uploads, so the code alone does not
     * say which slot a reply is for.
     */
    public static final int HMSG_UPLOAD_TOU_XIANG_SUCCESS = 5;
    public static final int HMSG_UPLOAD_TOU_XIANG_FAIL = 6;
    public static final int HMSG_SUCCESS = 3;
    //上传图片回调
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Hides the loading view that setBitmap showed before the upload.
            showContent();
            switch (msg.what) {
                case HMSG_UPLOAD_TOU_XIANG_SUCCESS:
                    String resp = (String) msg.obj;
                    // The reply counts as a success if it contains "true" anywhere.
                    if (resp.contains("true")) {
                        ToastTool.showToastShort(RegisterDetailActivity.this, "上传成功");
                        // The URL is the text between the first `":"` and the first `","`; for
                        // example `{"u":"a.jpg","ok":"true"}` gives start 3 and end 11, so
                        // substring(6, 11) yields a.jpg.
                        int start = resp.indexOf("\":\"");
                        int end = resp.indexOf("\",\"");
                        String url = resp.substring(start + 3, end);
                        // setUrl relies on currentDir still naming the uploaded slot when the
                        // reply arrives.
                        setUrl(url);

                    } else {
                        ToastTool.showToastShort(RegisterDetailActivity.this, "上传失败，请重试");
                    }

                    break;
                case HMSG_UPLOAD_TOU_XIANG_FAIL:
                    ToastTool.showToastShort(RegisterDetailActivity.this, "上传失败，请重试");
                    break;
            }
        }


    };

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public int getContentViewResource() {
        return R.layout.activity_register_input_detail;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            // The avatar and the other slots all open the same source dialog; the path passed in
            // decides where the result goes.
            case R.id.iv_user:
                courierCardPhoto(userIconDir);
                break;

            case R.id.layout_company:
                Intent itemCompany = new Intent(this, ExpressQryCompanyActivity.class);
                // Request code 101 is handled in onActivityResult, which stores the returned site
                // id as the company.
                startActivityForResult(itemCompany, 101);
                break;
            case R.id.layout_select_sex:
                userSelectSex();
                break;
            case R.id.iv_sex:
                // Toggling keeps sex in step with the icon: "0" for male and "1" for female,
                // matching the "0" default set in doNet.
                mIsMale = !mIsMale;
                if (mIsMale) {
                    registerData.sex = "0";
                    mIvSex.setImageResource(R.drawable.male);
                } else {
                    registerData.sex = "1";
                    mIvSex.setImageResource(R.drawable.female);
                }
                break;
            case R.id.layout_courier_image:
                courierCardPhoto(cardAndUserDir);
                break;
            case R.id.btn_courier_image:
                courierCardPhoto(cardAndUserDir);
                break;
            case R.id.layout_id_card_front:
                courierCardPhoto(cardPositive);
                break;
            case R.id.btn_front:
                courierCardPhoto(cardPositive);
                break;
            case R.id.layout_id_card_back:
                courierCardPhoto(cardCounter);
                break;
            case R.id.btn_back:
                courierCardPhoto(cardCounter);
                break;
            case R.id.btn_submmit:
                submitRegisterInfo();
                break;
            case R.id.take_picture:
                // These are the buttons of the photo source dialog. It is dismissed before the
                // picker starts, and courierCardPhoto has already set currentDir.
                inputDialog.dismiss();
                pickFromCamera(true);
                break;
            case R.id.photo_album:
                inputDialog.dismiss();
                pickFromAlbum();
                break;
            // Choices from the sex dialog set the same codes as the toggle icon.
            case R.id.tv_user_sex_man:
                registerData.sex = "0";
                tv_user_sex.setText("男");
                if (selectUserSexDialog != null) {
                    selectUserSexDialog.dismiss();
                }
                break;
            case R.id.tv_user_sex_woman:
                registerData.sex = "1";
                tv_user_sex.setText("女");
                if (selectUserSexDialog != null) {
                    selectUserSexDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Stores an uploaded URL in the RegisterData field for the active slot. The checks are
     * separate ifs, but the four paths differ, so at most one matches, and an unknown currentDir
     * stores nothing.
     */
    protected void setUrl(String url) {
        if (currentDir.equals(userIconDir)) {
            registerData.tou_xiang_url = url;
        }
        if (currentDir.equals(cardCounter)) {
            registerData.id_card_back_url = url;
        }
        if (currentDir.equals(cardPositive)) {
            registerData.id_card_front_url = url;
        }
        if (currentDir.equals(cardAndUserDir)) {
            registerData.courier_image_url = url;
        }
    }

    /**
     * Creates the sex dialog once and reuses it; the listener is this activity, so its choices
     * arrive in onClick.
     */
    private void userSelectSex() {
        if (selectUserSexDialog == null) {
            selectUserSexDialog = new SelectUserSexDialog(this, R.style.popupStyle);
            selectUserSexDialog.setCanceledOnTouchOutside(false);
        }
        selectUserSexDialog.setListener(this);
        selectUserSexDialog.show();
    }

    /**
     * Shows the camera-or-album dialog and records which image slot the coming result belongs to.
     */
    private void courierCardPhoto(String photoDir) {
        if (inputDialog == null) {
            inputDialog = new AddUserPhotoDialog(this, R.style.popupStyle);
            inputDialog.setCanceledOnTouchOutside(false);
        }
        inputDialog.setListener(this);
        inputDialog.show();
        currentDir = photoDir;
    }

    private void pickFromAlbum() {
        /**
         * 在页面中点击相册图标,即可打开系统图库
         */

        Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent1.setType("image/*");
        // Request code 800 is handled in onActivityResult by resolving the picked content URI to a
        // file path.
        startActivityForResult(intent1, 800);

    }

    // 从相机获取
    private void pickFromCamera(boolean crop) {
        // The camera writes its picture straight into the file for the active slot, so the
        // directory must exist first. Request 803 then reads the picture back from that path.
        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File path = new File(DIR_MAIN);
        if (!path.exists()) {// 目录不存在
            path.mkdirs();// 创建一个目录
        }

        // 从文件中创建uri
        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(currentDir)));

        startActivityForResult(cameraintent, 803);
    }

    /**
     * Checks fields in a fixed order and stops at the first failure with a toast naming it. The ID
     * number must be exactly 18 characters. Name and ID are copied into registerData only once
     * they pass.
     */
    private void submitRegisterInfo() {

        if (registerData.tou_xiang_url == null || registerData.tou_xiang_url.length() == 0) {
            ToastTool.showToastShort(this, "请设置头像");
            return;
        }

        if (registerData.compary_id == null || registerData.compary_id.length() == 0) {
            ToastTool.showToastShort(RegisterDetailActivity.this, "请选择快递公司");
            return;
        }
        String name = mEtName.getText().toString();
        if (name.length() == 0) {
            ToastTool.showToastShort(this, "请正确输入姓名");
            return;
        }
        registerData.name = name;

        String chinaId = mEtChinaId.getText().toString();
        if (chinaId.length() != 18) {
            ToastTool.showToastShort(this, "请正确输入身份证号码");
            return;
        }
        registerData.china_id = chinaId;

        if (registerData.courier_image_url == null || registerData.courier_image_url.length() == 0) {
            ToastTool.showToastShort(this, "请上传手持身份证正面照片");
            return;
        }

        if (registerData.id_card_front_url == null || registerData.id_card_front_url.length() == 0) {
            ToastTool.showToastShort(this, "请上传二代身份证正面照片");
            return;
        }

        if (registerData.id_card_back_url == null || registerData.id_card_back_url.length() == 0) {
            ToastTool.showToastShort(this, "请上传二代身份证反面照片");
            return;
        }

        try {
            // The reply arrives in doSuccess or doError, and both hide the loading view shown
            // here. An exception while building or sending is only printed and is not shown to the
            // user.
            RegisterBeans registerBeans = new RegisterBeans(NetmonitorManager.REGISTER_TYPE, false);
            registerBeans.setRequest(PackageUtil.buildRegisterPackage(registerData));
            setProcessTitle("提交中...");
            showLoading();
            NetmonitorManager.doNewWork(registerBeans, this, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 800:
                // A cancelled pick or a missing intent leaves the slot unchanged.
                if (resultCode != RESULT_OK || data == null) {
                    break;
                }
                try {
                    // 获得图片的uri
                    Uri originalUri = data.getData();
                    // 查询图片文件路径所需的列
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Looks up the DATA column for the returned URI to get a file path; a failure
                    // anywhere in this block shows a retry toast.
                    Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                    // 获得图片路径列的索引值
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // 将光标移至开头 ，这个很重要，不小心很容易引起越界
                    cursor.moveToFirst();
                    // 最后根据索引值获取图片路径
                    String path = cursor.getString(column_index);
                    // The gallery file is shrunk, then written over the active slot's own file,
                    // because setBitmap uploads from currentDir rather than from the gallery path.
                    Bitmap photo = startPhotoZoom(path);
                    saveImage(photo, currentDir);
                    // 设置图片
                    setBitmap(photo);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastTool.showToastShort(RegisterDetailActivity.this, "获取图片失败，请重试");
                }

                break;

            case 101:
                if (resultCode == RESULT_OK) {
                    // The picker returns site_name and site_id; only the id goes into the
                    // registration data, and the name is only displayed.
                    company_name = data.getStringExtra("site_name");
                    company_id = data.getStringExtra("site_id");
                    registerData.compary_id = company_id;
                    tv_company_name.setText(company_name);
                }
                break;
            case 803:
                // Any result other than a cancel is taken as a picture written to currentDir. It
                // is shrunk and saved back over the same file before upload.
                if (resultCode != RESULT_CANCELED) {
                    // 设置图片
                    Bitmap photo = startPhotoZoom(currentDir);
                    saveImage(photo, currentDir);
                    setBitmap(photo);
                    return;
                }
                break;
        }
    }

    /**
     * Shows the new image in the view for the active slot and starts uploading the file at
     * currentDir; the avatar slot also hides its placeholder layout. All four senders post to
     * mHandler with the same codes, so setUrl routes the reply by currentDir.
     */
    private void setBitmap(Bitmap photo) {
        BitmapDrawable bd_Img = new BitmapDrawable(getResources(),
                photo);
        HttpFileSender sender = null;
        if (currentDir.equals(userIconDir)) {
            llToux.setVisibility(View.GONE);
            if (bd_Img != null)
                mIvTouXiang.setImageDrawable(bd_Img);
            sender = new HttpFileSender(mHandler, this, HMSG_UPLOAD_TOU_XIANG_SUCCESS, HMSG_UPLOAD_TOU_XIANG_FAIL);
        }
        if (currentDir.equals(cardPositive)) {
            if (bd_Img != null)
                mIvIDCardFront.setImageDrawable(bd_Img);
            sender = new HttpFileSender(mHandler, this, HMSG_UPLOAD_TOU_XIANG_SUCCESS, HMSG_UPLOAD_TOU_XIANG_FAIL);
        }
        if (currentDir.equals(cardCounter)) {
            if (bd_Img != null)
                mIvIDCardBack.setImageDrawable(bd_Img);
            sender = new HttpFileSender(mHandler, this, HMSG_UPLOAD_TOU_XIANG_SUCCESS, HMSG_UPLOAD_TOU_XIANG_FAIL);
        }
        if (currentDir.equals(cardAndUserDir)) {
            if (bd_Img != null)
                mIvCourierImage.setImageDrawable(bd_Img);
            sender = new HttpFileSender(mHandler, this, HMSG_UPLOAD_TOU_XIANG_SUCCESS, HMSG_UPLOAD_TOU_XIANG_FAIL);
        }
        if (currentDir != null && sender != null) {
            sender.send(currentDir, "http://info.station.example:8083/TYXZ_OMMS/appPicUploadAction.action");
        }
        // The loading view stays until mHandler receives the upload result.
        setProcessTitle("上传中...");
        showLoading();
    }


    /**
     * Overwrites spath with a JPEG at quality 50. The stream is closed in finally even when
     * compressing fails, and errors are only printed.
     */
    private void saveImage(Bitmap photo, String spath) {
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(
                    new FileOutputStream(spath, false));
            photo.compress(Bitmap.CompressFormat.JPEG, 50, bos);
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Passes a 400 by 400 bound to BitmapsUtil.compressBitmap for the image at the given path.
     */
    private Bitmap startPhotoZoom(String url) {
        return BitmapsUtil.compressBitmap(url, 400, 400);
    }

    @Override
    public void initComponent() {


        setTitle("填写资料");
        llToux = findViewById(R.id.ll_toux);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        tv_line2 = (TextView) findViewById(R.id.tv_line2);
        layout_courier_text_hint = (LinearLayout) findViewById(R.id.layout_courier_text);
        tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
        // The avatar view is a CircularImage and shows the default user icon until a photo is
        // chosen.
        mIvTouXiang = (CircularImage) findViewById(R.id.iv_user);
        mIvTouXiang.setImageResource(R.drawable.ic_user);
        mIvIDCardFront = (ImageView) findViewById(R.id.btn_front);
        mIvIDCardBack = (ImageView) findViewById(R.id.btn_back);
        mIvCourierImage = (ImageView) findViewById(R.id.btn_courier_image);
        btnSubmit = (Button) findViewById(R.id.btn_submmit);

        mEtName = (ClearEditText) findViewById(R.id.et_real_name);
        mEtChinaId = (ClearEditText) findViewById(R.id.et_china_id);

        mIvSex = (ImageView) findViewById(R.id.iv_sex);
        layout_select_sex = findViewById(R.id.layout_select_sex);

        // The three image-slot layouts and the company row get their listeners here; setListener
        // wires the rest.
        LinearLayout layout_company = (LinearLayout) findViewById(R.id.layout_company);
        layout_company.setOnClickListener(this);

        LinearLayout id_card_back_layout = (LinearLayout) findViewById(R.id.layout_id_card_back);
        LinearLayout id_card_front_layout = (LinearLayout) findViewById(R.id.layout_id_card_front);
        LinearLayout layout_courier_image = (LinearLayout) findViewById(R.id.layout_courier_image);

        id_card_back_layout.setOnClickListener(this);
        id_card_front_layout.setOnClickListener(this);
        layout_courier_image.setOnClickListener(this);

        mEtName.requestFocus();
        mEtChinaId.requestFocus();
        mEtName.setFocusable(true);
        mEtChinaId.setFocusable(true);
        mEtName.setSelection(0);
        mEtChinaId.setSelection(0);
    }

    @Override
    public void doNet() {
        // registerData comes from the "info" extra of the starting intent and this screen fills it
        // in. Sex starts as "0", matching the male icon and mIsMale.
        registerData = (RegisterData) getIntent().getSerializableExtra("info");
        registerData.sex = "0";
    }

    @Override
    public void setListener() {
        mIvTouXiang.setOnClickListener(this);
        mIvSex.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        layout_select_sex.setOnClickListener(this);
    }

    String company_id;
    String site_name = "";
    String site_id = "";
    String company_name = "";
    private ArrayList<Boolean> mSelectedGroup = null;

    Cursor mExpressCursorSingleUser;
    ListView mListSingleUser;
    Dialog mSelectCompanyDialog;

    /**
     * Builds a non-cancelable dialog telling the user the data was submitted. The only way out is
     * the OK button, which returns to LoginActivity with FLAG_ACTIVITY_CLEAR_TOP.
     */
    void showConirmDialog(){

        View view=LayoutInflater.from(RegisterDetailActivity.this).inflate(R.layout.dialog_common_update_force, null);
        Button btnOk=(Button)view.findViewById(R.id.btn_ok);
        btnOk.setText("确定");
        btnOk.setTextColor(Color.parseColor("#f06e00"));
        TextView tv_title=(TextView)view.findViewById(R.id.tv_title);
        TextView tv_title_info=(TextView)view.findViewById(R.id.tv_title_info);
        tv_title.setText("提示");
        tv_title_info.setText("您的资料已成功提交审核，审核结果将在两个工作日内以短信形式通知到您，感谢您对星桥社区的支持！");
        tv_title_info.setTextSize(16);
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                confirmDialog.dismiss();
                Intent it=new Intent(RegisterDetailActivity.this, LoginActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
            }
        });
        confirmDialog = new CDialog(RegisterDetailActivity.this,R.style.CustomDialog);
        confirmDialog.setContentView(view);
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        if(!confirmDialog.isShowing()){
            confirmDialog.show();
        }
    }

    @Override
    public void doSuccess(BaseResponse response) {
        showContent();
        // Only the register request type opens the confirmation dialog.
        if (response.getRequestType() == NetmonitorManager.REGISTER_TYPE) {
            showConirmDialog();
        }

    }

    @Override
    public void doError(BaseResponse response) {
        showContent();
        // Shows the error message carried in the response.
        ToastTool.showToastShort(this, response.getErrorMessage());
    }


}
