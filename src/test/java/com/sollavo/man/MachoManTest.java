package com.sollavo.man;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MachoManTest {

	/** Starts the app as the launcher does, from the launcher intent of its manifest. */
	static MachoMan launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.sollavo.man");
		Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return (MachoMan) Robolectric.buildActivity(main, intent).setup().get();
	}

	@Test
	public void launchShowsTheBoardAndEachButtonPlaysItsOwnSound() throws Exception {
		MachoMan activity = launch();
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
		activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(
				ReflectionHelpers.getField(activity, "macho"), "machoSoundPool"));
		int[] sounds = new int[40];
		for (int n = 1; n <= 39; n++) {
			sounds[n] = R.raw.class.getField("sound" + n).getInt(null);
		}
		for (int n = 1; n <= 39; n++) {
			Button button = activity.findViewById(sounds[n]);
			assertEquals("Sound " + n, button.getText().toString());
			pool.clearPlayed();
			button.performClick();
			assertEquals(0.4f, pool.getResourcePlaybacks(sounds[n]).get(0).leftVolume, 0.001f);
			for (int other = 1; other <= 39; other++) {
				assertEquals(other == n, pool.wasResourcePlayed(sounds[other]));
			}
		}
	}
}
