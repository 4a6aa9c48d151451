/*
 * Sends the app's HTTP calls and hands results back through listener callbacks, each tagged with
 * the integer request code the caller supplied. Most methods build a Volley request, set headers,
 * a JSON body or form parameters, and enqueue it on the shared queue from
 * BaseHttpRequest.getInstance. Image upload and the version check go through xUtils' x.http()
 * instead. Login results are parsed into a LoginEntity and delivered to a static listener, which
 * must be set with setLoginListener before a login response arrives. Several error paths also pass
 * through printErrorLogInfo, which logs the URL and shows a toast for a few request codes.
 */
package com.bratetra.mobilenursesystem.services.https;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.JsonRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bratetra.mobilenursesystem.AppConfig;
import com.bratetra.mobilenursesystem.model.entity.http.LoginEntity;
import com.bratetra.mobilenursesystem.model.listener.LoginListener;
import com.bratetra.mobilenursesystem.model.listener.UpdateListener;
import com.bratetra.mobilenursesystem.model.listener.XutilsListener;
import com.bratetra.mobilenursesystem.ui.widget.ToastTools;
import com.bratetra.mobilenursesystem.utils.FormImage;
import com.bratetra.mobilenursesystem.utils.LogUtils;
import com.bratetra.mobilenursesystem.utils.PostUploadRequest;
import com.bratetra.mobilenursesystem.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * description 请求类
 */
public class HttpMethod extends BaseHttpRequest {
    /**
     * 協議數據回調
     */

    public static LoginListener loginListener;
    //30秒
    public final static int SOCKET_TIMEOUT = 30000;

