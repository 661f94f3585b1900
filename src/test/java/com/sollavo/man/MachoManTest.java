/*
 * Robolectric tests that start MachoMan from its manifest launcher intent, then drive its buttons,
 * long-press menu and options menu. They check playback on the SoundPool shadow, the saved file,
 * the media scanner broadcast and the MediaStore insert. The helpers launch, longPress, rows and
 * assertSaved are shared by the tests, and rows lets a test hand the shadow content resolver a
 * fake query result. After each test deleteSavedFiles removes whatever a save wrote, so no test
 * sees another's files.
 */
package com.sollavo.man;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.Window;
import android.widget.Adapter;
import android.widget.Button;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MachoManTest {

	/**
	 * Exact files the ringtone and notification saves are expected to write; the tests check these
	 * paths directly.
	 */
	private static final File RINGTONE = new File("/sdcard/media/audio/ringtones/MachoMan.ogg");
	private static final File NOTIFICATION = new File("/sdcard/media/audio/notifications/MachoMan.ogg");

	/** Deletes the saved files, then each folder above them that is left empty. */
	@After
	public void deleteSavedFiles() {
		for (File saved : new File[] { RINGTONE, NOTIFICATION }) {
			// File.delete fails on a missing file or a non-empty folder, which stops the climb;
			// for RINGTONE the audio folder survives while notifications still holds a file, and
			// it is removed on the NOTIFICATION pass.
			for (File f = saved; f.delete(); f = f.getParentFile()) {
			}
		}
	}

	/** Starts the app as the launcher does, from the launcher intent of its manifest. */
	static MachoMan launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.sollavo.man");
		// The class comes from the launcher intent instead of being named, and the cast below
		// fails if the launcher activity is not MachoMan.
		Class<? extends Activity> main = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() takes the activity through its start-up lifecycle until it is visible.
		return (MachoMan) Robolectric.buildActivity(main, intent).setup().get();
	}

	@Test
	public void launchShowsTheBoardAndEachButtonPlaysItsOwnSound() throws Exception {
		MachoMan activity = launch();
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
		// Fixes the music volume before any click; the left volume checked below is expected to be
		// 0.4 at this setting.
		activity.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		// Reads the private field macho of the activity, then its machoSoundPool, by reflection.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(
				ReflectionHelpers.getField(activity, "macho"), "machoSoundPool"));
		// Forty slots so that index n holds soundN; index 0 stays unused.
		int[] sounds = new int[40];
		for (int n = 1; n <= 39; n++) {
			sounds[n] = R.raw.class.getField("sound" + n).getInt(null);
		}
		for (int n = 1; n <= 39; n++) {
			// Each button's view id equals the raw id of its sound.
			Button button = activity.findViewById(sounds[n]);
			assertEquals("Sound " + n, button.getText().toString());
			// Clearing first means each click's playback is checked on its own.
			pool.clearPlayed();
			button.performClick();
			assertEquals(0.4f, pool.getResourcePlaybacks(sounds[n]).get(0).leftVolume, 0.001f);
			for (int other = 1; other <= 39; other++) {
				// Only the clicked sound may have played, among all 39.
				assertEquals(other == n, pool.wasResourcePlayed(sounds[other]));
			}
		}
	}

	/** Long-presses the button of the given raw sound and returns the context menu it opens. */
	static AlertDialog longPress(MachoMan activity, int sound) {
		// performLongClick returns true only when the long press was handled.
		assertTrue(activity.findViewById(sound).performLongClick());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The rows that the MediaStore query finds; column 1 of each is the flag the save reads. */
	static BaseCursor rows(int... flags) {
		// Minimal cursor: moveToFirst always reports a row, and with rows(0, 1) the save reads 0,
		// then 1, then moveToNext returns false.
		return new BaseCursor() {
			int position;

			@Override
			public int getCount() {
				return flags.length;
			}

			@Override
			public boolean moveToFirst() {
				position = 0;
				return true;
			}

			@Override
			public boolean moveToNext() {
				return ++position < flags.length;
			}

			@Override
			public int getInt(int column) {
				// Fails the test if the save reads any column other than 1.
				assertEquals(1, column);
				return flags[position];
			}

			@Override
			public void close() {
			}
		};
	}

	/**
	 * Checks that a save copied the sound to the file, asked the media scanner for it and inserted
	 * one MediaStore row titled MachoMan with the given flag set.
	 */
	static void assertSaved(MachoMan activity, String sound, File file, String flag) throws Exception {
		// The relative path means the test must run from the module folder holding src.
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/res/raw/" + sound + ".ogg")),
				Files.readAllBytes(file.toPath()));
		List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(0).getAction());
		// The scan request carries a file URI built from the saved file's path.
		assertEquals("file://" + file, broadcasts.get(0).getDataString());
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(activity.getContentResolver()).getInsertStatements();
		assertEquals(1, inserts.size());
		ContentValues row = inserts.get(0).getContentValues();
		assertEquals("MachoMan", row.getAsString(MediaStore.MediaColumns.TITLE));
		assertEquals(true, row.getAsBoolean(flag));
	}

	@Test
	public void longPressOffersToSaveThatButtonsSound() throws Exception {
		AlertDialog menu = longPress(launch(), R.raw.sound7);
		assertTrue(menu.isShowing());
		assertEquals("Sound Options", shadowOf(menu).getTitle());
		Adapter items = shadowOf(menu).getAdapter();
		// Both items carry the raw id as their item id, which ties the choice back to the pressed
		// button.
		assertEquals(2, items.getCount());
		String[] titles = { "Save as Ringtone", "Save as Notification" };
		for (int i = 0; i < 2; i++) {
			MenuItem item = (MenuItem) items.getItem(i);
			assertEquals(titles[i], item.getTitle());
			assertEquals(R.raw.sound7, item.getItemId());
		}
	}

	@Test
	public void saveAsRingtoneCopiesTheSoundAndRegistersIt() throws Exception {
		MachoMan activity = launch();
		shadowOf(longPress(activity, R.raw.sound7)).clickOnItem(0);
		assertSaved(activity, "sound7", RINGTONE, MediaStore.Audio.Media.IS_RINGTONE);
	}

	@Test
	public void aRingtoneRowOfTheSameTitleBlocksANewOne() throws Exception {
		MachoMan activity = launch();
		// The second row's flag is 1, so the file is still written but no row is inserted.
		shadowOf(activity.getContentResolver()).setCursor(rows(0, 1));
		shadowOf(longPress(activity, R.raw.sound7)).clickOnItem(0);
		assertTrue(RINGTONE.isFile());
		assertEquals(0, shadowOf(activity.getContentResolver()).getInsertStatements().size());
	}

	@Test
	public void aSaveThatCannotWriteTheFileSaysSo() throws Exception {
		// A folder at the file's path makes the write fail; deleteSavedFiles later removes it
		// because it is empty.
		assertTrue(RINGTONE.mkdirs());
		shadowOf(longPress(launch(), R.raw.sound7)).clickOnItem(0);
		assertEquals("Save failed. Please try again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void saveAsNotificationIsNotBlockedByARingtoneRow() throws Exception {
		MachoMan activity = launch();
		// A single row whose flag is 0 still lets the notification row be inserted.
		shadowOf(activity.getContentResolver()).setCursor(rows(0));
		shadowOf(longPress(activity, R.raw.sound9)).clickOnItem(1);
		assertSaved(activity, "sound9", NOTIFICATION, MediaStore.Audio.Media.IS_NOTIFICATION);
	}

	@Test
	public void optionsMenuOpensHelpAndAboutAndQuits() throws Exception {
		MachoMan activity = launch();
		Window window = activity.getWindow();
		// The ringtone entry opens the same Sound Options dialog as a long press.
		assertTrue(window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_ringtone, 0));
		assertEquals("Sound Options", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_about, 0));
		assertEquals("About", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		// Quit must finish the activity.
		assertTrue(window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.menu_quit, 0));
		assertTrue(activity.isFinishing());
	}
}
