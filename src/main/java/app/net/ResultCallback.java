/*
 * Adapts OkGo's response lifecycle to the app's text-based hooks. convertResponse parses the body
 * into the reply envelope, onStart and onFinish manage an optional loading dialog, and the
 * Response overloads fan out into the String-based methods that subclasses override. Failure
 * toasts come from the default onFailure and onNetworkError, gated by the constructor flags.
 */
package app.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brimetia.qidu.bean.RespJsonBean;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

/**
 * Callback of one API request. The reply envelope's code decides: success gives onSuccess and
 * onResult(.., true, false), any other code onFailure and onResult(.., false, false), and a
 * transport error onError, onNetworkError and onResult("", .., false, true). data arrives as
 * text: an object or array as its JSON, a string as itself, none as "".
 */
public class ResultCallback extends AbsCallback<RespJsonBean> {
    public static final String NETWORK_ERROR = "网络连接失败，请检查网络设置";

    private final Context context;
    private final boolean showLoading;
    private final boolean showToast;
    /**
     * Set only when onStart actually showed a dialog, and cleared in onFinish so it is never
     * dismissed twice.
     */
    private ProgressDialog loading;

    public ResultCallback() {
        // With no context, neither the loading dialog nor any toast can appear.
        this(null, false, false);
    }

    public ResultCallback(Context context, boolean showLoading) {
        this(context, showLoading, true);
    }

    /**
     * @param showLoading a loading dialog shows while the request is in flight
     * @param showToast   failure messages are toasted
     */
    public ResultCallback(Context context, boolean showLoading, boolean showToast) {
        this.context = context;
        this.showLoading = showLoading;
        this.showToast = showToast;
    }

    @Override
    public RespJsonBean convertResponse(String body) {
        RespJsonBean bean = JSON.parseObject(body, RespJsonBean.class);
        // Throwing here fails the request, so an empty body ends in onError and is reported as a
        // network error, not as a failed reply.
        if (bean == null) throw new IllegalStateException("empty reply");
        return bean;
    }

    @Override
    public void onStart() {
        // Only a live activity can host the dialog. A finishing activity or a non-activity context
        // skips it.
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            // Indeterminate and not cancelable, so the user cannot close it before onFinish runs.
            loading = ProgressDialog.show(context, null, "加载中…", true, false);
        }
    }

    @Override
    public void onFinish() {
        if (loading != null && loading.isShowing()) loading.dismiss();
        loading = null;
    }

    @Override
    public void onSuccess(Response<RespJsonBean> response) {
        RespJsonBean bean = response.body();
        String data = dataText(bean.data);
        String msg = bean.msg == null ? "" : bean.msg;
        // Only the exact success code counts. Any other code goes to onFailure, while onResult
        // still receives the data text.
        if (bean.code == RespJsonBean.SUCCESS) {
            // The last two arguments are always false from here.
            onSuccess(data, msg, false, false);
            onResult(data, msg, true, false);
        } else {
            onFailure(bean.code, msg);
            onResult(data, msg, false, false);
        }
    }

    @Override
    public void onError(Response<RespJsonBean> response) {
        onNetworkError();
        onResult("", NETWORK_ERROR, false, true);
    }

    public void onSuccess(String data, String msg, boolean noNetwork, boolean isOutTime) {
    }

    public void onResult(String data, String msg, boolean isOk, boolean isNetError) {
    }

    /**
     * A subclass that overrides this without calling super loses the toast.
     */
    public void onFailure(int code, String msg) {
        toast(msg);
    }

    public void onNetworkError() {
        toast(NETWORK_ERROR);
    }

    private void toast(String msg) {
        // A null or empty message is never toasted, even when showToast is on.
        if (showToast && context != null && msg != null && !msg.isEmpty()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * For example, an object {id:1} becomes its JSON text, the string abc stays abc, and null
     * becomes an empty string.
     */
    private static String dataText(Object data) {
        if (data == null) return "";
        if (data instanceof String) return (String) data;
        return JSON.toJSONString(data);
    }
}
