// Stand-in for the platform's com.android.internal.util.Predicate, which Fresco 1.3.0 uses and Android dropped after
// API 25 (absent from the SDK 35 runtime): a piece of the device.
package com.android.internal.util;

public interface Predicate<T> {

    boolean apply(T t);
}
