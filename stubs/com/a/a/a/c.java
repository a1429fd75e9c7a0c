// Stand-in for the video cache library's file name generator: the name of a URL's file in the cache folder.
package com.a.a.a;

public interface c {
    String generate(String url);
}
