/*
 * Two unrelated helpers: hiding a window's title bar, and playing a raw sound resource once.
 */
package com.calriren.tools;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Window;

public class Screenpull {
	/**
	 * Hides the title bar; call before setContentView.
	 */
	public static void screenpull(Window window) {
		window.requestFeature(Window.FEATURE_NO_TITLE);
	}

	public static void play_mp3(Context context, int raw) {
		MediaPlayer player = MediaPlayer.create(context, raw);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Frees the player when the sound ends, since the caller keeps no reference to
				// release it.
				mp.release();
			}
		});
		player.start();
	}
}
