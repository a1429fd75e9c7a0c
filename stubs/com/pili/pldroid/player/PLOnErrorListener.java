// Stand-in for the PL player SDK's error listener: return true when the error is handled; false lets the
// player report completion.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    int ERROR_CODE_IO_ERROR = -5;

    boolean onError(int errorCode);
}
