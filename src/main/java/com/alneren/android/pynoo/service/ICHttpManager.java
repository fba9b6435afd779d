/*
 * Sends HTTP requests through one shared AsyncHttpClient and reports each reply to a
 * HttpServiceRequestCallBack. getInstance must run before any request, because it stores the
 * Context and reads the app version name and code that requests append to their parameters.
 * request sends the parameters as one "param" form field, or as multipart when any value is a
 * File. requestV2 sends them as separate query fields or as a JSON body, and can add signed auth
 * headers. Both pass parsed bodies to handleJsonResponse, which reads "state" or "isOk" to choose
 * success or failure, and pass transport errors to handleRequestFailure.
 */
package com.alneren.android.pynoo.service;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.models.Member;
import com.alneren.android.pynoo.utils.LogTagFactory;
import com.alneren.android.pynoo.utils.Utils;
import com.alneren.android.pynoo.utils.UtilsMD5;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ICHttpManager {

    /**
     * Success gets the whole parsed JSON and a payload; failure gets the raw body, or a message or
     * JSON, plus a built error object. Callers must accept nulls, because an empty reply arrives
     * as onSuccess(null, null).
     */
    public interface HttpServiceRequestCallBack {
        void onSuccess(Object result, Object response);
        void onFailure(Object error, Object response);
    }

    /**
     * request and requestV2 branch on the constant itself and never read type or name.
     */
    public enum HttpMethod {
        HTTP_METHOD_GET(0, "GET"),
        HTTP_METHOD_POST(1, "POST");

        private int type;
        private String name;
        private HttpMethod(int type, String name) {}
    };

    /*
     * ------------------------------------------------------------------
     * ---------------- private variable ---------------------
     * ------------------------------------------------------------------
     */
    private static String TAG = LogTagFactory.tagName(ICHttpManager.class);
    /**
     * Request paths are joined to this prefix by plain string concatenation, with no separator
     * added.
     */
    private static String baseUrl = Constants.URL.ApiUrl;
    private static ICHttpManager instance;
    /**
     * Shared by every caller, so a timeout set for one request stays on this client for the
     * requests after it.
     */
    private static AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * Holds the Context from the latest getInstance call; it is used for client calls, string
     * resources and Member lookups.
     */
    private static Context context;
    /**
     * request skips adding these while they are still "" and 0; requestV2 always adds them.
     */
    private static String versionName = "";
    private static int versionCode = 0;

    /*
     * ------------------------------------------------------------------
     * ---------------- public methods ------------------------
     * ------------------------------------------------------------------
     */
    public static synchronized ICHttpManager getInstance(Context context) {
        // Each call replaces the stored context and rereads the version values, even when the
        // instance already exists.
        ICHttpManager.context = context;
        if (instance == null) {
            instance = new ICHttpManager();
            // The 15000 ms response timeout is applied only once, when the instance is first
            // built.
            httpClient.setResponseTimeout(15000);
        }
        versionName = Utils.getVersionName(context);
        versionCode = Utils.getVersionCode(context);
        return instance;
    }

    public void request(String url, HttpMethod method, boolean isAsync, JSONObject params, final HttpServiceRequestCallBack cBack) {

        // A null params becomes an empty object; otherwise the caller's object is changed, since
        // version keys are added to it.
        if (params == null) { params = new JSONObject(); }
        if (params.has("timeout")) {
            // Only values of 2000 or more are applied: 1500 is ignored, while 20000 sets a 20 s
            // timeout. The "timeout" key itself stays in params and is sent with them.
            if (params.optInt("timeout") >= 2000) {
                int timeout = params.optInt("timeout");
                httpClient.setResponseTimeout(timeout);
            }
        }

        final String requestUrl = baseUrl + url;
        // These logs run before the version keys are added, so they never show those keys.
        Log.d(TAG, "request url = " + requestUrl);
        Log.d(TAG, "params = " + params.toString());
        try {
            if (!versionName.equals("")) { params.put("android_version_build", versionName); }
            if (versionCode > 0) { params.put("android_version_code", versionCode); }
        } catch (JSONException e) { e.printStackTrace(); }

        // The library calls parseResponse first to turn the body into a JSONObject, then calls
        // onSuccess or onFailure, which cast it and forward to the instance with this request's
        // callback.
        final BaseJsonHttpResponseHandler responseHandler = new BaseJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String s, Object errorResponse) {
                JSONObject errorObj = (JSONObject) errorResponse;
                onJsonFailure(statusCode, headers, throwable, s, errorObj);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String s, Object response) {
                JSONObject resObj = (JSONObject) response;
                onJsonSuccess(statusCode, headers, s, resObj);

            }

            @Override
            protected Object parseResponse(String s, boolean b) throws Throwable {
                return parseJson(s, b);
            }

            public void onJsonSuccess(int statusCode, Header[] headers, String response, JSONObject obj) {
                instance.handleJsonResponse(statusCode, headers, obj, cBack);
            }

            public void onJsonFailure(int statusCode, Header[] headers, Throwable throwable, String response, JSONObject obj) {
                instance.handleRequestFailure(statusCode, headers, response, throwable, cBack);
            }

            protected JSONObject parseJson(String s, boolean b) throws Throwable {
                JSONObject json = null;
                // A null body, "\n", "null" or "[null]" gives null, which handleJsonResponse
                // reports as onSuccess(null, null).
                if (s == null || "\n".equals(s) || "null".equals(s) || "[null]".equals(s)) {
                    return null;
                }
                try {
                    json = new JSONObject(s);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return json;
            }
        };

        if (method == HttpMethod.HTTP_METHOD_GET) {
            // GET puts the whole JSON object under the single query key "param".
            httpClient.get(context, requestUrl, new RequestParams("param", params), responseHandler);
        } else if (method == HttpMethod.HTTP_METHOD_POST) {
            // A single File value anywhere switches the whole POST to multipart.
            boolean containsFile = false;
            if (params != null) {
                Iterator<String> iterator = params.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = params.opt(key);
                    if (value instanceof File) {
                        containsFile = true;
                        break;
                    }
                }
            }
            if (containsFile) {
                // Each key becomes its own multipart field. A File that cannot be attached is
                // logged and left out while the other fields are still sent.
                RequestParams fileParams = new RequestParams();
                Iterator<String> iterator = params.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = params.opt(key);
                    if (value instanceof File) {
                        try {
                            fileParams.put(key, (File) value);
                        } catch (Exception e) {
                            Log.d("d", "加载失败");
                        }
                    } else {
                        fileParams.put(key, value);
                    }
                }
                // The null content type lets the client pick the multipart type itself.
                httpClient.post(context, requestUrl, null, fileParams, null, responseHandler);
            } else {
                // Without files, the whole object is form-encoded as one "param" field.
                httpClient.post(context, requestUrl, null, new RequestParams("param", params), "application/x-www-form-urlencoded; charset=UTF-8", responseHandler);
            }
        }
    }

    public void requestV2(String url, HttpMethod method, boolean isAsync, JSONObject params, final ICHttpManager.HttpServiceRequestCallBack cBack) {
        // The isAsync argument lands in the isAuth slot of the other overload, so passing true
        // here adds the auth headers.
        this.requestV2(url, false, method, isAsync, params, cBack);
    }

    public void requestV2(String url, boolean supportCookies, HttpMethod method, boolean isAuth, JSONObject jsonParams, final ICHttpManager.HttpServiceRequestCallBack cBack) {
        final String requestUrl = baseUrl + url;
        if (jsonParams == null) { jsonParams = new JSONObject(); }
        Log.d(TAG, "request url = " + requestUrl);
        Log.d(TAG, "params = " + jsonParams.toString());
        try {
            // Added unconditionally, so a build with no version info still sends "" and 0.
            jsonParams.put("android_version_build", versionName);
            jsonParams.put("android_version_code", versionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        List<Header> headers = null;
        if (isAuth) {
            // The token is the MD5 of a fixed prefix followed by member id, timestamp, password
            // MD5 and session id, joined with no separators. The timestamp is in whole seconds, so
            // 1,000,005 ms gives "1000".
            String authType = "" + 1;
            String authMemberId = "" + Member.getInstance(context).memberId;
            String authTimestamp = "" + (System.currentTimeMillis()/1000);
            String passwordMD5 = UtilsMD5.Md5(Member.getInstance(context).password);
            String authSessionId = Member.getInstance(context).sessionId;
            String authToken = UtilsMD5.Md5(String.format("YOUR_AUTH_SALT%s%s%s%s", authMemberId, authTimestamp, passwordMD5, authSessionId));

            // Each header value matches one part of the token, so the server can rebuild the token
            // from the headers and its own copy of the password.
            headers = new ArrayList<Header>();
            headers.add(new BasicHeader("UUAUTHTYPE", authType));
            headers.add(new BasicHeader("UUAUTHMEMBERID", authMemberId));
            headers.add(new BasicHeader("UUAUTHTIMESTAMP", authTimestamp));
            headers.add(new BasicHeader("UUAUTHSESSIONID", authSessionId));
            headers.add(new BasicHeader("UUAUTHTOKEN", authToken));
        }

        // Stays null when isAuth is false, so the client sends no extra headers.
        Header[] h1 = null;
        if (headers != null) {
            h1 = headers.toArray(new Header[headers.size()]);
        }
        final Header[] finalHeaders = h1;

        // Parses and routes replies the same way as the handler in request.
        final BaseJsonHttpResponseHandler responseHandler = new BaseJsonHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Object errorResponse) {
                JSONObject errorObj = (JSONObject) errorResponse;
                onJsonFailure(statusCode, headers, throwable, responseString, errorObj);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Object response) {
                JSONObject resObj = (JSONObject) response;
                onJsonSuccess(statusCode, headers, responseString, resObj);
            }

            @Override
            protected Object parseResponse(String responseString, boolean isFailure) throws Throwable {
                return parseJson(responseString, isFailure);
            }

            public void onJsonSuccess(int statusCode, Header[] headers, String response, JSONObject obj) {
                instance.handleJsonResponse(statusCode, headers, obj, cBack);
            }

            public void onJsonFailure(int statusCode, Header[] headers, Throwable throwable, String response, JSONObject obj) {
                instance.handleRequestFailure(statusCode, headers, response, throwable, cBack);
            }

            protected JSONObject parseJson(String s, boolean b) throws Throwable {
                JSONObject json = null;
                if (s == null || "\n".equals(s) || "null".equals(s) || "[null]".equals(s)) {
                    return null;
                }
                try {
                    json = new JSONObject(s);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                return json;
            }
        };

        try {
            if (method == HttpMethod.HTTP_METHOD_GET) {
                // Unlike request, GET here sends each key as its own query parameter. jsonParams
                // is never null at this point, because of the earlier default.
                RequestParams requestParams = null;
                if (jsonParams != null) {
                    requestParams = new RequestParams();
                    Iterator<String> iterator = jsonParams.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Object value = jsonParams.opt(key);
                        requestParams.put(key, value);
                    }
                }
                httpClient.get(context, requestUrl, finalHeaders, requestParams, responseHandler);
            } else if (method == HttpMethod.HTTP_METHOD_POST) {
                // A single File value switches the POST to multipart.
                boolean containsFile = false;
                if (jsonParams != null) {
                    Iterator<String> iterator = jsonParams.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Object value = jsonParams.opt(key);
                        if (value instanceof File) {
                            containsFile = true;
                            break;
                        }
                    }
                }
                if (containsFile) {
                    RequestParams fileParams = new RequestParams();
                    Iterator<String> iterator = jsonParams.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Object value = jsonParams.opt(key);
                        if (value instanceof File) {
                            // A File that cannot be attached throws here instead of being skipped,
                            // and the outer catch reports the whole request as failed.
                            fileParams.put(key, (File) value);
                        } else {
                            fileParams.put(key, value);
                        }
                    }
                    httpClient.post(context, requestUrl, finalHeaders, fileParams, null, responseHandler);
                } else {
                    // Without files, the body is the JSON text encoded as UTF-8 and sent as
                    // application/json.
                    StringEntity se = null;
                    if (jsonParams != null) {
                        se = new StringEntity(jsonParams.toString(), "UTF-8");
                    }
                    httpClient.post(context, requestUrl, finalHeaders, se, "application/json", responseHandler);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An error while building or sending the request is reported synchronously on the
            // calling thread, as status 400 with the localized unknown-error string as the body
            // and no throwable.
            instance.handleRequestFailure(400, null, context.getString(R.string.error_request_unknow_error), null, cBack);
        }
    }


    /*
     * ------------------------------------------------------------------
     * ---------------- private methods ---------------------
     * ------------------------------------------------------------------
     */
    private void handleJsonResponse(int statusCode, Header[] headers, JSONObject json,
                                    final ICHttpManager.HttpServiceRequestCallBack cBack) {
        // A null JSON comes from an empty or "null" body, so it counts as success with both
        // arguments null.
        if (json == null) {
            cBack.onSuccess(null, null);
            return;
        }
        if (json.toString() != null) { Log.d(TAG, json.toString());}
        // "state" is checked before "isOk". Any state other than 1 fails, and a non-numeric state
        // reads as 0. For example, {"state":0,"code":5,"detail":"x"} calls onFailure(json,
        // {"error":true,"errorCode":5,"message":"x"}).
        if (json.has("state") && json.optInt("state", 0) != 1) {
            try {
                JSONObject error = new JSONObject();
                error.put("error", true);
                error.put("errorCode", json.optInt("code"));
                error.put("message",json.optString("detail"));
                cBack.onFailure(json, error);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (json.has("state") && json.optInt("state", 0) == 1) {
            // The payload is the "data" member, which is null if the key is absent.
            cBack.onSuccess(json, json.opt("data"));
        } else if (json.has("isOk") && !json.optBoolean("isOk")) {
            JSONObject errObj = new JSONObject();
            try {
                errObj.put("error", true);
                errObj.put("code", statusCode);
                errObj.put("detail", json.optString("errMsg"));
                cBack.onFailure(json.optString("errMsg"), errObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Covers isOk true and replies with neither key: the same object is passed as both
            // result and payload.
            cBack.onSuccess(json, json);            // 对于请求成功, 但返回数据不是item/list/array等, 直接返回json对象
        }
    }

    /**
     * Handles transport and HTTP failures: errorCode is the status code, and message is the raw
     * body, or the localized timeout string when there is no body. The first callback argument is
     * the raw body, which may be null.
     */
    private void handleRequestFailure(int statusCode, Header[] headers, String response, Throwable throwable, final ICHttpManager.HttpServiceRequestCallBack cBack) {
        // The raw body is logged only when one exists, before the error object is built.
        if (response != null) { Log.e(TAG, response); }
        try {
            JSONObject error = new JSONObject();
            error.put("error", true);
            error.put("errorCode", statusCode);
            error.put("message",  (response != null) ? response : context.getString(R.string.error_request_timeout));
            cBack.onFailure(response, error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
