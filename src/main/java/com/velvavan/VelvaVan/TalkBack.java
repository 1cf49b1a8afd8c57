/*
 * Tracks voice playback state and logs which voices play while a video records. runTalkBack clears
 * the log and runs a TalkBackRunLoopTask every 10 ms on a single-thread scheduler. stopTalkBack
 * sets the SLEEP state, waits up to 100 ms on waitObject and then cancels that task. The state,
 * the playing player and the sound index are read and written under this instance's lock, which
 * StopRecordTimerTask also takes. startVideoRecording resets the log and the index counter,
 * PlayedVoiceInfo entries are then appended, and the lookup methods find entries by the index they
 * were given.
 */
package com.velvavan.VelvaVan;

import android.media.MediaPlayer;

import com.velvavan.mpLib.MpTalkBack;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class TalkBack extends Thread {
	private Runnable recordTask = null;

	/**
	 * Starts as INIT; the shown code only changes it through setTalkbackState.
	 */
	private TalkbackState talkbackState = TalkbackState.TALKBACK_STATE_INIT;
	/**
	 * TalkbackStateを取得
	 */
	public TalkbackState getTalkbackState() {
		//読み込みを同期させることで、setTalkbackStateを書き込み途中のTalkbackStateを返さない
		synchronized(this) {
			return talkbackState;
		}
	}

	/**
	 * TalkbackStateをセット
	 */
	public void setTalkbackState(TalkbackState talkbackState) {
		//書き込みを同期
		synchronized(this) {
			this.talkbackState = talkbackState;
		}
	}

	/**
	 * stopTalkBack blocks on this for at most 100 ms; any thread calling resume wakes it early.
	 */
	public WaitObject waitObject = new WaitObject();

	/**
	 * The index handed to the first voice after startVideoRecording, and what getPlayingVoiceIndex
	 * reports while a voice plays before any entry is logged.
	 */
	public int videoSoundStartIndex = 0;
	private int videoSoundCurrentIndex = 0;

	/**
	 * Kept in append order, so the last element is the latest voice, and lookups by index return
	 * the first matching entry.
	 */
	private ArrayList<PlayedVoiceInfo> playedVoiceArrayForVideoRec = new ArrayList<PlayedVoiceInfo>();
	public void addInfoToPlayedVoiceArray(PlayedVoiceInfo info) {
        synchronized (this) {
			playedVoiceArrayForVideoRec.add(info);
		}
    }

	private MediaPlayer playingPlayer = null;
	/**
	 * 再生中かどうかを取得
	 */
	public boolean isPlaying() {
		return (getTalkbackState() == TalkbackState.TALKBACK_STATE_PLAYING);
	}

	/**
	 * 再生中VoiceのIndex
	 */
	public int getPlayingVoiceIndex() {
		// Stays 0 when nothing plays, which a caller cannot tell apart from a real index 0.
		int index = 0;
        MediaPlayer mp = getPlayingPlayer();
        if ((mp != null) && (mp.isPlaying() == true)) {
            if (playedVoiceArrayForVideoRec.size() > 0) {
                // The most recently appended entry is taken as the voice now playing.
                final PlayedVoiceInfo latestVoice = playedVoiceArrayForVideoRec.get(playedVoiceArrayForVideoRec.size() - 1);
                index = latestVoice.index;
            } else {
                index = videoSoundStartIndex;
            }
        }
        return index;
	}

	/**
	 * 再生中のVoiceに対する再生位置（ミリ秒）を取得
	 */
	public float getCurrentPositionInPlayingVoice() {
		//再生中でなければ0を返す
		float pos = 0;

        MediaPlayer mp = getPlayingPlayer();
        if ((mp != null) && (mp.isPlaying()) == true) {
            pos = mp.getCurrentPosition();
        }

		return pos;
	}

	/**
	 * 再生中のVoiceに対する全再生時間（ミリ秒）を取得
	 */
	public float getDurationOfPlayingVoice() {
		//再生中でなければ0を返す
		float duration = 0;

        MediaPlayer mp = getPlayingPlayer();
        if ((mp != null) && (mp.isPlaying()) == true) {
            duration = mp.getDuration();
        }

		return duration;
	}

	public MediaPlayer getPlayingPlayer() {
		synchronized(this){
			return playingPlayer;
		}
	}

	public void setPlayingPlayer(MediaPlayer playingPlayer) {
		//書き込みを同期
		synchronized(this){
			this.playingPlayer = playingPlayer;
		}
	}

	public float getVideotimintOfPlaydVoiceAt(int idx) {
		float videotimint = 0;

        // A linear scan; an index with no entry leaves the result at 0.
        for (int i = 0; i < playedVoiceArrayForVideoRec.size(); i++) {
            final PlayedVoiceInfo info = playedVoiceArrayForVideoRec.get(i);
            if (info.index == idx) {
                videotimint = info.videotimint;
                break;
            }
        }
        return videotimint;
    }
	public float getDurationOfPlayedVoiceAt(int idx) {
		float duration = 0;

        for (int i = 0; i < playedVoiceArrayForVideoRec.size(); i++) {
            final PlayedVoiceInfo info = playedVoiceArrayForVideoRec.get(i);
            if (info.index == idx) {
                duration = info.duration;
                break;
            }
        }
        return duration;
    }
	public String getPlayedVoiceFilePathAtIndex(int idx) {
		// Stays null when no entry carries idx.
		String voiceFilePath = null;

        for (int i = 0; i < playedVoiceArrayForVideoRec.size(); i++) {
            final PlayedVoiceInfo info = playedVoiceArrayForVideoRec.get(i);
            if (info.index == idx) {
                voiceFilePath = info.voiceFilePath;
                break;
            }
        }
        return voiceFilePath;
    }

	public int getLatestVoiceIndex() {
		// -1 is returned for an empty log.
		int index = -1;
        if (playedVoiceArrayForVideoRec.size() > 0) {
            final PlayedVoiceInfo latestVoice = playedVoiceArrayForVideoRec.get(playedVoiceArrayForVideoRec.size() - 1);
            index = latestVoice.index;
        }
		return index;
	}

	/**
	 * With a single thread, runs of the loop task never overlap one another.
	 */
	private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
	private ScheduledFuture<?> future;
	/**
	 * Epoch milliseconds and recording start in seconds; PlayedVoiceInfo combines them into each
	 * voice's video offset.
	 */
	public long BaseTime = 0;
	public double videoRecordStartTime = 0;
	public float speed = 1.0f;
	public float pitch = 1.0f;
	/** Hears the path of each voice file as it starts playing. */
	public MpTalkBack.OnMpTalkBackListener talkBackListener = null;

	public boolean isVideoRecording = false;
	public void startVideoRecording(long baseTime, double recordStartTime)
	{
		// Cleared before the flag is raised, so this recording's lookups never see entries from an
		// earlier one.
		playedVoiceArrayForVideoRec.clear();
		BaseTime = baseTime;
		videoRecordStartTime = recordStartTime;
		// The next PlayedVoiceInfo built therefore takes videoSoundStartIndex, and each later one
		// takes the next number.
		setVideoSoundCurrentIndex(videoSoundStartIndex);
		isVideoRecording = true;
	}
	public void stopVideoRecording()
	{
		isVideoRecording = false;
	}
	public int getVideoSoundCurrentIndex() {
		//読み込みを同期させることで、setVideoSoundCurrentIndexを実行途中のVideoSoundCurrentIndexを返さない
		synchronized(this){
			return videoSoundCurrentIndex;
		}
	}

	/**
	 * VideoSoundCurrentIndexをセット
	 */
	public void setVideoSoundCurrentIndex(int videoSoundCurrentIndex) {
		//書き込みを同期
		synchronized(this){
			this.videoSoundCurrentIndex = videoSoundCurrentIndex;
		}
	}


	/**
	 * True only while recording with nothing logged yet; it is false when not recording and false
	 * once any voice is logged.
	 */
	public boolean startVideoRecAndNoVoiceSet() {
		if (isVideoRecording == false) {
			return false;		// 動画記録中でない
		}

        if (playedVoiceArrayForVideoRec.size() == 0) {
            return true;        // 動画記録はされているが、使用される音声が一個もない
        }
		return false;		// 記録中（startVideoRecording()/stopVideoRecording() ）
	}
	public boolean playedVoiceExist() {
	    if (playedVoiceArrayForVideoRec.size() > 0) {
		    return true;
        } else {
	        return false;
        }
	}

	public class WaitObject {
		/**
		 * wait needs this object's monitor, hence synchronized; it returns on resume, on timeout
		 * or on a spurious wakeup.
		 */
		public synchronized void suspend(long timeout) throws InterruptedException {
			try {
				wait(timeout);
			} catch (InterruptedException e) {
				throw e;
			}
		}
		public synchronized void resume() {
			notifyAll();
		}
	}

	public void runTalkBack() {
		playedVoiceArrayForVideoRec.clear();

		recordTask = new TalkBackRunLoopTask(this);

		// No initial delay, then a new run every 10 ms.
		future = scheduler.scheduleAtFixedRate(recordTask, 0, 10, TimeUnit.MILLISECONDS);

	}

	public void stopTalkBack() {
		// The state changes before the wait so that the loop task can see SLEEP during the up to
		// 100 ms grace period before it is cancelled.
		setTalkbackState(TalkbackState.TALKBACK_STATE_SLEEP);

		try {
			waitObject.suspend(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (future != null) {
			// Passing true interrupts the run in progress, if there is one.
			future.cancel(true);
		}
		recordTask = null;
	}
}
