package si.topapp.appbook;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** Stand-in for the AppBook preferences (not the real library): its own private preferences file. */
public class AppBookPrefs {
    public static final String PREFS_NAME = "appbook";
    /** Key of the user id; a test may store another id under it. */
    public static final String KEY_USER_ID = "userId";
    static final String KEY_ICON_DATA = "iconData";
    static final String KEY_ICON_EXTRA_DATA = "iconExtraData";
    static final String KEY_SHOW_APP_BOOK = "showAppBook";

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A random id, made on first use and kept. */
    public static synchronized String getUserId(Context context) {
        SharedPreferences prefs = getPreferences(context);
        String userId = prefs.getString(KEY_USER_ID, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_USER_ID, userId).commit();
        }
        return userId;
    }

    public static String getIconData(Context context) {
        return getPreferences(context).getString(KEY_ICON_DATA, null);
    }

    public static String getIconExtraData(Context context) {
        return getPreferences(context).getString(KEY_ICON_EXTRA_DATA, null);
    }

    public static boolean shouldShowAppBook(Context context) {
        return getPreferences(context).getBoolean(KEY_SHOW_APP_BOOK, false);
    }

    public static void setShowAppBook(SharedPreferences prefs, boolean show) {
        prefs.edit().putBoolean(KEY_SHOW_APP_BOOK, show).commit();
    }
}
