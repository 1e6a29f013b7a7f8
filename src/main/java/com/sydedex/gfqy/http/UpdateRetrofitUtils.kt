/*
 * Keeps a second Retrofit singleton, built the same way as RetrofitUtils but from its own
 * BASE_URL. Proxies made here resolve relative paths such as apks/app_version.json against that
 * host instead of the main server. getInstance locks on the class, and the base URL and 40-second
 * timeouts are fixed when the first instance is built, so setBaseUrl must run before that.
 */
package com.sydedex.gfqy.http

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class UpdateRetrofitUtils private constructor() {
    //实例化retrofit
    private val mRetrofit: Retrofit = createRetrofit()

    companion object {
        //设置url地址
        var BASE_URL = "http://www.app-update.example/"

        //设置默认断开连接时间
        val TIMEOUT = 40

        @Volatile
        private var mInstance: UpdateRetrofitUtils? = null

        //切换Ip地址使用
        fun setBaseUrl(baseUrl: String) {
            // A value with a path must end in "/", or Retrofit.Builder.baseUrl throws when the
            // instance is built.
            BASE_URL = baseUrl
        }

        //实例化当前的对象
        fun getInstance(): UpdateRetrofitUtils {
            if (mInstance == null) {
                synchronized(UpdateRetrofitUtils::class.java) {
                    if (mInstance == null) {
                        mInstance = UpdateRetrofitUtils()
                    }
                }
            }
            // Safe to force-unwrap, because the locked block guarantees an instance exists by this
            // point.
            return mInstance!!
        }
    }

    //创建Retrofit对象
    private fun createRetrofit(): Retrofit {
        val builder = OkHttpClient.Builder()
        //设置超时时间
        builder.connectTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)
        builder.readTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)
        builder.writeTimeout(TIMEOUT.toLong(), TimeUnit.SECONDS)
        //添加拦截器，来进行打印日志
        builder.addInterceptor(LogInterceptor())
        val client = builder.build()
        return Retrofit.Builder()
            .baseUrl(BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
    }

    //获得要使用的接口，这里使用的是泛型
    fun <T> getApiServier(reqServer: Class<T>): T {
        return mRetrofit.create(reqServer)
    }
}
