/* Stand-in for the speech SDK's TTSPlayerListener: the player's event callbacks. */
package com.velvalia.hcicloudsdk.player;

public interface TTSPlayerListener {
	void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent event, int errorCode);

	void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent event, int pos, int all);

	void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent event);
}
