package com.velvavan.VelvaVan;

import java.util.TimerTask;

class StopRecordTimerTask extends TimerTask {
    private TalkBack talkback = null;
	public StopRecordTimerTask(TalkBack t) {
		talkback = t;
	}

	@Override
	public void run() {
		if (talkback != null) {
			// Only a recording in progress is ended; any other state is left unchanged. The check
			// and the change hold the state's lock, so no newer state is overwritten between them.
			synchronized (talkback) {
				if (talkback.getTalkbackState() == TalkbackState.TALKBACK_STATE_RECORDING) {
					talkback.setTalkbackState(TalkbackState.TALKBACK_STATE_RECORDSTOP_BY_TIMER);
				}
			}
		}
	}

}
