/*
 * Activity whose only content is a non-cancellable two-button dialog. The caller stores a callback
 * with setCallback and then starts the activity. Whichever button is pressed hands the answer to
 * that callback and finishes the screen. The style and texts are looked up by resource name at
 * runtime through AdResourceHelper.
 */
package com.up.ads.wrapper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.up.ads.UPAdsSdk;
import com.up.ads.identity.AdResourceHelper;

/**
 * The privacy (GDPR) question: a dialog over a see-through screen. The answer goes to the callback
 * set before the screen starts, once, and the screen closes.
 */
public class UPAccessPrivacyInfoNotifyActivity extends Activity {
    /**
     * Static so it survives from setCallback until the activity is created; it is cleared after
     * the first answer.
     */
    private static UPAdsSdk.UPAccessPrivacyInfoStatusCallBack sCallback;

    public static void setCallback(UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callback) {
        sCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not cancellable, so back or outside taps cannot close the dialog without an answer.
        new AlertDialog.Builder(this, AdResourceHelper.getResourceId(this, "style", "UpAlertDialogStyle"))
                .setMessage(AdResourceHelper.getResourceId(this, "string", "ad_gdpr_message"))
                .setCancelable(false)
                .setPositiveButton(AdResourceHelper.getResourceId(this, "string", "ad_gdpr_accept"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(true);
                    }
                })
                .setNegativeButton(AdResourceHelper.getResourceId(this, "string", "ad_gdpr_define"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(false);
                    }
                })
                .show();
    }

    private void answer(boolean accepted) {
        // The static is read and cleared before calling out, so a second tap cannot deliver
        // another answer to the same callback.
        UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callback = sCallback;
        sCallback = null;
        finish();
        if (callback != null) {
            if (accepted) {
                callback.onAccessPrivacyInfoAccepted();
            } else {
                callback.onAccessPrivacyInfoDefined();
            }
        }
    }
}
