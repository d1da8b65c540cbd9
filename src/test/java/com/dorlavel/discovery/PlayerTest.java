package com.dorlavel.discovery;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.ortiz.touchview.TouchImageView;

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
		int rate = 8000, bytes = rate * 2 * 2; // 2 s of 16-bit mono silence
		ByteBuffer b = ByteBuffer.allocate(44 + bytes).order(ByteOrder.LITTLE_ENDIAN);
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
		Wait.until(() -> player.getDuration() == 2000);
		assertFalse(player.isPlaying());

		player.restorePlayback(500, 800, 500);
		assertEquals(500, player.getCurrentPosition());
		assertEquals(List.of("seek", "start@500"), calls);
		Wait.until(() -> calls.contains("pause"));
		assertTrue(player.getCurrentPosition() >= 800);
		assertFalse(player.isPlaying());
		assertEquals("pause", calls.get(calls.size() - 1));

		player.play();
		assertEquals("start@500", calls.get(calls.size() - 1));
		int count = calls.size();
		player.release();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(count, calls.size());
	}

	/** MagazinePageFragment maps a tap back to the unzoomed page from the image's zoom and scroll position. */
	@Test
	public void zoomedImageReportsWhatTheTapMappingExpects() {
		TouchImageView image = new TouchImageView(context);
		image.setImageDrawable(new BitmapDrawable(context.getResources(), Bitmap.createBitmap(100, 150, Bitmap.Config.ARGB_8888)));
		int w = 800, h = 1200;
		image.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		image.layout(0, 0, w, h);
		// pinch out around (250, 600), then drag up and left
		touch(image, MotionEvent.ACTION_DOWN, 150, 600);
		touch(image, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150, 600, 350, 600);
		for (int k = 1; k <= 5; k++) touch(image, MotionEvent.ACTION_MOVE, 150 - 20 * k, 600, 350 + 20 * k, 600);
		touch(image, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 600, 450, 600);
		touch(image, MotionEvent.ACTION_UP, 50, 600);
		touch(image, MotionEvent.ACTION_DOWN, 400, 600);
		for (int k = 1; k <= 5; k++) touch(image, MotionEvent.ACTION_MOVE, 400 - 10 * k, 600 - 30 * k);
		touch(image, MotionEvent.ACTION_UP, 350, 450);

		float z = image.getCurrentZoom();
		PointF s = image.getScrollPosition();
		assertTrue("zoom " + z, z > 1.5f && z < 3f);
		assertNotEquals(0.5f, s.x, 0.01f);
		assertNotEquals(0.5f, s.y, 0.01f);
		Matrix inverse = new Matrix();
		image.getImageMatrix().invert(inverse);
		for (float[] tap : new float[][] {{0, 0}, {400, 600}, {700, 100}}) {
			touch(image, MotionEvent.ACTION_DOWN, tap);
			touch(image, MotionEvent.ACTION_UP, tap);
			assertEquals(z, image.getCurrentZoom(), 0f);
			assertEquals(s, image.getScrollPosition());
			// the page point under the finger, in unzoomed view pixels
			float[] p = tap.clone();
			inverse.mapPoints(p);
			assertEquals(p[0] * w / 100, (tap[0] + w * (z - 1) / 2) / z + w * (s.x - 0.5), 1);
			assertEquals(p[1] * h / 150, (tap[1] + h * (z - 1) / 2) / z + h * (s.y - 0.5), 1);
		}
	}

	private long time;

	private void touch(View view, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
			at[i].pressure = 1;
		}
		view.onTouchEvent(MotionEvent.obtain(0, time += 20, action, n, ids, at, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
	}
}
