/*
 * An RxJava Observer that routes each emitted Result to onSuccess or onError(ErrorResult), and
 * turns any stream error into an ErrorResult. onNext branches on result.isSuccess(); on failure it
 * copies the result's code and msg into a new ErrorResult. onError(Throwable) tries to parse an
 * HTTP error body as ErrorResult JSON, Base64-decoding it first when needed. For other exceptions
 * it chooses a fixed negative code and message by exception class. Subclasses implement only the
 * two abstract methods.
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

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class BaseCallback<RESULT extends Result> implements Observer<RESULT> {

    protected abstract void onSuccess(RESULT result);

    protected abstract void onError(ErrorResult errorResult);

    @Override
    public void onComplete() {
    }

    /**
     * The Disposable is not kept, so this observer cannot cancel its own subscription.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(RESULT result) {
        if (result.isSuccess()) {
            onSuccess(result);
        } else {
            ErrorResult errorResult = new ErrorResult(result.getCode(), result.getMsg());
            onError(errorResult);
        }
    }

    //判断返回的数据是否是base64编码的
    private static boolean isBase64(String str) {
        // Matches only text made wholly of Base64 characters, with a length that is a positive
        // multiple of 4 and correct padding. JSON never matches because { and " are outside the
        // alphabet, but a plain four-letter body such as "test" does match and is then decoded.
        String base64Pattern = "^([A-Za-z0-9+/]{4})*" + "([A-Za-z0-9+/]{4}|[A-Za-z0-9+/]{3}=|[A-Za-z0-9+/]{2}==)$";
        return Pattern.matches(base64Pattern, str);
    }
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (e instanceof HttpException) {     //HTTP错误
            HttpException httpException = (HttpException) e;
            try {
                // A null response or error body throws NullPointerException, which lands in the
                // last catch and yields -7.
                String errorbody = httpException.response().errorBody().string();
                if(isNeedBase64() || isBase64(errorbody)){
                    errorbody =  new String(Base64.decode(errorbody.getBytes(), Base64.DEFAULT));
                }
                Log.e("--->error body>",errorbody);
                Gson gson = new Gson();
                // An empty error body makes Gson return null, which is then passed to onError;
                // malformed JSON gives -6.
                ErrorResult errorResult = gson.fromJson(errorbody, ErrorResult.class);
                onError(errorResult);

            } catch (IOException ee) {
                ee.printStackTrace();
                // Codes -2 and -7 carry the outer exception's message, not the message of ee.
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
            // SocketTimeoutException is an InterruptedIOException, so timeouts land here with -4.
            onError(errorResult);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ErrorResult errorResult = new ErrorResult(-5, "啊哦，出了点问题~(code=-5)");
            onError(errorResult);
            //解析错误
            e.printStackTrace();
        } else {
            // Any other throwable, including IOExceptions not matched above, gets -1 with its own
            // message, which may be null.
            ErrorResult errorResult = new ErrorResult(-1, e.getMessage());
            onError(errorResult);
            //未知错误
        }
    }

    /*** 如果后台返回的是base64编码的返回true，否则返回false*/
    public boolean isNeedBase64() {
        // Subclasses return true to force Base64 decoding of HTTP error bodies. When this returns
        // false, bodies that match the pattern are still decoded.
        return false;
    }
}
