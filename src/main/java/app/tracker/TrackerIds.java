/*
 * Supplies the ids and the timestamp stamped on every event. The device id is fetched once and
 * cached, the session id is a random UUID created once per process, and the client time is in
 * whole seconds.
 */
package app.tracker;

import app.util.DeviceInfo;

import java.util.UUID;

/**
 * 会话ID、设备ID、时间戳
 */
public class TrackerIds {

    public static String deviceIdCache;
    public static String sessionIdCache;

    // 随机字符串
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    public static int clientTimestamp() {
        // Dividing by 1000 truncates to seconds. toIntExact throws ArithmeticException if the
        // result exceeds the int range.
        return Math.toIntExact(System.currentTimeMillis() / 1000);
    }

    // 设备ID
    public static String deviceId() {
        if (deviceIdCache != null) {
            return deviceIdCache;
        }
       return deviceIdCache = DeviceInfo.getInstance().getDeviceId();
    }

    // session（app每次冷启动都会重新生成） 每个用户会话中，所有操作都会携带相同的session编号
    public static String sessionId() {
        if (sessionIdCache != null) {
            return sessionIdCache;
        }
       return sessionIdCache = randomUuid();
    }

}
