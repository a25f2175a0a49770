/*
 * Shows and edits the logged-in user's profile. setData fills the form from the LoginUserDetail
 * held by DaoHelper, or from the local database when that is null. Tapping the avatar opens a
 * camera or gallery choice. The chosen image is cropped, then uploaded through UploadPhotoUtils,
 * which reports back in onCallBack. Commit posts the changed text fields and, on ret_code 0,
 * writes them into detail, both stores and two fragments. cameraFile is shared by the camera, crop
 * and upload steps, so each step reads the file the previous one assigned.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.lanrezo.barapp.R;
import com.lanrezo.barapp.application.BarApplication;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.db.LoginUserDBMessage;
import com.lanrezo.barapp.entity.LoginUserDetail;
import com.lanrezo.barapp.fragment.FriendCircleFragment;
import com.lanrezo.barapp.fragment.WoFragment;
import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.ImageTools;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;
import com.lanrezo.barapp.utils.UploadPhotoUtils;
import com.lanrezo.barapp.view.AddressSelector;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.Response;
import com.umeng.comm.core.nets.responses.PortraitUploadResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing UploadPhotoUtils.OnCallBack lets the upload started in onActivityResult report to
 * onCallBack.
 */
public class UserDetailActivity extends BaseActivity implements
		UploadPhotoUtils.OnCallBack {
	/**
	 * Request code of the crop intent started by cropPhoto; the four codes must stay distinct
	 * because onActivityResult switches on them.
	 */
	private static final int IMAGE_COMPLETE  = 2;//裁剪完成
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_LOCAL = 3;//相册选择照片

	private static final int QIANMING=4;//签名回调

	private TextView photograph;
	private TextView albums;
	private TextView cancel;
	private EditText mEtNick;
	private EditText mPhone;
	private TextView mTvSex;
	private TextView mTvBirthday;
	private TextView mTvPlace;
	private ImageView mIvPic;
	private TextView mQianming;
	private TimePickerView pvTime;

	private LoginUserDetail detail;
	private UploadPhotoUtils uploadPhotoUtils;

	
	/**
	 * Assigned before a camera shot and reassigned in cropPhoto as the crop output, so after
	 * cropping it names the cropped image that IMAGE_COMPLETE and onCallBack read.
	 */
	private File cameraFile;
	
	/**
	 * Set true only after a successful avatar upload; updateUserInfo uses it to tell a photo-only
	 * edit from no edit at all.
	 */
	private boolean isPhotoChange;
	private Bitmap photo;
	private LoginUserDBMessage loginUserDBMessage;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the init methods below, which look up views in it.
		setMainView(R.layout.activity_user_detail);	
		setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
		uploadPhotoUtils = new UploadPhotoUtils(this);
		uploadPhotoUtils.setOnCallBack(this);
		loginUserDBMessage = new LoginUserDBMessage(mContext);
		
		initView();
		initPhone();
		initNick();
		initBirthday();
		initPlace();
		initPic();
		initQm();
		// Runs last because doSetData writes into views that the init methods looked up.
		setData();
	}

	private void initPic() {
		View view = getLayoutInflater().inflate(R.layout.pop_select_photo,null);          
		// One popup is shared by the three buttons and shown by tapping the avatar.
		final PopupWindow poppic = CommonHelper.getPopupWindow(this);
		poppic.setContentView(view);
		photograph=(TextView)view.findViewById(R.id.tv_photograph);
		albums = (TextView) view.findViewById(R.id.tv_albums);
		cancel=(TextView)view.findViewById(R.id.tv_cancel);
		photograph.setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						poppic.dismiss();
						clearPhoto();
						// A null file means no capture intent is started.
						cameraFile = uploadPhotoUtils.selectPicFromCamera();
						
						if (cameraFile != null) {
							startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
									.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
						}
					}});
		albums.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						poppic.dismiss();
						// The photo is cleared and the gallery started only when an intent is
						// returned.
						Intent intent = uploadPhotoUtils.selectPicFromLocal();
						if (intent != null) {
							clearPhoto();
							startActivityForResult(intent, REQUEST_CODE_LOCAL);
						}
					}});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				poppic.dismiss();
			}
		});
		mIvPic=(ImageView)findViewById(R.id.iv_user_pic);
		mIvPic.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				poppic.showAtLocation(getCurrentFocus(), Gravity.CENTER, 0, 0);
			}
		});
		
	}
	private void initQm() {
		mQianming=(TextView)findViewById(R.id.tv_qm);
		mQianming.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The current signature text goes out under "qm", and the edited text returns
				// under the same key with request code QIANMING.
				startActivityForResult(new Intent(UserDetailActivity.this,EditTextActivity.class).putExtra("qm",mQianming.getText().toString()) ,QIANMING);
			}
		});
		
	}

	private void initPlace() {
		mTvPlace=(TextView)findViewById(R.id.tv_user_place);
		mTvPlace.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// A new AddressSelector is made on each tap and handed mTvPlace.
				new AddressSelector(UserDetailActivity.this).doSelector(mTvPlace);
				
			}
		});
		
	}

	private void initBirthday() {
		pvTime = new  TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
		pvTime.setTitle("时间选择");
		Calendar calendar = Calendar.getInstance();
		// Selectable years run from fifty years back to the current year; if the current year is
		// Y, the range is Y-50 to Y.
		pvTime.setRange( calendar.get(Calendar.YEAR)-50, calendar.get(Calendar.YEAR));
		pvTime.setTime(new Date());
		pvTime.setCyclic(false);
		pvTime.setCancelable(true);
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// mTvBirthday is looked up just below; the listener only fires after show(), by
				// which time the field is set.
				mTvBirthday.setText(getTime(date));
			}
		});
		mTvBirthday=(TextView)findViewById(R.id.tv_user_birthday);
		mTvBirthday.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pvTime.show();
			}
		});
		
	}

	private void initNick() {
		mEtNick=(EditText)findViewById(R.id.et_user_nick);
        mEtNick.addTextChangedListener(new  TextWatcher() {
			
            private CharSequence temp;  //监听前的文本
            private int editStart ;//光标开始位置
            private int editEnd ;//光标结束位置
            private final int charMaxNum = 10;
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,  int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
              
                editStart = mEtNick.getSelectionStart();
                editEnd = mEtNick.getSelectionEnd();
                // temp is the text seen in onTextChanged, so this tests the new length against 10.
                // When it is over, the character before the cursor through the selection end is
                // removed. For example, typing an 11th character at the end deletes range [10,11).
                // setText runs this watcher again, but the text is then within the limit, so it
                // stops.
                if (temp.length() > charMaxNum) {
                
                    s.delete(editStart-1, editEnd);
                    int tempSelection = editStart;
                    mEtNick.setText(s);
                    mEtNick.setSelection(tempSelection );
                

                }
            }
        });
	}

	private void initPhone() {
		mPhone = (EditText) findViewById(R.id.et_user_phone);
		mPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		
		mPhone.addTextChangedListener(new  TextWatcher() {
			
			private CharSequence temp;
			private int editStart ;//光标开始位置
			private int editEnd ;//光标结束位置
			// Eleven, the same length that isMobileNO requires.
			private final int charMaxNum = 11;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,  int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				editStart = mPhone.getSelectionStart();
				editEnd = mPhone.getSelectionEnd();
				// Same trimming as the nickname watcher, with an 11-character limit.
				if (temp.length() > charMaxNum) {
				s.delete(editStart-1, editEnd);
				int tempSelection = editStart;
				mPhone.setText(s);
				mPhone.setSelection(tempSelection );
				}
				}
				});
	}

	private void initView() {
		((TextView)findViewById(R.id.tv_title)).setText("个人信息");
		mTvSex = (TextView)findViewById(R.id.tv_user_sex);

	}
	/**
	 * Formats with a new SimpleDateFormat on each call, producing four-digit year, month and day
	 * joined by dashes.
	 */
	public static  String getTime(Date date) {//可根据需要自行截取数据显示
		SimpleDateFormat format = new  SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// Prefers the in-memory detail and falls back to the database. If both are null, detail
		// stays null and the form keeps its layout defaults.
		detail = DaoHelper.getInstance(this).getDetail();
		if (detail != null) {
			doSetData(detail);
		} else {
			detail = loginUserDBMessage.getDBData();
			if (detail != null) {
				doSetData(detail);
			}
		}
	}

	private void doSetData(LoginUserDetail detail) {
		String userPhoto = detail.getUserphoto();
		if (!TextUtils.isEmpty(userPhoto)) {
		 // The stored value is appended to Urls.QINIUIMGURL, and the default image stands in while
		 // loading.
		 ImageTools.setImage(this, Urls.QINIUIMGURL+userPhoto, R.mipmap.user_default_tx, mIvPic);
		}else{
			mIvPic.setImageResource(R.mipmap.user_default_tx);
		}
		mPhone.setText(detail.getPhonenumber());
		mEtNick.setText(detail.getNickname());
		mTvPlace.setText(detail.getLocation());
		mQianming.setText(detail.getSignature());
		mTvBirthday.setText(detail.getBirthday());
		// Only "0" and "1" set a label; any other value leaves mTvSex unchanged.
		if ("0".equals(detail.getSex())) {
			mTvSex.setText("女");
		} else if ("1".equals(detail.getSex())) {
			mTvSex.setText("男");
		}
	}
	
	private void updateUserInfo() {
		final String signature = mQianming.getText().toString();
		final String birthday = mTvBirthday.getText().toString();
		final String location = mTvPlace.getText().toString();
		final String nickName = mEtNick.getText().toString();
		// Sex is sent as an empty string; this screen never edits it.
		final String sex = "";
		String phoneNumber = mPhone.getText().toString();
		// Needs detail; a null stored field counts as changed. Only text fields are compared,
		// because the avatar is uploaded separately and tracked through isPhotoChange.
		if (signature.equals(detail.getSignature()) &&
			birthday.equals(detail.getBirthday()) &&
			location.equals(detail.getLocation()) &&
			nickName.equals(detail.getNickname()) &&
			phoneNumber.equals(detail.getPhonenumber())) {
			// Nothing is sent here. A prior successful avatar upload counts as a completed edit;
			// otherwise the user is told nothing changed.
			if (!isPhotoChange) {
				Toast.makeText(this, "您还没有做任何的修改！", Toast.LENGTH_SHORT).show();	
			}else{
				ToastUtil.show(this, "修改完成！！");
			}
			return;
		}else{
		// The phone number is validated only when some text changed; an invalid number clears the
		// field and sends nothing.
		boolean mobileNO = isMobileNO(phoneNumber);
		if (!mobileNO) {
			ToastUtil.show(this, "请输入正确的手机号码");
			mPhone.setText("");
		}else{
			showDialog();
			// The dialog shown here is closed in both callbacks before the response is read.
			BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(this).getUpUserInfoParams(nickName, sex, phoneNumber, signature,
					birthday, location), new DataCallBack() {
				
				@Override
				public void onSuccess(String data) {
					closeDialog();
					try {
						JSONObject jsonObject = new JSONObject(data);
						int ret_code = jsonObject.getInt("ret_code");
						// Only codes 0 and 1 produce a toast; other codes, or a reply that fails
						// to parse as JSON, are just logged or ignored.
						if (ret_code == 0) {
							// updateUmeng takes the nickname captured before the request, while
							// updateUser reads all fields from the views again.
							updateUmeng(nickName);
							updateUser();
							ToastUtil.show(UserDetailActivity.this, "修改完成！！");
						} else if (ret_code == 1) {
							ToastUtil.show(UserDetailActivity.this, "修改失败！！");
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
		}}
	}

	/**
	 * Sends the new nickname and the stored photo name to the community SDK. The id is set only
	 * when userid is non-empty, and the result is only logged on success.
	 */
	private void updateUmeng(String nickName) {
		CommUser user = new CommUser();
		user.name = nickName;
		user.iconUrl = detail.getUserphoto();
		if (detail.getUserid() != null && !"".equals(detail.getUserid())) {
			user.id = detail.getUserid();
		}
		BarApplication.getApp().getYoumengSdk().updateUserProfile(user, new Listeners.CommListener() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onComplete(Response response) {
				if (response.errCode == 0) {
					Log.v("UserDetailActivity", "更新友盟信息成功");
				}
			}
		});
	}
	
	/**
	 * Copies the five text fields into detail and persists it to both the database and DaoHelper,
	 * so the next setData shows the new values. The two fragments are then refreshed.
	 */
	private void updateUser() {
		String signature = mQianming.getText().toString();
		String birthday = mTvBirthday.getText().toString();
		String location = mTvPlace.getText().toString();
		String nickName = mEtNick.getText().toString();
		String phoneNumber = mPhone.getText().toString();
		detail.setBirthday(birthday);
		detail.setNickname(nickName);
		detail.setLocation(location);
		detail.setSignature(signature);
		detail.setPhonenumber(phoneNumber);
		loginUserDBMessage.saveMessage(detail);
		DaoHelper.getInstance(this).setDetail(detail);
		
		WoFragment.getInstance().refresh();
		FriendCircleFragment.getInstance().refresh();
		
	}

	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
		// Exactly 11 digits, starting with 1 and then 3 to 9. For example 13812345678 matches,
		// and 12812345678 does not. matches() tests the whole string.
		String telRegex = "[1][3-9]\\d{9}";
		// The isEmpty check catches null, so matches is never called on null.
		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
	
	/**
	 * 处理调用相机/相册返回的结果
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored entirely, including the super call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_CAMERA:
				if (cameraFile != null && cameraFile.exists()) {
					// The shot goes through cropPhoto, which points cameraFile at a new output
					// file.
					cropPhoto(Uri.fromFile(cameraFile));
				}
				break;
			case IMAGE_COMPLETE:
				if (data != null) {
					// The cropped image is read from cameraFile, which cropPhoto set as the crop
					// output, not from data. The "hs_" argument is passed as given, and the dialog
					// shown here is closed in onCallBack.
					String absolutePath = uploadPhotoUtils.sendPicByUri(Uri.fromFile(cameraFile));
					if (!TextUtils.isEmpty(absolutePath)) {
						showDialog();
						uploadPhotoUtils.getQiniuToken(absolutePath, "hs_");
					}
				}
				break;
			case REQUEST_CODE_LOCAL:
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						// A gallery pick goes through the same crop step as a camera shot.
						cropPhoto(selectedImage);
					}
				}
				break;
			case QIANMING:
				if (data!=null) {
					String qm = data.getStringExtra("qm");
					if (!TextUtils.isEmpty(qm)) {
						mQianming.setText(qm);
					}
				}
				break;
			default:
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}}
	
	private void cropPhoto(Uri uri) {
        DisplayMetrics  metrics = getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
        // Replaces cameraFile, so the crop writes to a new file and the source file is no longer
        // referenced.
        cameraFile = uploadPhotoUtils.selectPicFromCamera();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // Output is a square half the screen height on each side; a screen 1920 px high gives 960
        // by 960.
        intent.putExtra("outputX", height / 2);
        intent.putExtra("outputY", height / 2);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        // With return-data false, the crop result is written to the EXTRA_OUTPUT file rather than
        // returned in the intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, IMAGE_COMPLETE);
    }
	
	/**
	 * 返回按钮
	 */
	@Override
	public void doBack(View v) {
		// Both back paths report RESULT_OK and play the same slide animation after finish.
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_left);
	}
	
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_left);
	}
	
	/**
	 * 提交
	 */
	public void commit(View v) {
		updateUserInfo();
	}
	
	@Override
	public void onCallBack(boolean success, String msg) {
		// Closes the dialog shown in onActivityResult, whether or not the upload succeeded.
		closeDialog();
		if (success) {
			isPhotoChange = true;
			try {
				// If the file cannot be opened, the exception is only printed, and photo stays as
				// clearPhoto left it.
				photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(Uri.fromFile(cameraFile)));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (photo != null) {
				mIvPic.setImageBitmap(photo);
				
				// The bitmap is released through clearPhoto only after the SDK reports, whatever
				// the outcome.
				CommunityFactory.getCommSDK(this).updateUserProtrait(photo, new Listeners.SimpleFetchListener<PortraitUploadResponse>() {
					
					@Override
					public void onComplete(PortraitUploadResponse portraitUploadResponse) {
						if (portraitUploadResponse.errCode == 0) {
							Log.v("UserDetailActivity", "更新友盟头像成功");
						} else {
							Log.v("UserDetailActivity", "更新友盟头像失败--msg=" + portraitUploadResponse.errMsg);
						}
						clearPhoto();
					}
				});
			}
		} else {
			isPhotoChange = false;
			ToastUtil.show(this, "上传图片失败");
			clearPhoto();
		}
		Log.e("UserDetailActivity", msg);
	}
	
	private void clearPhoto() {
		if (photo != null && photo.isRecycled()) {
			photo.recycle();
		}
		// The reference is dropped in every case.
		photo = null;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases any bitmap still held once the activity is destroyed.
		clearPhoto();
	}
}
