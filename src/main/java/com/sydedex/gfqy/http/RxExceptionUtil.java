/*
 * Turns the Throwable from a failed server call into a short message for the user. It checks the
 * network failure types first, then HTTP status errors, then JSON or parse errors, and falls back
 * to a generic message.
 */
package com.sydedex.gfqy.http;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import org.json.JSONException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import retrofit2.HttpException;

public class RxExceptionUtil {

    // A readable message for the kind of failure of a server call.
    public static String exceptionHandler(Throwable e) {
        if (e instanceof UnknownHostException) {
            return "网络不可用";
        } else if (e instanceof SocketTimeoutException) {
            return "请求网络超时";
        } else if (e instanceof ConnectException) {
            return "网络连接失败，请检查网络";
        } else if (e instanceof HttpException) {
            return convertStatusCode((HttpException) e);
        } else if (e instanceof JsonParseException || e instanceof MalformedJsonException || e instanceof ParseException || e instanceof JSONException) {
            return "数据解析错误";
        }
        return "未知错误";
    }

    private static String convertStatusCode(HttpException httpException) {
        int code = httpException.code();
        // Status ranges: 503 gives the server-error text, 404 the request-rejected text and 302
        // the redirect text; any other code returns the HttpException's own message().
        if (code >= 500 && code < 600) {
            return "服务器处理请求出错";
        } else if (code >= 400 && code < 500) {
            return "服务器无法处理请求";
        } else if (code >= 300 && code < 400) {
            return "请求被重定向到其他页面";
        }
        return httpException.message();
    }
}
