/*
 * Sends every backend call as a form POST through OkGo. post() turns alternating name/value
 * varargs into params, resolves the path against ApiHelper's base url and tags the request. Most
 * methods hand the caller's ResultCallback through unchanged. getUserInfo wraps its own callback
 * to parse and cache the user, and uploadTrackEvents sends with a listener that does nothing.
 * Requests tagged TAG_EXCHANGE can be cancelled together with cancelByTag.
 */
package app.net;

import com.alibaba.fastjson.JSON;
import com.brimetia.qidu.bean.AppUser;
import com.brimetia.qidu.bean.RespJsonBean;
import com.brimetia.qidu.bean.UserBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;

import app.util.ApiHelper;

/**
 * The backend's calls: each posts its form fields to ApiHelper.getRealApiStr(path) and answers
 * through the callback on the main thread.
 */
public class ApiService {
    /** Tag of the point-exchange calls, cancelled when the member exchange screen closes. */
    public static final String TAG_EXCHANGE = "MemberExchange";

    /** Posts the name/value pairs in keyValues to the path. */
    private static void post(String path, Object tag, AbsCallback<?> callback, Object... keyValues) {
        HttpParams params = new HttpParams();
        // Reads pairs two at a time, and an odd trailing element has no value, so it is skipped.
        // For example, ("id", 7, "flag") sends only id=7. Every key and value goes through
        // String.valueOf, so 42L is sent as 42 and a null as the text null.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put(String.valueOf(keyValues[i]), String.valueOf(keyValues[i + 1]));
        }
        // The RespJsonBean type argument only fixes the generic type. The body is parsed by the
        // callback's convertResponse.
        OkGo.<RespJsonBean>post(ApiHelper.getRealApiStr(path)).tag(tag).params(params).execute(callback);
    }

    public static void cancelByTag(String tag) {
        // Cancels every pending request that carries this tag, for example the three exchange
        // calls at once.
        OkGo.cancelTag(tag);
    }

    /** Posts the paging params to an absolute list url. */
    public static void getList(String url, HttpParams params, String tag, ResultCallback callback) {
        // Unlike post(), the url is used exactly as given and the params arrive already built.
        OkGo.<RespJsonBean>post(url).tag(tag).params(params).execute(callback);
    }

    public static void login(String name, ResultCallback callback) {
        post("/api/user/login", null, callback, "name", name);
    }

    /** Hands on the user (null on failure) and keeps a fetched one in AppUser. */
    public static void getUserInfo(UserInfoCallback<UserBean> callback) {
        // Goes through its own ResultCallback with no context, so this call never shows a loading
        // dialog or a toast.
        post("/api/user/info", null, new ResultCallback() {
            @Override
            public void onResult(String data, String msg, boolean isOk, boolean isNetError) {
                // A non-success reply, or a body that parses to null, hands on null, and AppUser
                // keeps whatever user it already had.
                UserBean user = isOk ? JSON.parseObject(data, UserBean.class) : null;
                if (user != null) AppUser.getInstance().setUser(user);
                if (callback != null) callback.onResult(user);
            }
        });
    }

    public static void getMyPoints(ResultCallback callback) {
        post("/api/user/points", null, callback);
    }

    public static void getAppConfig(ResultCallback callback) {
        post("/api/system/config", null, callback);
    }

    public static void claimTaskReward(long id, ResultCallback callback) {
        post("/api/task/claim", null, callback, "id", id);
    }

    public static void finishAppTask(long id, ResultCallback callback) {
        post("/api/task/finish", null, callback, "id", id);
    }

    public static void receiveDailyTask(int id, ResultCallback callback) {
        post("/api/task/receive", null, callback, "id", id);
    }

    public static void signIn(String key, ResultCallback callback) {
        post("/api/task/sign_in", null, callback, "key", key);
    }

    public static void getSignRule(int type, ResultCallback callback) {
        post("/api/sign/rule", null, callback, "type", type);
    }

    /** flag 1 is a paid re-sign of a missed day. */
    public static void sign(int type, int id, int flag, ResultCallback callback) {
        post("/api/sign/sign", null, callback, "type", type, "id", id, "flag", flag);
    }

    public static void prepareResign(ResultCallback callback) {
        post("/api/sign/prepare_resign", null, callback);
    }

    public static void getExchangeItems(ResultCallback callback) {
        // Tagged, so closing the exchange screen can drop this request together with the other
        // exchange calls.
        post("/api/exchange/items", TAG_EXCHANGE, callback);
    }

    public static void getExpRecords(ResultCallback callback) {
        post("/api/exchange/records", TAG_EXCHANGE, callback);
    }

    public static void exchange(String id, ResultCallback callback) {
        post("/api/exchange/exchange", TAG_EXCHANGE, callback, "id", id);
    }

    public static void getCharacterDetail(int id, ResultCallback callback) {
        post("/api/ai/character", null, callback, "id", id);
    }

    public static void unlockCharacterFree(int id, ResultCallback callback) {
        post("/api/ai/unlock_free", null, callback, "id", id);
    }

    public static void unlockCharacterByCoins(int id, ResultCallback callback) {
        post("/api/ai/unlock_coins", null, callback, "id", id);
    }

    public static void deleteAiDraw(int id, ResultCallback callback) {
        post("/api/ai/draw_delete", null, callback, "id", id);
    }

    public static void clearChatGroupHistory(int groupType, long groupId, ResultCallback callback) {
        // Both group fields are sent as form text, so a long id such as 1234567890123 arrives in
        // full.
        post("/api/chat/group_clear", null, callback, "group_type", groupType, "group_id", groupId);
    }

    public static void exitChatGroup(int groupType, long groupId, ResultCallback callback) {
        post("/api/chat/group_exit", null, callback, "group_type", groupType, "group_id", groupId);
    }

    /** The plain (unencrypted) upload of a JSON array of tracking events. */
    public static void uploadTrackEvents(String json) {
        // A default ResultCallback has no context, so nothing is shown and the reply is ignored.
        post("/api/track/upload", null, new ResultCallback(), "data", json);
    }
}
