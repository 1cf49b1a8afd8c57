/*
 * Records speech from the microphone, changes its speed and pitch through native code, and plays
 * it back, one step for each call to run(). The current step is read from and written to the
 * shared TalkBack object's state, so each method moves the state on for the next call. Audio goes
 * from the recorder into a raw PCM file while the voice level stays high. On silence or a timer
 * stop it is converted, wrapped in a 44-byte WAV header and paired with an envelope file before
 * MediaPlayer plays it. The SLEEP state releases everything and wakes the waiting caller, while
 * ABORT releases only the recorder and the player.
 */
package com.velvavan.VelvaVan;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

class TalkBackRunLoopTask implements Runnable {
	/**
	 * Owner of the shared state, the listener, the speed and pitch values and the video-recording
	 * info that every step reads or updates.
	 */
	public TalkBack talkback = null;
	
	private final int SAMPLE_RATE = 44100;
	private final String DATE_FORMAT = "";
	private final File sdcardDir = Environment.getExternalStorageDirectory();
	private String voiceDirOnSDCard;
	private File audioFile;
	private File tmpAudioFile;
	private File outputAudioFile;
	private File outputEnvFile;
	private Timer stopRecordTimer = null;
	private StopRecordTimerTask stopRecordTimerTask = null;
	/**
	 * Delay in milliseconds from the first loud frame until the stop-record timer task runs.
	 */
	private long maxRecordMSec = 9000;
	
    private AudioRecord audioRecord = null;
    private int audioBufSize = 0;
    /**
     * Updated only from the return value of recordFrameData, so it survives between the one-buffer
     * steps of separate run() calls.
     */
    boolean isTalking = false;
    /**
     * Opened by startRecoding, written by recordFrameData and closed and nulled by stopRecording,
     * so a null value means no recording is open.
     */
    FileOutputStream out = null;
    byte[] buffer = null;
    
    private MediaPlayer player = null;
    /**
     * Hangover counter that lets a few quiet frames still count as talking, so short pauses do not
     * end a recording.
     */
    private int underThresholdCount = 0;

    
    TalkBackRunLoopTask(TalkBack tb){
    	talkback = tb;

		// Every recording and its derived WAV and envelope files live in this one directory under
		// external storage.
		voiceDirOnSDCard =  sdcardDir + "/" + TalkBack.class.getPackage().getName() + "/voices/";
		File SDCardDir = new File(voiceDirOnSDCard);
		// Files left from earlier sessions are deleted here, so each new task starts with an empty
		// voice directory.
		if (SDCardDir.exists()) {
			File[] files = SDCardDir.listFiles();
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		} else {
			SDCardDir.mkdirs();		
		}
    	
    	if (player == null) {
    		player = new MediaPlayer();
    		// Both the completion and the error listener return the task to RECORD_READY through
    		// completeVoicePlaying and reset the player so the next setDataSource is accepted.
    		player.setOnCompletionListener(new OnCompletionListener() {
    			@Override
    			public void onCompletion(MediaPlayer mp) {
    				completeVoicePlaying();
    				mp.reset();
    			}
    		});
    		player.setOnErrorListener(new OnErrorListener() {
    			@Override
    			public boolean onError(MediaPlayer mp, int what, int extra) {
    				completeVoicePlaying();
    				mp.reset();
    				return true;    // handled here, so OnCompletionListener is not called again
    			}
    		});
    	}

    	// Twice the platform minimum for 44100 Hz mono 16-bit is used as both the recorder buffer
    	// and the per-read chunk size.
    	audioBufSize = 2 * AudioRecord.getMinBufferSize(
    			SAMPLE_RATE,
    			AudioFormat.CHANNEL_IN_MONO,
    			AudioFormat.ENCODING_PCM_16BIT);
    	try {
    		audioRecord = new AudioRecord(
        			MediaRecorder.AudioSource.MIC,
        			SAMPLE_RATE,
        			AudioFormat.CHANNEL_IN_MONO,
        			AudioFormat.ENCODING_PCM_16BIT,
        			audioBufSize);
    		// The state becomes RECORD_READY only when the AudioRecord was built, so the next
    		// run() starts recording; a bad argument sends it to ABORT instead.
    		talkback.setTalkbackState(TalkbackState.TALKBACK_STATE_RECORD_READY);
        } catch (IllegalArgumentException e) {
        	talkback.setTalkbackState(TalkbackState.TALKBACK_STATE_ABORT);
        	Log.e("VelvaVan", "faild to set AudioRecord");
        }
    }
    
