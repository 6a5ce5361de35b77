/*
 * Fallback with no notch handling: every edge offset is 0.
 */
package com.callaren.sdk.utils.notchScreenAdapt;

import android.app.Activity;

public class OtherAdapter extends BaseAdapter {
    public OtherAdapter(Activity act) {
        super(act);
    }

    @Override
    public int[] getWindowOffset() {
        return new int[]{0, 0, 0, 0};
    }
}
