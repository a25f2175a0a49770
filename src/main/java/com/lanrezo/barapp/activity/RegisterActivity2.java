/*
 * Collects the second-step registration profile (avatar, nickname, birthday, location and sex),
 * registers the account, then logs in automatically. onCreate must run initView before getData and
 * initData, because both use the views it binds, and initData shows the sex, nickname and photo
 * that getData reads from the launching Intent. The avatar goes from camera or gallery to the
 * system crop screen, is saved as a local PNG, and is uploaded to Qiniu with a token fetched from
 * the backend. The upload's returned key becomes userPhoto, which commit requires before it builds
 * the register request. After a successful register, doLogin stores the login state and closes
 * this screen.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.bigkoo.pickerview.TimePickerView.OnTimeSelectListener;
import com.bigkoo.pickerview.TimePickerView.Type;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.helper.LoginUtils;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.ImageTools;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;
import com.lanrezo.barapp.utils.UploadPhotoUtils;
import com.lanrezo.barapp.view.AddressSelector;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity2 extends BaseActivity implements OnClickListener {

	private String TAG = RegisterActivity2.class.getSimpleName();
	private EditText mNick;
	private TextView mBirthday;
	private ImageView mAvatar;
	private TextView mLocation;
	private TextView mSex;
	private TimePickerView pvTime;
	private PopupWindow popWindow;
	private LayoutInflater layoutInflater;
	/**
	 * All except glamour and wnickname start as null; getData then overwrites every one of these
	 * with an Intent extra, which may itself be null. userPhoto holds the Qiniu key of the avatar,
	 * not a local path.
	 */
	private String username,password,captcha,recommended,userKey,glamour = "",wnickname = "",sex;
	private TextView cancel, albums, photograph, agreement;// 弹出框取消相册照相
	private Bitmap photo;

	/**
	 * Request codes dispatched in onActivityResult: camera and gallery results both go to
	 * cropPhoto, and only the crop result (IMAGE_COMPLETE) carries the bitmap.
	 */
	private static final int REQUEST_CODE_CAMERA = 1;// 拍照访问修改头像的返回时间
	private static final int IMAGE_COMPLETE = 2;// 修改头像剪切的返回时间
	private static final int REQUEST_CODE_LOCAL = 3;// 相册访问修改头像的返回时间

	private File cameraFile;

	/**
	 * Tags passed to showPopupWindow to choose between the sex layout and the photo-source layout.
	 */
	private final int SEX = 0;
	private final int AVATAR = 1;
	/**
	 * Path of the PNG written from the cropped bitmap; clearPhoto deletes this file before a new
	 * pick and after a successful upload.
	 */
	private String photoPath = "";
	private String userPhoto;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		// Registers this screen with DaoHelper so that doLogin can call removeActivity once login
		// succeeds.
		DaoHelper.getInstance(this).addActivity(this);
		initView();
		getData();
		initData();
	}

	private void getData() {
		layoutInflater = LayoutInflater.from(this);
		// Caps the nickname at 10 characters by deleting the character just before the cursor. For
		// example, typing an 11th character at the end puts the cursor at 11 and deletes range 10
		// to 11. setText fires the watcher again, but the length is now 10, so the recursion
		// stops.
		mNick.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 监听前的文本
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {			
				temp = s;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// 设置最大长度			
				editStart = mNick.getSelectionStart();
				editEnd = mNick.getSelectionEnd();		
				if (temp.length() > 10) {				
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					mNick.setText(s);
					mNick.setSelection(tempSelection);
				}
			}
		});

		// Values carried over from the first registration step; they are later sent unchanged in
		// the register request.
		Intent data = getIntent();
		username = data.getStringExtra("name");
		password = data.getStringExtra("password");
		captcha = data.getStringExtra("code");
		recommended = data.getStringExtra("recommended");	
		userKey = data.getStringExtra("userKey");	
		glamour = data.getStringExtra("glamour");	
		wnickname = data.getStringExtra("wnickname");	
		sex = data.getStringExtra("sex");	
		userPhoto = data.getStringExtra("userphoto");
	}

	private void initData() {
		pvTime = new TimePickerView(this, Type.YEAR_MONTH_DAY);
		// 控制时间范围
		pvTime.setTitle("时间选择");
		Calendar calendar = Calendar.getInstance();
		// The picker offers the 50 years up to the current one; for current year Y the range is
		// Y-50 through Y.
		pvTime.setRange(calendar.get(Calendar.YEAR) - 50,
				calendar.get(Calendar.YEAR));
		pvTime.setTime(new Date());
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		// 时间选择后回调
		pvTime.setOnTimeSelectListener(new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				mBirthday.setText(getTime(date));// 设置出生时间
			}
		});
		mNick.setText(wnickname);
		// Any value other than "1", including null, shows the second option, so mSex is never
		// empty after this runs.
		if("1".equals(sex)){
			mSex.setText("男");
		}else{
			mSex.setText("女");
		}
		// A prefilled photo key is shown through the Qiniu image base URL; without one, the
		// default avatar is shown.
		if(!TextUtils.isEmpty(userPhoto)){
			ImageTools.setImage(this, Urls.QINIUIMGURL+userPhoto, R.mipmap.user_default_tx, mAvatar);
		}else{
			mAvatar.setImageResource(R.mipmap.user_default_tx);
		}
		
	}

	/**
	 * 时间 转 字符串
	 * @param date
	 * @return
	 */
	private String getTime(Date date) {
		// Formats as a four-digit year, two-digit month and two-digit day joined by hyphens. This
		// string is what commit sends as the birthday.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);

	}

	/**
	 * 初始化view
	 */
	private void initView() {
		TextView title = (TextView)findViewById(R.id.tv_title);
		title.setText("完善个人信息");	
		mNick = (EditText)findViewById(R.id.et_register_name);
		mBirthday = (TextView)findViewById(R.id.tv_birthday);
		mAvatar = (ImageView)findViewById(R.id.iv_pic);
		mLocation = (TextView)findViewById(R.id.tv_location);
		mSex = (TextView)findViewById(R.id.tv_sex);
		agreement = (TextView)findViewById(R.id.tv_xieyi);

		mBirthday.setOnClickListener(this);
		mAvatar.setOnClickListener(this);
		mSex.setOnClickListener(this);
		mLocation.setOnClickListener(this);
		agreement.setOnClickListener(this);

		// Second watcher with the same 10-character cap, registered before the one in getData;
		// both run on every edit.
		mNick.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 监听前的文本
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {			
				temp = s;
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// 设置最大长度		
				editStart = mNick.getSelectionStart();
				editEnd = mNick.getSelectionEnd();		
				if (temp.length() > 10) {				
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					mNick.setText(s);
					mNick.setSelection(tempSelection);
				}
			}
		});
	}

	/**
	 * 最后提交
	 * @param params
	 */
	private void doRegister(String params) {
		showDialog();
		// Outcomes by ret_code: 0 shows a toast and logs in with the same username and password; 1
		// shows the server's ret_msg; any other code only closes the dialog. A JSON parse error is
		// printed and otherwise ignored.
		BarHttpConnect.getInstance().okHttpPost(params, new DataCallBack() {

			@Override
			public void onSuccess(String response) {
				closeDialog();
				try {
					JSONObject object = new JSONObject(response);
					int ret_code = object.getInt("ret_code");
					if (ret_code==0) {
						ToastUtil.show(RegisterActivity2.this, "注册成功，正在为您登录···");
						doLogin();
					}else if (ret_code==1) {
						String ret_msg = object.getString("ret_msg");
						ToastUtil.show(RegisterActivity2.this, ret_msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
				closeDialog();
			}
		});
	}
	//自动登录
	private void doLogin(){
		showDialog();
		LoginUtils utils = new LoginUtils(this);
		utils.doLogin(username, password, new DataCallBack() {

			@Override
			public void onSuccess(String response) {
				// The login state is saved before finish, and DaoHelper then drops the activities
				// it tracks, this one included. On failure the state is set to false and the user
				// stays on this screen to retry.
				DaoHelper.getInstance(RegisterActivity2.this).saveLoginState(true);
				closeDialog();							
				finish();
				DaoHelper.getInstance(RegisterActivity2.this).removeActivity();
			}
			@Override
			public void onFailure(String error) {
				DaoHelper.getInstance(RegisterActivity2.this).saveLoginState(false);
				ToastUtil.show(RegisterActivity2.this, error);				
				closeDialog();
			}
		});
	}

	public void commit(View view) {
		// These checks run in a fixed order: photo, birthday, location, nickname, then sex. The
		// first empty field produces a toast and nothing is sent. The photo check reads userPhoto,
		// so a cropped image that has not finished uploading does not count.
		String sex = mSex.getText().toString();
		String birthday = mBirthday.getText().toString();
		String location = mLocation.getText().toString();
		String nickname = mNick.getText().toString();
		if(TextUtils.isEmpty(userPhoto)){
			ToastUtil.show(RegisterActivity2.this, "请先上传头像！");
		}else if(TextUtils.isEmpty(birthday)){
			ToastUtil.show(RegisterActivity2.this, "请选择生日！");
		}else if(TextUtils.isEmpty(location)){
			ToastUtil.show(RegisterActivity2.this, "请选择地址！");
		}else if(TextUtils.isEmpty(nickname)){
			ToastUtil.show(RegisterActivity2.this, "请输入昵称！");
		}else if(TextUtils.isEmpty(sex)){
			ToastUtil.show(RegisterActivity2.this, "请选择性别！");
		}else{
			// The displayed sex label becomes the request value: "男" is sent as "1" and any other
			// text as "0".
			if("男".equals(sex)){
				sex = "1";
			}else{
				sex = "0";
			}
			doRegister(RequestUtils.getInstance(this).getRegisterParams(userKey, username, userPhoto, captcha, location, nickname, birthday, sex, password, recommended, glamour));
		}
	}


	@Override
	public void onClick(View v) {
		// Hides the soft keyboard first, so that popups and pickers are not covered by it.
		closeSoft();
		switch (v.getId()) {
		case R.id.tv_sex:
			showPopupWindow(v, SEX);// 弹出框
			break;
		case R.id.iv_pic:
			showPopupWindow(v, AVATAR);// 弹出框
			break;
		case R.id.tv_birthday:
			pvTime.show();
			break;
		case R.id.tv_location:
			// AddressSelector writes the chosen address straight into mLocation, and commit reads
			// it from there.
			AddressSelector addressSelector = new AddressSelector(this);
			addressSelector.doSelector(mLocation);
			break;
		case R.id.tv_xieyi:
			Intent intent = new Intent(RegisterActivity2.this, WebViewActivity.class);
			intent.putExtra("type", "register");
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	
	/**
	 * 弹出框选择相册获取图片
	 */
	protected void selectPicFromLocal() {
		Intent intent;
		// Below API 19, a generic GET_CONTENT chooser for images is used; from API 19 on, the
		// MediaStore images collection is picked directly. Either result comes back as a content
		// Uri in data.getData().
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		// Removes any previous bitmap and local file before the new pick.
		clearPhoto();
		startActivityForResult(intent, REQUEST_CODE_LOCAL);
	}
	
	private void clearPhoto() {
		if(photo != null && photo.isRecycled()){
			photo.recycle();
		}
		photo = null;
		// Deletes the PNG saved for the previous crop, if it still exists on disk.
		File file = new File(photoPath);
		if(file.exists()) file.delete();
	}

	/**
	 * 图片返回
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed result returns here, before super.onActivityResult is reached.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_CAMERA:

			// cameraFile was set by the photograph button before the capture started; the camera
			// wrote the full-size image there through EXTRA_OUTPUT.
			if (cameraFile != null && cameraFile.exists()) {
				cropPhoto(Uri.fromFile(cameraFile));
			}
			break;
		case IMAGE_COMPLETE:
			if (data != null) {
				// With return-data set in cropPhoto, the crop screen returns the bitmap itself in
				// the "data" extra instead of a file.
				photo = data.getParcelableExtra("data");
				if(photo != null){
					mAvatar.setImageBitmap(photo);
					// The file name uses the current millisecond time, so each crop writes a new
					// file in external storage.
					photoPath = Environment.getExternalStorageDirectory()+"/"+System.currentTimeMillis()+".png";
					ImageTools.savePhotoToSDCard(photo, photoPath);
					//上传七牛
					showDialog();
					getQiniuToken(photoPath);
				}
			}
			break;
		case REQUEST_CODE_LOCAL:

			if (data != null) {
				Uri selectedImage = data.getData();
				if (selectedImage != null) {
					cropPhoto(selectedImage);
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	/**
	 * 修改头像剪切功能
	 */
	private void cropPhoto(Uri uri) {
		// Requests a 1:1 crop scaled to 192x192, returned as in-memory data and handled under
		// IMAGE_COMPLETE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 192);
		intent.putExtra("outputY", 192);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, IMAGE_COMPLETE);
	}
	/**
	 * 拍照，相册初始化
	 * 
	 * @param view
	 */
	public void initPop(View view) {

		photograph = (TextView) view.findViewById(R.id.tv_photograph);
		albums = (TextView) view.findViewById(R.id.tv_albums);
		cancel = (TextView) view.findViewById(R.id.tv_cancel);

		photograph.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {// 拍照
				
				clearPhoto();
				popWindow.dismiss();
				// UploadPhotoUtils supplies the file the camera writes into; when it returns null,
				// no capture is started.
				cameraFile = new UploadPhotoUtils(RegisterActivity2.this).selectPicFromCamera();
				if(cameraFile != null) startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);	
			}
		});

		albums.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 从相册选取
				popWindow.dismiss();
				selectPicFromLocal();
			}
		});

		
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 取消已选择图片，更新界面
				popWindow.dismiss();

			}
		});
	}
	/*
	 * 上传头像至七牛服务器
	 */
	private void upToQiniu(String uploadFile,String token,String key){
		UploadManager uploadManager = new UploadManager(Urls.qiniuConfig());
		// A successful upload stores the key in userPhoto, which unblocks commit. The bitmap is
		// shown again and the local PNG is deleted. On failure userPhoto keeps its previous value
		// and a toast is shown.
		uploadManager.put(uploadFile, key, token,
				new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info,
										 JSONObject response) {
						if (info.isOK()) {
							userPhoto = key;
							mAvatar.setImageBitmap(photo);
							clearPhoto();
							closeDialog();
							Log.d(TAG, "上传七牛服务器成功");

						} else {
							closeDialog();
							Log.d(TAG, info.error + "上传七牛服务器失败");
							ToastUtil.show(RegisterActivity2.this, "上传头像失败");
						}
					}

				}, null);
	}
	/**
	 * 从后台请求七牛token
	 */
	private void getQiniuToken(final String uploadFile) {
		String appKey = Urls.key;
		// Without an app key or a userKey, this returns at once and no upload takes place.
		if(appKey==null||"".equals(appKey))return;
		if (userKey==null||"".equals(userKey))return;
		// The object key is derived from userKey, so each upload for the same user uses the same
		// key.
		final String key = "hs_"+userKey;

		// ret_code 0 carries the upload token and goes on to upToQiniu. Any other code shows
		// ret_msg, which is empty when the server omits it.
		BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getQiniuParams(key), new DataCallBack() {
			
			@Override
			public void onSuccess(String response) {
				try {
					JSONObject object = new JSONObject(response);
					int ret_code = object.getInt("ret_code");
					String ret_msg = object.optString("ret_msg");
					if(ret_code==0){
						String token = object.getString("token");
						upToQiniu(uploadFile,token,key);
					}else{
						closeDialog();
						ToastUtil.show(RegisterActivity2.this, ret_msg);
					}
					
				} catch (JSONException e) {
					closeDialog();
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(String error) {
				closeDialog();
			}
		});
	}
	/**
	 * 弹出框
	 * 
	 * @param view
	 * @param tag
	 */
	private void showPopupWindow(View view , final int tag) {

		// A new PopupWindow is taken from CommonHelper on each call and stored in popWindow, which
		// the option listeners dismiss.
		popWindow = CommonHelper.getPopupWindow(this);

		View contentView = null;

		if (tag == AVATAR) {
			contentView = layoutInflater.inflate(
					R.layout.pop_select_photo, null);
			initPop(contentView);
		} else if (tag == SEX) {
			contentView = layoutInflater.inflate(R.layout.pop_select_sex,
					null);
			initSexPop(contentView);
		}
		// 将自定义好的布局设置进去
		popWindow.setContentView(contentView);
		// 设置显示的位置

		popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * Each option only sets the label in mSex; commit maps it to the request value later.
	 */
	private void initSexPop(View contentView) {

		TextView nan = (TextView) contentView.findViewById(R.id.tv_nan);
		TextView nv = (TextView) contentView.findViewById(R.id.tv_nv);
		TextView cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
		nan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				mSex.setText("男");
			}
		});

		nv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				mSex.setText("女");
			}
		});

		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
	}
}
