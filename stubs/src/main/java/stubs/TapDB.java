// Plain stand-in for the TapDB analytics service: starting it writes one log line.
package stubs;

import android.util.Log;

public class TapDB {
    public static void init(String clientId, String channel, String gameVersion) {
        Log.i("TapDB", "started: clientId=" + clientId + ", channel=" + channel + ", gameVersion=" + gameVersion);
    }
}
