/*
 * Stand-in for the sound-wave Wi-Fi setup's player, a device link that this build cannot make: it
 * sends no sound. play goes through a packet on a worker thread and tells the listener that it
 * started and ended, as a playback would, and the cameras of the camera stand-in hear it; a play
 * while one is going is ignored; stop ends the one going. Volume and tone frequencies are kept.
 */
package voice.encoder;

public class VoicePlayer {

	private VoicePlayerListener listener;
	private double volume = 1.0;
	private int[] freqs;
	private Thread playing;

	public void setListener(VoicePlayerListener listener) {
		this.listener = listener;
	}

	public void setVolume(double volume) {
		this.volume = volume;
	}

	public void setFreqs(int[] freqs) {
		this.freqs = freqs;
	}

	public synchronized void play(final String packet) {
		if (playing != null && playing.isAlive()) {
			return;
		}
		playing = new Thread(new Runnable() {
			@Override
			public void run() {
				VoicePlayerListener l = listener;
				if (l != null) {
					l.onPlayStart(VoicePlayer.this);
				}
				if (packet != null) {
					standin.camera.Cameras.hear(packet);
				}
				l = listener;
				if (l != null) {
					l.onPlayEnd(VoicePlayer.this);
				}
			}
		}, "voice-player");
		playing.start();
	}

	public synchronized void stop() {
		if (playing != null) {
			playing.interrupt();
			playing = null;
		}
	}
}
