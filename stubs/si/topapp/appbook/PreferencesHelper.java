package si.topapp.appbook;

import android.content.Context;
import android.content.SharedPreferences;

/** Stand-in for the AppBook preferences helper (not the real library): the app's default preferences. */
public class PreferencesHelper {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
