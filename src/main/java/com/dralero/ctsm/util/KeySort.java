/*
 * Extracts a key of type K from each item of type V, for ordering.
 */
package com.dralero.ctsm.util;

public interface KeySort<K, V> {
    K getKey(V item);
}
