/*
 * Builds five archives with zip4j and runs an UnzipTask on each at once through the thread pool:
 * plain, AES-256 encrypted, cut to half length, one with a damaged data byte, and one that does
 * not exist. Every listener logs start, percentages and the result. Waiting ends when each log
 * closes with a Boolean.
 */
package com.dorlavel.discovery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.io.ZipOutputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tasks.DownloadListener;
import tasks.UnzipTask;

@RunWith(RobolectricTestRunner.class)
public class UnzipTaskTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void extractsGoodZipsDeletesThemAndKeepsBadOnes() throws Exception {
		zip("plain", null, 20);
		zip("locked", "ZIP_PASSWORD_PLACEHOLDER", 100);
		byte[] whole = Files.readAllBytes(zip("corrupt", null, 20).toPath());
		// The half-length copy replaces the corrupt zip, dropping the central directory kept at
		// its end.
		Files.write(new File(tmp.getRoot(), "corrupt/corrupt.zip").toPath(), Arrays.copyOf(whole, whole.length / 2));
		// good headers, but the last entry's data is damaged
		File damaged = zip("damaged", null, 20);
		// Header 0 is the a/empty/ directory, so header 20 is the last file, f19.
		FileHeader last = (FileHeader) new ZipFile(damaged).getFileHeaders().get(20);
		byte[] bytes = Files.readAllBytes(damaged.toPath());
		// Skipping the 30-byte fixed local header and the name reaches the bytes that follow the
		// name. XOR with 0x55 changes one of them while the central directory stays readable.
		bytes[(int) last.getOffsetLocalHeader() + 30 + last.getFileNameLength()] ^= 0x55;
		Files.write(damaged.toPath(), bytes);
		String[] names = {"plain", "locked", "corrupt", "damaged", "missing"};
		List<List<Object>> calls = new ArrayList<>();
		UnzipTask[] tasks = new UnzipTask[names.length];
		for (int i = 0; i < names.length; i++) {
			List<Object> log = new ArrayList<>();
			calls.add(log);
			tasks[i] = new UnzipTask(names[i] + ".zip", new File(tmp.getRoot(), names[i]).getPath(), new DownloadListener() {
				public void onStarted() { log.add("start"); }
				public void onProgress(int percent) { log.add(percent); }
				public void onFinished(boolean ok) { log.add(ok); }
			});
			tasks[i].executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		List<Integer> seen = new ArrayList<>();
		Wait.until(() -> {
			int percent = tasks[1].getProgress();
			// Positive percentages of the encrypted task are sampled during the wait, for the
			// rising check below.
			if (percent > 0) seen.add(percent);
			return calls.stream().allMatch(log -> log.get(log.size() - 1) instanceof Boolean);
		});

		for (int i = 0; i < names.length; i++) {
			List<Object> log = calls.get(i);
			boolean good = i < 2;
			assertEquals(names[i], "start", log.get(0));
			assertEquals(names[i], good, log.get(log.size() - 1));
			// Only corrupt and damaged keep their zip: the two successes delete theirs, and
			// missing never had one.
			assertEquals(names[i], i == 2 || i == 3, new File(tmp.getRoot(), names[i] + "/" + names[i] + ".zip").exists());
		}
		assertTrue(new File(tmp.getRoot(), "plain/a/empty").isDirectory());
		for (int i = 0; i < 100; i++) {
			assertArrayEquals(content(i), Files.readAllBytes(new File(tmp.getRoot(), "locked/" + entry(i)).toPath()));
			// plain holds only 20 files, so higher indexes are checked in locked alone.
			assertTrue(i >= 20 || Arrays.equals(content(i), Files.readAllBytes(new File(tmp.getRoot(), "plain/" + entry(i)).toPath())));
		}
		assertFalse(new File(tmp.getRoot(), "corrupt/" + entry(0)).exists());
		// the live percent of the locked zip rises while it extracts
		assertTrue(seen.toString(), seen.stream().distinct().count() > 1);
		for (int i = 1; i < seen.size(); i++) assertTrue(seen.toString(), seen.get(i - 1) <= seen.get(i));
	}

	private static String entry(int i) {
		// i % 3 spreads entries over three folders; for example, i = 4 gives a/b1/c/f4.txt.
		return "a/b" + i % 3 + "/c/f" + i + ".txt";
	}

	private static byte[] content(int i) {
		// The line for i is repeated i + 1 times; for example, i = 2 gives three 7-byte lines, 21
		// bytes in all.
		return ("line " + i + "\n").repeat(i + 1).getBytes();
	}

	/**
	 * The a/empty/ directory entry is written before any encryption is set, so only file entries
	 * get the password. External-stream mode lets each entry take the bytes written to the stream
	 * instead of a source file.
	 */
	private File zip(String name, String password, int count) throws Exception {
		File zip = new File(tmp.newFolder(name), name + ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			ZipParameters entry = new ZipParameters();
			entry.setSourceExternalStream(true);
			entry.setFileNameInZip("a/empty/");
			out.putNextEntry(null, entry);
			out.closeEntry();
			if (password != null) {
				entry.setEncryptFiles(true);
				entry.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
				entry.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
				entry.setPassword(password);
			}
			for (int i = 0; i < count; i++) {
				entry.setFileNameInZip(entry(i));
				out.putNextEntry(null, entry);
				out.write(content(i));
				out.closeEntry();
			}
			out.finish();
		}
		return zip;
	}
}
