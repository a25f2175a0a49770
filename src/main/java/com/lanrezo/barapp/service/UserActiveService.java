/*
 * Reports that the logged-in user is active. Each intent carrying ACTION_USER_ACTIVE first checks
 * for a stored user detail; if one exists, it sends an HTTP GET built from the stored commercial
 * id and the current Wi-Fi name, and the reply is only logged. The worker thread then sleeps ten
 * seconds whether or not a request was sent. IntentService handles queued intents one at a time on
 * that thread, so back-to-back starts are spaced at least ten seconds apart.
 */
package com.lanrezo.barapp.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.utils.BarHttpConnect;
import com.lanrezo.barapp.utils.DataCallBack;
import com.lanrezo.barapp.utils.RequestUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActiveService extends IntentService {
  public static final String ACTION_USER_ACTIVE = "com.lanrezo.barapp.baiduservice.intentservice.action.USER_ACTIVE";

  public UserActiveService() {
    super("UserActiveThread");
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    Log.v("UserActiveService", "onHandleIntent");
    if (null != intent) {
      final String action = intent.getAction();
      // Intents with any other action, or with no action, fall through and are ignored, with no
      // sleep.
      if (ACTION_USER_ACTIVE.equals(action)) {
        // Only report activity when a logged-in user detail exists
        if (null != DaoHelper.getInstance(UserActiveService.this).getDetail()) {
          getUserActive();
        }

        try {
          // 10000 ms holds this worker for 10 s; an interrupt ends the wait early, and handling
          // then continues normally.
          Thread.sleep(10000);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }
    }

  }

  private void getUserActive() {
    BarHttpConnect.getInstance().okHttpGet(RequestUtils.getInstance(UserActiveService.this)
        .getUserActiveParams(DaoHelper.getInstance(UserActiveService.this).getCommercialId(), CommonHelper.getWifiName(UserActiveService.this)), new DataCallBack() {
      @Override
      public void onSuccess(String response) {
        try {
          // A reply that isn't JSON, or that lacks ret_code or ret_msg, throws JSONException; the
          // catch then logs the raw response instead.
          JSONObject responseJson = new JSONObject(response);
          int ret_code = responseJson.getInt("ret_code");
          String ret_msg = responseJson.getString("ret_msg");
          Log.v("UserActiveService", "getUserActive- ret_code:" + ret_code + "\nret_msg:" + ret_msg);
        }catch (JSONException e){
          e.printStackTrace();
          Log.v("UserActiveService", "getUserActive- response:" + response);
        }
      }

      @Override
      public void onFailure(String error) {
        Log.e("UserActiveService", "getUserActive- error:" + error);
      }
    });
  }
}
