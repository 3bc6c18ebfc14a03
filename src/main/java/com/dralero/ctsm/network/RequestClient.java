/*
 * Sends Retrofit requests through ApiService and turns each reply into either a decoded object or
 * a ResponseBody error. The constructor reads three device values once, and postRequest,
 * getRequest and executePost pass them along with the path and params. uploadImage sends only a
 * user id and a file part. The shared rule for every method: a body with code 0 has its data
 * parsed by Gson into the given Type, a body with any other code is handed back as is, and HTTP or
 * transport failures become a locally built ResponseBody. The asynchronous methods report through
 * a PostCallBack, while executePost returns the result.
 */
package com.dralero.ctsm.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The class type parameter T is used by uploadImage, executePost and getRequest. The postRequest
 * overloads declare their own T, so their callback type is not tied to the class's T.
 */
public class RequestClient<T> {

    /**
     * These three values are read once in the constructor and passed as the first three arguments
     * of every post and get call. They are not refreshed for the lifetime of this client.
     */
    private String systemVersion;
    private String terminalVersion;
    private String imei;
    /**
     * This shared Gson decodes the data field in every success branch; the Gson created inside
     * each request method only serializes params for the log line.
     */
    private Gson mGson;

    public RequestClient(Context context) {
        mGson = new Gson();
        systemVersion = Utils.getSystemVersion();
        terminalVersion = Utils.getTerminalVersion(context);
        imei = Utils.getImei();
    }

    /**
     * Defaults isHttps to true.
     */
    public <T> void postRequest(String path, Type type, Map<String, Object> params, final PostCallBack<T> callback) {
        postRequest(path, type, params, callback, true);
    }

    public <T> void postRequest(String path, Type type, Map<String, Object> params, final PostCallBack<T> callback, boolean isHttps) {
        // A new ApiService proxy is created on each call, from the Retrofit instance that
        // HttpUtils returns for the isHttps flag.
        ApiService service = HttpUtils.getRetrofit(isHttps).create(ApiService.class);
        Gson gson = new Gson();
        // The params map is serialized only to be written to the error log under the tag OkHttp;
        // service.post receives the map object itself.
        String tmp = gson.toJson(params);
        Log.e("OkHttp", tmp);
        Call<ResponseBody> call = service.post(systemVersion, terminalVersion, imei, params, path);
        // enqueue returns at once; the PostCallBack is reached later from one of the two Retrofit
        // callbacks below.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // A body with a non-zero code goes to onFailure unchanged, so the caller sees
                    // the server's own code and message.
                    if (responseBody.getCode() != 0) {
                        callback.onFailure(responseBody);
                    } else {
                        // callback.onResponse runs inside this try. An exception thrown by the
                        // caller's own handler is therefore also caught and followed by
                        // callback.onFailure with code -1, so one request can reach both callback
                        // methods.
                        try {
                            // Gson decodes by the runtime Type argument, not by T, so type must
                            // describe the class the callback expects.
                            T t = mGson.fromJson(responseBody.getData(), type);
                            callback.onResponse(t);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ResponseBody errBody = new ResponseBody();
                            errBody.setCode(-1);
                            // The message is a fixed prefix followed by the exception text. Code
                            // -1 is used only for these local parse or handler failures; the HTTP
                            // and network branches use 10086.
                            errBody.setMsg("出了点问题:" + e.getMessage());
                            callback.onFailure(errBody);
                        }
                    }
                } else {
                    // Retrofit leaves body() null for non-2xx statuses, so this branch picks a
                    // message by status. For example, 404 gets the 4xx message and 503 the 5xx
                    // message. Anything outside 400–599, such as a 204 whose body Retrofit also
                    // leaves null, gets the network message.
                    int code = response.code();
                    ResponseBody errBody = new ResponseBody();
                    // Every outcome of this branch carries 10086; only the message varies.
                    errBody.setCode(10086);
                    String strMsg;
                    if (code < 500 && code >= 400) {
                        strMsg = "APP请求路径非法";
                    } else if (code >= 500 && code < 600) {
                        strMsg = "服务器异常,请稍后重试!";
                    } else {
                        strMsg = "网络连接失败，请检查您的网络!";
                    }
                    okhttp3.ResponseBody errorBody = response.errorBody();
                    if (errorBody != null) {
                        try {
                            // string() reads and closes the error body, so it can be consumed only
                            // once. An IOException here is swallowed and the status-based message
                            // stays.
                            String valueStr = errorBody.string();
                            if (!TextUtils.isEmpty(valueStr)) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(valueStr);
                                    jsonObject.optInt("code", code);
                                    // If the error body is a JSON object with a msg field, its
                                    // text replaces the status message; for example, a 400 reply
                                    // of {"msg":"bad id"} yields "bad id". Non-JSON text throws
                                    // JSONException and leaves the status message in place.
                                    strMsg = jsonObject.optString("msg", strMsg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    errBody.setMsg(strMsg);
                    callback.onFailure(errBody);

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Retrofit calls this for transport failures such as no connection or a timeout,
                // and also when its converter throws while reading a body. Every such case gets
                // the same code and message.
                t.printStackTrace();
                ResponseBody errBody = new ResponseBody();
                errBody.setCode(10086);
                errBody.setMsg("网络连接失败，请检查您的网络！");
                callback.onFailure(errBody);
            }
        });
    }

