/*
 * Stand-in for the reader framework that the table of contents plugs into: its maker's, not served.
 * Only the members that this app calls.
 */
package com.altero.pugpig.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class Dispatch {
    /**
     * Calls the target's one-argument method of that name, private ones too, on the main thread
     * after the delay in milliseconds. A name that the target lacks calls nothing.
     */
    public static void performSelectorAfterDelay(Object target, String selector, Object argument, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
                for (Method method : type.getDeclaredMethods()) {
                    if (method.getName().equals(selector) && method.getParameterCount() == 1) {
                        try {
                            method.setAccessible(true);
                            method.invoke(target, argument);
                        } catch (ReflectiveOperationException e) {
                            throw new RuntimeException(e);
                        }
                        return;
                    }
                }
            }
        }, delay);
    }
}
