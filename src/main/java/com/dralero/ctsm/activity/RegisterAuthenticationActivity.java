/*
 * Collects two identity photos for a courier and submits them for real-name verification. The
 * static currentPicInfo holds the file path of the slot being worked on. A tap on a slot sets it,
 * the chooser dialog then leads to the camera (request 803) or a gallery pick (request 800), and
 * onActivityResult shrinks the image, rewrites it into that slot's file and uploads it. The upload
 * callbacks, the progress events and setBitmap all act on whichever slot currentPicInfo names when
 * they run, storing the returned URL in cert_info_pic_url or cert_font_pic_url. doNet fills both
 * slots from the server, and submit sends both URLs once neither is empty.
 */
package com.dralero.ctsm.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.ctsm.R;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.bean.AuthInfo;
import com.dralero.ctsm.bean.EventBusMessage;
import com.dralero.ctsm.bean.ImageBean;
import com.dralero.ctsm.dialog.AddUserPhotoDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.util.BitmapsUtil;
import com.dralero.ctsm.util.GetPathFromUri4kitkat;
import com.dralero.ctsm.util.ToastTool;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

/**
 *实名认证
 * */
public class RegisterAuthenticationActivity extends BaseActivity {


    //图像保存的路径
    private static String DIR_MAIN = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "CTstationMenager";

    //手持身份证半身照保存路径
    private static String cert_info = DIR_MAIN + File.separator+"card_positive.jpg";
    //身份证正面照保存路径
    private static String cert_font = DIR_MAIN + File.separator+"card_counter.jpg";
    //当前查看的照片位置
    private static String currentPicInfo = "";

    /**
     * Created on first use and reused. The callback is set again before every show and routes the
     * two choices to pickFromCamera and pickFromAlbum.
     */
    private AddUserPhotoDialog addUserPhotoDialog;

    private TextView tv_cert_info;
    private ImageView img_cert_info;
    private TextView tv_cert_font;
    private ImageView img_cert_font;


    /**
     * Server URLs of the two photos; an empty string means the slot has no photo yet, and
     * doSubmitAuthinfo stops with a toast while either is empty. They are filled by an upload
     * through setBitmap, or by getAuthInfo through showCertInfo and showCertFont.
     */
    private String cert_info_pic_url = "";
    private String cert_font_pic_url = "";

    /**
     * Opens the camera-or-gallery chooser. Callers must set currentPicInfo first, because the
     * camera target file and every later step read it.
     */
    private void courierCardPhoto() {
        if (addUserPhotoDialog == null) {
            addUserPhotoDialog = new AddUserPhotoDialog(this,
                    R.style.popupStyle);
            addUserPhotoDialog.setCanceledOnTouchOutside(true);
        }
        addUserPhotoDialog.setAddUserPhotoCallback(new AddUserPhotoDialog.AddUserPhotoCallback() {
            @Override
            public void takePicture() {
                pickFromCamera();
            }

            @Override
            public void photoAlbum() {
                pickFromAlbum();
            }
        });
        if (!addUserPhotoDialog.isShowing()) {
            addUserPhotoDialog.show();
        }
    }


    private void initView() {
        tv_cert_info = (TextView) findViewById(R.id.tv_cert_info);
        img_cert_info = (ImageView) findViewById(R.id.img_cert_info);
        tv_cert_font = (TextView) findViewById(R.id.tv_cert_font);
        img_cert_font = (ImageView) findViewById(R.id.img_cert_font);
    }

