/*
 * Sets the account that withdrawals go to, after the server has checked the payment password. The
 * user types the payment password, picks an account type from a popup that stores "1" or "2" in
 * paytype, and types the account twice. commit checks these fields in order, then checkPassWord
 * posts the password. Only a ret_code of 0 leads complect to post the password, type and account.
 * Any other code opens a second popup that either clears the field for a retry or opens
 * SetPayPswActivity. Each text field has a watcher that trims input past a limit: 6 characters for
 * the password, 50 for each account field.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SetTiKuanActivity extends BaseActivity {

	private EditText psw;
	
	private String paypassword;
	/**
	 * Set only by the account-type popup, to "1" or "2" depending on the option tapped. It stays
	 * empty until then, and an empty value blocks commit.
	 */
	private String paytype;
	private EditText name1;
	private String account;
	private String accountAgain;
	private EditText name2;
	/**
	 * Account sent to the server; copied from the confirmation field once both entries match.
	 */
	private String drawinginfo;
	
	private TextView type;
	
	/**
	 * Account-type popup, built once in popAd; initErrorPassWordPop uses its own local popup.
	 */
	private PopupWindow popWindow;
	
	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setMainView(R.layout.activity_set_tixian);
		setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
		initView();
		initView2();
		// The type field's click listener shows popWindow, so the popup is built here during
		// onCreate, before any tap can reach it.
		popAd();
	}
	private void initView2()
	{
		psw.addTextChangedListener(new TextWatcher() {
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
				 editStart =psw.getSelectionStart();
		         editEnd = psw.getSelectionEnd();
		         // Caps the password at 6 characters by deleting the character before the cursor
		         // when an edit makes it longer.
		         if(temp.length() > charMaxNum) {
		             s.delete(editStart - 1, editEnd);
		        }
			}
		});
		name1.addTextChangedListener(new TextWatcher() {
			 private CharSequence temp;  //当前文本
		        private int editStart ;//光标开始位置
		        private int editEnd ;//光标结束位置
			    private final int charMaxNum = 50;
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
				 editStart =name1.getSelectionStart();
		         editEnd = name1.getSelectionEnd();
		         // Account fields allow up to 50 characters and are trimmed the same way.
		         if(temp.length() > charMaxNum) {
		             s.delete(editStart - 1, editEnd);
		        }
			}
		});
		name2.addTextChangedListener(new TextWatcher() {
			 private CharSequence temp;  //当前文本
		        private int editStart ;//光标开始位置
		        private int editEnd ;//光标结束位置
			    private final int charMaxNum = 50;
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
				 editStart =name2.getSelectionStart();
		         editEnd = name2.getSelectionEnd();
		         if(temp.length() > charMaxNum) {
		             s.delete(editStart - 1, editEnd);
		        }
			}
		});
	}
	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("设置提款账户");
		psw=(EditText) findViewById(R.id.et_psw);
		type=(TextView) findViewById(R.id.tv_type);
		name1=(EditText) findViewById(R.id.et_name1);
		name2=(EditText) findViewById(R.id.et_name2);
		psw.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popWindow.showAtLocation(v, Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL, 0, 0);
			}
		});
	}
	/**
	 * 提交
	 * @param view
	 */
	public void commit(View view){
		paypassword=psw.getText().toString();
		account=name1.getText().toString();
		accountAgain=name2.getText().toString();
		// Checks run in a fixed order and only the first failure is reported, e.g. with neither a
		// password nor a type chosen, only the password message shows.
		if(TextUtils.isEmpty(paypassword)){
			ToastUtil.show(this, "请先输入密码");
		}
		else if(TextUtils.isEmpty(paytype)){
			ToastUtil.show(this, "请选择账户类型");
		}
		else if(TextUtils.isEmpty(account)){
			ToastUtil.show(this, "请选择账户");
		}
		else if(TextUtils.isEmpty(accountAgain)){
			ToastUtil.show(this, "请确定账户");
		}
		else if(!account.equals(accountAgain)){
			ToastUtil.show(this, "两次账户输入不一致");
		}
		else{
			// The chain above already rejected a mismatch, so drawinginfo is set before
			// checkPassWord runs.
			if(account.equals(accountAgain)){
				drawinginfo=accountAgain;
			}
			// The account is saved only after the server accepts the password.
			checkPassWord();
		}
	}
	/**
	 * 设置提现账户
	 */
	private void complect() {
		showDialog();
		// Posts the password, type and account. A reply of ret_code 0 returns RESULT_OK and closes
		// the screen, and ret_code 1 shows the server's message.
		BarHttpConnect.getInstance().okHttpPost(
				RequestUtils.getInstance(this).
				getSetTiXianParams(paypassword,paytype,drawinginfo), new DataCallBack() {
					@Override
					public void onSuccess(String response) {
						closeDialog();
						JSONObject object ;
						try {
							object = new JSONObject(response);
							int ret_code=object.getInt("ret_code");
							String ret_msg=object.getString("ret_msg");
							if(ret_code==0){
								ToastUtil.show(SetTiKuanActivity.this, ret_msg);
								setResult(RESULT_OK);
								finish();
								
							}else if(ret_code==1){
								ToastUtil.show(SetTiKuanActivity.this, ret_msg);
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
	 * 验证密码
	 */
	private void checkPassWord()
	{
		showDialog();
		String url=RequestUtils.getInstance(this).getCheckPassWordParams(paypassword);
		BarHttpConnect.getInstance().okHttpPost(url, new DataCallBack(){

			@Override
			public void onSuccess(String response) {
				closeDialog();
				JSONObject object ;
				try {
					object = new JSONObject(response);
					int ret_code=object.getInt("ret_code");
					object.getString("ret_msg");
					// Any non-zero code, not only 1, is treated as a wrong password.
					if(ret_code==0){
						//提交修改
						complect();
					}
					else
					{
						initErrorPassWordPop();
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
	 * 密码错误的popupwindow
	 */
	private void initErrorPassWordPop()
	{
		PopupWindow popWindow=CommonHelper.getPopupWindow(this);
				View view = LayoutInflater.from(this).inflate(
						R.layout.dialog_layout, null);
				popWindow.setContentView(view);
				// Shown in the centre of the screen, with the currently focused view as anchor.
				popWindow.showAtLocation(this.getCurrentFocus(), Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL, 0, 0);
				TextView tv_forget = (TextView) view.findViewById(R.id.tv_forget);
				TextView tv_again = (TextView) view.findViewById(R.id.tv_again);
				TextView titleView=(TextView) view.findViewById(R.id.tv_dialog_title);
				LinearLayout ll_dia = (LinearLayout) view.findViewById(R.id.ll_dialog_password);
				ll_dia.setVisibility(View.VISIBLE);
				titleView.setText("支付密码错误");
				// These listeners dismiss this local error popup, not the account-type popup held
				// in the field.
				tv_again.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears the password so the user can type it again and resubmit.
						psw.setText("");
						popWindow.dismiss();
					}
				});
				tv_forget.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popWindow.dismiss();
						// Opens the screen for setting a new payment password; this screen is not
						// finished and stays underneath.
						startActivity(new Intent(SetTiKuanActivity.this, SetPayPswActivity.class));
					}
				});

	}
	
	/**
	 * 弹出框选择提现账户
	 */
	private void popAd() {
		View ad = getLayoutInflater()
				.inflate(R.layout.pop_select_tixian, null);
		popWindow = CommonHelper.getPopupWindow(this);
		popWindow.setContentView(ad);

		TextView zhifubao = (TextView) ad.findViewById(R.id.tv_zhifubao);
		TextView weixin= (TextView) ad.findViewById(R.id.tv_weixin);
		zhifubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores "1" and shows the chosen label in the type field; the other option below
				// stores "2".
				paytype="1";
				type.setText("支付宝");
				popWindow.dismiss();
			}
		});
		weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paytype="2";
				type.setText("微信");
				popWindow.dismiss();
			}
		});
		TextView cancle = (TextView) ad.findViewById(R.id.tv_cancel);
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
	}
}
