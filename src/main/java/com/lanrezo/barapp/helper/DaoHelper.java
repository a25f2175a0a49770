/*
 * Keeps the logged-in user's data for the whole app. Some of it is saved in a private
 * SharedPreferences file named "bar": user name, user key, nickname, picture, sex, login state,
 * and the sound and vibration flags. The rest is held only in instance fields, which are lost when
 * the process ends: password, location, Wi-Fi state, bar data, the login detail, the conversation
 * and a few strings. getInstance lazily creates one shared instance whose constructor fills the
 * static preference and editor fields that every save and get method uses. Each save method writes
 * its keys and commits at once, so a getter sees the value straight away.
 */
package com.lanrezo.barapp.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.mobileim.conversation.YWConversation;
import com.lanrezo.barapp.entity.Bar;
import com.lanrezo.barapp.entity.LoginUserDetail;
import com.lanrezo.barapp.entity.Versioninfo;

import java.util.ArrayList;
import java.util.List;

//存储常用信息的类
public class DaoHelper {
    /**
     * Created by the first getInstance call; it is public, so callers can also read or replace it
     * directly.
     */
    public static DaoHelper helper;

    /**
     * sp and editor are static, so each construction overwrites them for every instance; the
     * editor is only obtained when a preferences object came back.
     */
    public DaoHelper(Context context) {
        sp = context.getSharedPreferences("bar", Context.MODE_PRIVATE);
        if (sp!=null) {
            editor = sp.edit();
        }
    }

    /**
     * The context passed on the first call decides which preferences are opened; contexts passed
     * on later calls are ignored.
     */
    public static DaoHelper getInstance(Context context) {
        if (helper == null) {
            helper = new DaoHelper(context);
        }
        return helper;
    }

    public void saveNamePass(String userName, String password) {
        editor.putString(USERNAME, userName);
        // The password stays in memory only (the login screen fills it in again while the app
        // runs); a copy that an earlier version stored is removed.
        this.password = password;
        editor.remove(PASSWORD);
        // commit writes the queued put and remove together and synchronously before returning.
        editor.commit();
    }
    public void saveLoginState(boolean state) {
        editor.putBoolean(STATE, state);
        editor.commit();
    }
    /**
     * Defaults to false, so a fresh install or cleared data reads as logged out.
     */
    public boolean getLoginState() {
        boolean state = sp.getBoolean(STATE, false);
        return state;
    }
    /**
     * Held only in memory through saveCommercialId, so it is null after a process restart until it
     * is saved again.
     */
    public String getCommercialId() {

        return commercialId;
    }

    public String getUserName() {
        // Returns an empty string, not null, when no user name has been saved.
        return sp.getString(USERNAME, "");
    }
    public String getSEX() {
        // Unlike the other string getters, this one returns null when no sex has been saved.
        return sp.getString(SEX, null);
    }

    private boolean isConnectWifi;
    private String password;

    /**
     * Null until saveNamePass runs in the current process.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Memory-only; LoginUtils.saveUserDetail sets it after a successful login.
     */
    public LoginUserDetail getDetail() {
        return detail;
    }

    public void setDetail(LoginUserDetail detail) {
        this.detail = detail;
    }

    public void saveUserKey(String userKey) {
        editor.putString(USERKEY, userKey);
        editor.commit();
    }

    public void saveSex(String sex) {
        editor.putString(SEX, sex);
        editor.commit();
    }

    public void saveCommercialId(String commercialId) {
        this.commercialId = commercialId;
    }

    public String getUserKey() {
        String usekey = sp.getString(USERKEY, "");
        return usekey;
    }

    /**
     * Written under the literal key "NICK", which is the same literal getUserNick reads.
     */
    public void saveUserNick(String nick) {
        editor.putString("NICK", nick);
        editor.commit();
    }

    /**
     * Stored as given; LoginUtils passes a full URL made from an image prefix plus the photo path.
     */
    public void savePic(String pic) {
        editor.putString(PIC, pic);
        editor.commit();
    }

