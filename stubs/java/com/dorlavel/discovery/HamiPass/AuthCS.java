// Stand-in for the sign-in service the app calls on a worker thread; it only logs the call.
package com.dorlavel.discovery.HamiPass;

import android.util.Log;

public class AuthCS {

    public static void call() {
        Log.d("AuthCS", "call");
    }
}
