/*
 * Handles broadcasts carrying ACTION. When a login token is stored, it builds a "playing"
 * login-time update for the saved user id and executes it through AntiStateDialogModel. Any other
 * action, or an empty token, does nothing.
 */
package com.callaren.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.callaren.sdk.entity.request.RequestLoginTimeUpdateData;
import com.callaren.sdk.model.realname.AntiStateDialogModel;
import com.callaren.sdk.utils.MrLogger;
import com.callaren.sdk.utils.MrLoginTokenUtil;
import com.callaren.sdk.utils.SharedPreferenceUtil;

public class MrClockBroadcastReceiver extends BroadcastReceiver {
	public static final String ACTION = "com.callaren.broadcast.MY_NOTIFICATION";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		MrLogger.d("MrClockBroadcastReceiver onReceive is called");
		if(ACTION.equals(intent.getAction())) {
			if (TextUtils.isEmpty(MrLoginTokenUtil.getToken(context))) {
				return;
			}
			String userId = SharedPreferenceUtil.getUserId(context);

			RequestLoginTimeUpdateData requestData = new RequestLoginTimeUpdateData(context, userId, "playing");
			new AntiStateDialogModel(null, requestData).executeTask();
		}
	}

}
