package com.sydedex.gfqy.http;

import android.util.Log;

import com.sydedex.gfqy.BuildConfig;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * In debug builds, logs each request, its timing and headers, and the whole response body.
 */
public class LogInterceptor implements Interceptor {
    private String TAG = "okhttp";
    @Override
    public Response intercept(Chain chain) throws IOException {
        // Requests and answers (passwords and users' data among them) are logged in debug builds only.
        if (!BuildConfig.DEBUG) return chain.proceed(chain.request());
        Request request = chain.request();
        Log.e(TAG, "request:" + request.toString());//打印连接

        long t1 = System.nanoTime();
        Response response = chain.proceed(chain.request());
        long t2 = System.nanoTime();

        // The nanosecond difference is divided by 1e6 to give milliseconds, so 2,500,000 ns prints
        // as 2.5ms.
        Log.e(TAG, String.format(Locale.getDefault(), "Received response for %s in %.1fms%n%s",
                response.request().url(), (t2 - t1) / 1e6d, response.headers()));//连接时间、header

        //读出响应体后需重新构建，供后续使用
        MediaType mediaType = response.body().contentType();
        // string() reads the whole body into memory and consumes it. Large responses are fully
        // buffered, and a null body throws.
        String content = response.body().string();
        Log.e(TAG, "response body:" + content);//响应体
        // A fresh body is built from the logged text because the original body stream can no
        // longer be read.
        return response.newBuilder()
                .body(ResponseBody.create(mediaType, content))
                .build();
    }
}
