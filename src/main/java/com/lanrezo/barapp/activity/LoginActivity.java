/*
 * Login screen that checks a phone number and password, passes them to LoginUtils and records the
 * login state through DaoHelper. onCreate either logs in at once with a username and password
 * passed in the intent, or prefills the fields and avatar from stored credentials. A non-empty
 * logout extra shows tv_logout, and a click on any registered view hides it again. Text watchers
 * cap the phone field at 11 characters and the password at 13. The activity registers with
 * DaoHelper in onCreate and unregisters in onDestroy.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.helper.LoginUtils;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.ImageTools;
import com.lanrezo.barapp.utils.ToastUtil;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_logout;
    private Button mBtLogin;// 登陆
    private EditText mEtUserName;// 用户名
    private EditText mEtUserPsw;// 用户密码
    private TextView mTvForgetPsw;// 忘记密码
    private TextView noUser;// 免费注册
    private ImageView mIvQq;// qq登陆
    private ImageView mIvWx;// 微信登陆
    private ImageView mIvXl;// 新浪登陆
    private ImageView pic;// 用户图标
    private String TAG = "LoginActivity";
    private InputMethodManager manager;// 输入法管理器

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Paired with removeActivity in onDestroy.
        DaoHelper.getInstance(this).addActivity(this);
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        initView();
        //自动登录时，不用读取上一次的登录状态， 直接用用户名和密码登录
        String username = getIntent().getStringExtra("username");
        String password = getIntent().getStringExtra("password");

        //退出登录显示信息
        String logout = getIntent().getStringExtra("logout");
        // Only shows the notice; it does not stop the login or prefill paths below.
        if (!TextUtils.isEmpty(logout)){
            logout();
        }


        // Both extras must be non-null. Empty strings still count here and go to doLogin without
        // the checks in checkData.
        if (username != null && password != null) {
            doLogin(username, password);
        } else {
            String pickurl = DaoHelper.getInstance(this).getUserPic();
            String userName = DaoHelper.getInstance(this).getUserName();
            String password1 = DaoHelper.getInstance(this).getPassword();
            // Fields are prefilled only when both the stored user name and password are non-empty.
            // The avatar falls back to the default image when no URL is stored.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password1)) {
                mEtUserName.setText(userName);
                mEtUserPsw.setText(password1);
                if (!TextUtils.isEmpty(pickurl)) {
                    ImageTools.setImage(this, pickurl, R.mipmap.user_default_tx, pic);
                } else {
                    pic.setImageResource(R.mipmap.user_default_tx);
                }
            }
        }
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("登录");
        tv_logout = (TextView) findViewById(R.id.tv_logout);

        mBtLogin = (Button) findViewById(R.id.bt_login);
        mEtUserName = (EditText) findViewById(R.id.et_user_name);
        pic = (ImageView) findViewById(R.id.iv_pic);
        // Phone keyboard, matching the mobile-number check in checkData.
        mEtUserName.setInputType(InputType.TYPE_CLASS_PHONE);
        mEtUserPsw = (EditText) findViewById(R.id.et_user_pass);
        mTvForgetPsw = (TextView) findViewById(R.id.tv_forget_psw);
        noUser = (TextView) findViewById(R.id.tv_no_user);
        mIvQq = (ImageView) findViewById(R.id.iv_qq);
        mIvWx = (ImageView) findViewById(R.id.iv_wx);
        mIvXl = (ImageView) findViewById(R.id.iv_xl);
        mBtLogin.setOnClickListener(this);
        mEtUserName.setOnClickListener(this);
        mEtUserPsw.setOnClickListener(this);
        mTvForgetPsw.setOnClickListener(this);
        mIvWx.setOnClickListener(this);
        mIvXl.setOnClickListener(this);
        mIvQq.setOnClickListener(this);
        noUser.setOnClickListener(this);

        // Caps the password at 13 characters: a change that makes it 14 long removes the character
        // before the cursor and resets the text. setText re-enters this watcher, which then sees
        // 13 characters and stops.
        mEtUserPsw.addTextChangedListener(new TextWatcher() {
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
                editStart = mEtUserPsw.getSelectionStart();
                editEnd = mEtUserPsw.getSelectionEnd();

                if (temp.length() > 13) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    mEtUserPsw.setText(s);
                    mEtUserPsw.setSelection(tempSelection);
                }
            }
        });
        // Same cap at 11, the length of a number isMobileNO accepts. Exceptions thrown here are
        // logged instead of being passed on.
        mEtUserName.addTextChangedListener(new TextWatcher() {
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
                try {
                    editStart = mEtUserName.getSelectionStart();
                    editEnd = mEtUserName.getSelectionEnd();

                    if (temp.length() > 11) {
                        s.delete(editStart - 1, editEnd);
                        int tempSelection = editStart;
                        mEtUserName.setText(s);
                        mEtUserName.setSelection(tempSelection);
                    }
                } catch (Exception e) {
                    Log.e("LoginActivity--", "afterTextChanged--error:" + e.getMessage());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch, so a click on any registered view hides the notice shown by
        // logout().
        tv_logout.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.tv_forget_psw:
                //忘记密码
                startActivity(new Intent(LoginActivity.this, ForgetPassWordActivity.class));

                break;
            case R.id.tv_no_user:
                //免费注册
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.bt_login:
                //登陆  隐藏输入法
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                checkData();
                break;
        }
    }

    //登陆之前的检测
    private void checkData() {
        // Checks run in order: empty name, empty password, then phone format. Each failure shows a
        // toast and stops, and a bad phone number also clears the field.
        String name = mEtUserName.getText().toString();
        String password = mEtUserPsw.getText().toString();
        // 帐号是否为空
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(LoginActivity.this, "手机号不能为空");
            return;
        }
        // 密码是否为空
        if (TextUtils.isEmpty(password)) {
            ToastUtil.show(LoginActivity.this, "密码不能为空");
            return;
        }
        // 检测手机号是否正确
        boolean checkMobile = isMobileNO(name);
        if (!(checkMobile)) {
            ToastUtil.show(LoginActivity.this, "请输入正确的手机号码");
            mEtUserName.setText("");
            return;
        }

        //进行登录
        doLogin(name, password);
    }

    //登录
    private void doLogin(final String username, String password) {
        // The dialog opened here is closed in both callbacks.
        showDialog();
        new LoginUtils(this).doLogin(username, password, new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                // Login state is saved as true on any success callback, but the screen closes only
                // when the response is exactly "ok".
                DaoHelper.getInstance(LoginActivity.this.mContext).saveLoginState(true);

                // runOnUiThread runs at once on the UI thread and posts otherwise, so the toast
                // shows whichever thread calls back.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ToastUtil.show(LoginActivity.this, "登录成功");
                    }
                });

                closeDialog();
                if (response.equals("ok")){
                    finish();
                }

            }

            @Override
            public void onFailure(final String error) {
                // A failed login stores false and shows the error text, and the screen stays open
                // for another try.
                DaoHelper.getInstance(LoginActivity.this.mContext).saveLoginState(false);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(LoginActivity.this, error);
                    }
                });

                closeDialog();

            }
        });

    }

    // 验证手机格式
    public static boolean isMobileNO(String mobiles) {
        // matches() needs the whole string to fit, so only 11 characters pass: a 1, then 3 to 9,
        // then nine digits. "13812345678" passes. "12812345678" fails at the second digit, and a
        // 10-digit string fails on length.
        String telRegex = "[1][3-9]\\d{9}";//"[1]"代表第1位为数字1，"[3-9]"代表第二位可以为3～9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        // null and empty input return false before the regex runs.
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }


    private void logout(){
        tv_logout.setVisibility(View.VISIBLE);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters after super.onDestroy, undoing addActivity from onCreate.
        DaoHelper.getInstance(this).removeActivity();
    }
}
