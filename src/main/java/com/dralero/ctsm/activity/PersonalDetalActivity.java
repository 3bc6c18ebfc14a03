/*
 * Shows a courier's profile and lets the user edit it. On start it reads the cached courier record
 * from the application and fetches a fuller profile from the repository into `info`. `updateUI`
 * renders `info` into the views. Name, sex and area edits change `info` only on the device until
 * the title-bar save button sends it. A new avatar comes from the camera or the album. It is
 * compressed, written to one fixed file, uploaded, and then its server path is posted as the new
 * head image. Company and branch changes first ask the server how many days remain before a change
 * is allowed.
 */
package com.dralero.ctsm.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dralero.ctsm.R;
import com.dralero.ctsm.activity.area.AreaPickActivity;
import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.bean.Area;
import com.dralero.ctsm.bean.CourierInfo;
import com.dralero.ctsm.bean.ImageBean;
import com.dralero.ctsm.bean.UpdateDayBean;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.dialog.AddUserPhotoDialog;
import com.dralero.ctsm.dialog.CommonAlertDialog;
import com.dralero.ctsm.dialog.CommonInputDialog;
import com.dralero.ctsm.dialog.SelectUserSexDialog;
import com.dralero.ctsm.network.AppInterface;
import com.dralero.ctsm.network.PostCallBack;
import com.dralero.ctsm.network.RequestClient;
import com.dralero.ctsm.network.ResponseBody;
import com.dralero.ctsm.network.http.BaseCallback;
import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.GetCourierInfoResult;
import com.dralero.ctsm.repo.UserRepo;
import com.dralero.ctsm.repo.impl.UserRepoImpl;
import com.dralero.ctsm.util.BarcodeCreater;
import com.dralero.ctsm.util.BitmapsUtil;
import com.dralero.ctsm.util.GetPathFromUri4kitkat;
import com.dralero.ctsm.util.ImageLoaderUtil;
import com.dralero.ctsm.util.KeyBoardUtils;
import com.dralero.ctsm.util.ShareManager;
import com.dralero.ctsm.util.StringUtil;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonalDetalActivity extends BaseActivity {

    /**
     * Built from the external storage root when the class loads; both avatar paths derive from it.
     */
    public static final String DIR_MAIN = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "CTstationMenager";
    /**
     * A full file path rather than a directory. The camera writes to this file, compressed bitmaps
     * overwrite it, and `setBitmap` uploads it, so each new avatar replaces the previous file.
     */
    public static final String userIconDir = DIR_MAIN + File.separator + "user_ico.jpg";
    private CircleImageView iconSite;
    private TextView tvStiteName;
    private TextView tvCompany;
    private TextView tvRegisterTime;
    private TextView tvCardId;
    private TextView tvName;
    private TextView tvSex;
    private TextView tvUserPhone;
    private TextView tvPhone;
    private CommonInputDialog modifyCompanyBranchDialog;
    private View vgCompanyNext;
    private View vgCompanyBranchNext;
    private TextView tv_dept_name, tv_user_check_unpass;
    private TextView tvCity;
    private TextView tvAreaCodeName;
    private RatingBar rbScore;
    private ImageView ivQRCode;
    /**
     * Application-wide cached courier record read in `doNet`; supplies the courier id, company and
     * branch, and is updated in place after successful company, branch or head-image changes.
     */
    private CourierInfo mCourierInfo;

    /**
     * Result code for the area picker; the company picker (101), album (800) and camera (803) use
     * literal codes in `onActivityResult`.
     */
    private static final int REQUEST_CODE_PICK_AREA = 100;

    private UserRepo repo = new UserRepoImpl();
    /**
     * Editable profile returned by the server; stays null until the first successful load, so most
     * edit handlers and the save button do nothing before then.
     */
    private GetCourierInfoResult info;
    /**
     * Created lazily and reused across avatar changes.
     */
    private AddUserPhotoDialog inputDialog;

    /**
     * Status 0 and 2 write a label; status 1 and any other value leave the label as it is.
     */
    private void showCourierInfoByStatus() {
       // 快递员状态 0未实名 2审核未通过
        int userStatus = mCourierInfo.getUserStatus();

        switch (userStatus) {
            case 0:
                tv_user_check_unpass.setText("未实名认证   ");
                break;
            case 1:
                break;
            case 2:
                tv_user_check_unpass.setText("审核未通过   ");
                break;
        }
    }

    @Override
    public int getContentViewResource() {
        return R.layout.persoanl_detail;
    }

    @Override
    public void initComponent() {
        // 认证是否通过
        tv_user_check_unpass = (TextView) findViewById(R.id.tv_user_check_unpass);

        tv_dept_name = (TextView) findViewById(R.id.tv_dept_name);
        iconSite = (CircleImageView) findViewById(R.id.icon_site);
        tvRegisterTime = (TextView) findViewById(R.id.tv_time);
        tvCardId = (TextView) findViewById(R.id.tv_cardid);
        tvCompany = (TextView) findViewById(R.id.tv_company);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvStiteName = (TextView) findViewById(R.id.tv_site_name);

        tvUserPhone = (TextView) findViewById(R.id.tv_user_phone);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        rbScore = (RatingBar) findViewById(R.id.rb_score);
        ivQRCode = (ImageView) findViewById(R.id.iv_qrcode);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvAreaCodeName = (TextView) findViewById(R.id.tv_area_code_name);
        vgCompanyNext = findViewById(R.id.vg_company_next);
        vgCompanyBranchNext = findViewById(R.id.vg_company_branch_next);
    }

    /**
     * 产生二维码
     */
    private void showCode() {
        try {
            // Full display width; the height expression uses integer arithmetic, e.g. 1920 / 4 =
            // 480, * 3 = 1440, / 3 = 480, so the code gets a quarter of the screen height.
            int pixelWidth = this.getWindowManager().getDefaultDisplay().getWidth();
            int pixelHeight = this.getWindowManager().getDefaultDisplay().getHeight() / 4 * 3 / 3;
            // Encodes the user phone stored through `ShareManager`, not a value from `info`.
            Bitmap bitmap = BarcodeCreater.creatBarcodeNew(
                    this,
                    ShareManager.getValue(this,
                            Constant.APPTHREE_USER_PHONE),
                    pixelWidth,
                    pixelHeight,
                    true);

            if (bitmap != null) {
                BitmapDrawable bd = new BitmapDrawable(null, bitmap);
                if (null != ivQRCode) {
                    // `setBackground` exists from API 16; older devices need the deprecated
                    // `setBackgroundDrawable`.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        ivQRCode.setBackground(bd);
                    } else {
                        ivQRCode.setBackgroundDrawable(bd);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while building the code only logs, leaving the view's background
            // unchanged.
            e.printStackTrace();
        }
    }

    @Override
    public void doNet() {
        setTitle("我的管家");

        setRightBtnVisible(true);
        // Registered before the profile loads; until `updateUI` stores `info`, a tap returns
        // without saving.
        setRighBtnOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info == null) {
                    return;
                }
                saveInfo();
            }
        });

        mCourierInfo = CTSMApplication.getInstance().getCourierInfo();
        // Everything else here needs the courier id, so without a cached record the screen closes
        // at once.
        if (mCourierInfo == null) {
            finish();
            return;
        }

        // Company and branch labels come from the cached record, not from the server profile
        // loaded next.
        tvCompany.setText(mCourierInfo.getCompanyName());
        tv_dept_name.setText(mCourierInfo.getExpressBranch());
        showData();

    }

    private void showData() {
        // 加载数据
        showLoading();
        // The loading state stays up until one of the callbacks calls `showContent`.
        repo.getCourierInfo(mCourierInfo.getCourierId(), new BaseCallback<GetCourierInfoResult>
                () {
            @Override
            protected void onSuccess(GetCourierInfoResult result) {
                // The reply can arrive after the user has left; touching views of a finishing
                // activity is skipped.
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                updateUI(result);
                showContent();
            }

            @Override
            protected void onError(ErrorResult error) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }

                // On failure `info` stays null, so the edit handlers and the save button remain
                // inert.
                showContent();
                ToastTool.showToast(PersonalDetalActivity.this, error != null ? error.getMsg() : "加载失败~", Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * 保存修改
     */
    private void saveInfo() {
        if (info == null) {
            return;
        }

        // All three region ids must be positive; for example, a profile with `cityId` 0 never
        // reaches the network call.
        if (info.getProvinceId() <= 0 || info.getCityId() <= 0 || info.getAreaId() <= 0) {
            // 所在地区未选择~
            ToastTool.showToast(this, "请选择所在地~", Toast.LENGTH_SHORT);
            return;
        }
        showLoading();
        repo.updateCourierInfo(info, new BaseCallback<ErrorResult>() {
            @Override
            protected void onSuccess(ErrorResult result) {
                // Both outcomes only hide loading and toast; the local `info` is kept either way.
                showContent();
                ToastTool.showToast(PersonalDetalActivity.this, "保存成功~", Toast.LENGTH_SHORT);
            }

            @Override
            protected void onError(ErrorResult error) {
                showContent();
                ToastTool.showToast(PersonalDetalActivity.this, error != null ? error.getMsg() : "保存失败", Toast.LENGTH_SHORT);
            }
        });
    }

    private void updateUI(GetCourierInfoResult info) {
        if (info == null) {
            return;
        }

        // Shows the save button's label only once there is data to save.
        setRightBtnText("保存");

        this.info = info;

        ImageLoaderUtil.loadImage(iconSite,
                StringUtil.getStringValue(info.getHeadImg()),
                R.drawable.face_default,
                R.drawable.face_default,
                R.drawable.face_default,
                0);

        tvStiteName.setText(info.getRealName());
        tvName.setText(info.getRealName());
        tvPhone.setText(info.getPhone());

        // Sex 0 is shown as female and any other value as male, matching the 0 and 1 set by the
        // sex dialog below.
        if (info.getSex() == 0) {
            tvSex.setText("女");
        } else {
            tvSex.setText("男");
        }

        tvAreaCodeName.setText(info.getAreaCodeName());
        // Province, city and area names are joined with no separator.
        tvCity.setText(info.getProvinceName() + info.getCityName() + info.getAreaName());

        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        // `createTime` is treated as epoch milliseconds and formatted in the device's default time
        // zone.
        String time = format.format(new Date(info.getCreateTime()));
        tvRegisterTime.setText(time);
    }

    @Override
    public void setListener() {
        // These views send their clicks to this activity's `onClick`, which dispatches by view id.
        iconSite.setOnClickListener(this);
        vgCompanyNext.setOnClickListener(this);
        vgCompanyBranchNext.setOnClickListener(this);
        tvStiteName.setOnClickListener(this);

        findViewById(R.id.rl_name).setOnClickListener(this);
        findViewById(R.id.rl_sex).setOnClickListener(this);
        findViewById(R.id.rl_area).setOnClickListener(this);
    }

    /**
     * 修改头像
     */
    private void courierCardPhoto() {

        // The dialog is built once, but its callback is set again on every open.
        if (inputDialog == null) {
            inputDialog = new AddUserPhotoDialog(this, R.style.popupStyle);
        }
        inputDialog.setAddUserPhotoCallback(new AddUserPhotoDialog.AddUserPhotoCallback() {
            @Override
            public void takePicture() {
                // 拍照
                pickFromCamera();
            }

            @Override
            public void photoAlbum() {
                // 相册选取
                pickFromAlbum();
            }
        });
        inputDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Base class handling runs first, before the id dispatch below.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.icon_site:
                // 修改头像
                courierCardPhoto();
                break;
            case R.id.rl_area:
                // 所在地区
                if (info == null) {
                    return;
                }

                // The chosen province, city and area come back in `onActivityResult` under
                // `REQUEST_CODE_PICK_AREA`.
                Intent gotoArea = new Intent(this, AreaPickActivity.class);
                startActivityForResult(gotoArea, REQUEST_CODE_PICK_AREA);
                break;

            case R.id.tv_site_name:
            case R.id.rl_name:
                // 本人姓名
                if (info == null) {
                    return;
                }

                View vi = LayoutInflater.from(this).inflate(R.layout.dialog_view_input_realname, null);
                final EditText etName = (EditText) vi.findViewById(R.id.et_name);
                etName.setText(info.getRealName());

                // Each inserted chunk must consist entirely of ASCII letters, digits or CJK
                // ideographs in U+4E00–U+9FA5. Returning null accepts it and "" drops it. A pasted
                // "Ab c" is therefore dropped whole. For a deletion the source is empty, the regex
                // fails, and "" replaces the removed text, so deleting still works.
                InputFilter filter = new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        if (source.equals(" ")) {
                            return "";
                        }
                        Pattern p = Pattern.compile("^[A-Za-z\\d\\u4E00-\\u9FA5]+$");
                        Matcher m = p.matcher(source);
                        if (m.matches()) {
                            return null;
                        } else {
                            return "";
                        }
                    }

                };
                etName.setFilters(new InputFilter[]{filter});
                // Puts the caret after the prefilled name.
                int position = etName.getText().toString().length();
                etName.setSelection(position);

                // The overridden hook also hides the soft keyboard for `etName` and disables it.
                final CommonAlertDialog dialog2 = new CommonAlertDialog(this) {
                    @Override
                    public void hideKeyBoard() {
                        super.hideKeyBoard();
                        etName.clearFocus();
                        KeyBoardUtils.hideKeyboard(etName, PersonalDetalActivity.this);
                        etName.setEnabled(false);
                    }
                };

                dialog2.setTitle("设置姓名");
                dialog2.setCancelable(true);
                dialog2.setCanceledOnTouchOutside(true);
                dialog2.setView(vi);
                dialog2.setBtnCancelTitle("取消", new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(View v, DialogInterface dialog) {
                        etName.clearFocus();
                        KeyBoardUtils.hideKeyboard(etName, PersonalDetalActivity.this);
                        etName.setEnabled(false);
                        dialog.dismiss();
                    }
                });
                dialog2.setBtnConfirmTitle("确定", new CommonAlertDialog.OnClickListener() {

                    @Override
                    public void onClick(View v, DialogInterface dialog) {
                        // Checks run in this order: empty, allowed characters, then more than 6
                        // characters (a 7-character name is refused). Each failure refocuses the
                        // field and leaves the dialog open.
                        String name = etName.getText().toString();
                        if (TextUtils.isEmpty(name)) {
                            etName.requestFocus();
                            ToastTool.showToast(PersonalDetalActivity.this, "请输入姓名", Toast.LENGTH_SHORT);
                            return;
                        }

                        Pattern compile = Pattern.compile("^[A-Za-z\\d\\u4E00-\\u9FA5]+$");
                        Matcher nameMatcher = compile.matcher(name);
                        if (!nameMatcher.matches()) {
                            etName.requestFocus();
                            ToastTool.showToast(PersonalDetalActivity.this, "姓名格式不规范请重新输入", Toast.LENGTH_SHORT);
                            return;
                        }
                        if (name.length() > 6) {
                            etName.requestFocus();
                            ToastTool.showToast(PersonalDetalActivity.this, "姓名长度不能超过6个字符", Toast.LENGTH_SHORT);
                            return;
                        }

                        // Changes only the local profile; the server sees it when the save button
                        // is pressed.
                        info.setRealName(name);

                        etName.clearFocus();
                        KeyBoardUtils.hideKeyboard(etName, PersonalDetalActivity.this);
                        etName.setEnabled(false);
                        dialog.dismiss();
                        updateUI(info);
                    }
                });
                // The field takes focus and the keyboard opens as soon as the dialog appears.
                dialog2.setOnShowListener(new DialogInterface.OnShowListener() {

                    @Override
                    public void onShow(DialogInterface dialog) {
                        etName.requestFocus();
                        KeyBoardUtils.showKeyboard(etName, PersonalDetalActivity.this);
                    }
                });
                // The cancel and dismiss listeners repeat the button cleanup, so the keyboard is
                // hidden however the dialog closes.
                dialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        etName.clearFocus();
                        KeyBoardUtils.hideKeyboard(etName, PersonalDetalActivity.this);
                        etName.setEnabled(false);
                    }
                });
                dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        etName.clearFocus();
                        KeyBoardUtils.hideKeyboard(etName, PersonalDetalActivity.this);
                        etName.setEnabled(false);
                    }
                });
                dialog2.show();
                break;
            case R.id.rl_sex:
                // 设置性别
                if (info == null) {
                    return;
                }

                // A fresh dialog is built on each tap.
                final SelectUserSexDialog sexD = new SelectUserSexDialog(this, R.style.popupStyle);
                sexD.setCanceledOnTouchOutside(true);
                sexD.setListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View in) {
                        sexD.dismiss();
                        // A click on any other view only dismisses the dialog and re-renders with
                        // the sex unchanged.
                        switch (in.getId()) {
                            case R.id.tv_user_sex_man:
                                info.setSex(1);
                                break;
                            case R.id.tv_user_sex_woman:
                                info.setSex(0);
                                break;
                        }
                        updateUI(info);
                    }
                });
                sexD.show();
                break;
            // Company and branch edits go through the server's waiting-day check before any picker
            // or input appears.
            case R.id.vg_company_next:
                //修改所属公司
                getUpdateDay(1);

                break;
            case R.id.vg_company_branch_next:
                //修改所属分部
                getUpdateDay(2);
                break;
            default:
                break;
        }
    }

    private void pickFromAlbum() {
        // The album result is read back through its URI under code 800; the directory is created
        // here for the later write to `userIconDir`.
        new File(DIR_MAIN).mkdirs();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        startActivityForResult(intent, 800);
    }

    private void pickFromCamera() {
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File fileDir = new File(DIR_MAIN);
        if (!fileDir.exists()) {// 判断文件目录是否存在
            fileDir.mkdirs();
        }
        // Must match the `case 803` branch in `onActivityResult`.
        final int REQUEST_CODE_CAMERA = 803;

        // Returns silently if no app can handle the capture intent.
        if (openCameraIntent.resolveActivity(getPackageManager()) == null) {
            return;
        }
        File photoFile = new File(userIconDir);
        // The camera app gets a content URI for `userIconDir` under the authority package name +
        // ".provider", which must match the app's declared `FileProvider`.
        Uri photoUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", photoFile);
        List<ResolveInfo> resInfoList = getPackageManager()
                .queryIntentActivities(openCameraIntent,
                        PackageManager.MATCH_DEFAULT_ONLY);
        // Every activity that can take the picture is granted write access to that URI, since the
        // chosen camera app writes into a file this app owns.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, photoUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // With `EXTRA_OUTPUT` set, the full photo goes to `userIconDir`, and the 803 branch reads
        // it from there rather than from the result intent.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(openCameraIntent, REQUEST_CODE_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_PICK_AREA && resultCode == RESULT_OK) {
            // Expects three `Area` extras from the picker. Their ids and names are copied into
            // `info`, which the save button sends later.
            Area provinceInfo = data.getParcelableExtra("key_province");
            Area cityInfo = data.getParcelableExtra("key_city");
            Area areaInfo = data.getParcelableExtra("key_area");

            info.setProvinceId(provinceInfo.getAreaId());
            info.setProvinceName(provinceInfo.getAreaName());
            info.setCityId(cityInfo.getAreaId());
            info.setCityName(cityInfo.getAreaName());
            info.setAreaId(areaInfo.getAreaId());
            info.setAreaName(areaInfo.getAreaName());
            updateUI(info);
            return;
        }
        // Result from `ExpressQryCompanyActivity`, started in `getUpdateDay`. Picking the current
        // company id only toasts; a different one triggers a type 1 change request with no branch.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                String siteName = data.getStringExtra("site_name");
                String siteId = data.getStringExtra("site_id");
                if (mCourierInfo.getExpressCompanyId().equals(siteId)) {
                    ToastTool.showToastShort(this, "快递公司未修改");

                    return;
                }
                changeInfo(1, siteId, null, siteName);

            }
            return;
        }
        switch (requestCode) {
            case 800:
                // From KitKat on, the returned URI is resolved to a file path by
                // `GetPathFromUri4kitkat`; older systems read the `DATA` column through
                // `managedQuery`. Both paths compress, overwrite `userIconDir` and upload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    try {
                        Bitmap cameraBitmap = startPhotoZoom(GetPathFromUri4kitkat.getPath(this, data.getData()));
                        if (cameraBitmap != null) {
                            saveImage(cameraBitmap, PersonalDetalActivity.userIconDir);
                            setBitmap();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        int columnIndex;
                        Cursor cursor = managedQuery(data.getData(),
                                new String[]{MediaStore.Images.Media.DATA}, null,
                                null, null);
                        columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        cursor.moveToFirst();
                        String local = cursor.getString(columnIndex);
                        Bitmap localBitmap = startPhotoZoom(local);
                        if (localBitmap != null) {
                            saveImage(localBitmap, PersonalDetalActivity.userIconDir);
                            setBitmap();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 803:
                // A cancelled capture changes nothing; otherwise the photo already written to
                // `userIconDir` is compressed and written back over the same path.
                if (resultCode == RESULT_CANCELED) {
                    // 如果为0，则表示取消拍照
                    return;
                } else {
                    Bitmap bitmap = startPhotoZoom(userIconDir);
                    if (bitmap != null) {
                        saveImage(bitmap, PersonalDetalActivity.userIconDir);
                        setBitmap();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void setBitmap() {
        showLoading();
        // Uploads the file at `userIconDir` with type 11. On success loading stays up, because
        // `changeHeadImage` hides it when its own request finishes.
        new RequestClient<ImageBean>(this).uploadImage(11,  new File(
                PersonalDetalActivity.userIconDir), ImageBean.class,
                new PostCallBack<ImageBean>() {

                    @Override
                    public void onResponse(ImageBean t) {
                        ToastTool.showToastShort(PersonalDetalActivity.this, "上传成功");
                        changeHeadImage(t.getPath());
                    }

                    @Override
                    public void onFailure(ResponseBody resp) {
                        showContent();
                        ToastTool.showToastShort(PersonalDetalActivity.this, "上传失败，请重试");
                    }
                });
    }

    /**
     * 保存图片文件
     */
    private void saveImage(Bitmap bitmap, String url) {

        try {
            File file = new File(url);
            if (file.exists()) {
                file.deleteOnExit();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // The stream is opened in non-append mode, so any earlier content of the file is
            // replaced.
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(url, false));
            try {
                // JPEG at quality 50; the `finally` block closes the stream even if compressing
                // throws, and any exception is only logged.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos);
                bos.flush();
            } finally {
                bos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩图片
     */
    private Bitmap startPhotoZoom(String url) {
        // Passes the file path with 400 and 400 to `BitmapsUtil`; callers skip saving and
        // uploading when it returns null.
        return BitmapsUtil.compressBitmap(url, 400, 400);
    }

    private void changeHeadImage(String url) {

        // Posts the courier id and the path returned by the upload as the new head image.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        params.put("headImg", url);
        new RequestClient<>(this).postRequest(
                AppInterface.centerChangeHeadImageUrl(),
                String.class, params, new PostCallBack<String>() {

                    @Override
                    public void onResponse(String t) {
                        showContent();
                        // The returned string is treated as the image URL. It is shown with
                        // Picasso, stored in the cached record, pushed back to the application,
                        // and copied into `info`.
                        Picasso.with(PersonalDetalActivity.this).load(t)
                                .error(R.drawable.face_default)
                                .into(iconSite);
                        mCourierInfo.setHeadImg(t);
                        CTSMApplication.getInstance().setCourierInfo(mCourierInfo);
                        if (info != null) {
                            info.setHeadImg(t);
                        }
                        // Re-renders from `info`; if the profile never loaded, `updateUI` returns
                        // at its null check.
                        updateUI(info);

                        ToastTool.showToastShort(PersonalDetalActivity.this, "修改成功");
                    }

                    @Override
                    public void onFailure(ResponseBody resp) {
                        showContent();
                        ToastTool.showToastShort(PersonalDetalActivity.this, resp.getMsg());
                    }
                });
    }

    /**
     * 发起请求更改公司或网点 1 公司 ,2 网点
     *
     * @param type
     * @param expressCompanyId
     * @param modifyCompanyBranch
     * @param conpanyName
     */
    private void changeInfo(final int type, final String expressCompanyId, final String
            modifyCompanyBranch, final String conpanyName) {
        showLoading();
        // Type 1 sends a company id with a null branch; type 2 sends a branch name with a null
        // company id.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("type", type);
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        params.put("expressCompanyId", expressCompanyId);
        params.put("expressBranch", modifyCompanyBranch);
        new RequestClient<>(this).postRequest(
                AppInterface.centerChangeInfoUrl(),
                String.class, params, new PostCallBack<String>() {

                    @Override
                    public void onResponse(String t) {
                        showContent();
                        ToastTool.showToastShort(PersonalDetalActivity.this, "修改成功");
                        // On success the labels and the cached record change in place. The name
                        // label becomes the real name, two spaces, then the company name.
                        if (type == 1) {
                            tvCompany.setText(conpanyName);
                            tvStiteName.setText((info != null ? info.getRealName() : mCourierInfo.getRealName()) + "  " + conpanyName);
                            mCourierInfo.setExpressCompanyId(expressCompanyId);
                            mCourierInfo.setCompanyName(conpanyName);
                        } else {
                            tv_dept_name.setText(modifyCompanyBranch);
                            mCourierInfo.setExpressBranch(modifyCompanyBranch);
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody resp) {
                        showContent();
                        ToastTool.showToastShort(PersonalDetalActivity.this, resp.getMsg());
                    }
                });
    }

    /**
     * 获取能否修改公司，分部的天数
     */
    private void getUpdateDay(final int type) {
        // The server returns the remaining waiting days for company and branch changes; 0 means a
        // change is allowed now.
        showLoading();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("courierId", CTSMApplication.getInstance().getCourierId());
        new RequestClient<>(this).postRequest(
                AppInterface.centerGetUpdateDayUrl(),
                UpdateDayBean.class, params, new PostCallBack<UpdateDayBean>() {

                    @Override
                    public void onResponse(UpdateDayBean t) {
                        showContent();
                        // A null reply only hides loading.
                        if (t != null) {
                            switch (type) {
                                case 1:
                                    int day1 = t.getCompanyNeedDay();
                                    if (day1 == 0) {//可以修改
                                        Intent intent = new Intent(PersonalDetalActivity.this, ExpressQryCompanyActivity.class);
                                        // The area id comes from the application's cached record,
                                        // not from `info`, and the picker's result returns under
                                        // code 101.
                                        intent.putExtra("areaId", CTSMApplication.getInstance().getCourierInfo().getAreaId());
                                        startActivityForResult(intent, 101);
                                    } else {//不可修改
                                        ToastTool.showToastShort(PersonalDetalActivity.this, "您近期修改过快递公司，还有" + day1 + "天可再次修改");
                                    }
                                    break;
                                case 2:
                                    int day2 = t.getBranchNeedDay();
                                    if (day2 == 0) {//可以修改
                                        // The branch dialog and its confirm listener are built
                                        // once and reused on later taps.
                                        if (modifyCompanyBranchDialog == null) {
                                            modifyCompanyBranchDialog = new CommonInputDialog(
                                                    PersonalDetalActivity.this);
                                            modifyCompanyBranchDialog.setBtnConfirmTitle("确定修改");
                                            modifyCompanyBranchDialog.setBtnCancelTitle("取消");
                                            modifyCompanyBranchDialog.setHint("请输入您要修改的分部名称");
                                            modifyCompanyBranchDialog
                                                    .setOnConfirmListener(new CommonInputDialog.ConfirmListener() {

                                                        @Override
                                                        public void onConfirm(String etInput) {
                                                            // An empty input only toasts and keeps the dialog
                                                            // open. A name equal to the current branch toasts
                                                            // and closes it without a request.
                                                            if (TextUtils.isEmpty(etInput)) {
                                                                ToastTool.showToastShort(PersonalDetalActivity.this, "请输入要修改的分部名称");

                                                            } else {
                                                                if (etInput.equals(mCourierInfo.getExpressBranch())) {
                                                                    ToastTool.showToastShort(PersonalDetalActivity.this, "分部名称未修改");

                                                                    modifyCompanyBranchDialog.dismiss();
                                                                    return;
                                                                }
                                                                changeInfo(2, null, etInput, null);

                                                                modifyCompanyBranchDialog.dismiss();
                                                            }
                                                        }
                                                    });
                                        }
                                        // Skips reopening a dialog already on screen. When
                                        // `changeBranchDay` is nonzero, the tip shows it as the
                                        // change period; otherwise the tip is hidden.
                                        if (!modifyCompanyBranchDialog.isShowing()) {
                                            if (t.getChangeBranchDay() != 0) {
                                                modifyCompanyBranchDialog.setTip("*"
                                                        + t.getChangeBranchDay() + "日内只可修改一次", 16);
                                            } else {
                                                modifyCompanyBranchDialog.hideTip();
                                            }

                                            modifyCompanyBranchDialog.show();
                                        }
                                    } else {//不可修改
                                        ToastTool.showToastShort(PersonalDetalActivity.this, "您近期修改过分部名称，还有" + day2 + "天可再次修改");
                                    }

                                    break;
                            }
                        }
                    }

                    @Override
                    public void onFailure(ResponseBody resp) {
                        // Hides loading and toasts the server's message; nothing is opened.
                        showContent();
                        ToastTool.showToastShort(PersonalDetalActivity.this, resp.getMsg());
                    }
                });

    }
}
