/* Stand-in for the speech SDK's TTSPlayer: there is no synthesis engine and no licence here, so init
   never makes it ready (state stays 0) and play refuses. */
package com.velvalia.hcicloudsdk.android.tts.player;

import com.velvalia.hcicloudsdk.player.TTSCommonPlayer;
import com.velvalia.hcicloudsdk.player.TTSPlayerListener;

public class TTSPlayer extends TTSCommonPlayer {
	public void init(String config, TTSPlayerListener listener) {
	}

	public int getPlayerState() {
		return 0;
	}

	public void play(String text, String config) {
		throw new IllegalStateException("player not initialised");
	}

	public void stop() {
	}

	public void release() {
	}
}
