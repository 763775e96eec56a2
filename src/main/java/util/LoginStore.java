/*
 * Stores the login JSON as one string under KEY_LOGIN_INFO in private preferences; each save
 * replaces it and a clear removes it.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/** 网页交给应用的登录信息，保存在应用私有的 SharedPreferences 中 */
public class LoginStore {
    public static final String PREFS_NAME = "login_store";
    public static final String KEY_LOGIN_INFO = "login_info";

    private final SharedPreferences prefs;

    public LoginStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void saveLoginInfo(JSONObject loginInfo) {
        // apply updates the in-memory value at once and writes it to disk in the background.
        prefs.edit().putString(KEY_LOGIN_INFO, loginInfo.toString()).apply();
    }

    public void clearLoginInfo() {
        prefs.edit().remove(KEY_LOGIN_INFO).apply();
    }
}
