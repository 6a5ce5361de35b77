// Stand-in for the Qiyu (NetEase) customer-service SDK's request callback (com.qiyukf.nimlib.sdk.RequestCallback),
// which no registry here serves.
package com.qiyukf.nimlib.sdk;

/**
 * Outcome of an asynchronous Qiyu call.
 */
public interface RequestCallback<T> {

    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