    /**
     * Ends one playback by passing an empty path to nativeSpeak, logging the voice for video if
     * TalkBack asks for it, and setting RECORD_READY so the next run() records again.
     */
    public void completeVoicePlaying() {
		nativeSpeak("");
    	if (talkback.startVideoRecAndNoVoiceSet()) {
			// -- create played voice info
    		PlayedVoiceInfo info = new PlayedVoiceInfo (
    				talkback,
    				player,
    				talkback.BaseTime,
    				talkback.videoRecordStartTime,
    				outputAudioFile.getAbsolutePath());
    		talkback.addInfoToPlayedVoiceArray(info);
    	}
    	talkback.setPlayingPlayer(null);
		talkback.setTalkbackState(TalkbackState.TALKBACK_STATE_RECORD_READY);
    }
   
    /**
     * Each call handles exactly one step for the current state, so the RECORDING case reads a
     * single buffer and recording goes on only while run() keeps being called.
     */
    @Override
    public void run() {
    	TalkbackState state = talkback.getTalkbackState();
    	
        switch (state) {
        // ==================================
        case TALKBACK_STATE_RECORD_READY:
        	startRecoding();
       		break;
        // ==================================
    	case TALKBACK_STATE_RECORDING:
   			try {
        		// The fields are passed in as arguments, and the returned flag is stored back so
        		// the talking or silent decision carries over to the next frame.
        		isTalking = recordFrameData(isTalking,
        									audioBufSize,
        									audioRecord,
        									buffer,
        									out);
        	} catch (Exception e) {
        		e.printStackTrace();
        		// -- fail record
        		stopRecording();
        		talkback.setTalkbackState(TalkbackState.TALKBACK_STATE_ABORT);
        	}
       		break;
        // ==================================
        case TALKBACK_STATE_RECORDSTOP_BY_TIMER:
        	// Clearing the flag keeps the next recording from resuming in the talking state after
        	// a timer stop.
        	isTalking = false;
        	stopRecording();
        	talkback.setTalkbackState(TalkbackState.TALKBACK_STATE_PLAY_READY);
        	break;
        // ==================================
        case TALKBACK_STATE_PLAY_READY:
        	try {
	        	// The WAV and envelope files must exist before startPlaying opens the WAV.
	        	makeVoiceFile();	// add wav header
	        	startPlaying();
        	} catch(Exception e) {
        		e.printStackTrace();
        		// -- fail play
        		stopPlaying();
        		talkback.setTalkbackState(TalkbackState.TALKBACK_STATE_ABORT);
        	}
        	break;
        // ==================================
        case TALKBACK_STATE_SLEEP:
			// -- when terminating VelvaVan, release all resources before resuming the waiting caller
    		stopRecording();
    		stopPlaying();
    		cleanAudioFile();
    		
        	// Playback and recording were stopped above first, so release() is called only on idle
        	// objects.
        	if (audioRecord != null) {
        		audioRecord.release();
        		audioRecord = null;
        	}
        	if (player != null) {
        		player.release();
        		player = null;
        	}
        	// Resumed last, after every resource is released, so the waiting caller sees a fully
        	// shut-down task.
        	talkback.waitObject.resume();
        	break;
		// ==================================
        case TALKBACK_STATE_ABORT:
        	if (audioRecord != null) {
        		audioRecord.release();
        		audioRecord = null;
        	}
        	if (player != null) {
        		player.release();
        		player = null;
        	}
        	break;
        // ==================================
    	}
    }
    
    
// ********************** TALKBACK_STATE_RECORD_READY start ***********************

