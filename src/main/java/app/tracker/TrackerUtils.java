/*
 * Helpers for the tracker. They derive page keys and names from an activity, a view or a fragment,
 * build an event signature from reflected fields, and send a batch encrypted. In postEvents, the
 * send path, an auth token valid for a time window goes into a header. The JSON is AES-encrypted
 * into form params together with a timestamp and a sign over them, and posted to the configured
 * endpoint. Keys, IV, app id and endpoint all come from the bury_point config.
 */
package app.tracker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.brimetia.qidu.activity.AbsActivity;
import com.brimetia.qidu.bean.BuryPointBean;
import com.brimetia.qidu.fragment.AbsFragment;
import com.brimetia.qidu.tracker.bean.BaseTrackBean;

import app.util.DigestUtil;
import app.util.AppConfigManager;
import app.util.AppLogger;
import app.util.EncodeUtil;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import app.net.ResultCallback;

/**
 * 打点，加密工具
 */
public class TrackerUtils {
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        // Two lowercase hex chars per byte. The & 0xff stops sign extension, so byte -1 becomes
        // "ff" rather than a longer string.
        for (byte b : data) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /**
     * 创建当前事件的签名
     * 整体逻辑为：收集当前事件的所有字段（包括payload），将字段按照字段名称排序，然后将排序后的字段名称以及取值组合为 key=value&key=value格式，
     * 最后再进行计算得到该字段。
     *
     * @param bean 当前事件的所有字段
     */
    public static String buildSignature(BaseTrackBean bean) {
        if (bean == null) {
            return "";
        }
        // A TreeMap sorts the keys by name, so the signed string does not depend on the order in
        // which reflection returns fields.
        TreeMap<String, String> allFields = new TreeMap<>();
        // 收集 BaseTrackBean 字段
        reflectFields(bean, allFields);
        // 收集 payload 字段
        Object payloadObj = bean.payload;
        if (payloadObj != null) {
            TreeMap<String, String> payloadFields = new TreeMap<>();
            reflectFields(payloadObj, payloadFields);
            // putAll lets a payload field overwrite an envelope field of the same name.
            allFields.putAll(payloadFields);
        }
        // 移除 payload
        allFields.remove("payload");
        // 移除事件id类
        allFields.remove("event_id");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : allFields.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // Drops the trailing "&", e.g. {a=1, b=2} becomes "a=1&b=2". An empty map gives an empty
        // string.
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        return EncodeUtil.encode(sb.toString());
    }

