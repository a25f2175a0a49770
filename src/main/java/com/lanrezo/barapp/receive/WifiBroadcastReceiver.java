/*
 * Reacts to connectivity broadcasts by telling the shared TjFragment to show or hide its error
 * state. After the first connected broadcast, it also reloads bar details through
 * getBarDetailByWifi when the Wi-Fi name differs from the stored one, or when the device moves to
 * mobile data. DaoHelper's connect-Wi-Fi flag is shared state: it is cleared after a Wi-Fi switch,
 * and on mobile data a set flag is cleared instead of reloading.
 */
package com.lanrezo.barapp.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.lanrezo.barapp.fragment.TjFragment;
import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.utils.ToastUtil;

/**
 * 广播监听WIFI
 */
public class WifiBroadcastReceiver extends BroadcastReceiver {
    /**
     * Per-instance field, so a new receiver instance starts over with the first broadcast skipped.
     */
    private boolean isFirst=true;

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Passes 1 when neither mobile nor Wi-Fi is connected, otherwise 0.
		if ((mobNetInfo == null || !mobNetInfo.isConnected())
				&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
			TjFragment.getInstance().showAnddhideError(1);
		}else {
			TjFragment.getInstance().showAnddhideError(0);
		}

		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			switch (activeNetInfo.getType()) {
			case ConnectivityManager.TYPE_WIFI:// 连接的是wifi
				String memoryWifiName = DaoHelper.getInstance(context).getWifiName();
				// The SSID from getExtraInfo comes wrapped in quotes, which are stripped before
				// comparing with the stored name; without extra info it is read as the stored one is.
				String extraInfo = activeNetInfo.getExtraInfo();
				String wifiName = extraInfo != null ? extraInfo.replaceAll("\"","") : CommonHelper.getWifiName(context);
				// isFirst is cleared only by a connected Wi-Fi or mobile broadcast; disconnected
				// broadcasts leave it set.
				if (!isFirst) {
					if (memoryWifiName!=null) {
						// With no stored name, no comparison is made. Example: stored "Bar1" and
						// current "Bar2" show the toast, reload the details and clear the flag.
						if (!wifiName.equals(memoryWifiName)) {
							memoryWifiName = DaoHelper.getInstance(context).getWifiName();
							ToastUtil.show(context, "切换Wifi成功");
							TjFragment.getInstance().getBarDetailByWifi(1, "", "");
							DaoHelper.getInstance(context).setConnectWifi(false);
						}
					}
					Log.d("CirCle--","TTT--memoryWifiName:"+memoryWifiName+"   wifiName:"+wifiName);
				}else {
					isFirst=false;
				}
				break;
			case ConnectivityManager.TYPE_MOBILE:// 连接的是移动数据
				if (!isFirst) {
					Log.d("CirCle--","TTT--连接的是移动数据");
					// The flag decides between a reload and just clearing it, so one mobile-data
					// broadcast after a set flag does not reload.
					if (!DaoHelper.getInstance(context).isConnectWifi()) {
						TjFragment.getInstance().getBarDetailByWifi(1, "", "");
					}else {
						DaoHelper.getInstance(context).setConnectWifi(false);
					}
				}else {
					isFirst=false;
				}
				break;
			default:
				break;
			}
		}
	}
}