    private void startRecoding() {
    	// Picks new file names, opens the raw output stream and starts the microphone, then moves
    	// to RECORDING.
    	Log.d("VelvaVan", "talkback StartRecoding");

    	if (prepareRecording()) {
			try {
				// A fresh buffer of audioBufSize bytes is used for every read in recordFrameData.
				buffer = new byte[audioBufSize];
				// The stream is opened before the recorder starts, so the first loud frame already
				// has a file to go to.
				out = new FileOutputStream(tmpAudioFile);
				audioRecord.startRecording();
				talkback.setTalkbackState(TalkbackState.TALKBACK_STATE_RECORDING);
			} catch (Exception e) {
				e.printStackTrace();
				talkback.setTalkbackState(TalkbackState.TALKBACK_STATE_ABORT);
				stopRecording();
			}
		}
    }

    /**
     * Builds the .raw and .wav paths from one formatted date string so both share a base name,
     * creates the raw file, and raises the thread priority; it returns false and sets ABORT if the
     * file cannot be created.
     */
    private boolean prepareRecording() {
		Date date = new Date(); 
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT); 
		String dateString = sdf.format(date); 
		tmpAudioFile = new File(voiceDirOnSDCard + dateString + ".raw");
		outputAudioFile =  new File(voiceDirOnSDCard + dateString + ".wav");
		try {
			tmpAudioFile.createNewFile();
		} catch (IOException e1) {
			e1.printStackTrace();
			talkback.setTalkbackState(TalkbackState.TALKBACK_STATE_ABORT);
			return false;
		}
		// 優先度をオーディオのレベルにする
		android.os.Process.setThreadPriority( -19 );
		return true;
    }

    /**
     * Each step checks for null, so this can be called again after an earlier stop; it halts the
     * microphone, cancels the timer and closes the raw stream.
     */
    public void stopRecording() {
    	Log.d("VelvaVan", "talkback StopRecording" + ":" + talkback.getTalkbackState().toString());
    	if (audioRecord != null) {
    		audioRecord.stop();
    	}
    	cancelTimer();
  		try {
    		if (out != null) {
    			out.close();
    			out = null;
    		}
  		} catch (IOException e1) {
  			e1.printStackTrace();
			talkback.setTalkbackState(TalkbackState.TALKBACK_STATE_ABORT);
  		}
    }
// ********************* TALKBACK_STATE_RECORD_READY end *********************

// ********************** TALKBACK_STATE_PLAY_READY start ***********************

	private void startPlaying() {
		Log.d("VelvaVan", "talkback StartPlaying");
		// A FileNotFoundException returns to RECORD_READY without playing, while any other failure
		// stops and resets the player and sets ABORT.
		try {
			FileInputStream fis = new FileInputStream(outputAudioFile);
			try {
				FileDescriptor fd = fis.getFD();
				player.setDataSource(fd);
			} finally {
				// The stream is closed right after setDataSource, since the player no longer needs
				// the descriptor once that call returns.
				fis.close();
			}
			player.prepare();
			player.start();
			if (talkback.talkBackListener != null) {
				talkback.talkBackListener.onTalkBack(outputAudioFile.getAbsolutePath());
			}
			// outputEnvFile is null when makeEnvFile found no envelope file, and then nativeSpeak
			// is skipped.
			if (outputEnvFile != null) {
				nativeSpeak(outputEnvFile.getAbsolutePath());
			}
			talkback.setPlayingPlayer(player);
			if (talkback.isVideoRecording) {
				// -- create played voice info
				PlayedVoiceInfo info = new PlayedVoiceInfo (
						talkback,
						player,
						talkback.BaseTime,
						talkback.videoRecordStartTime,
						outputAudioFile.getAbsolutePath());
				talkback.addInfoToPlayedVoiceArray(info);
			}
			// From PLAYING, the player's completion or error listener moves the state back to
			// RECORD_READY.
			talkback.setTalkbackState(TalkbackState.TALKBACK_STATE_PLAYING);
		} catch (FileNotFoundException e) {
			talkback.setTalkbackState(TalkbackState.TALKBACK_STATE_RECORD_READY);
		} catch (Exception e) {
            e.printStackTrace();
			player.stop();
			player.reset();
			talkback.setTalkbackState(TalkbackState.TALKBACK_STATE_ABORT);
		}
	}
	
	/**
	 * The null check covers a player already released by an earlier abort, and stop and reset
	 * happen only while it is playing.
	 */
	private void stopPlaying() {
		Log.d("VelvaVan", "talkback StopPlaying");
		// An abort may already have released the player.
		if(player != null && player.isPlaying()) {
			player.stop();
			player.reset();
		}
	}
