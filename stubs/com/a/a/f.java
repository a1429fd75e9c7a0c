// Stand-in: the video cache proxy (com.video.cache.VideoCacheProxy) under the name the app builds it by.
package com.a.a;

import android.content.Context;

import com.a.a.a.c;
import com.video.cache.VideoCacheProxy;

import java.io.File;

public class f extends VideoCacheProxy {

    f(File cacheRoot, long maxCacheSize, c fileNameGenerator) {
        super(cacheRoot, maxCacheSize, fileNameGenerator);
    }

    // Builder: a(long) sets the largest cache size, a(c) the file name generator, a() builds.
    public static class a_2 {
        private final File cacheRoot;
        private long maxCacheSize;
        private c fileNameGenerator;

        public a_2(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public a_2 a(long maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
            return this;
        }

        public a_2 a(c fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public f a() {
            return new f(cacheRoot, maxCacheSize, fileNameGenerator);
        }
    }
}
