/*
 * Stand-in for the speech service's text-to-speech player: speaks the text with the device's own
 * text-to-speech engine (android.speech.tts), at the given speed (50 is normal). The voice name
 * and volume are the service's own settings and are kept; the device engine uses its default
 * voice and the media volume.
 */
package com.iflytek.speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;

public class SynthesizerPlayer {

	private static final float NORMAL_SPEED = 50f;

	private final TextToSpeech tts;
	private boolean ready;
	private String pendingText;
	private int speed = (int) NORMAL_SPEED;
	private String voiceName;
	private int volume;

	private SynthesizerPlayer(Context context) {
		tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				synchronized (SynthesizerPlayer.this) {
					ready = status == TextToSpeech.SUCCESS;
					if (ready && pendingText != null) {
						speak(pendingText);
					}
					pendingText = null;
				}
			}
		});
	}

	public static SynthesizerPlayer createSynthesizerPlayer(Context context, String params) {
		return new SynthesizerPlayer(context);
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public void setVoiceName(String voiceName) {
		this.voiceName = voiceName;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	/** Speaks text, or as soon as the engine is ready; params and listener may be null. */
	public synchronized void playText(String text, String params, Object listener) {
		// The listener is never called here; the speech service's player reports playback to it,
		// up to the end.
		if (ready) {
			speak(text);
		} else {
			pendingText = text;
		}
	}

	private void speak(String text) {
		tts.setSpeechRate(speed / NORMAL_SPEED);
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
	}
}