    /**
     * Posts an empty parameter map over HTTPS through the four-argument overload.
     */
    public <T> void postRequest(String path, Type type, PostCallBack<T> callback) {
        postRequest(path, type, new HashMap<String, Object>(), callback);
    }

    /**
     * Unlike the post and get methods, the upload always uses the isHttps=false Retrofit instance,
     * passes only userId and the file body, and logs nothing. The file contents are sent with
     * media type multipart/form-data.
     */
    public void uploadImage(int userId, File imageFile, final Type type, final PostCallBack<T> callback) {
        ApiService service = HttpUtils.getRetrofit(false).create(ApiService.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
        Call<ResponseBody> call = service.uploadImage(userId, requestBody);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    if (responseBody.getCode() != 0) {
                        callback.onFailure(responseBody);
                    } else {
                        try {
                            T t = mGson.fromJson(responseBody.getData(), type);
                            callback.onResponse(t);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ResponseBody errBody = new ResponseBody();
                            errBody.setCode(-1);
                            errBody.setMsg("出了点问题:" + e.getMessage());
                            callback.onFailure(errBody);
                        }
                    }
                } else {
                    // A null body gets one fixed upload-failure message whatever the status; the
                    // error body is not read.
                    ResponseBody errBody = new ResponseBody();
                    errBody.setCode(10086);
                    errBody.setMsg("上传失败");
                    callback.onFailure(errBody);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport and conversion failures get the same code and message as a null body,
                // and the throwable is not printed.
                ResponseBody errBody = new ResponseBody();
                errBody.setCode(10086);
                errBody.setMsg("上传失败");
                callback.onFailure(errBody);
            }
        });
    }

    /**
     * call.execute() blocks the calling thread, and Android throws NetworkOnMainThreadException
     * for network I/O on the main thread, so this must run on a worker thread. The returned Object
     * is either the decoded value or a ResponseBody describing the failure, so callers must check
     * its type.
     */
    public Object executePost(String path, Type type, Map<String, Object> params, boolean isHttps) {
        ApiService service = HttpUtils.getRetrofit(isHttps).create(ApiService.class);
        Gson gson = new Gson();
        String tmp = gson.toJson(params);
        Log.e("OkHttp", tmp);
        Call<ResponseBody> call = service.post(systemVersion, terminalVersion, imei, params, path);
        try {
            Response<ResponseBody> response = call.execute();
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                if (responseBody.getCode() != 0) {
                    return responseBody;
                } else {
                    try {
                        // Decoding follows the async rule, but the value is returned instead of
                        // passed to a callback.
                        T t = mGson.fromJson(responseBody.getData(), type);
                        return t;
                    } catch (Exception e) {
                        e.printStackTrace();
                        ResponseBody errBody = new ResponseBody();
                        errBody.setCode(-1);
                        errBody.setMsg("出了点问题:" + e.getMessage());
                        return errBody;
                    }
                }
            } else {
                // The status mapping matches postRequest: for example, 502 gives the 5xx message,
                // and a JSON msg in the error body overrides it.
                int code = response.code();
                ResponseBody errBody = new ResponseBody();
                errBody.setCode(10086);
                String strMsg;
                if (code < 500 && code >= 400) {
                    strMsg = "APP请求路径非法";
                } else if (code >= 500 && code < 600) {
                    strMsg = "服务器异常,请稍后重试!";
                } else {
                    strMsg = "网络连接失败，请检查您的网络!";
                }
                okhttp3.ResponseBody errorBody = response.errorBody();
                if (errorBody != null) {
                    try {
                        String valueStr = errorBody.string();
                        if (!TextUtils.isEmpty(valueStr)) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(valueStr);
                                jsonObject.optInt("code", code);
                                strMsg = jsonObject.optString("msg", strMsg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                errBody.setMsg(strMsg);
                return errBody;
            }
        } catch (Exception e) {
            // Reached when execute() throws, for example an IOException for no connection or a
            // timeout. It returns the same code and message that the async onFailure reports.
            e.printStackTrace();
            ResponseBody errBody = new ResponseBody();
            errBody.setCode(10086);
            errBody.setMsg("网络连接失败，请检查您的网络！");
            return errBody;
        }
    }

    /**
     * Defaults isHttps to true; unlike postRequest, this overload is bound to the class's T.
     */
    public void getRequest(String path, Type type, Map<String, Object> params, final PostCallBack<T> callback) {
        getRequest(path, type, params, callback, true);
    }

    public void getRequest(String path, Type type, Map<String, Object> params, final PostCallBack<T> callback, boolean isHttps) {
        ApiService service = HttpUtils.getRetrofit(isHttps).create(ApiService.class);
        Gson gson = new Gson();
        String tmp = gson.toJson(params);
        Log.e("OkHttp", tmp);
        // Only this call differs from postRequest. The response handling below repeats the
        // postRequest rules, so a change to one should be made in the other as well.
        Call<ResponseBody> call = service.get(systemVersion, terminalVersion, imei, params, path);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    if (responseBody.getCode() != 0) {
                        callback.onFailure(responseBody);
                    } else {
                        try {
                            T t = mGson.fromJson(responseBody.getData(), type);
                            callback.onResponse(t);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ResponseBody errBody = new ResponseBody();
                            errBody.setCode(-1);
                            errBody.setMsg("出了点问题:" + e.getMessage());
                            callback.onFailure(errBody);
                        }
                    }
                } else {
                    int code = response.code();
                    ResponseBody errBody = new ResponseBody();
                    errBody.setCode(10086);
                    String strMsg;
                    if (code < 500 && code >= 400) {
                        strMsg = "APP请求路径非法";
                    } else if (code >= 500 && code < 600) {
                        strMsg = "服务器异常,请稍后重试!";
                    } else {
                        strMsg = "网络连接失败，请检查您的网络!";
                    }
                    okhttp3.ResponseBody errorBody = response.errorBody();
                    if (errorBody != null) {
                        try {
                            String valueStr = errorBody.string();
                            if (!TextUtils.isEmpty(valueStr)) {
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(valueStr);
                                    jsonObject.optInt("code", code);
                                    strMsg = jsonObject.optString("msg", strMsg);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    errBody.setMsg(strMsg);
                    callback.onFailure(errBody);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                ResponseBody errBody = new ResponseBody();
                errBody.setCode(10086);
                errBody.setMsg("网络连接失败，请检查您的网络！");
                callback.onFailure(errBody);
            }
        });
    }
}
