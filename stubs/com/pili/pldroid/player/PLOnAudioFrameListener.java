// Stand-in for the PL player SDK's listener of the same name.
package com.pili.pldroid.player;

public interface PLOnAudioFrameListener {
    void onAudioFrameAvailable(byte[] data, int size, int samplerate, int channel, int format, long ts);
}