// ********************* TALKBACK_STATE_PLAY_READY end *********************

	public void startTimer() {
		// cancelTimer nulls both objects, so a new Timer and task are made here; a cancelled Timer
		// or a TimerTask that was already scheduled cannot be scheduled again.
		if (stopRecordTimer == null) {
			stopRecordTimer = new Timer();
		}
		if (stopRecordTimerTask == null) {
			stopRecordTimerTask= new StopRecordTimerTask(talkback);
		}
		stopRecordTimer.schedule(stopRecordTimerTask, maxRecordMSec);
	}
	
	/**
	 * Nulling both fields makes the next startTimer build fresh objects.
	 */
	public void cancelTimer() {
		if (stopRecordTimerTask != null) {
			stopRecordTimerTask.cancel();
			stopRecordTimerTask= null;
		}
		if (stopRecordTimer != null) {
			stopRecordTimer.cancel();
			stopRecordTimer = null;
		}
	}

	/**
	 * Reads one buffer and decides whether talking starts, goes on or ends; the first loud frame
	 * starts the timer, and the first frame judged silent stops recording and sets PLAY_READY.
	 */
	private boolean recordFrameData(boolean isTalking,
			int audioBufSize,
			AudioRecord audioRecord,
			byte[] buffer,
			FileOutputStream out) throws Exception {
		try {
			audioRecord.read(buffer, 0, audioBufSize);
			if(isTalkingVolume(buffer, audioBufSize)) {
				if (!isTalking) {
					isTalking = true;
					startTimer();
				}
			} else {
				if(isTalking) {
					isTalking = false;
					// stopRecording closes the stream before the write check below, and that check
					// is false here, so nothing is written after the close.
					stopRecording();
					talkback.setTalkbackState(TalkbackState.TALKBACK_STATE_PLAY_READY);
				}
			}
			// Only frames judged as talking reach the raw file, so silence before the voice is
			// left out.
			if(isTalking){
				out.write(buffer);
			}
		} catch (Exception e) {
			Log.d("VelvaVan", "Exception in recordFrameData()");
			e.printStackTrace();
			throw e;
		}
		return isTalking;
	}

	/**
	 * Counts non-negative bytes and bytes below -1 across the buffer; -1 falls in neither group.
	 */
	private boolean isTalkingVolume(byte[] buffer, int audioBufSize) {
		long plusVolumeNum = 0;
		long minusVolumeNum = 0;
		for(int j = 0; j < audioBufSize; j++){
			if(buffer[j] >= 0 && buffer[j] <= 127){
				plusVolumeNum++;
			}else if(buffer[j] < -1){
				minusVolumeNum++;
			}
		}
		// The division is done in long arithmetic and then stored as float, so the rate is a whole
		// percent: 399 of 1000 bytes gives 39, not 39.9.
		float plusRate = plusVolumeNum * 100 / audioBufSize;
		float minusRate = minusVolumeNum * 100 / audioBufSize;
		int thresholdRate = 35;
		int underThreshold = 3;
		// Example: in a 1000-byte buffer with 400 plus and 380 minus bytes, the rates are 40 and
		// 38, both above 35, so the frame counts as talking and the counter is set to 3. After
		// that, three quieter frames still return true and the fourth returns false.
		if(plusRate > thresholdRate && minusRate > thresholdRate){
			underThresholdCount = underThreshold;
			return true;
		} else if (underThresholdCount > 0){
			underThresholdCount--;
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Builds the envelope path from the WAV path and asks native code to write the envelope there.
	 */
	private void makeEnvFile() {
		String output_audiopath = outputAudioFile.getAbsolutePath();
		// The last three characters are replaced, so ".../voice.wav" becomes ".../voice.env".
		String output_envpath = output_audiopath.substring(0, output_audiopath.length() - 3) + "env";
		nativeCreateEnv(output_audiopath, output_envpath);
		outputEnvFile = new File(output_envpath);
		// The file's existence is the only sign that the native call succeeded.
		if (!outputEnvFile.exists()) {
			outputEnvFile = null;
		}
	}
	
	/**
	 * The WAV is written first because nativeCreateEnv reads from the WAV path.
	 */
	private void makeVoiceFile() throws Exception {
		try {
			addWavHeader();
			makeEnvFile();
		} catch (Exception e){
			throw e;
		}
	}
	
	private void addWavHeader() throws Exception {
		try (FileInputStream in = new FileInputStream(tmpAudioFile); // raw
			FileOutputStream out = new FileOutputStream(outputAudioFile)) { // wav

			// The whole raw file is read into memory, and read may return fewer bytes than asked
			// for, so the loop goes on until the buffer is full or end of stream is reached.
			byte[] buffer = new byte[(int) tmpAudioFile.length()];
	        for(int offset = 0; offset < buffer.length;)  {
	            int n = in.read(buffer, offset, buffer.length - offset);
	            if (n < 0) break;
	            offset += n;
	        }

		// Speed/Pitch変換用
			// Max 10秒
			final int kMaxVoiceDuration = 10;
			final int kBitsPerSample = 16;
			// 10 * 22050 * 2 = 441000 bytes; this value is only written to the log.
			final int kMaxWaveDataLength = kMaxVoiceDuration * (SAMPLE_RATE / 2) * (kBitsPerSample / 8);
			final int bfrConv_nBlockAlign = (kBitsPerSample / 8);
			final int bfrConv_datapos = 0;
			final int bfrConv_datalen = (int) tmpAudioFile.length();
			
			final byte[] bfrConv_wave = buffer;
			// A one-element array serves as an output parameter, so the native call can return the
			// length of the converted data.
			final int[] aftConv_datalen = new int[1];
	
			// 波形が倍くらいになるため一応多めの要領
			final byte[] aftConv_wave = new byte[bfrConv_datalen * 3];

			Log.d("VelvaVan", "addWavHeader() kMaxWaveDataLength:" + kMaxWaveDataLength + " speed:" + talkback.speed + " pitch:" + talkback.pitch);
			// Reads bfrConv_datalen bytes from the raw buffer and writes the converted samples
			// into aftConv_wave, with the length in aftConv_datalen[0].
			nativePitchSpeed22050Mono(talkback.speed, talkback.pitch,
					bfrConv_nBlockAlign, bfrConv_datapos,
					bfrConv_datalen, bfrConv_wave,
					aftConv_datalen, aftConv_wave);

			// The header and the data both use aftConv_datalen[0], so the declared data size
			// matches the bytes written after it.
			Log.d("VelvaVan", "addWavHeader() bfrConv_datalen:" + bfrConv_datalen + "aftConv_datalen:" + aftConv_datalen[0]);
			
		// Write wav header
			// wavヘッダ生成
			out.write(createHeader(SAMPLE_RATE, aftConv_datalen[0]).toByteArray());
			// 変換波をファイルに書き出し
			out.write(aftConv_wave, 0, aftConv_datalen[0]);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * wavヘッダの作成
	 *
	 * @param sampleRate サンプリング周波数(Hz)
	 * @param datasize 生データのバイト数
	 * @return header wavファイル先頭のヘッダ
	 * @throws IOException
	 */
	private static ByteArrayOutputStream createHeader(int sampleRate, int datasize) throws IOException {
		// Fills the 44-byte PCM header; every multi-byte field goes through intToBytes in
		// little-endian order.
		byte[] header;

		// ファイル全体のサイズからチャンクIDとチャンクサイズの合計の8バイトを引いた値
		header = intToBytes(36 + datasize);
		byte[] byteFilesizeSub8 = {header[0],header[1],header[2],header[3]};

		// fmtチャンクのチャンクサイズ 16:リニアPCM 18:その他 40:拡張可能形式
		header = intToBytes(16);
		byte[] byte16bit = {header[0],header[1],header[2],header[3]};

		// サンプリング周波数(Hz) 8000,22050,16000,44100,48000など
		header = intToBytes(sampleRate);
		byte[] byteSamplerate = {header[0],header[1],header[2],header[3]};

		// データ速度(samplesPerSec * blockAlign)
		header = intToBytes(sampleRate * 2);
		byte[] byteBytesPerSec = {header[0],header[1],header[2],header[3]};

		// フォーマットID 1:pcm とチャンネル数
		// 1:mono
		// 2:stereo
		// 3:3ch
		// 4:4ch
		// 6:6ch
		// 8:8ch
		byte[] bytePcmMono = new byte[4];
		// Two little-endian 16-bit values, format 1 then 1 channel, give the bytes 1, 0, 1, 0.
		bytePcmMono[0] = 1;
		bytePcmMono[2] = 1;

		// データブロックのサイズ(channelCount * bitPerSample / 8) と 量子化精度(bitperSample)
		byte[] byteBlockBit = new byte[4];
		// Block align 2 and 16 bits per sample, each as a little-endian 16-bit value.
		byteBlockBit[0] = 2;
		byteBlockBit[2] = 16;

		// 生データのバイト数
		header = intToBytes(datasize);
		byte[] byteDatasize = {header[0],header[1],header[2],header[3]};

		// Chunks are written in fixed order, so each field lands at the offset noted beside it.
		ByteArrayOutputStream buff = new ByteArrayOutputStream();
		try {
			// 「RIFF」
			buff.write(new byte[]{82, 73, 70, 70});
			// ファイルサイズ - 8　オフセット4
			buff.write(byteFilesizeSub8);
			// 「WAVE」オフセット8
			buff.write(new byte[]{87, 65, 86, 69});
			// 「fmt 」オフセット12
			buff.write(new byte[]{102, 109, 116, 32});
			// fmtチャンクのチャンクサイズ 16:リニアPCM 18:その他 40:拡張可能形式
			// オフセット16
			buff.write(byte16bit);
			// フォーマットID 01,00 pcm, チャンネル数 01,00 モノラル
			// オフセット20
			buff.write(bytePcmMono);
			// サンプリング周波数(Hz) 8000,22050,16000,44100,48000など）
			// オフセット 24
			buff.write(byteSamplerate);
			// データ速度(blockAlign * samplesPerSec)
			buff.write(byteBytesPerSec);
			// データブロックのサイズ(channelCount * bitPerSample / 8) オフセット32
			// 量子化精度(bitperSample) 	8:8bit 	16:16bit 	24:24bit オフセット34
			buff.write(byteBlockBit);
			// 「data」
			// オフセット36
			buff.write(new byte[]{100, 97, 116, 97});
			// 生データのバイト数
			// オフセット40
			buff.write(byteDatasize);
		} catch (IOException e) {
			throw e;
		}
		// The caller turns this stream into bytes right after the call.
		return buff;
	}

	// リトルエンディアンの4バイトに変換
	private static byte[] intToBytes(int size) {
		// Each shift pair keeps one byte, and the byte cast keeps its low 8 bits: 44100
		// (0x0000AC44) becomes 0x44, 0xAC, 0x00, 0x00.
		byte[] buf = new byte[4];
		
		buf[3] = (byte)(size >> 24);
		buf[2] = (byte)((size << 8) >> 24);
		buf[1] = (byte)((size << 16) >> 24);
		buf[0] = (byte)((size << 24) >> 24);

		return buf;
	}
	
	/**
	 * Deletes the raw, WAV and envelope files, logs any failed delete, and nulls each field so a
	 * second call does nothing.
	 */
	private void cleanAudioFile() {
		if (tmpAudioFile != null){
			if (!tmpAudioFile.delete()) {
				Log.d("VelvaVan", "failed to delete file:" + tmpAudioFile.getName());
			}
			tmpAudioFile = null;
		}
		if (outputAudioFile != null) {
			if (!outputAudioFile.delete()) {
				Log.d("VelvaVan", "failed to delete file:" + outputAudioFile.getName());
			}
			outputAudioFile = null;
		}
		if (outputEnvFile != null) {
			if (!outputEnvFile.delete()) {
				Log.d("VelvaVan", "failed to delete file:" + outputEnvFile.getName());
			}
			outputEnvFile = null;
		}
	}

	// voiceファイルからエンベロープデータを作成する
	private native static void nativeCreateEnv(String path, String env_path);

	// Render the voice
	private native static void nativeSpeak(String path);

	// 22050Hz, mono(1ch) only
	private native static void nativePitchSpeed22050Mono(float speed, float pitch, int blockAlign, int dataPos, int dataLen, byte[] wave, int[] outDataLen, byte[] outWave);
}
