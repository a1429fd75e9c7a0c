// Stand-in for the video cache library's proxy: there is no local caching server here. A URL is cached
// when the file that the name generator gives for it is in the cache folder; getProxyUrl gives that
// file's path then, else the URL itself.
package com.video.cache;

import com.a.a.a.c;

import java.io.File;

public class VideoCacheProxy {
    private final File cacheRoot;
    private final long maxCacheSize;
    private final c fileNameGenerator;

    protected VideoCacheProxy(File cacheRoot, long maxCacheSize, c fileNameGenerator) {
        this.cacheRoot = cacheRoot;
        this.maxCacheSize = maxCacheSize;
        this.fileNameGenerator = fileNameGenerator;
    }

    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        return file.exists() ? file.getAbsolutePath() : url;
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }
}
