/*
 * Small replacement for RxHttp's RxHttpFormParam, written for this app: not the real library.
 * Collects form fields and turns the POST into an RxJava 3 Observable that runs on
 * Schedulers.io() with OkHttp and parses the JSON answer with Gson. With
 * CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE each good answer is stored in the cache folder and
 * used when a later identical request fails.
 */
package rxhttp.wrapper.param;

import android.util.Log;

import com.cyvalio.tupisxjf.entity.ApiConfig;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;

public class RxHttpFormParam extends RxHttp {

    private static final String TAG = "RxHttp";
    private static final Gson GSON = new Gson();

    private final String url;
    private final Map<String, Object> params = new LinkedHashMap<>();

    RxHttpFormParam(String url) {
        this.url = url;
    }

    /** Adds a form field; a null value is left out. */
    public RxHttpFormParam add(String key, Object value) {
        if (key != null && value != null) params.put(key, value);
        return this;
    }

    /**
     * An Observable that, on each subscription, posts the form on Schedulers.io() and emits the
     * JSON answer parsed into type. A non-2xx answer, a network failure or bad JSON is an error.
     */
    public <T> Observable<T> asClass(Class<T> type) {
        Map<String, Object> snapshot = new LinkedHashMap<>(params);
        return Observable.fromCallable(() -> execute(snapshot, type)).subscribeOn(Schedulers.io());
    }

    private <T> T execute(Map<String, Object> form, Class<T> type) throws IOException {
        String fullUrl = resolveUrl(url);
        boolean useCache = RxHttpPlugins.getCacheMode() == CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
                && RxHttpPlugins.getCacheDir() != null;
        String key = useCache ? cacheKey(fullUrl, form) : null;
        String body;
        try {
            body = post(fullUrl, form);
            if (useCache) writeCache(key, body);
        } catch (IOException e) {
            String cached = useCache ? readCache(key) : null;
            if (cached == null) throw e;
            log("request failed (" + e.getMessage() + "), using cached answer");
            body = cached;
        }
        T result = GSON.fromJson(body, type);
        if (result == null) throw new IOException("Empty answer from " + fullUrl);
        return result;
    }

    private static String resolveUrl(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.startsWith("http://") || lower.startsWith("https://")) return path;
        String base = ApiConfig.baseUrl;
        if (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return path.startsWith("/") ? base + path : base + "/" + path;
    }

    private static String post(String fullUrl, Map<String, Object> form) throws IOException {
        FormBody.Builder fb = new FormBody.Builder();
        for (Map.Entry<String, Object> e : form.entrySet()) {
            fb.add(e.getKey(), String.valueOf(e.getValue()));
        }
        Request request = new Request.Builder().url(fullUrl).post(fb.build()).build();
        log("POST " + fullUrl + " " + form);
        try (Response response = RxHttp.getOkHttpClient().newCall(request).execute()) {
            ResponseBody rb = response.body();
            String text = rb == null ? "" : rb.string();
            log("<- " + response.code() + " " + fullUrl + "\n" + text);
            if (!response.isSuccessful()) {
                // Unlike RxHttp, which reports a non-2xx answer with its HttpStatusCodeException,
                // this stub throws a plain IOException, so the status code can only be read from
                // the message text.
                throw new IOException("HTTP " + response.code() + " " + response.message() + " for " + fullUrl);
            }
            return text;
        }
    }

    private static String cacheKey(String fullUrl, Map<String, Object> form) {
        Map<String, Object> sorted = new TreeMap<>(form);
        sorted.keySet().removeAll(RxHttpPlugins.getExcludeCacheKeys());
        return ByteString.encodeUtf8(fullUrl + "?" + sorted).md5().hex();
    }

    private static String readCache(String key) {
        File f = new File(RxHttpPlugins.getCacheDir(), key);
        if (!f.isFile()) return null;
        try (BufferedSource source = Okio.buffer(Okio.source(f))) {
            return source.readUtf8();
        } catch (IOException e) {
            return null;
        }
    }

    private static synchronized void writeCache(String key, String body) {
        File dir = RxHttpPlugins.getCacheDir();
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) return;
            try (BufferedSink sink = Okio.buffer(Okio.sink(new File(dir, key)))) {
                sink.writeUtf8(body);
            }
            trimCache(dir, RxHttpPlugins.getCacheMaxSize());
        } catch (IOException e) {
            log("cache write failed: " + e.getMessage());
        }
    }

    /** Deletes the oldest cached answers until the folder holds at most maxSize bytes. */
    private static void trimCache(File dir, long maxSize) {
        File[] files = dir.listFiles();
        if (files == null || maxSize <= 0) return;
        List<File> list = new ArrayList<>(Arrays.asList(files));
        Collections.sort(list, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        long total = 0;
        for (File f : list) total += f.length();
        for (int i = 0; i < list.size() - 1 && total > maxSize; i++) {
            total -= list.get(i).length();
            list.get(i).delete();
        }
    }

    private static void log(String msg) {
        if (!isDebug()) return;
        if (!isSegmentPrint() || msg.length() <= 3000) {
            Log.d(TAG, msg);
            return;
        }
        for (int i = 0; i < msg.length(); i += 3000) {
            Log.d(TAG, msg.substring(i, Math.min(msg.length(), i + 3000)));
        }
    }
}
