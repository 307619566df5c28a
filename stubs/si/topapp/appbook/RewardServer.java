package si.topapp.appbook;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the AppBook referral reward server (not the real library), kept in its own
 * preferences file: "sender:TOKEN" = referrer's user id, "receiver:REFERRER:USER" = a referral
 * to USER, "used:KEY" = that reward is consumed.
 */
class RewardServer {
    private final SharedPreferences prefs;

    RewardServer(Context context) {
        prefs = context.getSharedPreferences("appbook_server", Context.MODE_PRIVATE);
    }

    /** Registers a sender token for the referrer and a receiver reward for the user, once per pair. */
    synchronized boolean refer(String referrer, String user) {
        String key = "receiver:" + referrer + ":" + user;
        if (referrer == null || referrer.isEmpty() || referrer.equals(user) || prefs.contains(key)) return false;
        prefs.edit().putBoolean(key, true).putString("sender:" + UUID.randomUUID(), referrer).commit();
        return true;
    }

    synchronized JSONArray pendingSenderTokens(String user) {
        JSONArray tokens = new JSONArray();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("sender:") && entry.getValue().equals(user) && !prefs.contains("used:" + key)) {
                tokens.put(key.substring("sender:".length()));
            }
        }
        return tokens;
    }

    /** Consumes the user's sender token or the receiver reward of a referral by TOKEN; false when used or unknown. */
    synchronized boolean redeem(String token, String user) {
        String key = user.equals(prefs.getString("sender:" + token, null)) ? "sender:" + token : "receiver:" + token + ":" + user;
        if (!prefs.contains(key) || prefs.contains("used:" + key)) return false;
        prefs.edit().putBoolean("used:" + key, true).commit();
        return true;
    }
}
