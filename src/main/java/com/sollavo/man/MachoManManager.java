/*
 * Loads sound resources into a SoundPool under caller-chosen indices and plays them scaled to the
 * current music volume; call addSound before playSound for an index.
 */
package com.sollavo.man;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

public class MachoManManager {

	private SoundPool machoSoundPool;
	private SparseArray machoSparseArray;
	private AudioManager machoAudioManager;
	private Context context;

	public MachoManManager(Context context) {
		this.context = context;
		// At most two sounds play at once.
		machoSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		machoSparseArray = new SparseArray(39);
		machoAudioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
	}

	public void addSound(int index, int resId) {
		// The pool's sound ID is stored under index, replacing any earlier one.
		machoSparseArray.put(index, machoSoundPool.load(context, resId, 1));
	}

	public void playSound(int index) {
		float streamVolume = machoAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Volume 5 of max 15 gives 0.33 for both channels.
		streamVolume = streamVolume / machoAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// An index never added yields null, so the cast's unboxing throws.
		machoSoundPool.play((Integer) machoSparseArray.get(index), streamVolume, streamVolume, 1, 0, 1f);
	}
}