    /**
     * Launches a camera app for request 803 and tells it to write the full-size picture into the
     * current slot file instead of returning it in the result intent. If no app can handle the
     * capture, nothing is launched.
     */
    private void pickFromCamera() {
        Intent intent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(RegisterAuthenticationActivity.currentPicInfo);
        // The slot file must exist because FileProvider maps a File for the camera to write into.
        // deleteOnExit only schedules removal for when the VM exits, so an existing file stays in
        // place and createNewFile runs only when it is absent. An IOException is printed and the
        // launch below still goes ahead.
        try {
            if (file.exists())
                file.deleteOnExit();
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch(IOException e) {
            e.printStackTrace();
        }

        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {//仅在有可处理拍照的应用时启动
            // The authority is the package name plus ".provider", which must match a FileProvider
            // declared for the app. getUriForFile throws IllegalArgumentException if the file lies
            // outside that provider's configured paths.
            Uri photoUri = FileProvider.getUriForFile(RegisterAuthenticationActivity.this, getApplicationContext()
                    .getPackageName() + ".provider", file);
            // Write permission is granted to each app that can handle the capture intent, since
            // the chosen camera app writes into the content URI on this app's behalf.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(intent, 803);
        }

    }

    /**
     * Asks any content picker for an image; the result arrives as request 800 with the chosen
     * item's URI in the intent data.
     */
    private void pickFromAlbum() {
        Intent getImage = new Intent(Intent.ACTION_GET_CONTENT, null);
        getImage.setType("image/*");
        startActivityForResult(getImage, 800);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping a slot's image or its placeholder text selects that slot's file path before the
        // chooser opens, so the picture goes to the slot last tapped.
        switch (v.getId()){
            case R.id.img_cert_info:
            case R.id.tv_cert_info:
                currentPicInfo = cert_info;
                courierCardPhoto();
                break;
            case R.id.img_cert_font:
            case R.id.tv_cert_font:
                currentPicInfo = cert_font;
                courierCardPhoto();
                break;
            case R.id.btn_certificate_submit:
                // Sends the URLs currently held, not the local files.
                doSubmitAuthinfo(cert_info_pic_url,cert_font_pic_url);
                break;
            default:
                break;
        }

    }


    /**
     * 图片压缩
     *
     * @param imgUrl 地址
     */
    private Bitmap startPhotoZoom(String imgUrl) {
        // Takes a file path. For a camera result that path is the slot file itself, which
        // saveImage then overwrites with the compressed JPEG.
        return BitmapsUtil.compressBitmap(imgUrl, 400, 400);
    }

    /**
     *把图片按相应的位置保存为本地文件
     *
     * @param photo 图片
     * @param itemId 保存位置
     */
    private void saveImage(Bitmap photo, String itemId) {
        // Rewrites the slot file as a JPEG at quality 50, which is the file uploadImage sends.
        // Errors are printed and rethrown, so the caller does not upload the file.
        try {
            File file = new File(itemId);
            if (file.exists())
                file.deleteOnExit();
            if (!file.exists()) {
                file.createNewFile();
            }
            //文件输出流
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(itemId, false));
            try {
                //压缩写入到文件中
                if (!photo.compress(Bitmap.CompressFormat.JPEG, 50, bos)) {
                    throw new IOException("compress failed");
                }
                //写入到磁盘文件中
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    /**
     * Stores an uploaded image URL in whichever slot currentPicInfo names and displays it; the
     * parameter holds the URL for either slot. If currentPicInfo matches neither path, nothing
     * changes.
     */
    private void setBitmap(String cert_info_pic_url) {
        if (currentPicInfo.equals(cert_info)) {
            this.cert_info_pic_url = cert_info_pic_url;
            showCertInfo(cert_info_pic_url);
        }
        if (currentPicInfo.equals(cert_font)) {
            this.cert_font_pic_url = cert_info_pic_url;
            showCertFont(cert_info_pic_url);
        }
    }

    /**
     * An empty URL shows the placeholder text and hides the image, leaving the stored field as it
     * was. Any other URL is stored and loaded into the image view with Picasso.
     */
    private void showCertFont(String cert_font_pic_url) {
        if (TextUtils.isEmpty(cert_font_pic_url)){
            img_cert_font.setVisibility(View.GONE);
            tv_cert_font.setVisibility(View.VISIBLE);
        } else {
            this.cert_font_pic_url = cert_font_pic_url;
            img_cert_font.setVisibility(View.VISIBLE);
            tv_cert_font.setVisibility(View.GONE);
            Picasso.with(RegisterAuthenticationActivity.this).load(cert_font_pic_url).into(img_cert_font);
        }
    }

    /**
     * Same rules as showCertFont for the other slot. getAuthInfo passes server values here, so a
     * photo already on the server lets submit go ahead without a new upload.
     */
    private void showCertInfo(String cert_info_pic_url) {
        if (TextUtils.isEmpty(cert_info_pic_url)){
            img_cert_info.setVisibility(View.GONE);
            tv_cert_info.setVisibility(View.VISIBLE);
        } else {
            this.cert_info_pic_url = cert_info_pic_url;
            img_cert_info.setVisibility(View.VISIBLE);
            tv_cert_info.setVisibility(View.GONE);
            Picasso.with(RegisterAuthenticationActivity.this).load(cert_info_pic_url).into(img_cert_info);
        }
    }

    /**
     * Handles upload progress messages. The "process" string from message.obj replaces the current
     * slot's placeholder text, and the image stays hidden until setBitmap shows the returned URL.
     */
    @Subscribe
    public void onEventMainThread(EventBusMessage message) {
        // 1015: 图片上传进度
        if(message.what == EventBusMessage.EVENTBUS_MSG_SHOW_PROCESS) {
            String ratio = message.obj.getString("process");
            if (currentPicInfo.equals(cert_font)) {
                tv_cert_font.setText(ratio);
                tv_cert_font.setVisibility(View.VISIBLE);
                img_cert_font.setVisibility(View.GONE);
            }
            if (currentPicInfo.equals(cert_info)) {
                tv_cert_info.setText(ratio);
                tv_cert_info.setVisibility(View.VISIBLE);
                img_cert_info.setVisibility(View.GONE);
            }
        }
    }

    private void uploadImage() {
        // The upload type is 13 for the cert_font slot and 12 for the cert_info slot, and it stays
        // 0 when currentPicInfo names neither.
        int type = 0;
        if(currentPicInfo.equals(cert_font)) {
            type = 13;
        }
        if(currentPicInfo.equals(cert_info)) {
            type = 12;
        }
        setProcessTitle("上传中...");
        showLoading();
        RequestClient<ImageBean> requestClient = new RequestClient<ImageBean>(this);
        // Uploads the slot file written by saveImage. Both callbacks read currentPicInfo when the
        // response arrives.
        requestClient.uploadImage(type, new File(currentPicInfo), ImageBean.class, new PostCallBack<ImageBean>() {
            @Override
            public void onResponse(ImageBean response) {
                showContent();
                setBitmap(response.getImageUrl());
            }

            @Override
            public void onFailure(ResponseBody responseBody) {
                showContent();
                if (currentPicInfo.equals(cert_font)) {
                    tv_cert_font.setText("图片上传失败\n点击重新选择图片上传");
                    tv_cert_font.setVisibility(View.VISIBLE);
                    img_cert_font.setVisibility(View.GONE);
                }
                if (currentPicInfo.equals(cert_info)) {
                    tv_cert_info.setText("图片上传失败\n点击重新选择图片上传");
                    tv_cert_info.setVisibility(View.VISIBLE);
                    img_cert_info.setVisibility(View.GONE);
                }
                ToastTool.showToastShort(CTSMApplication.getInstance(),"图片上传失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 800) {

            // From KitKat on, the returned URI may be a document URI, so GetPathFromUri4kitkat
            // resolves it to a file path. Older versions read the path from the DATA column of the
            // picked item.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                try {
                    Uri uri = data.getData();
                    String imgPath = GetPathFromUri4kitkat.getPath(this, uri);
                    Bitmap mBitmap = startPhotoZoom(imgPath);
                    saveImage(mBitmap, currentPicInfo);
                    uploadImage();
                } catch (Exception e) {
                    ToastTool.showToastShort(RegisterAuthenticationActivity.this, "请重新选择图片");
                }
            } else {
                try {
                    Uri originalUri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    Cursor cursor = managedQuery(originalUri, proj, null, null,
                            null);
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    String imgPath = cursor.getString(column_index);
                    Bitmap mBitmap = startPhotoZoom(imgPath);
                    saveImage(mBitmap, currentPicInfo);
                    uploadImage();
                } catch (Exception e) {
                    ToastTool.showToastShort(RegisterAuthenticationActivity.this, "请重新选择图片");
                }
            }
        } else if (requestCode == 803) {
            // A cancelled capture returns at once, so nothing is compressed or uploaded.
            if (resultCode == RESULT_CANCELED) {
                return;
            }
            try {
                // The camera wrote into the slot file through EXTRA_OUTPUT, so the path comes
                // straight from currentPicInfo and data is not used.
                Bitmap mBitmap = startPhotoZoom(currentPicInfo);
                saveImage(mBitmap, currentPicInfo);
                uploadImage();
            } catch (Exception e) {
                ToastTool.showToastShort(RegisterAuthenticationActivity.this, "请重新选择图片");
            }
        }
    }

    /**
     * currentPicInfo is saved because the activity may be recreated while the camera or gallery
     * app is in front, and the result must still go to the slot that was tapped.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("currentPicInfo", currentPicInfo);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to the current value if the key is missing.
        currentPicInfo = savedInstanceState.getString("currentPicInfo", currentPicInfo);
    }

    /**
     * Creates the photo folder with mkdir, one level under external storage. The folder must exist
     * before any createNewFile in it, which otherwise throws IOException.
     */
    @Override
    public void initComponent() {
        setTitle("实名认证");
        initView();
        File dirFirstFile = new File(DIR_MAIN);
        if (!dirFirstFile.exists()) {
            dirFirstFile.mkdir();
        }
    }


    @Override
    public void doNet() {
        // Loads any photos already on the server so that both slots start filled.
        getAuthInfo();
    }

    /**
     * Checks the cert_info URL first, then cert_font, and stops at the first empty one with its
     * own toast.
     */
    private void doSubmitAuthinfo(String useInfoPic, String cert_url){
        if(TextUtils.isEmpty(useInfoPic)) {
            ToastTool.showToastShort(CTSMApplication.getInstance(),"请上传手持身份证半身照");
            return;
        }
        if(TextUtils.isEmpty(cert_url)) {
            ToastTool.showToastShort(CTSMApplication.getInstance(),"请上传身份证正面照");
            return;
        }
        auth(useInfoPic,cert_url);
    }

    @Override
    public void setListener() {
        tv_cert_info.setOnClickListener(this);
        img_cert_info.setOnClickListener(this);
        tv_cert_font.setOnClickListener(this);
        img_cert_font.setOnClickListener(this);

        findViewById(R.id.btn_certificate_submit).setOnClickListener(this);
    }

    @Override
    public int getContentViewResource() {
        return R.layout.activity_register_authentication;
    }

    /**
     * 获取快递员认证信息
     * */
    private void getAuthInfo(){
        Map<String,Object> params = new HashMap<>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());

        RequestClient<AuthInfo> requestClient = new RequestClient<>(this);
        requestClient.postRequest(AppInterface.homeGetAuthInfoUrl(), AuthInfo.class, params, new PostCallBack<AuthInfo>() {
            @Override
            public void onResponse(AuthInfo response) {
                showCertInfo(response.getUserHeadImg());
                showCertFont(response.getIdCardImgZ());
            }

            @Override
            public void onFailure(ResponseBody responseBody) {
                ToastTool.showToastShort(RegisterAuthenticationActivity.this, responseBody.getMsg());
            }
        });
    }

    /**
     * 快递员实名认证
     * */
    private void auth(String uuerUserInfoXgUrl,String uuerCertUrl){

        showLoading();
        Map<String,Object> params = new HashMap<>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        params.put("userHeadImg", uuerUserInfoXgUrl);
        params.put("idCardImgZ", uuerCertUrl);

        RequestClient<Void> requestClient = new RequestClient<>(this);
        requestClient.postRequest(AppInterface.homeAuthUrl(), Void.class, params, new PostCallBack<Void>() {
            @Override
            public void onResponse(Void response) {
                showContent();
                ToastTool.showToastShort(CTSMApplication.getInstance(),"已成功提交认证信息");
                finish();
            }

            @Override
            public void onFailure(ResponseBody responseBody) {
                showContent();
                ToastTool.showToastShort(RegisterAuthenticationActivity.this, responseBody.getMsg());
            }
        });
    }
}
