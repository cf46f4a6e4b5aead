// Stand-in for the QQ SDK, which no registry serves: hands login and share requests to the QQ app
// (package com.tencent.mobileqq) in intents, and reads QQ's login answer from the activity result.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_LOGIN = 11101;
    public static final int LOGIN_STARTED = 1;
    public static final int LOGIN_NOT_STARTED = -1;

    private final String _appId;

    private Tencent(String appId) {
        _appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return isQQInstalled(activity);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return startLogin(activity, scope, "token");
    }

    public int loginServerSide(Activity activity, String scope, IUiListener listener) {
        return startLogin(activity, scope, "code");
    }

    private int startLogin(Activity activity, String scope, String responseType) {
        if (activity == null || !isQQInstalled(activity)) {
            return LOGIN_NOT_STARTED;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).setPackage(QQ_PACKAGE)
                .putExtra("client_id", _appId)
                .putExtra("scope", scope)
                .putExtra("response_type", responseType);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return LOGIN_STARTED;
    }

    /**
     * The listener is ignored and no share result is ever reported here, while the QQ SDK reports
     * share results through onActivityResultData.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE)
                .putExtra("client_id", _appId)
                .putExtras(params);
        activity.startActivity(intent);
    }

    /**
     * A cancelled result answers onCancel; an "error" extra (with "error_description" and
     * "error_detail") answers onError; else the data's extras are the JSON answer (openid,
     * access_token, expires_in, ...).
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        // This stub recognises only login results, so a share's result returns false and reaches
        // no listener.
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        Bundle extras = data == null ? null : data.getExtras();
        if (resultCode == Activity.RESULT_CANCELED || extras == null) {
            listener.onCancel();
        } else if (extras.containsKey("error")) {
            listener.onError(new UiError(extras.getInt("error"), extras.getString("error_description"), extras.getString("error_detail")));
        } else {
            JSONObject response = new JSONObject();
            try {
                for (String key : extras.keySet()) {
                    response.put(key, extras.get(key));
                }
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage(), null));
                return true;
            }
            listener.onComplete(response);
        }
        return true;
    }
}
