/*
 * Lets a user reset a password by phone number: the phone, code and new-password fields each get a
 * length cap, the code button asks the server to send a verification code to a checked number, and
 * the commit button checks all three fields before posting them. A successful code request starts
 * a 60-second TimeCount, which disables the code button and shows the seconds left on each tick,
 * then restores it when it finishes. Both requests answer through DataCallBack and read ret_code
 * from the JSON reply: 0 means success and 1 shows the server's ret_msg. The timer is created at
 * the end of onCreate, and it is started only from the code request's success path.
 */
package com.lanrezo.barapp.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgetPassWordActivity extends BaseActivity {

    private EditText mEditTextPSW,mEditTextCode,mEtUserName;
    private TextView mButtonCode;
    private Button mCommit;
    private LinearLayout mLinearLayout;
    /**
     * Used only by the commit button, to hide the soft keyboard before the fields are checked.
     */
    private InputMethodManager manager;
    private String TAG="ForgetPassWordActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpsw);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.zhaohuimima);

        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mEtUserName= (EditText) findViewById(R.id.et_user_name);
        // The phone keypad goes with the 11-character cap set in initView.
        mEtUserName.setInputType(InputType.TYPE_CLASS_PHONE);
        mCommit = (Button) findViewById(R.id.bt_commit);
        mButtonCode = (TextView) findViewById(R.id.bt_code);
        mEditTextPSW = (EditText) findViewById(R.id.et_new_psw);
        mEditTextCode = (EditText) findViewById(R.id.et_code);
        mEditTextCode.setInputType(InputType.TYPE_CLASS_PHONE);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll);
        initView();

        // The timer runs 60000 ms and ticks every 1000 ms, so the button label counts down in
        // whole seconds until onFinish re-enables it.
        time = new TimeCount(60000, 1000);
    }

    private void initView() {
        mEtUserName.addTextChangedListener(new TextWatcher() {
            // The text reported by onTextChanged is kept here so that afterTextChanged can test
            // its length.
            private CharSequence temp;
            private int editStart;
            private int editEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mEtUserName.getSelectionStart();
                editEnd = mEtUserName.getSelectionEnd();
                // Past 11 characters, the character just before the cursor (the one just typed) is
                // removed. For example, typing a 12th digit at the end puts the cursor at 12, so
                // range 11 to 12 is deleted and 11 digits are left.
                if (temp.length() > 11) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mEtUserName.setText(s);
                    mEtUserName.setSelection(tempSelection);
                }
            }
        });
        mEditTextCode.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mEditTextCode.getSelectionStart();
                editEnd = mEditTextCode.getSelectionEnd();
                // The same trimming as the phone field, but with a cap of 16 characters; the
                // password watcher below uses the same cap.
                if (temp.length() > 16) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mEditTextCode.setText(s);
                    mEditTextCode.setSelection(tempSelection);
                }
            }
        });
        mEditTextPSW.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mEditTextPSW.getSelectionStart();
                editEnd = mEditTextPSW.getSelectionEnd();
                if (temp.length() > 16) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mEditTextPSW.setText(s);
                    mEditTextPSW.setSelection(tempSelection);
                }
            }
        });

        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                doCommit();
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
     * The annotation covers the View.setBackground call in the success path, which needs API 16.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void getCode() {
        //修改密码的手机号码
        String userName = mEtUserName.getText().toString();
        // An empty number stops here with a prompt, so no request is sent.
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.show(ForgetPassWordActivity.this, "请先输入手机号码");
        } else {
            //正则表达式验证手机号
            boolean isPhoneUser = isMobileNO(userName);
            if (!isPhoneUser) {
                ToastUtil.show(ForgetPassWordActivity.this, "请输入正确的手机号码！");

            } else {
                // A GET request built from the forgot-password code URL and the phone number; the
                // button is not disabled until a reply with ret_code 0 arrives.
                BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(ForgetPassWordActivity.this).getCaptchaParams(Urls.GETFORGETPSWCODE, userName), new DataCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            int ret_code = object.getInt("ret_code");
                            // Only 0 swaps the button background and starts the countdown; any
                            // ret_code other than 0 or 1 is ignored without a message.
                            if (ret_code == 0) {
                                mButtonCode.setBackground(getResources().getDrawable(R.mipmap.sending_code));
                                time.start();
                                Log.d(TAG, "获取验证码成功！");
                            } else if (ret_code == 1) {
                                ToastUtil.show(ForgetPassWordActivity.this, object.getString("ret_msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A network failure changes nothing, so the button stays clickable and can be
                    // pressed again.
                    @Override
                    public void onFailure(String error) {
                    }
                });
            }
        }
    }

    /**
     * The checks run in a fixed order (phone empty, phone format, password empty, password under
     * 6, code empty), and each failure shows one toast and returns. The code is only checked for
     * being non-empty before phone, new password and code are posted.
     */
    private void doCommit() {
        //修改密码的手机号码
        String userName = mEtUserName.getText().toString();
        if ("".equals(userName)) {
            ToastUtil.show(ForgetPassWordActivity.this, "请先输入手机号码");
            return;
        }
        //正则表达式验证手机号
        boolean isPhoneUser = isMobileNO(userName);
        if (!isPhoneUser) {
            ToastUtil.show(ForgetPassWordActivity.this, "请输入正确的手机号码");
            return;
        }
        String newPsd = mEditTextPSW.getText().toString();
        if ("".equals(newPsd)) {
            ToastUtil.show(ForgetPassWordActivity.this, "请先输入密码");
            return;
        }
        // "12345" is rejected and "123456" passes; the watcher already keeps the password at 16
        // characters or fewer.
        if(newPsd.length()<6){
            ToastUtil.show(ForgetPassWordActivity.this, "密码不能少于6位");
            return;
        }
        String code = mEditTextCode.getText().toString();
        if ("".equals(code)) {
            ToastUtil.show(ForgetPassWordActivity.this, "请输入验证码");
            return;
        }
        BarHttpConnect.getInstance().okHttpPost(RequestUtils.getInstance(ForgetPassWordActivity.this).getChangePassWordParams(userName, newPsd, code), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                // The dialog is closed on both success and failure, before the reply is parsed.
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int ret_code = object.getInt("ret_code");
                    if (ret_code == 0) {
                        ToastUtil.show(ForgetPassWordActivity.this, "修改成功");
                    } else if (ret_code == 1) {
                        ToastUtil.show(ForgetPassWordActivity.this, object.getString("ret_msg"));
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

    public static boolean isMobileNO(String mobiles) {
        // matches() tests the whole string. "13812345678" and "14712345678" pass; "12812345678"
        // fails on the second digit, and a 12-digit string fails on length.
        String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1，"[3-9]"代表第二位为数字3～9，"\\d{9}"代表后面是可以是0～9的数字，有9位。

        // Null or empty input returns false before matches() is called, so matches() is never
        // called on null.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    private TimeCount time;

    /**
     * An inner class, so the callbacks can reach mButtonCode directly.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onFinish() {// 计时完毕时触发
            //重新给Button设置文字
            mButtonCode.setBackground(getResources().getDrawable(R.mipmap.send_code));
            mButtonCode.setText("发送验证码");
            mButtonCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is turned off on every tick, so the code cannot be requested again
            // during the countdown. For example, millisUntilFinished 45300 divided by 1000 shows
            // "发送中45s".
            mButtonCode.setClickable(false);
            mButtonCode.setText("发送中" + millisUntilFinished / 1000 + "s");
        }
    }

}
