// Stand-in for the licensing library (com.google.android.vending.licensing), which is not served:
// the policy class handed to LicenseChecker. The stand-in checker always refuses, so the policy
// keeps nothing.
package com.google.android.vending.licensing;

import android.content.Context;

public class l {
    public l(Context context, AESObfuscator obfuscator) {
    }
}
