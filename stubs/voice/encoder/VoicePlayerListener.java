/*
 * Stand-in for the sound-wave Wi-Fi setup player's listener: a packet starts and ends playing.
 */
package voice.encoder;

public interface VoicePlayerListener {
	void onPlayStart(VoicePlayer player);

	void onPlayEnd(VoicePlayer player);
}
