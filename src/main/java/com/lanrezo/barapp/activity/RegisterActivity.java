/*
 * Runs the first step of phone-number sign-up. The user enters a phone number, password, SMS code
 * and an optional referrer phone number, and text watchers cap the length of each field. The code
 * button checks the phone number and asks the server to send an SMS code; on success it starts a
 * 60-second TimeCount that keeps the button unclickable. The commit button checks the fields
 * locally, then asks the server to verify the code. On success it passes the entered values, plus
 * the user key or profile fields from the response, to RegisterActivity2 as Intent extras. The
 * activity adds itself to DaoHelper in onCreate, and onDestroy calls removeActivity.
 */
package com.lanrezo.barapp.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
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

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private TextView mBtCode;
    private EditText mEtName, mEtPassword, mEtCode, recommend;
    private Button mBtCommit;
    /**
     * One countdown shared by every code request; it is built once in onCreate and started only
     * after the server accepts a send-code request.
     */
    private TimeCount time;
    /**
     * Set from the verify-code response in checkCaptcha and read only there.
     */
    private int ret_code;
    /**
     * Captured in doRegister before checkCaptcha, so the async callback sends the values present
     * at submit time, not later edits.
     */
    private String name, code, password, recommended;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Paired with removeActivity in onDestroy.
        DaoHelper.getInstance(this).addActivity(this);
        ((TextView) findViewById(R.id.tv_title)).setText("注册");
        mEtName = (EditText) findViewById(R.id.et_register_name);
        mEtName.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        mEtPassword = (EditText) findViewById(R.id.et_register_password);
        mBtCode = (TextView) findViewById(R.id.bt_register_code);
        mEtCode = (EditText) findViewById(R.id.et_register_code);
        mEtCode.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        mBtCommit = (Button) findViewById(R.id.bt_register_commit);
        recommend = (EditText) findViewById(R.id.et_register_recommend_user);
        recommend.setInputType(EditorInfo.TYPE_CLASS_PHONE);
        mBtCode.setOnClickListener(this);
        mBtCommit.setOnClickListener(this);
        // 60000 ms in total with a tick every 1000 ms, so onTick relabels the button about once a
        // second.
        time = new TimeCount(60000, 1000);
        // Must run after the views above are assigned, because the watchers use those fields.
        initView();
    }

    private void initView() {
        // Caps the phone field at 11 characters. Once the text grows past 11, it deletes from one
        // position before the selection start to the selection end, which removes a single
        // character typed at the cursor, then writes the text back and restores the cursor.
        mEtName.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editEnd;
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Kept so afterTextChanged can check the length of the current text.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mEtName.getSelectionStart();
                editEnd = mEtName.getSelectionEnd();
                if (temp.length() > 11) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mEtName.setText(s);
                    mEtName.setSelection(tempSelection);
                }
            }
        });
        // Same capping scheme as the phone field, with a limit of 6 characters for the SMS code.
        mEtCode.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editEnd;
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mEtCode.getSelectionStart();
                editEnd = mEtCode.getSelectionEnd();
                if (temp.length() > 6) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mEtCode.setText(s);
                    mEtCode.setSelection(tempSelection);
                }
            }
        });
        // Same capping scheme, with a limit of 16 characters for the password; doRegister
        // separately requires at least 6.
        mEtPassword.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editEnd;
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mEtPassword.getSelectionStart();
                editEnd = mEtPassword.getSelectionEnd();
                if (temp.length() > 16) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mEtPassword.setText(s);
                    mEtPassword.setSelection(tempSelection);
                }
            }
        });
        // Same capping scheme as the phone field, with a limit of 11 characters for the referrer
        // number.
        recommend.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editEnd;
            private CharSequence temp;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = recommend.getSelectionStart();
                editEnd = recommend.getSelectionEnd();
                if (temp.length() > 11) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    recommend.setText(s);
                    recommend.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast: phone empty,
     * phone invalid, referrer invalid, password empty, password under 6, code empty. Only when all
     * pass does it call checkCaptcha. For example, password "12345" has length 5, so it shows the
     * six-character toast and clears the field.
     */
    private void doRegister() {
        name = mEtName.getText().toString();
        code = mEtCode.getText().toString();
        password = mEtPassword.getText().toString();
        recommended = recommend.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(this, getString(R.string.qingshurushoujihaoma));
            mEtName.setText("");
        } else {
            boolean mobileNO = isMobileNO(name);
            if (!mobileNO) {
                ToastUtil.show(this, getString(R.string.qingshuruzhengquedeshoujihaoma));
            } else {
                // The referrer is optional: it is validated only when something was typed, and the
                // return skips the password and code checks.
                if (recommended.length() > 0) {
                    boolean mobileN = isMobileNO(recommended);
                    if (!mobileN) {
                        ToastUtil.show(this, getString(R.string.qingshuruzhengquedetuijianrenshoujihaoma));
                        return;
                    }
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show(this, getString(R.string.mimabunengweikong));
                    mEtPassword.setText("");
                } else if (password.length() < 6) {
                    ToastUtil.show(this, getString(R.string.mimazhangdubunengshaoyuliuwei));
                    mEtPassword.setText("");
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtil.show(this, getString(R.string.shoujiduanxinyanzhengmabunengweikong));
                    mEtCode.setText("");
                } else {
                    checkCaptcha();
                }
            }
        }
    }

    /**
     * Shows the dialog before the GET request; both onSuccess and onFailure close it, so it does
     * not stay open after a reply.
     */
    private void checkCaptcha() {
        showDialog();
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getCheckCaptchaParams(name, code), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                closeDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    ret_code = object.getInt("ret_code");
                    String ret_msg = object.getString("ret_msg");
                    // Only ret_code 0 moves on to RegisterActivity2, and 1 shows the server
                    // message. Any other code does nothing visible.
                    if (ret_code == 0) {
                        String ret_userKey = "";
                        String glamour = "";
                        String wnickname = "";
                        String userphoto = "";
                        String sex = "";
                        // When ret_msg is "1", the profile comes from the nested userinfo object
                        // and optString yields "" for any missing key. Otherwise only ret_userKey
                        // is read, and the four profile extras stay empty strings.
                        if(ret_msg.equals("1")){
                            JSONObject userinfo = object.optJSONObject("userinfo");
                            glamour = userinfo.optString("glamour");
                            ret_userKey = userinfo.optString("userId");
                            wnickname = userinfo.optString("nickName");
                            userphoto = userinfo.optString("playphoto");
                            sex = userinfo.optString("sex");
                        }else{
                            ret_userKey = object.getString("ret_userKey");
                        }
                        Intent intent = new Intent();
                        intent.putExtra("name", name);
                        intent.putExtra("password", password);
                        intent.putExtra("code", code);
                        intent.putExtra("recommended", recommended);
                        intent.putExtra("userKey", ret_userKey);
                        intent.putExtra("glamour", glamour);
                        intent.putExtra("wnickname", wnickname);
                        intent.putExtra("userphoto", userphoto);
                        intent.putExtra("sex", sex);
                        intent.setClass(RegisterActivity.this, RegisterActivity2.class);
                        startActivity(intent);
                    } else if (ret_code == 1) {
                        ToastUtil.show(RegisterActivity.this, ret_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String e) {
                ToastUtil.show(RegisterActivity.this, e);
                closeDialog();
            }
        });
    }


    /**
     * 手机号验证
     *
     * @param mobiles
     * @return 验证通过返回true
     */
    public static boolean isMobileNO(String mobiles) {
        // Matches only the whole string: 11 digits, starting with 1, then 3 to 9. A 10- or
        // 12-digit input, or one with spaces, fails.
        String telRegex = "[1][3-9]\\d{9}";// "[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3～9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // TextUtils.isEmpty is true for both null and "", so matches is never called on null.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    @Override
    public void onClick(View v) {
        // Routes both buttons to this one listener by view id.
        switch (v.getId()) {
            case R.id.bt_register_code:
                getCode();
                break;
            case R.id.bt_register_commit:
                closeSoft();
                doRegister();
                break;
        }
    }

    /**
     * TargetApi covers setBackground, which needs API 16. It repeats the phone checks from
     * doRegister, so a code is requested only for a number that passes isMobileNO.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void getCode() {
        String username = mEtName.getText().toString();
        if ("".equals(username)) {
            ToastUtil.show(this, getString(R.string.qingshurushoujihaoma));
            return;
        } else {
            boolean mobileNO = isMobileNO(username);
            if (!mobileNO) {
                ToastUtil.show(this, getString(R.string.qingshuruzhengquedeshoujihaoma));
                return;
            }
        }
        // Requests an SMS code for the typed number at Urls.GETCODE.
        BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(this).getCaptchaParams(Urls.GETCODE, username), new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // ret_code is read here as a string and compared with "0" and "1", while
                    // checkCaptcha reads it as an int.
                    String ret_code = object.getString("ret_code");
                    String ret_msg = object.getString("ret_msg");
                    if ("0".equals(ret_code)) {
                        // Swaps in the sending background before the countdown starts; onFinish
                        // swaps the send background back.
                        mBtCode.setBackground(getResources().getDrawable(R.mipmap.sending_code));
                        time.start();
                    } else if ("1".equals(ret_code)) {
                        ToastUtil.show(RegisterActivity.this, ret_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String e) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the addActivity call made in onCreate.
        DaoHelper.getInstance(this).removeActivity();
    }

    /**
     * Countdown that locks the code button while an SMS is pending; as an inner class it updates
     * mBtCode directly.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick, and cleared only in onFinish, so the button stays unclickable for
            // the whole countdown.
            mBtCode.setClickable(false);
            // Integer division drops the fraction, for example 42300 ms left shows 42s.
            mBtCode.setText("发送中" + millisUntilFinished / 1000 + "s");
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onFinish() {
            // Restores the label, background and clickability that getCode and onTick changed.
            mBtCode.setText(R.string.fasongyanzhengma);
            mBtCode.setBackground(getResources().getDrawable(R.mipmap.send_code));
            mBtCode.setClickable(true);
        }
    }
}
