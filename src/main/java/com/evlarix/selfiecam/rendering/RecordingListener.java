/*
 * Receives recording start, per-frame and finish events, with a cut flag on finish.
 */
package com.evlarix.selfiecam.rendering;

public interface RecordingListener {
    void onRecordingStarted();
    void onFrameRecorded();
    void onRecordingFinished(boolean cut);
}
