package com.syrelia.rednews.utils;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Watches the views of destroyed screens through weak references. Each watch logs the earlier
 * watched views that are still reachable, which points at a screen that leaks.
 */
public class LeakWatcher {
    private static final String TAG = "LeakWatcher";
    private static LeakWatcher instance;

    private final List<WeakReference<View>> watched = new ArrayList<>();

    public static synchronized LeakWatcher getInstance() {
        if (instance == null) {
            instance = new LeakWatcher();
        }
        return instance;
    }

    public synchronized void watch(View view) {
        Iterator<WeakReference<View>> it = watched.iterator();
        while (it.hasNext()) {
            View old = it.next().get();
            if (old == null) {
                it.remove();
            } else {
                Log.w(TAG, "not yet collected: " + old.getContext());
            }
        }
        watched.add(new WeakReference<>(view));
    }

    /**
     * Stops watching the view and drops its child views, so what they hold can be collected even
     * while something still holds the view.
     */
    public synchronized void release(View view) {
        Iterator<WeakReference<View>> it = watched.iterator();
        while (it.hasNext()) {
            View old = it.next().get();
            if (old == null || old == view) {
                it.remove();
            }
        }
        if (view instanceof ViewGroup) {
            ((ViewGroup) view).removeAllViews();
        }
    }
}
