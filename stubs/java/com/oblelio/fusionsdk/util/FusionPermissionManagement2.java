// Stand-in for the host fusion framework's permission helper (com.oblelio.fusionsdk.util.FusionPermissionManagement2),
// which is not part of this project. Only the nested callback type is used (as a field type).
package com.oblelio.fusionsdk.util;

/**
 * The framework's permission helper; the adapter only names its callback type.
 */
public class FusionPermissionManagement2 {

    /**
     * Callback of a permission request made through the framework.
     */
    public interface FusionPermissionCallback {
    }
}
