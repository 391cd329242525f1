package com.syrelia.rednews.callback;

/**
 * Result of a backend call, on the main thread: the bean, or the failure message.
 */
public interface DataCallback<T> {
    void deliverValue(T value);

    void deliverMessage(String message);
}
