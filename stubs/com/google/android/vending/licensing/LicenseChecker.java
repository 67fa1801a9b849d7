// Stand-in for the licensing library (com.google.android.vending.licensing) and its licence
// server, which are not served. It always refuses: every check answers "not licensed" through
// the callback, on a background thread as the real service answers asynchronously.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class LicenseChecker {
    private static final int NOT_LICENSED = 1;
    private final HandlerThread thread = new HandlerThread("license-check");
    private final Handler handler;

    public LicenseChecker(Context context, l policy, String encodedPublicKey) {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public void checkAccess(final LicenseCheckerCallback callback) {
        handler.post(() -> callback.dontAllow(NOT_LICENSED));
    }

    public void onDestroy() {
        thread.quit();
    }
}