    public String getUserNick() {
        return sp.getString("NICK", "");
    }

    public String getUserPic() {
        return sp.getString(PIC, "");
    }

    /**
     * Clears the user key, sex and nickname but keeps the user name, picture, login state and the
     * sound and vibration flags.
     */
    public void reset() {
        editor.remove(NICK);
        // the nickname is stored under the key "NICK"
        editor.remove("NICK");
        editor.remove(USERKEY);
        editor.remove(SEX);
        editor.commit();
    }

    /**
     * Created on the first addActivity call; it keeps a reference to every added activity until
     * removeActivity clears it.
     */
    private List<Activity> activityList;

    public void addActivity(Activity activity) {
        if (activityList == null) {
            activityList = new ArrayList<Activity>();
        }
        activityList.add(activity);
    }

    /**
     * Finishes every tracked activity and then empties the list, so a second call finishes
     * nothing; it does nothing if no activity was ever added.
     */
    public void removeActivity() {
        if (activityList != null) {
            for (Activity activity : activityList) {
                activity.finish();
            }
            activityList.clear();
        }
    }

    /**
     * Static, so all instances share the preferences opened by the most recent constructor.
     */
    private static SharedPreferences sp;
    /**
     * These public fields also have getters and setters; writing the field or calling the setter
     * changes the same value.
     */
    public String latitude;
    public String longitude;
    public String address;
    private String wifiName;
    public List<Bar> barList;
    private String advertPicture;
    private String commercialId;
    public Bar bar;
    private LoginUserDetail detail;
    private Versioninfo versioninfo;
    private String fabuyaoyue;
    public YWConversation getConversation() {
        return conversation;
    }

    public void setConversation(YWConversation conversation) {
        this.conversation = conversation;
    }

    public YWConversation conversation;

    /**
     * Static editor shared by every save method; each one commits after its own put.
     */
    private static SharedPreferences.Editor editor;
    /**
     * Preference key names; PASSWORD is only used to remove an old entry.
     */
    private static String USERNAME = "userName";
    private static String PASSWORD = "password";
    private static String USERKEY = "userKey";
    private static String NICK = "nick";
    private static String PIC = "pic";
    private static String SEX = "sex";
    private static String STATE = "state";

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public boolean isConnectWifi() {
        return isConnectWifi;
    }

    public void setConnectWifi(boolean connectWifi) {
        isConnectWifi = connectWifi;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public Bar getBar() {
        return bar;
    }

    public void setBar(Bar bar) {
        this.bar = bar;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<Bar> getBarList() {
        return barList;
    }

    public void setBarList(List<Bar> barList) {
        this.barList = barList;
    }

    public String getAdvertPicture() {
        return advertPicture;
    }

    public void setAdvertPicture(String advertPicture) {
        this.advertPicture = advertPicture;
    }

    public Versioninfo getVersioninfo() {
        return versioninfo;
    }

    public void setVersioninfo(Versioninfo versioninfo) {
        this.versioninfo = versioninfo;
    }

    public String getFabuyaoyue() {
        return fabuyaoyue;
    }

    public void setFabuyaoyue(String fabuyaoyue) {
        this.fabuyaoyue = fabuyaoyue;
    }

    /**
     * Persists the notification sound flag, which LoginUtils.saveUserDetail reads back after
     * login.
     */
    public void saveSound(boolean b) {
        editor.putBoolean("isSound", b);
        editor.commit();
    }
    public void saveShake(boolean b) {
        editor.putBoolean("isShake", b);
        editor.commit();
    }
    /**
     * Both flags default to true, so sound and vibration stay on until the user saves false.
     */
    public boolean getSound() {
        boolean isSound = sp.getBoolean("isSound", true);
        return isSound;
    }
    public boolean getShake() {
        boolean isShake = sp.getBoolean("isShake", true);
        return isShake;
    }
}
