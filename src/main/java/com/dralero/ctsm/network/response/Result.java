/*
 * Minimal contract for a server reply: a success flag, a message and a numeric code.
 */
package com.dralero.ctsm.network.response;

public interface Result {

    boolean isSuccess();

    String getMsg();

    int getCode();
}
