// Stand-in for the Flurry analytics SDK, which is not rebuilt here: it sends nothing.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
    public static void onStartSession(Context context, String apiKey) {
    }

    public static void logEvent(String eventId, boolean timed) {
    }

    public static void endTimedEvent(String eventId) {
    }

    public static void onEndSession(Context context) {
    }
}
