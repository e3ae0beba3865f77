/*
 * A single-method receiver for a typed result that may be null.
 */
package app.net;

/**
 * Receives the fetched user, or null when the request failed.
 */
public abstract class UserInfoCallback<T> {
    public abstract void onResult(T t);
}
