/*
 * Reports app events to the GDTAction library. Registration logs REGISTER, and purchases log
 * PURCHASE with an optional value derived from a JSON extra. Each onResume logs START_APP, and on
 * the first resume without the phone-state permission it also asks for that permission.
 * mPhoneStateAsked is the only state and links successive onResume calls. init does nothing, and
 * activateApp, startApp and onPause only write a log line.
 */
package com.callaren.common.plugin.adstatistics;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.callaren.common.api.ActionApi;
import com.callaren.sdk.utils.MetadataHelper;
import com.callaren.sdk.utils.MrLogger;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;

public class MrGDTActionSDK implements ActionApi {

    /**
     * Request code passed to requestPermissions, so the activity's permission-result callback can
     * tell this request apart from others.
     */
    public static final int REQUEST_READ_PHONE_STATE = 1;

    /** The phone-state permission is asked for once, so a denial does not bring the prompt back on resume. */
    private boolean mPhoneStateAsked;

    @Override
    public void init(Context context) {
    }

    @Override
    public void activateApp(Activity activity) {
        MrLogger.d("MrGDTActionSDK activateApp is called, but do nothing");
    }

    @Override
    public void startApp(Activity activity) {
        MrLogger.d("MrGDTActionSDK startApp is called");
    }

    @Override
    public void registerEvent(Activity activity) {
        MrLogger.d("MrGDTActionSDK registerEvent is called");
        GDTAction.logAction("REGISTER");
    }

    @Override
    public void payEvent(final Activity activity, String extra) {
        MrLogger.d("MrGDTActionSDK payEvent is called");
        // A malformed extra or any other failure lands in the catch, and then no PURCHASE event is
        // logged at all.
        try{
            JSONObject jsonObject = new JSONObject();
            // With a null or empty extra, PURCHASE is still logged, with an empty object and no
            // value.
            if(!TextUtils.isEmpty(extra)){
                JSONObject extraJson = new JSONObject(extra);
                int price = extraJson.optInt("price", 0);
                // The price is scaled by 100 and by the configured weight; for example, price 6
                // with a weight of 1 gives value 600. A missing or zero price leaves value out.
                if(price != 0) {
                    jsonObject.put("value", price * 100 * MetadataHelper.getGdtPayWeights(activity));
                }
            }
            GDTAction.logAction("PURCHASE", jsonObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume(final Activity activity) {
        boolean granted;
        // From API 23 (M) the grant is checked through ContextCompat; on older versions
        // PermissionChecker does the check instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            granted = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED;
        } else {
            granted = PermissionChecker.checkSelfPermission(activity,
                    Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED;
        }

        // The prompt is requested only on the first resume where the permission is missing.
        // requestPermissions returns before the user answers, so START_APP is logged right away in
        // both branches, on every resume.
        if(!granted && !mPhoneStateAsked){
            mPhoneStateAsked = true;
            MrLogger.d("MrGDTActionSDK onResume Apply PERMISSION_GRANTED is called");
            ActivityCompat.requestPermissions(activity,
                    new String[] { Manifest.permission.READ_PHONE_STATE },
                    REQUEST_READ_PHONE_STATE);
            GDTAction.logAction("START_APP");
        }else{
            MrLogger.d("MrGDTActionSDK onResume is called");
            GDTAction.logAction("START_APP");
        }
    }

    @Override
    public void onPause(Activity activity) {
        MrLogger.d("MrGDTActionSDK onPause is called, but It do nothing");
    }

    @Override
    public void setUserUniqueID(String uid) {
        MrLogger.d("MrGDTActionSDK setUserUniqueID is called, but It do nothing");
        // The uid is passed straight to GDTAction; null or empty values are not filtered here.
        GDTAction.setUserUniqueId(uid);
    }
}
