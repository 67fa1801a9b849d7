/*
 * Runs a license check on demand from a developer screen and shows the outcome in a dialog. A
 * button click calls checkLicense, which shows the progress bar, builds a key from the encoded
 * chunks through StringDecoder and KeyBuilder, and passes it to startLicenseCheck. That method
 * creates a LicenseChecker bound to the package name and the device's Android ID, then starts
 * checkAccess with a LicenseCallback. The callback wraps each outcome in a LicenseResult inside a
 * Message sent to resultHandler. handleResult then runs on the handler's thread, hides the
 * progress bar and shows either the message or the error code.
 */
package com.norritec.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.l;
import com.norritec.misc.KeyBuilder;
import com.norritec.misc.MyDialog;
import com.norritec.misc.StringDecoder;
import com.norritec.securedeletepro.R;

public class Activity_developer extends AppCompatActivity implements View.OnClickListener {

    Context context = this;
    final String logTag = "sdel";
    Button btnCheckLicense;
    ProgressBar progressBar;
    TextView infoText;

    private static final byte[] salt = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    private LicenseChecker licenseChecker;
    final String[] publicKeyParts = {"YOUR_BASE64_PUBLIC_KEY"};

    /**
     * Passed as a whole to StringDecoder.decode in checkLicense; the decoded text becomes the
     * first input to KeyBuilder.build.
     */
    String[] encodedChunks = {"HBwDBhsvFwkPMyILJi88dWgiegYTFBMBDBUGOQ8VbXMcHAMGESIdBAwFDDs8IB1GZycJcwQPYAEj",
            "JCQUO3EyVzsTewIhHTIzAWJmUQUgO2QmNjl9FH0VCQEbOQw9AR9bOBEPJgQcN3Y5OBACfW9jCikM",
            "OxU3LwBoKy0DHRg9P1wdFg8wMXcTMRUnHi4vFCJ5EwZzfAoVFCgmAjkZKgkZQgcNHQc2DCcUNRUf",
            "EzcOMgRhPiU9FDZhMCtsfDQoMGF8MhM9KAp9LjR6ZH0RAnIhBRgTKHd5ajt3dS17FxhrD1xiBx0N",
            "OQonLQhmLT4GHgJYHyEcNjUNLz5iZWYKNwYMRWUcCScQdgUVYh0FSj4eNkZjDX1wNzA8cQM5fhwd",
            "PgJ7OxF6cCIdIHYqHh5OCBwSfWdgGnMADDQQOjwAPR48bEETJRwICxU7aH4SHEkMcDBFGi8APCcU",
            "Dz8GASwsHyg4CzI/HTRgMDp0HBMDMQAeDHgaAy0BKG4QJQYeICwDCDlXHwQDABMUFwU="};
    private LicenseCheckerCallback resultCallback;
    private Handler resultHandler;
    /**
     * Set as arg1 on each result message, but handleResult reads only obj and never checks this
     * code.
     */
    final int messageCode = 1000;

    public void initViews() {
        btnCheckLicense = (Button) findViewById(R.id.btn_check_license);
        btnCheckLicense.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        infoText = (TextView) findViewById(R.id.tv_info);
    }

    @Override
    public void onClick(View v) {
        if (v == btnCheckLicense) {
            checkLicense();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer);
        initViews();
        setTitle("Developer");

        // Created in onCreate, so it exists before any click can start a check. A Handler built
        // without a Looper argument binds to the current thread's Looper, here the main thread,
        // which lets callback results touch the views safely.
        resultHandler = new Handler() {
            //obj is a LicenseResult object
            @Override
            public void handleMessage(Message message) {
                if (message != null) {
                    handleResult(message);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // licenseChecker stays null until the first check starts, so leaving the screen without
        // running a check skips this call.
        if (licenseChecker != null) {
            licenseChecker.onDestroy();
        }
    }

    public void checkLicense() {
        progressBar.setVisibility(View.VISIBLE);
        // Base64.DEFAULT adds a trailing line break to the encoded text, and that string goes
        // unchanged to KeyBuilder as its second input.
        String final_key = KeyBuilder.build(StringDecoder.decode(encodedChunks), new String(Base64.encode("ABCDEF123456".getBytes(), Base64.DEFAULT)));
        startLicenseCheck(final_key);
    }

    public void startLicenseCheck(String base64) {
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d(logTag, "0: device id =" + android_id);

        resultCallback = new LicenseCallback();
        // Each check replaces licenseChecker and resultCallback with new instances, and onDestroy
        // releases only the latest checker.
        licenseChecker = new LicenseChecker(this,
                new l(this,
                        new AESObfuscator(salt, getPackageName(), android_id)), base64);
        licenseChecker.checkAccess(resultCallback);
    }

    //Main Thread work on GUI components
    public void handleResult(Message msg) {
        progressBar.setVisibility(View.GONE);
        if (msg == null)
            return;

        if (msg.obj != null) {
            LicenseResult result;
            // Every message sent to resultHandler in this class comes from LicenseCallback with a
            // LicenseResult as obj, so the cast holds.
            result = (LicenseResult) msg.obj;
            // applicationError is the only callback that calls setErrorCode; allow and dontAllow
            // fill in message instead.
            if (result.hasError()) {
                MyDialog.MessageBox(context, "Message", "Error code = " + result.errorCode);
            } else {
                MyDialog.MessageBox(context, "Message", result.message);
            }
        }
    }

    /**
     * The reason codes passed to allow and dontAllow are ignored; only applicationError carries
     * its reason into the result.
     */
    private class LicenseCallback implements LicenseCheckerCallback {
        @Override
        public void allow(int reason) {
            LicenseResult result = new LicenseResult();
            Message msg = new Message();
            msg.arg1 = messageCode;
            msg.obj = result;

            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            Log.d(logTag, "allow: ");
            result.message = "Allow";
            resultHandler.sendMessage(msg);
        }

        @Override
        public void dontAllow(int reason) {
            LicenseResult result = new LicenseResult();
            Message msg = new Message();
            msg.arg1 = messageCode;
            msg.obj = result;

            if (isFinishing()) {
                // Don't update UI if Activity is finishing.
                return;
            }
            Log.d(logTag, "dontAllow: ");
            result.message = "Not Allow";
            resultHandler.sendMessage(msg);

        }

        @Override
        public void applicationError(int reason) {
            LicenseResult result = new LicenseResult();
            Message msg = new Message();
            msg.arg1 = messageCode;
            msg.obj = result;

            // Same finishing check as in allow and dontAllow: a result that arrives after the
            // screen starts closing is dropped without being logged.
            if (isFinishing()) {
                return;
            }
            Log.d(logTag, "applicationError: " + reason);
            result.setErrorCode(reason);
            resultHandler.sendMessage(msg);
        }
    }
}
