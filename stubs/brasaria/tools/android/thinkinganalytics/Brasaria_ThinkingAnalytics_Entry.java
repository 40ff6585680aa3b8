// Stand-in for the platform SDK's analytics service (brasaria.tools.android.thinkinganalytics) and
// its SDK object, not rebuilt: it logs and keeps every auto-track type, event and super property.
package brasaria.tools.android.thinkinganalytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Brasaria_ThinkingAnalytics_Entry {

    private static final String TAG = "Brasaria_Thinking";

    public static class ThinkingAnalyticsSDK {
        public final List<Integer> autoTrackTypes = new ArrayList<Integer>();
        public final List<String> events = new ArrayList<String>();
        public JSONObject superProperties;

        public void enableAutoTrack(int type) {
            Log.i(TAG, "enableAutoTrack " + type);
            autoTrackTypes.add(type);
        }

        public void track(String event) {
            Log.i(TAG, "track " + event);
            events.add(event);
        }

        /**
         * Replaces the whole object here, whereas the ThinkingData SDK merges the given keys into
         * the super properties it already holds.
         */
        public void setSuperProperties(JSONObject properties) {
            Log.i(TAG, "setSuperProperties " + properties);
            superProperties = properties;
        }
    }

    public static Context mContext;
    public static ThinkingAnalyticsSDK sdk = new ThinkingAnalyticsSDK();

    public static void init(Context context) {
        Log.i(TAG, "init");
        mContext = context;
    }

    public static ThinkingAnalyticsSDK getThinkingAnalyticsSDK() {
        return sdk;
    }
}
