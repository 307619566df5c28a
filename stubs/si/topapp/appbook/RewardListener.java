package si.topapp.appbook;

import org.json.JSONObject;

/** Stand-in for the AppBook reward listener (not the real library). */
public interface RewardListener {
    void onRewardReceived(JSONObject reward);

    void onRewardSkipped();

    void onKeyUsed();
}
