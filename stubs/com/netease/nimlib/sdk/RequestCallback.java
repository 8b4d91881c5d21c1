// Stand-in for NetEase IM's RequestCallback (result of a call, delivered on the main thread).
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
