/*
 * Holds one process-wide Volley request queue shared by every instance, including subclasses.
 * getInstance creates the single instance on its first call and stores the context statically,
 * getRequestQueue lazily builds the queue from that context's application context, and
 * addToRequestQueQue enqueues requests on it.
 */
package com.bratetra.mobilenursesystem.services.https;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class BaseHttpRequest {

    public static BaseHttpRequest mInstance;

    public static RequestQueue mQueue;

    public BaseHttpRequest() {
        
    }

    public static Context c;

    public BaseHttpRequest(Context context) {
        c = context;
        mQueue = getRequestQueue();
        
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; once it exists, the
     * context argument of later calls is ignored.
     */
    public static synchronized  BaseHttpRequest getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BaseHttpRequest(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {

        if (mQueue == null) {
            // 若请求队列为空，则用应用程序的全局上下文对其初始化
            mQueue = Volley.newRequestQueue(c.getApplicationContext());
        }
        return mQueue;
    }

    public <T> void addToRequestQueQue(Request<T> req) {
        this.getRequestQueue().add(req);
    }


}
