/*
 * An RxJava Flowable subscriber that routes each Result to onSuccess or onError(ErrorResult) and
 * maps stream errors to the same codes and messages as the Observer-based callback. As a
 * DisposableSubscriber it can be cancelled with dispose(), and its default onStart requests an
 * unbounded number of items. HTTP error bodies are Base64-decoded only when isNeedBase64() is
 * overridden to return true. No pattern check is made, so otherwise the body is parsed as it
 * arrives.
 */
package com.dralero.ctsm.network.http;

import android.net.ParseException;
import android.util.Base64;
import android.util.Log;

import com.dralero.ctsm.network.response.ErrorResult;
import com.dralero.ctsm.network.response.Result;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import io.reactivex.subscribers.DisposableSubscriber;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class BaseCallbackV2<RESULT extends Result> extends DisposableSubscriber<RESULT> {

    protected abstract void onSuccess(RESULT result);

    protected abstract void onError(ErrorResult errorResult);

    @Override
    public void onComplete() {
    }

    @Override
    public void onNext(RESULT result) {
        // A failed result is copied into a new ErrorResult with its own code and msg.
        if (result.isSuccess()) {
            onSuccess(result);
        } else {
            ErrorResult errorResult = new ErrorResult(result.getCode(), result.getMsg());
            onError(errorResult);
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof HttpException) {     //HTTP错误
            HttpException httpException = (HttpException) e;
            try {
                String errorbody;
                if(isNeedBase64()){
                   // The raw bytes are decoded directly, and the decoded bytes are turned into
                   // text with the platform default charset.
                   byte[] datas = httpException.response().errorBody().bytes();
                    errorbody =  new String(Base64.decode(datas, Base64.DEFAULT));
                }else{
                    // A null response or error body throws NullPointerException, which is caught
                    // below as -7.
                    errorbody = httpException.response().errorBody().string();
                }
                Log.e("--->error body>",errorbody);
                Gson gson = new Gson();
                // Gson returns null for an empty body, and that null is passed to onError;
                // malformed JSON throws JsonSyntaxException and gives -6.
                ErrorResult errorResult = gson.fromJson(errorbody, ErrorResult.class);
                onError(errorResult);
            } catch (IOException ee) {
                ee.printStackTrace();
                ErrorResult errorResult = new ErrorResult(-2, e.getMessage());
                onError(errorResult);
            } catch (JsonSyntaxException ee) {
                ee.printStackTrace();
                ErrorResult errorResult = new ErrorResult(-6, "解析异常~");
                onError(errorResult);
            } catch (Exception ee) {
                ee.printStackTrace();
                ErrorResult errorResult = new ErrorResult(-7, e.getMessage());
                onError(errorResult);
            } finally {
                httpException.code();
            }
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            //服务端未开启或连接错误
            ErrorResult errorResult = new ErrorResult(-3, "请求出错，请检查网络是否可用~");
            onError(errorResult);
        } else if (e instanceof InterruptedIOException) {
            //请求超时
            ErrorResult errorResult = new ErrorResult(-4, "请求超时，请检查网络是否可用~");
            // Timeouts arrive as SocketTimeoutException, a subclass of InterruptedIOException, and
            // map to -4.
            onError(errorResult);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ErrorResult errorResult = new ErrorResult(-5, "啊哦，出了点问题~(code=-5)");
            onError(errorResult);
            //解析错误
            e.printStackTrace();
        } else {
            // Unmatched throwables get -1 with their own message, which may be null.
            ErrorResult errorResult = new ErrorResult(-1, e.getMessage());
            onError(errorResult);
            //未知错误
        }
    }

    /*** 如果后台返回的是base64编码的返回true，否则返回false*/
    public boolean isNeedBase64() {
        // Override to return true when error bodies arrive Base64-encoded.
        return false;
    }
}
