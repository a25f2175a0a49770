/*
 * Lets the user type feedback and send it to the server. onCreate only sets up the title and
 * banner. commit reads the text, posts it, and closes the screen when the server accepts it.
 */
package com.lanrezo.barapp.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.base.BaseActivity;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;
import com.lanrezo.barapp.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class IdeaActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMainView(R.layout.activity_idea);
        setGuangGao(DaoHelper.getInstance(this).getAdvertPicture());
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("帮助与反馈");
    }

    public void commit(View view) {
        EditText editText = (EditText) findViewById(R.id.et_idea);
        final String feedbackcontent = editText.getText().toString();
        // Only an empty string is rejected, so text made only of spaces is still posted.
        if (feedbackcontent.length() == 0) {
            ToastUtil.show(this, "请先输入");
        } else {
            showDialog();
            BarHttpConnect.getInstance().okHttpPost(
                    RequestUtils.getInstance(this).getFeedBackParams(feedbackcontent), new DataCallBack() {

                        @Override
                        public void onSuccess(String response) {
                            // Closed first so that every success path, including a parse error,
                            // dismisses the dialog.
                            closeDialog();
                            try {
                                JSONObject object = new JSONObject(response);
                                int ret_code = object.getInt("ret_code");
                                if (ret_code == 0) {
                                    ToastUtil.show(IdeaActivity.this, "已提交");
                                    finish();
                                } else if (ret_code == 1) {
                                    ToastUtil.show(IdeaActivity.this, "提交失败");
                                }
                            } catch (JSONException e) {
                                // A malformed response is only logged, and the screen stays open.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            // On a request failure the screen stays open with the text intact, so
                            // the user can tap again.
                            closeDialog();
                        }
                    });
        }
    }
}
