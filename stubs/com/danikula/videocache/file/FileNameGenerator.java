// Stand-in for the video cache library's file name generator: the name of a URL's file in the cache folder.
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
