/*
 * Builds request URLs by joining a settable base with a path.
 */
package app.util;

/**
 * Where the backend is: a base url setting, pointed at the local server by tests and the start.
 */
public class ApiHelper {
    private static String baseUrl = "http://127.0.0.1:8080";

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getRealApiStr(String path) {
        return baseUrl + path;
    }
}
