/*
 * Robolectric tests that drive Main against a small fake storage tree built before each test.
 * Helpers render list rows, read their texts and icons, and tap an item after filling the start
 * and end fields, returning the dialog that tap opened. The tests cover listing and folder
 * navigation, size and icon rules, the preview dialog's playback and closing, input checks,
 * basename, settings reload and the policy menu.
 */
package com.alpha.mp3cutter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	File root;
	Main main;

	/**
	 * Writes a zero-filled file of the given byte count under the storage root.
	 */
	void write(String name, int bytes) throws Exception {
		Files.write(new File(root, name).toPath(), new byte[bytes]);
	}

	@Before
	public void start() throws Exception {
		root = Environment.getExternalStorageDirectory();
		// Root ends up with Music, notes.txt and song.mp3; Music holds Sub, a.mp3, b.mp3 and
		// c.txt, four entries.
		new File(root, "Music/Sub").mkdirs();
		for (String name : new String[] { "a.mp3", "b.mp3", "c.txt" })
			write("Music/" + name, 1);
		write("notes.txt", 10);
		write("song.mp3", 1500);
		// Only song.mp3 gets media info, 10000 ms long, so the shadow player can prepare it;
		// notes.txt stays unplayable.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(root + "/song.mp3"), new ShadowMediaPlayer.MediaInfo(10000, 0));
		// setup runs onCreate, so the list already shows the root.
		main = Robolectric.buildActivity(Main.class).setup().get();
	}

	View row(int position) {
		// Builds a fresh row with no recycled view, so each call reflects the current adapter.
		return main.listView.getAdapter().getView(position, null, main.listView);
	}

	String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	int icon(View row) {
		// Compares the resource id the icon's background was created from.
		return shadowOf(row.findViewById(R.id.icon).getBackground()).getCreatedFromResId();
	}

	void idle() {
		// Runs every task queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	PreviewDialog tap(int position, String start, String end) {
		main.startText.setText(start);
		main.endText.setText(end);
		// The listener uses only the position, so a null view is enough; the idle lets the dialog
		// show before it is fetched, and the result is null when none opened.
		main.listView.performItemClick(null, position, 0);
		idle();
		return (PreviewDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void readsAutoNameAtStartAndAgainAfterItChanges() {
		// auto_name is static, so the check reads the value loaded at startup before the
		// preference flips it.
		assertTrue(App.auto_name);
		App app = (App) RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto_name", false).commit();
		app.loadSettings();
		assertFalse(App.auto_name);
	}

	@Test
	public void mainListsTheStorageRootAndOpensAFolder() {
		assertEquals(3, main.listView.getCount());
		View folder = row(0), notes = row(1), song = row(2);
		assertEquals("Music", text(folder, R.id.name));
		assertEquals("4 items", text(folder, R.id.size));
		assertEquals(R.drawable.x_folder, icon(folder));
		assertEquals("notes.txt", text(notes, R.id.name));
		assertEquals(R.drawable.x_file, icon(notes));
		// 1500 bytes shown as 1.5 kB means rows use 1000-based units.
		assertEquals("1.5 kB", text(song, R.id.size));
		assertEquals(R.drawable.x_music, icon(song));

		main.listView.performItemClick(folder, 0, 0);
		assertEquals(4, main.listView.getCount());
		// Sub comes first because uppercase S sorts before the lowercase file names.
		assertEquals("Sub", text(row(0), R.id.name));
	}

	@Test
	public void sizesCountIn1000sOr1024sWithOneDecimal() {
		assertEquals("1.0 kB", Util.fileSizeString(1000, true));
		assertEquals("1023 B", Util.fileSizeString(1023, false));
		assertEquals("1.5 KiB", Util.fileSizeString(1536, false));
		assertEquals("2048.0 GiB", Util.fileSizeString(2L << 40, false));
	}

	@Test
	public void audioInAnyCaseGetsTheMusicIcon() {
		for (String name : new String[] { "a.mp3", "B.WAV", "c.Ogg", "d.m4a" })
			assertEquals(name, R.drawable.x_music, Util.getIcon(name));
		for (String name : new String[] { "mp3", "song.mp3.bak" })
			assertEquals(name, R.drawable.x_file, Util.getIcon(name));
	}

	@Test
	public void tappingASongPlaysTheClipUntilCloseBackOrItsEnd() throws Exception {
		// Each round closes the clip another way: 0 the close button, 1 the back key, 2 letting it
		// play out.
		for (int way = 0; way < 3; way++) {
			PreviewDialog dialog = tap(2, "1500", "4000");
			assertEquals("Preview song", text(dialog.findViewById(android.R.id.content), R.id.text_preview));
			// The bar spans end minus start, 4000 - 1500 = 2500, and the player was moved to the
			// start.
			assertEquals(2500, dialog.progress.getMax());
			assertEquals(1500, dialog.mp.getCurrentPosition());
			assertTrue(dialog.mp.isPlaying());
			// Clearing the field lets the loop below see the start value being written back when
			// the dialog closes.
			main.startText.setText("");
			if (way == 0)
				dialog.findViewById(R.id.btn_close).performClick();
			else if (way == 1)
				dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			else
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
			// Waits at most 200 rounds of 50 ms, about 10 s, running the looper each round until
			// the field is filled again.
			for (int i = 0; i < 200 && main.startText.length() == 0; i++) {
				Thread.sleep(50);
				idle();
			}
			assertEquals("1500", main.startText.getText().toString());
			assertFalse(dialog.isShowing());
			assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(dialog.mp).getState());
		}
	}

	@Test
	public void anEmptyFieldAsksForBothAndAnUnplayableFileDoesNotCrash() {
		// With the end field empty no dialog opens and a toast asks for both values.
		assertNull(tap(2, "1500", ""));
		assertEquals("Enter start and end in milliseconds", ShadowToast.getTextOfLatestToast());
		// ASSERT makes any player call in an invalid state fail the test, so previewing notes.txt,
		// which cannot be prepared, must avoid such calls.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
		PreviewDialog dialog = tap(1, "1500", "4000");
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.btn_close).performClick();
	}

	@Test
	public void basenameDropsTheFoldersAndTheExtension() {
		assertEquals("song", Main.getBasename("/x/Music/song.mp3"));
		assertEquals("song.remix", Main.getBasename("song.remix.mp3"));
		assertEquals("README", Main.getBasename("/x/README"));
	}

	@Test
	public void theMenuOpensThePolicyPageAndToastsALoadError() {
		// Index 0 is the only menu item.
		assertTrue(shadowOf(main).clickMenuItem(0));
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Policy.class.getName(), intent.getComponent().getClassName());
		Policy policy = Robolectric.buildActivity(Policy.class, intent).setup().get();
		WebView web = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals("http://policy.example/privacyMp3Cutter.html", shadowOf(web).getLastLoadedUrl());
		// Simulates a failed page load through the page's client; the error description must reach
		// a toast.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", "");
		assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
	}

}
