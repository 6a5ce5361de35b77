// Part of the stand-in for the SDK's server (account, sign-in and billing service): its error codes.
package com.callaren.stub.server;

/**
 * Error codes the stand-in answers with (never 0, never -1, which the SDK reads as "not delivered").
 */
public final class Errors {

    private Errors() {
    }

    public static final int BAD_REQUEST = 1001;
    public static final int BAD_SIGN = 1002;
    public static final int MISSING_PARAM = 1003;
    public static final int NOT_FOUND = 1004;
    public static final int WRONG_PASSWORD = 1005;
    public static final int ALREADY_EXISTS = 1006;
    public static final int WRONG_CODE = 1007;
    public static final int BAD_TOKEN = 1008;
    public static final int BAD_FORMAT = 1009;
    public static final int NO_ORDER = 1010;
    public static final int BAD_PASSWORD_CIPHER = 1011;
    public static final int NO_PRODUCT = 1012;
    public static final int UNKNOWN_ENDPOINT = 1404;
    public static final int SERVER_ERROR = 1500;
}
