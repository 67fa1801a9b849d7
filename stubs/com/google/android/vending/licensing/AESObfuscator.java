// Stand-in for the licensing library (com.google.android.vending.licensing), which is not served:
// the obfuscator handed to the policy. The stand-in stores nothing, so it obfuscates nothing.
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