    /**
     * 設置登錄回調
     *
     * @param listener 回調
     */
    public static void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    /**
     * Posts the credential map as a JSON body to LoginUrl2. The response is parsed with Gson into
     * a LoginEntity and handed to the static loginListener with the caller's code. A parse failure
     * is wrapped in a VolleyError and reported through onLoginError instead.
     */
    public static void getLogin2(final Context c, HashMap<String, String> map, final int what, String tag) {
        // Each map entry becomes a string-valued field of the JSON body.
        JSONObject jsonObject = new JSONObject(map);
        JsonRequest<JSONObject> myReq = new JsonObjectRequest(Request.Method.POST, HttpApis.HttpApis(c).LoginUrl2, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The date pattern lets Gson parse date fields sent as text such as
                        // 2000-01-31 08:05:00 inside the login response.
                        Gson gson = new GsonBuilder()
                                .setDateFormat("yyyy-MM-dd HH:mm:ss")//设置默认时间格式
                                .create();
                        try {
                            LoginEntity entity = gson.fromJson(response.toString(), LoginEntity.class);
                            loginListener.onLoginDataBack(what, entity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (loginListener != null) {
                                loginListener.onLoginError(new VolleyError(e));
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                printErrorLogInfo(what, error, HttpApis.HttpApis(c).LoginUrl2);
                loginListener.onLoginError(error);
            }
        }) {

            // Sends JSON accept and content-type headers plus withCredentials as a plain header;
            // unlike postRequestByJson, no X-CSRF-TOKEN is added here.
            @Override
            public Map getHeaders() {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("withCredentials", "true");


                return params;
            }
        };
        // 30000 ms timeout, 0 retries, backoff 1.0, so a login that gets no answer fails once
        // after 30 seconds rather than being sent again.
        myReq.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT, 0, 1.0f));
        BaseHttpRequest.getInstance(c).addToRequestQueQue(myReq);
    }


    /**
     * function :上传图片
     * methodName :upImageAndData
     * param :
     */
    public static void upImageAndData(RequestParams params, final XutilsListener listener, final int what) {
        //上传头像
        x.http().post(params, new Callback.CommonCallback<String>() {
            //成功响应
            @Override
            public void onSuccess(String result) {
                // Forwards the raw string body from the xUtils post, together with the caller's
                // code.
                listener.onDataBack(what, result);
            }

            //请求异常后的回调方
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Only the exception message reaches the listener, and Throwable.getMessage can be
                // null.
                listener.onError(what, ex.getMessage());
            }

            //主动调用取消请求的回调方法
            @Override
            public void onCancelled(CancelledException cex) {
                listener.onCancelled(what, cex);
            }

            //请求完成后的回调方法
            @Override
            public void onFinished() {
                listener.onFinish(what);
            }
        });
    }

    /**
     * Wraps the FormImage list in a PostUploadRequest and enqueues it on the shared queue; the
     * caller's listeners are passed straight through.
     */
    public static void uploadImg(Context t, String url, List<FormImage> formImages, Response.Listener listener, Response.ErrorListener errorListener) {
        PostUploadRequest request = new PostUploadRequest(url, formImages, listener, errorListener);
        BaseHttpRequest.getInstance(t).addToRequestQueQue(request);
    }


    /**
     * Sends a string request with the given HTTP method. When isStatic is false, the token is
     * appended as a query parameter, e.g. .../getordertypelist becomes
     * .../getordertypelist?Token=abc. The same token is also offered through getParams, which
     * Volley encodes only into the body of methods that carry one, such as POST.
     */
    public static void getMessage(Context context, final int what, String tag, String URL, final UpdateListener listener, int method, boolean isStatic) {
        if (!isStatic) {
            URL = URL + "?Token=" + AppConfig.token;
        }
        // Copied into a final local so the error listener can log the URL that was actually
        // requested, including any appended token.
        final String finalHTTPurl = URL;
        StringRequest request = new StringRequest(method, URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //请求成功回调
                listener.onDataBack(what, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                printErrorLogInfo(what, error, finalHTTPurl);
                listener.onError(what, error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("token", AppConfig.token);
                return params;
            }
        };
        // The tag lets callers cancel this request later with the queue's cancelAll(tag).
        request.setTag(tag);
        BaseHttpRequest.getInstance(context).addToRequestQueQue(request);
    }

    /**
     * Runs a GET through xUtils and reports every outcome through onDataBack with fixed codes:
     * 1001 with the body on success, 1002 with null on error, and 1003 with null on cancel.
     * onError is never called, so callers tell the outcomes apart by these codes.
     */
    public static void CheckVersion(RequestParams params, final UpdateListener listener) {
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                listener.onDataBack(1001, result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                listener.onDataBack(1002, null);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                listener.onDataBack(1003, null);
            }

            @Override
            public void onFinished() {

            }
        });
    }


    /**
     * Like the first getMessage, but the form parameters come straight from the caller's map with
     * no token added, and errors go to onError without being logged.
     */
    public static void getMessage(Context c, final HashMap map, final int what, String tag, String url, final UpdateListener listener, int method) {

        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //请求成功回调
                listener.onDataBack(what, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(what, error.getMessage());
            }
        }) {
            @Override
            protected Map getParams() throws AuthFailureError {
                // Returned as is; Volley adds no body parameters when this map is null or empty.
                return map;
            }
        };
        request.setTag(tag);
        BaseHttpRequest.getInstance(c).addToRequestQueQue(request);
    }

    /**
     * Sends the JSON array as the body with the given method and returns the response array as a
     * string. No custom headers or retry policy are set, so Volley's defaults apply, and errors
     * are not logged.
     */
    public static void getMessage(Context context, final int what, String tag, String url, final UpdateListener listener, int method, JSONArray jsonArray) {
        JsonArrayRequest request = new JsonArrayRequest(method, url, jsonArray, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                listener.onDataBack(what, response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMessage = error.getMessage();
                listener.onError(what, errorMessage);
            }
        });
        request.setTag(tag);
        BaseHttpRequest.getInstance(context).addToRequestQueQue(request);
    }


    /**
     * Dispatches on dataType: "json" goes to postRequestByJson and "form" to postRequestByForm,
     * each with the token from getToken. The tag is used only on the form path.
     */
    public static void postRequest(Context context, String URL, HashMap<String, String> map, UpdateListener listener, int what, String tag, String dataType) {
        if (TextUtils.equals(HttpApis.SUBMIT_DATA_BY_JSON, dataType)) {
            postRequestByJson(context, URL, map, listener, what, getToken(context));
        } else if (TextUtils.equals(HttpApis.SUBMIT_DATA_BY_FORM, dataType)) {
            postRequestByForm(context, URL, map, listener, what, tag, getToken(context));
        }
    }


    /**
     * Posts the string map as a JSON object, with the token in an X-CSRF-TOKEN header, a 30-second
     * timeout and no retries. On success, the response object is turned back into a string for the
     * listener.
     */
    public static void postRequestByJson(Context context, final String HTTPurl, HashMap<String, String> map, final UpdateListener listener, final int what, String token) {
        try {
            JSONObject jsonObject = new JSONObject(map);
            JsonRequest<JSONObject> myReq = new JsonObjectRequest(Request.Method.POST, HTTPurl, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    listener.onDataBack(what, response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    printErrorLogInfo(what, error, HTTPurl);
                    listener.onError(what, error.getMessage());
                }
            }) {

                @Override
                public Map getHeaders() {

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    params.put("Content-Type", "application/json; charset=utf-8");
                    params.put("withCredentials", "true");
                    params.put("X-CSRF-TOKEN", token);

                    return params;
                }
            };
            myReq.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT, 0, 1.0f));
            BaseHttpRequest.getInstance(context).addToRequestQueQue(myReq);
        } catch (Exception e) {
            e.printStackTrace();
            System.gc();
        }
    }

    /**
     * Same as postRequestByJson, except that the map holds Object values, so typed values keep
     * their JSON type: an Integer 5 is sent as "top":5 rather than "top":"5".
     */
    public static void postRequestByJson2(Context context, final String HTTPurl, HashMap<String, Object> map, final UpdateListener listener, final int what, String token) {
        try {
            JSONObject jsonObject = new JSONObject(map);
            JsonRequest<JSONObject> myReq = new JsonObjectRequest(Request.Method.POST, HTTPurl, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    listener.onDataBack(what, response.toString());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    printErrorLogInfo(what, error, HTTPurl);
                    listener.onError(what, error.getMessage());
                }
            }) {

                @Override
                public Map getHeaders() {

                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("Accept", "application/json");
                    params.put("Content-Type", "application/json; charset=utf-8");
                    params.put("withCredentials", "true");
                    params.put("X-CSRF-TOKEN", token);

                    return params;
                }

            };
            myReq.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT, 0, 1.0f));
            BaseHttpRequest.getInstance(context).addToRequestQueQue(myReq);
        } catch (Exception e) {
            e.printStackTrace();
            System.gc();
        }
    }


    /**
     * Posts a JSON array. Unlike the map-based JSON posts, the X-CSRF-TOKEN header reads
     * AppConfig.token directly when the headers are built, without getToken's fallback to stored
     * preferences.
     */
    public static void postRequestByJsonArray(Context t, final int what, String tag, final String HTTPurl, final UpdateListener listener, JSONArray jsonArray) {

        JsonArrayRequest request = new JsonArrayRequest(Request.Method.POST, HTTPurl, jsonArray, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                listener.onDataBack(what, response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                printErrorLogInfo(what, error, HTTPurl);
                listener.onError(what, error.getMessage());
            }
        }) {
            @Override
            public Map getHeaders() {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");
                params.put("Content-Type", "application/json; charset=utf-8");
                params.put("withCredentials", "true");
                params.put("X-CSRF-TOKEN", AppConfig.token);

                return params;
            }

        };
        request.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT, 0, 1.0f));
        // The tag enables cancellation by tag, as in getMessage.
        request.setTag(tag);
        BaseHttpRequest.getInstance(t).addToRequestQueQue(request);
    }


    /**
     * Posts the map as form fields, and a non-2xx reply or network failure is logged through
     * printErrorLogInfo.
     */
    public static void postRequestByForm(Context context, final String HTTPurl, final HashMap<String, String> map, final UpdateListener listener, final int what, String tag, final String token) {
        StringRequest request = new StringRequest(Request.Method.POST, HTTPurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //请求成功回调
                listener.onDataBack(what, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                printErrorLogInfo(what, error, HTTPurl);
                listener.onError(what, error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Writes the token into the caller's own map each time Volley builds the body,
                // replacing any existing "token" entry, so the map is changed after the request is
                // sent.
                map.put("token", token);
                return map;
            }
        };
        request.setTag(tag);
        BaseHttpRequest.getInstance(context).addToRequestQueQue(request);
    }

    /**
     * Prefers the in-memory AppConfig.token. When that is null or empty, it reads Token from the
     * LoginInfo preferences and falls back to an empty string if nothing is stored there.
     */
    public static String getToken(Context context) {
        String token;
        if (TextUtils.isEmpty(AppConfig.token)) {
            token = SharedPreferencesUtils.getSP(context, "LoginInfo", "Token", "");
        } else {
            token = AppConfig.token;
        }
        return token;
    }

    /**
     * Logs the URL and the error, then shows a network-configuration toast only for the
     * PRINT_WRIST_STRAP, LOGIN and GET_PRINT codes. When a response exists, the toast appears only
     * on status 404; with no response, as for Volley timeouts or connection failures, it appears
     * for the same three codes. Any exception raised inside is caught and printed.
     */
    private static void printErrorLogInfo(int what, VolleyError error, String HTTPurl) {
        try {
            LogUtils.e("LogUtils", "url == " + HTTPurl);
            LogUtils.e("LogUtils", "response error  Info:\n    ErrorName == " + error.toString() + "ms\n    Cause == " + error.getCause());
            if (error.networkResponse != null) {
                if (error.networkResponse.statusCode == 404) {
                    if (what == HttpApis.PRINT_WRIST_STRAP) {
                        ToastTools.getToastMessage("打印机地址连接失败\n请检查网络配置", false);
                    } else if (what == HttpApis.LOGIN) {
                        ToastTools.getToastMessage("网络地址连接失败\n请检查网络配置", false);
                    } else if (what == HttpApis.GET_PRINT) {
                        ToastTools.getToastMessage("打印数据地址连接失败\n请检查网络配置", false);
                    }
                }
            } else {
                // On this no-response branch, PRINT_WRIST_STRAP shows the print-data message
                // instead of the printer-address message used on the 404 branch.
                if (what == HttpApis.PRINT_WRIST_STRAP) {
                    ToastTools.getToastMessage("打印数据地址连接失败\n请检查网络配置", false);
                } else if (what == HttpApis.LOGIN) {
                    ToastTools.getToastMessage("网络地址连接失败\n请检查网络配置", false);
                } else if (what == HttpApis.GET_PRINT) {
                    ToastTools.getToastMessage("打印数据地址连接失败\n请检查网络配置", false);
                }
            }
            //登录过期
            if (error.networkResponse.statusCode == 401) {
                ToastTools.getToastMessage("您已超过登录时长限制,请重新登录", false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
