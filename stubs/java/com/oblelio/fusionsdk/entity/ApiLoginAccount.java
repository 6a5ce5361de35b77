// Stand-in for the host fusion framework's login account entity (com.oblelio.fusionsdk.entity.ApiLoginAccount),
// which is not part of this project.
package com.oblelio.fusionsdk.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * A logged-in account as the adapter hands it to the game: the uid and the values the game server
 * verifies the login with (uid, time, vsign).
 */
public class ApiLoginAccount {

    private final String uid;
    private final Map<String, String> params;

    public ApiLoginAccount(String uid, Map<String, String> params) {
        this.uid = uid;
        this.params = params == null ? new HashMap<String, String>() : new HashMap<String, String>(params);
    }

    public String getUid() {
        return uid;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "ApiLoginAccount{uid=" + uid + ", params=" + params + "}";
    }
}
