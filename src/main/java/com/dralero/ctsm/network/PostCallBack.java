/*
 * Two-way callback: onResponse receives the parsed T, onFailure the error ResponseBody.
 */
package com.dralero.ctsm.network;

public interface PostCallBack<T>{
    void onResponse(T response);
    void onFailure(ResponseBody errorBody);
}
