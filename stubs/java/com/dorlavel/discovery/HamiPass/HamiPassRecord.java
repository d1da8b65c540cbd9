// Stand-in for the usage-record service the app calls on a worker thread; it only logs the call.
package com.dorlavel.discovery.HamiPass;

import android.util.Log;

public class HamiPassRecord {

    public static void send() {
        Log.d("HamiPassRecord", "send");
    }
}
