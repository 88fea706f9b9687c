/*
 * Small replacement for RxHttp's CacheMode, written for this app: not the real library.
 * How a request uses the response cache set up with RxHttpPlugins.setCache.
 */
package rxhttp.wrapper.cahce;

public enum CacheMode {
    /** Network only; nothing is read from or written to the cache. */
    ONLY_NETWORK,
    /** Network first, each success is cached; when the request fails the cached answer is used. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
