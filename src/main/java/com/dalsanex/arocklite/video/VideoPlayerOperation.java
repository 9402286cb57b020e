package com.dalsanex.arocklite.video;

import java.io.IOException;

public interface VideoPlayerOperation {


    /**
     * Starts playback of the given URL; may throw any of the declared exceptions.
     */
    void playVideo(String url) throws IllegalArgumentException, SecurityException, IllegalStateException, IOException;

    /**
     * Stops playing
     */
    void stopPlay();

    /**
     * Returns a boolean indicating whether the video is playing or paused
     *
     * @return
     */
    boolean isPlaying();

    void pausedPlay();

    void resumePlay();

    int getCurrentPosition();

    void seekPosition(int pos);

}
