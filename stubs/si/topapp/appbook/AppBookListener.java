package si.topapp.appbook;

import org.json.JSONObject;

/** Stand-in for the AppBook data listener (not the real library). */
public interface AppBookListener {
    void onDataLoaded(JSONObject data);

    void onUpdated();

    void onClosed();
}