    /**
     * 构造认证 token
     */
    public static String buildAuthToken() {
        BuryPointBean buryPointBean = AppConfigManager.getInstance().getConfig().bury_point;
        // ---- 生成当前周期 token-----
        String authKey = buryPointBean.authentication_key + "_" + buryPointBean.authentication_time;

        String[] parts = authKey.split("_");
        String token = parts[0];
        int expire;
        if (parts.length > 1) {
            try {
                expire = Integer.parseInt(parts[parts.length - 1]);
            } catch (NumberFormatException e) {
                expire = 3600;
            }
        } else {
            expire = 3600;
        }

        // Counts whole expire-second periods since the epoch, so the token stays the same within a
        // window; with 3600 it changes each hour.
        long openTimestamp = System.currentTimeMillis() / 1000 / expire;

        try {
            // sha1 of token plus period, then sha1 of token plus that hex, then md5. The result is
            // the first 16 hex chars, or "" if any step throws.
            String firstSha1Input = token + openTimestamp;
            String firstSha1 = sha1(firstSha1Input);
            String secondSha1Input = token + firstSha1;
            String secondSha1 = sha1(secondSha1Input);
            String md5Result = md5(secondSha1);
            return md5Result.substring(0, 16);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 反射获取字段
     */
    public static void reflectFields(Object obj, Map<String, String> map) {
        if (obj == null) return;

        Class<?> clazz = obj.getClass();
        // getDeclaredFields covers only the object's own class, not its superclasses. Null values
        // are skipped and every other value is stored as its toString.
        Field[] fields = clazz.getDeclaredFields();

        for (Field field : fields) {
            // 强制获取
            field.setAccessible(true);

            String fieldName = field.getName();
            try {
                Object value = field.get(obj);
                if (value != null) {
                    if (value instanceof Number || value instanceof String || value instanceof Boolean) {
                        map.put(fieldName, value.toString());
                    } else {
                        map.put(fieldName, value.toString());
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 从 View 的 Context 查找所在 Activity
     */
    public static Activity findActivity(View view) {
        if (view == null) return null;
        Context context = view.getContext();

        // Unwraps nested ContextWrappers until an Activity appears. A context that is not a
        // wrapper ends the loop with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null; // 找不到 Activity 返回 null
    }

    public static Fragment findFragment(View view) {
        if (view == null) return null;
        try {
            // FragmentManager.findFragment throws IllegalStateException when the view is not
            // inside a fragment, which becomes null here.
            return FragmentManager.findFragment(view);
        } catch (Exception e) {
            return null;
        }
    }

    // 获取 Activity 的页面标识
    public static String activityPageKey(Activity activity) {
        StringBuilder sb = new StringBuilder();
        if (activity != null) {
            sb.append(activity.getClass().getSimpleName());
        }
        return sb.length() > 0 ? sb.toString() : "UnknownActivity";
    }

    // 获取当前Activity/Fragment的页面key
    public static String viewPageKey(View view) {
        Activity activity = TrackerUtils.findActivity(view);
        StringBuilder sb = new StringBuilder();
        if (activity != null) {
            sb.append(activity.getClass().getSimpleName());
        }

        Fragment fragment = TrackerUtils.findFragment(view);
        if (fragment != null) {
            // For example, MainActivity with HomeFragment gives "MainActivity_HomeFragment"; a
            // view outside any fragment gives only the activity name.
            sb.append("_");
            sb.append(fragment.getClass().getSimpleName());
        }
        return sb.length() > 0 ? sb.toString() : "UnknownActivity";
    }

    // 获取页面名称
    public static String activityPageName(Activity activity) {
        if (activity instanceof AbsActivity) {
            return ((AbsActivity) activity).getPageName();
        }
        return "未定义";
    }

    // 获取 View 所在 Activity/Fragment 的页面名称
    public static String viewPageName(View view) {
        StringBuilder sb = new StringBuilder();
        Activity activity = TrackerUtils.findActivity(view);
        if (activity instanceof AbsActivity) {
            sb.append(((AbsActivity) activity).getPageName());
        }
        Fragment fragment = TrackerUtils.findFragment(view);
        if (fragment instanceof AbsFragment) {
            String tabName = ((AbsFragment) fragment).getTabName();
            if (!TextUtils.isEmpty(tabName)) {
                // For example, page name "Home" with tab "Hot" gives "Home-Hot"; an empty or null
                // tab name adds nothing.
                sb.append("-");
                sb.append(tabName);
            }
        }
        return sb.length() > 0 ? sb.toString() : "未定义";
    }

    /**
     * SHA-1 十六进制字符串
     */
    public static String sha1(String input) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        byte[] hash = digest.digest(input.getBytes(StandardCharsets.UTF_8));
        return toHex(hash);
    }

    public static String md5(String input) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] bytes = md.digest(input.getBytes(StandardCharsets.UTF_8));
        return toHex(bytes);
    }

    public static String aesEncrypt(String content, String key, String iv) {
        String encryptedText = "";
        try {

            byte[] cleartext = content.getBytes();
            byte[] keyBytes = key.getBytes("UTF-8");
            byte[] ivBytes = iv.getBytes("UTF-8");
            // Key bytes must be 16, 24 or 32 long and the IV 16. Any other length makes init
            // throw, which is caught, and "" is returned.
            SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivSpec);
            byte[] encryptedBytes = cipher.doFinal(cleartext);

            // NO_WRAP keeps the Base64 output on a single line with no newlines.
            encryptedText = Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedText;
    }

    /**
     * 构造加密请求
     *
     * @param jsonObj 明文 JSON
     * @param key     AES Key
     * @param iv      AES IV
     * @param signKey 签名 Key
     * @return JSON 字符串
     */
    public static String buildRequestBody(String jsonObj, String key, String iv, String signKey)
            throws JSONException {
        // Milliseconds here, unlike the seconds in client_ts. The same value goes into both the
        // sign and the body, so the receiver can rebuild the sign.
        long timestamp = System.currentTimeMillis();
        String data = aesEncrypt(jsonObj, key, iv);
        String sign = buildSign(data, timestamp, signKey);

        JSONObject result = new JSONObject();
        result.put("client", "android");
        result.put("timestamp", timestamp);
        result.put("data", data);
        result.put("sign", sign);

        return result.toString();
    }

    /**
     * 将 buildRequestBody 得到的 JSON string 转为 HttpParams 便于 OkGo 使用
     */
    public static HttpParams buildHttpParams(String jsonObj) {
        HttpParams params = new HttpParams();
        try {
            String body = buildRequestBody(jsonObj,
                    AppConfigManager.getInstance().getConfig().bury_point.encryption_key,
                    AppConfigManager.getInstance().getConfig().bury_point.encryption_iv,
                    AppConfigManager.getInstance().getConfig().bury_point.sign_key);
            // Re-parses the built JSON to copy its four fields into form params. If anything
            // throws, the params return with whatever was put before the failure.
            com.alibaba.fastjson.JSONObject json = JSON.parseObject(body);
            params.put("timestamp", json.getString("timestamp"));
            params.put("data", json.getString("data"));
            params.put("sign", json.getString("sign"));
            params.put("client", json.getString("client"));
            AppLogger.info("請求參數加密後=====" + params.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }

    public static String buildSign(String data, long timestamp, String signKey) {
        // Fixed order: client, data, timestamp. signKey is appended with no separator, and a null
        // key adds nothing, e.g. data "X", timestamp 5, key "k" give
        // "client=android&data=X&timestamp=5k".
        String signText = "client=android&data=" + data + "&timestamp=" + timestamp + (signKey == null ? "" : signKey);
        try {
            return EncodeUtil.encode(DigestUtil.digest(signText));
        } catch (Exception e) {
            return "";
        }
    }

    public static void postEvents(String jsonObj) {
        // Posts to the configured path with the auth token header; the response goes to
        // ResultCallback.
        OkGo.<String>post(AppConfigManager.getInstance().getConfig().bury_point.click_transit_path)
                .headers("Cf-Ray-Xf", buildAuthToken())
                .headers("Content-Type", "application/x-www-form-urlencoded")
                .params(buildHttpParams(jsonObj))
                .execute(new ResultCallback());
    }
}
