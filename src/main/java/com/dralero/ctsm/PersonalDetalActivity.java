/*
 * Shows the logged-in user's profile screen: a barcode built from the stored account name, profile
 * fields fetched from the server, and an avatar the user can replace. doNet requests the profile,
 * and doSuccess copies the score and icon URL into the shared login bean and fills the views
 * through showData. For a few network-error messages, doError instead falls back to a profile JSON
 * kept in preferences. Tapping the avatar opens a dialog whose camera or album choice leads to
 * onActivityResult, which compresses the picture, saves it to the shared icon path and uploads it.
 * mHandler then takes the returned URL, and setUrl reports it to the server, whose reply doSuccess
 * stores.
 */
package com.dralero.ctsm;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dralero.ctsm.app.CTSMApplication;
import com.dralero.ctsm.base.BaseActivity;
import com.dralero.ctsm.base.BaseResponse;
import com.dralero.ctsm.base.NetWorkListener;
import com.dralero.ctsm.bean.PersonalDetalBeans;
import com.dralero.ctsm.bean.UserIconBeans;
import com.dralero.ctsm.contanst.Constant;
import com.dralero.ctsm.dialog.AddUserPhotoDialog;
import com.dralero.ctsm.socket.HttpFileSender;
import com.dralero.ctsm.socket.NetmonitorManager;
import com.dralero.ctsm.util.BarcodeCreater;
import com.dralero.ctsm.util.BitmapsUtil;
import com.dralero.ctsm.util.PackageUtil;
import com.dralero.ctsm.util.PrefsUtil;
import com.dralero.ctsm.util.TimeFormator;
import com.dralero.ctsm.util.ToastTool;
import com.dralero.ctsm.view.CircleBitmapDisplayer;
import com.dralero.ctsm.view.CircularImage;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PersonalDetalActivity extends BaseActivity implements NetWorkListener{
	
	/**
	 * Message codes that HttpFileSender posts to mHandler for upload success and failure;
	 * setBitmap passes both to its constructor.
	 */
	public static final int HMSG_UPLOAD_TOU_XIANG_SUCCESS = 0x05;
	public static final int HMSG_UPLOAD_TOU_XIANG_FAIL = 0x06;
	private CircularImage iconSite;
	//修改用户头像dialog
	private AddUserPhotoDialog inputDialog;
	private TextView tvRegisterTime,tvCardId,tvCompany,tvMenageId,tvName,tvSex,tvStiteName;
	/**
	 * Last profile shown, taken either from the server reply or from the cached JSON; showData
	 * reads it and must only run once it is non-null.
	 */
	private PersonalDetalBeans infoBeans;
	private RatingBar rbScore;
	private ImageView ivQRCode;
	/**
	 * face_default is shown while loading, for an empty URL and on failure, and
	 * CircleBitmapDisplayer draws the avatar round.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.face_default)
			.showImageForEmptyUri(R.drawable.face_default)
			.showImageOnFail(R.drawable.face_default)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.displayer(new CircleBitmapDisplayer())
			.build();
	@Override
	public int getContentViewResource() {
		return R.layout.persoanl_detail;
	}
	
	/**
	 * 更新用户头像
	 */
	protected void setUrl(String url) {
		try{
			// Second step of the avatar change: the uploaded file's URL is sent with the current
			// user id. The activity is both context and listener, so the reply reaches doSuccess
			// under CHANGE_TOUX_TYPE. Exceptions while building the request are only printed.
			UserIconBeans userIconBeans = new UserIconBeans(NetmonitorManager.CHANGE_TOUX_TYPE);
			userIconBeans.setRequest(PackageUtil.builModifyTouXiangUrlPackage(
					 					CTSMApplication.loginBeans.userId, url));
			NetmonitorManager.doNewWork(userIconBeans, this, this);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@SuppressLint("NewApi") @Override
	public void initComponent() {
		setTitle("我的管家");
		setRightBtnVisible(false);
		iconSite = (CircularImage)findViewById(R.id.icon_site);
		
		tvRegisterTime = (TextView)findViewById(R.id.tv_time);
		tvCardId = (TextView)findViewById(R.id.tv_cardid);
		tvCompany = (TextView)findViewById(R.id.tv_company);
		tvMenageId = (TextView)findViewById(R.id.tv_site_id);
		tvName = (TextView)findViewById(R.id.tv_name);
		tvSex = (TextView)findViewById(R.id.tv_sex);
		tvStiteName = (TextView)findViewById(R.id.tv_site_name);
		
		rbScore = (RatingBar)findViewById(R.id.rb_score);
		
		this.ivQRCode = (ImageView)findViewById(R.id.iv_qrcode);
		try{
			String content = PrefsUtil.get(PersonalDetalActivity.this,Constant.APPTHREE_USER_ACCOUNT);
			int width_value = getWindowManager().getDefaultDisplay().getWidth();
			int height_value = getWindowManager().getDefaultDisplay().getHeight();
			// The height is worked out in integer steps, one quarter of the screen height; for a
			// 1920 screen, 1920/4=480, then *3=1440, then /3=480.
			Bitmap bitmap = BarcodeCreater.creatBarcodeNew(PersonalDetalActivity.this,content,  width_value, height_value/4*3/3,true);
			if(bitmap != null){
				  Drawable bd = new BitmapDrawable(null, bitmap);//获取代表该Bitmap的BitmapDrawable对象
				  if(ivQRCode != null){
					  // setBackground exists from API 16; older devices fall back to
					  // setBackgroundDrawable.
					  if(Build.VERSION.SDK_INT >= 16){
						  ivQRCode.setBackground(bd);
					  }else{
						  ivQRCode.setBackgroundDrawable(bd);
					  }
				  }
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void doNet() {
		// This local request object is separate from the infoBeans field, which is only assigned
		// from the response in doSuccess or doError.
		PersonalDetalBeans infoBeans = new PersonalDetalBeans(NetmonitorManager.PERSONAL_LOGIN_INFO_TYPE);
		try {
			infoBeans.setRequest(PackageUtil.buildPersonalDetalInfoPackage(
					CTSMApplication.loginBeans.userId));
			// The loading view stays up until doSuccess or doError calls showContent.
			showLoading();
			NetmonitorManager.doNewWork(infoBeans, this, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void doSuccess(BaseResponse response) {
		showContent();
		// Both request types report here, and the request type picks the branch.
		if(response.getRequestType() == NetmonitorManager.PERSONAL_LOGIN_INFO_TYPE){
			infoBeans = (PersonalDetalBeans)response;
			// The score is copied into the application-wide login bean so it outlives this screen.
			CTSMApplication.loginBeans.personalScore = infoBeans.score;
			showData();
			
		}
		if(response.getRequestType() == NetmonitorManager.CHANGE_TOUX_TYPE){
			UserIconBeans userIconBeans = (UserIconBeans)response;
			CTSMApplication.loginBeans.iconUrl = userIconBeans.url;
			// The new URL is written to the login bean before saveInNative is called, so the saved
			// bean carries it.
			CTSMApplication.loginBeans.saveInNative();
			ToastTool.showToastShort(this, "修改成功");
		}
	}
	
	private void showData(){
		rbScore.setRating(infoBeans.score);
		tvRegisterTime.setText(TimeFormator.getyyyyMMdd(infoBeans.registerTime));
		if(!TextUtils.isEmpty(infoBeans.cardId)){
			// Hides the last six characters; a 10-character id "ABCDEFGHIJ" keeps substring(0,4)
			// and shows "ABCD******". An empty id leaves the field untouched.
			String card  = infoBeans.cardId.substring(0,infoBeans.cardId.length()-6) + "******";
			tvCardId.setText(card);
		}
		tvCompany.setText(infoBeans.expressCompanyName);
		
		tvMenageId.setText(infoBeans.menagerId);
		tvName.setText(infoBeans.userName);
		tvSex.setText(infoBeans.sex);
		tvStiteName.setText(infoBeans.userName+"  "+infoBeans.expressCompanyName);
		// The displayed icon URL also becomes the login bean's URL.
		CTSMApplication.loginBeans.iconUrl = infoBeans.iconUrl;
		//初始化图片
		ImageLoader.getInstance().displayImage(infoBeans.iconUrl, iconSite, options);
	}


	@Override
	public void doError(BaseResponse response) {
		showContent();
		// Only these error texts load the cached profile; any other error just hides the loading
		// view.
		if((response.getErrorMessage()=="网络请求失败，请检查您的网络！")
				||(response.getErrorMessage()=="网络连接异常，请检查您的网络！")
				||(response.getErrorMessage()=="网络连接异常，请检查您的网络！")){
			String userPersonInfo = PrefsUtil.get(CTSMApplication.getInstance(), Constant.UESR_PERSON_INFO);
			Gson gson = new Gson();
			// A null result from Gson skips showData, so the fields keep their layout defaults.
			infoBeans = gson.fromJson(userPersonInfo,PersonalDetalBeans.class);
			if(infoBeans != null){
				showData();
			}
		}
	}

	@Override
	public void setListener() {
		//修改用户头像
		iconSite.setOnClickListener(this);
	}
	
	/**
	 * 设置获取用户头像
	 */
	private void courierCardPhoto() {
		
		// The dialog is built once and reused. Its listener is set on every show, so its buttons'
		// clicks come back to onClick here.
		if (null == inputDialog) {
			inputDialog = new AddUserPhotoDialog(this,
					R.style.popupStyle);
			inputDialog.setCanceledOnTouchOutside(false);
			
		}
		inputDialog.setListener(this);
		inputDialog.show();
	}


	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.icon_site:
			courierCardPhoto();
			break;
		// These ids come through the dialog's listener, which courierCardPhoto sets only after it
		// has created inputDialog.
		case R.id.take_picture:
			inputDialog.dismiss();
			pickFromCamera(true);
			break;
		case R.id.photo_album:
			inputDialog.dismiss();
			pickFromAlbum();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 从相册选取
	 */
	private void pickFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		// Request code 800 is the album branch of onActivityResult.
		startActivityForResult(intent, 800);
	}

	/**
	 * 启动相机
	 * 
	 * @param crop
	 *            未使用
	 */
	private void pickFromCamera(boolean crop) {
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The target directory is created first so the camera app can write the full photo to
		// userIconDir; code 803 routes the result.
		File mainDirs = new File(RegisterDetailActivity.DIR_MAIN);
		if (!mainDirs.exists()) {
			mainDirs.mkdirs();
		}
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(RegisterDetailActivity.userIconDir))); // 照片的存储位置
		startActivityForResult(cameraIntent, 803);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap photo = null;
		switch (requestCode) {
		case 800:
			try {
				// Album branch: the picked content URI is resolved to a file path through the DATA
				// column, shrunk to 400 by 400, written over userIconDir, then shown and uploaded.
				// Any exception, such as null data after a cancelled pick, is swallowed and the
				// avatar is left unchanged.
				Uri originalUri = data.getData(); // 获得图片的uri
				String[] proj = { MediaStore.Images.Media.DATA };
				// 查询媒体库中图片的文件路径
				@SuppressWarnings("deprecation")
				Cursor cursor = managedQuery(originalUri, proj, null, null,null);
				// 获得图片路径所在列的索引值
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径
				String path = cursor.getString(column_index);
				photo = (Bitmap) startPhotoZoom(path);
				saveImage(photo, RegisterDetailActivity.userIconDir);
				setBitmap(photo);

			} catch (Exception e) {

			}
			break;
		case 803:
			// 0 is RESULT_CANCELED; any other result code is treated as a photo having been
			// written to userIconDir.
			if (resultCode != 0) {
				photo = (Bitmap) startPhotoZoom(RegisterDetailActivity.userIconDir);
				saveImage(photo, RegisterDetailActivity.userIconDir);// 将调整过的图片保存到本地
				setBitmap(photo);
			}
			break;
		}

	}
	/**
	 * 头像
	 * 
	 * @param photo
	 */
	private void setBitmap(Bitmap photo) {
		// The new picture is shown at once, but the upload sends the saved file at userIconDir
		// rather than this bitmap, so saveImage must run first.
		Drawable drawable = new BitmapDrawable(getResources(), photo);
		
		iconSite.setImageDrawable(drawable);
		// 上传头像，结果通过mHandler返回，上传成功则更新头像URL
		HttpFileSender upLoadTask = new HttpFileSender(mHandler,
				PersonalDetalActivity.this, HMSG_UPLOAD_TOU_XIANG_SUCCESS, HMSG_UPLOAD_TOU_XIANG_FAIL);
		upLoadTask.send(RegisterDetailActivity.userIconDir,
				"http://upload.example:8083/app/appPicUploadAction.action");
		showLoading();
	}
	
	/**
	 * 保存到SD卡
	 * 
	 * @param photo
	 *            图片Bitmap
	 */
	private void saveImage(Bitmap photo, String spath) {
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(
					new FileOutputStream(spath, false));
			// JPEG at quality 50, overwriting any earlier file because append is false.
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
	 * 压缩图片
	 * 
	 * @param url
	 */
	private Bitmap startPhotoZoom(String url) {
		// The path is handed to BitmapsUtil.compressBitmap with 400 by 400 as the size limits.
		return BitmapsUtil.compressBitmap(url, 400, 400);
	}
	
	/**
	 * 更新用户头像返回结果
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case HMSG_UPLOAD_TOU_XIANG_SUCCESS:
				// Example reply {"url":"a/b.jpg","success":true}: it contains "true", the first
				// quote-colon-quote starts at 5, so the URL begins at 8 and runs up to the next
				// quote-comma-quote, giving a/b.jpg.
				String resultTouXiang = ((String) msg.obj).toString();
				if (resultTouXiang.contains("true")) {
					ToastTool.showToastShort(PersonalDetalActivity.this, "上传成功");
					int start = resultTouXiang.indexOf("\":\"");
					int end = resultTouXiang.indexOf("\",\"");
					String sd = resultTouXiang.substring(start + 3, end);
					setUrl(sd);
				} else {
					// Only the failure paths hide the loading view; on success it stays up until
					// the setUrl reply reaches doSuccess.
					showContent();
					ToastTool.showToastShort(PersonalDetalActivity.this, "上传失败，请重试");
				}
				break;
			case HMSG_UPLOAD_TOU_XIANG_FAIL:
				showContent();
				ToastTool.showToastShort(PersonalDetalActivity.this, "上传失败，请重试");
				break;
			}
		}
	};
}
