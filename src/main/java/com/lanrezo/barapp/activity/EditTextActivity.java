/*
 * Edits a signature of at most 30 characters and returns it to the caller. The starting text comes
 * from the qm extra, and a counter shows the current length as n/30. A TextWatcher trims input
 * past 30 characters. The right title button hands the text back under the same qm key with
 * RESULT_OK.
 */
package com.lanrezo.barapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.helper.DaoHelper;

/**
 * 编辑个性签名
 */
public class EditTextActivity extends BaseActivity {
    private InputMethodManager manager;
    private EditText mEditText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_edite);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("个性签名");
        String qm = getIntent().getStringExtra("qm");

        final TextView tv_num = (TextView) findViewById(R.id.tv_num);

        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mEditText = (EditText) findViewById(R.id.ed_qianming);
        if (!TextUtils.isEmpty(qm)) {
            mEditText.setText(qm);
            tv_num.setText(qm.length() + "/30");
        }

        mEditText.addTextChangedListener(new TextWatcher() {
            // onTextChanged stores the new text here so that afterTextChanged can test its length.
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
                if (!TextUtils.isEmpty(s)) {
                    tv_num.setText(s.length() + "/30");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mEditText.getSelectionStart();
                editEnd = mEditText.getSelectionEnd();
                // Removes the one character before the cursor. Typing a 31st character at the end
                // puts the cursor at 31, so the range 30 to 31 is deleted. The deletion fires the
                // watcher again with 30 characters, which then passes.
                if (temp.length() > 30) {
                    s.delete(editStart - 1, editEnd);

                }
            }
        });


        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSoft();
                // The text is returned as typed, including an empty string.
                String s = mEditText.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("qm", s);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

}
