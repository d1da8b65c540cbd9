/*
 * Robolectric test of ExoPlayerWrapper playing one segment of a WAV file written into a temporary
 * folder. A listener records each callback in order, so the test can check the following:
 * restorePlayback seeks and then starts, playback pauses by itself at the segment end, play()
 * restarts from the segment's beginning, and release stops all later callbacks.
 */
package com.dorlavel.discovery;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();

	/** A page hotspot's segment: restorePlayback(begin, end, begin) as MagazinePageFragment calls it. */
	@Test
	public void playsSegmentOfFileThenPausesAndReleases() throws Exception {
		File wav = tmp.newFile("a.wav");
		// bytes is 8000 × 2 × 2 = 32000 bytes of zeroed samples.
		int rate = 8000, bytes = rate * 2 * 2; // 2 s of 16-bit mono silence
		ByteBuffer b = ByteBuffer.allocate(44 + bytes).order(ByteOrder.LITTLE_ENDIAN);
		// This is a 44-byte RIFF/WAVE header: the RIFF size is 36 + data size, the fmt chunk is 16
		// bytes, format 1 is PCM, there is one channel, the byte rate is rate*2, block align is 2,
		// and there are 16 bits per sample.
		b.put("RIFF".getBytes()).putInt(36 + bytes).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes()).putInt(bytes);
		Files.write(wav.toPath(), b.array());

		List<String> calls = new ArrayList<>();
		ExoPlayerWrapper player = new ExoPlayerWrapper(context);
		player.setListener(new ExoPlayerWrapper.PlayerListener() {
			public void onPlayStarted(ExoPlayerWrapper p) { calls.add("start@" + p.getCurrentPosition()); }
			public void onStopped(ExoPlayerWrapper p) { calls.add("stop"); }
			public void onPaused(ExoPlayerWrapper p) { calls.add("pause"); }
			public void onSeeked(ExoPlayerWrapper p) { calls.add("seek"); }
		});
		player.playMedia(wav.getPath(), false);
		// 32000 bytes at 16000 bytes per second gives 2000 ms, and the wait lasts until the file
		// is prepared and its duration is known.
		Wait.until(() -> player.getDuration() == 2000);
		assertFalse(player.isPlaying());

		player.restorePlayback(500, 800, 500);
		assertEquals(500, player.getCurrentPosition());
		// The seek is reported before the start, and the start already sees position 500.
		assertEquals(List.of("seek", "start@500"), calls);
		Wait.until(() -> calls.contains("pause"));
		// The pause is reported only after playback reaches the segment end at 800.
		assertTrue(player.getCurrentPosition() >= 800);
		assertFalse(player.isPlaying());
		assertEquals("pause", calls.get(calls.size() - 1));

		// playback resumes at the saved current index; play() then starts the segment again
		player.restorePlayback(500, 800, 600);
		assertEquals("start@600", calls.get(calls.size() - 1));
		player.play();
		assertEquals("start@500", calls.get(calls.size() - 1));
		int count = calls.size();
		player.release();
		// Advancing the main looper by 2 s, the length of the whole file, shows that no pending
		// callback outlives release.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(count, calls.size());
	}
}
