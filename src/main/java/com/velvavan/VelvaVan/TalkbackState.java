package com.velvavan.VelvaVan;

public enum TalkbackState {
	TALKBACK_STATE_INIT,			// -- initial state
	TALKBACK_STATE_RECORD_READY,		// -- ready to start recording
	TALKBACK_STATE_RECORDING,		// -- recording now
	TALKBACK_STATE_RECORDSTOP_BY_TIMER,		// -- stop recording by over record time
	TALKBACK_STATE_PLAY_READY,		// -- after recording, make voice file and wav header before playing
	TALKBACK_STATE_PLAYING,			// -- playing now
	TALKBACK_STATE_SLEEP,			// -- quit the talk back
	TALKBACK_STATE_ABORT,			// -- talkback is not available
}
