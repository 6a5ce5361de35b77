/*
 * Looks up a uid by type and username: the values given to the constructor are put into a new
 * RequestQueryUserInfoData each time buildModel creates the model.
 */
package com.callaren.sdk.present.loading;

import android.content.Context;

import com.callaren.sdk.entity.request.RequestQueryUserInfoData;
import com.callaren.sdk.model.MrViewModel;
import com.callaren.sdk.model.login.MrQueryUserInfoModel;

/**
 * 根据类型和用户名查询 uid（ac=getuid），结果为 ResponseQueryUserInfoData.
 */
public class MrQueryUserInfoPresent extends MrLoadingPresent {

    private String type;
    private String username;

    public MrQueryUserInfoPresent(Context context, String type, String username) {
        super(context);
        this.type = type;
        this.username = username;
    }

    @Override
    protected MrViewModel buildModel() {
        // type and username are passed as given, null included.
        return new MrQueryUserInfoModel(this, new RequestQueryUserInfoData(context, type, username));
    }
}
