// Stand-in for the licensing library (com.google.android.vending.licensing), which is not served:
// the callback through which a licence check answers.
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int reason);
}
