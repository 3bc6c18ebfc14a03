/*
 * Holds a single flag, isReqry, with no behaviour of its own.
 */
package com.dralero.ctsm.bean;

public class ReQryInfo {
    public boolean isReqry;
}
