package com.dorvovik.measure;

import android.app.Application;

import rxhttp.wrapper.param.RxHttp;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class NetworkInit {

    static {
        //创建okHttpClient对象
        new OkHttpClient.Builder().build();
    }

    /**
     * Sets RxHttp up with an OkHttpClient that keeps cookies under RxHttpCookie in the external
     * cache directory and uses 10-second connect, read and write timeouts. It also turns logging
     * on and adds a response cache under RxHttpCache with a size cap of 100,000, which is read
     * only when the network request fails.
     */
    public static void init(Application context){
        //cookie 存储目录
        File httpCacheDirectory = new File(context.getExternalCacheDir(), "RxHttpCookie");
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new rxhttp.wrapper.cookie.CookieStore(httpCacheDirectory)) //开启cookie,不开启，无法处理cookie相关问题
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        RxHttp.init(client); //设置okhttp
        //是否打印日志
        boolean isDebug = true;
        RxHttp.setDebug(isDebug,true);
        //RxHttp设置缓存代码
        int CACHE_MAXSIZE = 100*1000;
        // 缓存文件目录
        File cacheDir = new File(context.getExternalCacheDir(), "RxHttpCache");
        // 设置缓存目录、缓存大小和缓存策略
        rxhttp.RxHttpPlugins.setCache(cacheDir,CACHE_MAXSIZE, rxhttp.wrapper.cahce.CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE); // 先请求网络，失败后再读缓存
        // Leaves the time parameter out of cache keys, so requests that differ only in that
        // parameter share one cached response.
        rxhttp.RxHttpPlugins.setExcludeCacheKeys("time");
    }
}
