// Stand-in for OkGo's callback base type (com.lzy.okgo.callback): onStart before sending,
// convertResponse on the background thread, then onSuccess or onError and onFinish on the main
// thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class AbsCallback<T> {
    /**
     * Here onStart takes no request and convertResponse gets the body text; OkGo passes the
     * request and the OkHttp response.
     */
    public void onStart() {
    }

    /** Turns the body text into T; a throw makes the request an error. */
    public abstract T convertResponse(String body) throws Exception;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }
}
