// Stand-in for the PL player SDK's info listener. The player also reports the position as what 10004
// with extra = ms; its named codes keep clear of the numbers the app switches on.
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;
    int MEDIA_INFO_CONNECTED = 200;
    int MEDIA_INFO_METADATA = 802;
    int MEDIA_INFO_LOOP_DONE = 8088;

    void onInfo(int what, int extra);
}
