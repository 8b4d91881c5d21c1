// Stand-in for NetEase IM's InvocationFuture (pending call).
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
