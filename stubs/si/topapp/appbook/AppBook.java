package si.topapp.appbook;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the AppBook client (not the real library): asks the in-process RewardServer and
 * gives the answers to the listeners on the main thread, as from a server.
 */
public class AppBook {

    /** A referral code (another user's id) gives the caller a receiver reward and the referrer a sender token. */
    public static void checkRewardsWithReferral(Context context, String storeType, String storeParam,
                                                AppBookListener listener, int mode, String referral) {
        String user = AppBookPrefs.getUserId(context);
        RewardServer server = new RewardServer(context);
        JSONObject answer = pendingRewards(server, user);
        if (server.refer(referral, user)) put(answer, "affiliateReceiverReward", 1);
        post(() -> listener.onDataLoaded(answer));
    }

    public static void checkRewards(Context context, String storeType, String storeParam, AppBookCallback callback, int mode) {
        JSONObject answer = pendingRewards(new RewardServer(context), AppBookPrefs.getUserId(context));
        post(() -> callback.onSuccess(answer));
    }

    public static void redeemToken(Context context, String token, String userId, RewardListener listener) {
        boolean fresh = new RewardServer(context).redeem(token, userId);
        post(() -> {
            if (fresh) listener.onRewardReceived(put(new JSONObject(), "token", token));
            else listener.onKeyUsed();
        });
    }

    public static void redeemToken(Context context, String token, String userId, AppBookCallback callback) {
        boolean fresh = new RewardServer(context).redeem(token, userId);
        post(() -> {
            if (fresh) callback.onSuccess(put(new JSONObject(), "token", token));
            else callback.onCancel();
        });
    }

    private static JSONObject pendingRewards(RewardServer server, String user) {
        JSONObject answer = new JSONObject();
        JSONArray tokens = server.pendingSenderTokens(user);
        if (tokens.length() > 0) {
            put(answer, "affiliateSenderReward", tokens.length());
            put(answer, "affiliateSenderRewardTokens", tokens);
        }
        return answer;
    }

    private static JSONObject put(JSONObject json, String key, Object value) {
        try {
            return json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void post(Runnable result) {
        new Handler(Looper.getMainLooper()).post(result);
    }
}
