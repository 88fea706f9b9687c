/*
 * Small replacement for RxHttp's RxHttp class, written for this app: not the real library.
 * Holds the OkHttpClient and debug switch, and starts form POST requests.
 */
package rxhttp.wrapper.param;

import okhttp3.OkHttpClient;

public class RxHttp {

    private static OkHttpClient client;
    private static boolean debug;
    private static boolean segmentPrint;

    protected RxHttp() {
    }

    /** Sets the client every request goes through. */
    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /** Logs requests and answers to logcat (tag "RxHttp") when debug; segmentPrint splits long ones. */
    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttp.debug = debug;
        RxHttp.segmentPrint = segmentPrint;
    }

    /**
     * A form POST to url (String.format'ed with formatArgs when given). A relative url is
     * joined to ApiConfig.baseUrl when the request runs; an http(s) url is used as is.
     */
    public static RxHttpFormParam postForm(String url, Object... formatArgs) {
        String u = formatArgs == null || formatArgs.length == 0 ? url : String.format(url, formatArgs);
        return new RxHttpFormParam(u);
    }

    /** The client given to init, or a default one. */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    static boolean isDebug() {
        return debug;
    }

    static boolean isSegmentPrint() {
        return segmentPrint;
    }
}
