/* Stand-in for the speech SDK's TTSCommonPlayer: the base of the player, with its event kinds. */
package com.velvalia.hcicloudsdk.player;

public abstract class TTSCommonPlayer {
	public enum PlayerEvent {
		PLAYER_EVENT_END
	}
}
