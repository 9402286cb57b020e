package com.dalsanex.arocklite.video;

/**
 * Callback that hands the URL of a video to be played to whoever handles playback.
 */
public interface OnPlayVideoListener {
	/**
	 * 播放视频
	 * @param url
	 */
	void onPlay(String url);

}
