package si.topapp.appbook;

import org.json.JSONObject;

/** Stand-in for the AppBook request callback (not the real library). */
public interface AppBookCallback {
    void onSuccess(JSONObject data);

    void onFailure();

    void onCancel();
}
