/*
 * Lets the user set a payment password after confirming, with an SMS code, the phone number stored
 * by DaoHelper. The number is shown masked. Tapping the code button sends a GET for a code, and a
 * ret_code of 0 starts a 60-second countdown that keeps the button unclickable. doCommit checks
 * that the phone number, code and password are non-empty, then posts all three. A reply of
 * ret_code 0 returns RESULT_OK and closes the screen, and ret_code 1 shows the server's message.
 */
package com.lanrezo.barapp.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码
 *
 */
public class SetPayPswActivity extends BaseActivity{
	/**
	 * 输入验证码
	 */
	private EditText mEditTextCode;
	/**
	 * 设置密码
	 */
	private EditText mEditTextPSW;
	
	private TextView phone;
	private String phoneNumber;
	/**
	 * 验证码
	 */
	private TextView mButtonCode;
	/**
	 * Holds the last ret_code from the set-password request; it starts at 3, which matches neither
	 * 0 nor 1.
	 */
	private int ret_code=3;
	/**
	 * 发验证码60S倒数计时器
	 */
	private TimeCount time;
	
	private InputMethodManager manager;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainView(R.layout.activity_setpsw);
		setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
		((TextView) findViewById(R.id.tv_title)).setText("设置支付密码");
		manager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		phone=(TextView) findViewById(R.id.et_user_name);
		mButtonCode=(TextView) findViewById(R.id.bt_code);
		mEditTextPSW=(EditText) findViewById(R.id.et_new_psw);
		// Number keypad for the pay password, which stays hidden, and phone keypad for the code.
		mEditTextPSW.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		mEditTextCode=(EditText) findViewById(R.id.et_code);
		mEditTextCode.setInputType(InputType.TYPE_CLASS_PHONE);	
		initView();
		// 60 s in total, ticking once a second; started only after a successful code request.
		time = new TimeCount(60000, 1000);
	}
	/**
	 * 初始化
	 */
	private void initView() {
		phoneNumber=DaoHelper.getInstance(this).getUserName();
		// Keeps the first three digits and the four at indexes 7 to 10, e.g. "12345678901" becomes
		// "123****8901"; this needs at least 11 characters.
		if(phoneNumber.length()>0){
			String name1=phoneNumber.substring(0, 3);
			String name2=phoneNumber.substring(7, 11);
			phone.setText(name1+"****"+name2);
		}
		mEditTextCode.addTextChangedListener(new TextWatcher() {

			private CharSequence temp;  //当前文本
			private int editStart ;//光标开始位置
			private int editEnd ;//光标结束位置
			private final int charMaxNum = 6;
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
				 // Caps the code at 6 characters. When an edit makes it longer, the character just
				 // before the cursor is removed, e.g. typing a 7th digit at the end puts the
				 // cursor at 7 and deletes the range 6 to 7.
				 editStart =mEditTextCode.getSelectionStart();
		         editEnd = mEditTextCode.getSelectionEnd();
		         if(temp.length() > charMaxNum) {
		             s.delete(editStart - 1, editEnd);
		        }
			}
		});
		mEditTextPSW.addTextChangedListener(new TextWatcher() {
			 private CharSequence temp;  //当前文本
		        private int editStart ;//光标开始位置
		        private int editEnd ;//光标结束位置
			    private final int charMaxNum = 6;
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
				 editStart =mEditTextPSW.getSelectionStart();
		         editEnd = mEditTextPSW.getSelectionEnd();
		         // Same 6-character cap, applied to the password.
		         if(temp.length() > charMaxNum) {
		             s.delete(editStart - 1, editEnd);
		        }
			}
		});
		mButtonCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getCode();
			}
		});
	}
	/**
	 * 获取验证码
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void getCode() {
		// The code is requested for the stored phone number, so nothing is sent without one.
		if(TextUtils.isEmpty(phoneNumber)){
			ToastUtil.show(mContext, "手机号码不能为空");
			return;
		}
		showDialog();
		BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).
				getCaptchaParams(Urls.GETCODE, phoneNumber), new DataCallBack(){
			@Override
			public void onSuccess(String response) {
				closeDialog();
				JSONObject object;
				try {
					object = new JSONObject(response);
					// This local ret_code is separate from the field, which keeps only the
					// set-password result.
					int ret_code=object.getInt("ret_code");
					String ret_msg=object.getString("ret_msg");
					// On 0 the button shows its sending image and the countdown takes over its
					// text and clickability. Codes other than 0 and 1 show nothing.
					if(ret_code==0){
						mButtonCode.setBackground(getResources()
								.getDrawable(R.mipmap.sending_code));
						time.start();
					}
					else if(ret_code==1){
						ToastUtil.show(SetPayPswActivity.this, ret_msg);
					}
					} catch (JSONException e) {
					// A body that is not the expected JSON is only logged; the dialog is already
					// closed.
					e.printStackTrace();
				}		
			}
			@Override
			public void onFailure(String error) {
				// A network failure only closes the dialog, with no message.
				closeDialog();
			}		
		});			
	}
	/**
	 * 确认提交
	 * @param view
	 */
	public void doCommit(View view){
		if(TextUtils.isEmpty(phoneNumber)){
			ToastUtil.show(mContext, "手机号码不能为空");
			return;
		}	
		String code=mEditTextCode.getText().toString();
		// Checks run in the order phone, code, password, and the first empty one stops the submit
		// with its own message.
		if("".equals(code)){
			ToastUtil.show(SetPayPswActivity.this, "请输入验证码！");
			return ;
		}
		String psw=mEditTextPSW.getText().toString();
		if("".equals(psw)){
			ToastUtil.show(SetPayPswActivity.this, "请先输入密码");
			return ;
		}
		showDialog();
		BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(this).getSetPayPassWordParams(phoneNumber, psw, code), 
				new DataCallBack(){	
			@Override
			public void onSuccess(String response) {
				closeDialog();
				JSONObject object;
				try {
					object = new JSONObject(response);
					ret_code=object.getInt("ret_code");
					String ret_msg=object.getString("ret_msg");
					if(ret_code==0){
						ToastUtil.show(SetPayPswActivity.this, ret_msg);
						// RESULT_OK tells the calling screen that the password is now set.
						setResult(RESULT_OK);
						finish();
					}else if(ret_code==1){
						ToastUtil.show(SetPayPswActivity.this, ret_msg);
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
	/**
	 * 发验证码 倒数计时器
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}
		@Override
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void onFinish() {// 计时完毕时触发
			// Restores the send image and text and makes the button clickable for another request.
			mButtonCode.setBackground(getResources()
					.getDrawable(R.mipmap.send_code));
			mButtonCode.setText("发送验证码");
			mButtonCode.setClickable(true);
		}
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Shows whole seconds left, e.g. 59999 ms gives 59.
			mButtonCode.setClickable(false);
			mButtonCode.setText("发送中" + millisUntilFinished / 1000 + "s");
		}
	}
}
