/*
 * Holds a single integer result code, 1001, named as the success value.
 */
package com.dralero.ctsm.util.constant;

public class BundleResult {
    public final static int SUCCESS = 1001;
}
