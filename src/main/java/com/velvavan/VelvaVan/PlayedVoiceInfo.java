/*
 * Snapshots one voice as it starts playing during video recording: it takes the talkback's current
 * sound index, advances that counter, and keeps the player's duration, the file path and the
 * voice's offset into the video.
 */
package com.velvavan.VelvaVan;

import android.media.MediaPlayer;

class PlayedVoiceInfo {
	public int index = 0;
    public float duration = 0;
    public float videotimint = 0;
    public String voiceFilePath = null;
	public PlayedVoiceInfo(TalkBack talkback, MediaPlayer player, long BaseTime, double videoRecordStartTime, String filePath) {

        // set records
			long currtime = System.currentTimeMillis();
			long ltime = currtime - BaseTime;

			index = talkback.getVideoSoundCurrentIndex();
			talkback.setVideoSoundCurrentIndex(index + 1);
			duration = player.getDuration();
            // elapsed time in seconds since video recording started
            videotimint = (float)((ltime / 1000.0 - videoRecordStartTime));
            voiceFilePath = filePath;
	}

}
