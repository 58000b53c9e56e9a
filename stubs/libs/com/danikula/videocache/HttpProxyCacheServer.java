// Stand-in for danikula AndroidVideoCache (com.danikula.videocache, not served by any registry here): no local caching proxy, urls are played as they are.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {
    /**
     * Stored but never read in this stub; the library caps its disk cache at this size.
     */
    private final long maxCacheSize;

    private HttpProxyCacheServer(Builder builder) {
        maxCacheSize = builder.maxCacheSize;
    }

    /** The url the player should open: here the original url, since nothing is cached. */
    public String getProxyUrl(String url) {
        return url;
    }

    public static final class Builder {
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(this);
        }
    }
}
