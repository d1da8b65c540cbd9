package app.sync;

import app.data.Query;
import app.error.ProcessException;
import app.progress.ProgressTracker;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Extracts entries of a zip on a ProcessThread. The tracker's total is the entries' uncompressed
 * size, and it advances by each block written.
 */
public class Processor {
    private final ZipFile zipFile;
    private final boolean overwrite;

    public Processor(ZipFile zipFile, boolean overwrite) {
        this.zipFile = zipFile;
        this.overwrite = overwrite;
    }

    /**
     * Marks the tracker busy (step 1) and extracts the FileHeaders in items into destination on a
     * new thread. The tracker ends through restart on success and through fail on the first entry
     * that fails.
     */
    public void start(ArrayList items, String destination, ProgressTracker tracker) {
        long total = 0;
        for (Object item : items) {
            total += ((FileHeader) item).getUncompressedSize();
        }
        tracker.setTotal(total);
        tracker.setStep(1);
        new ProcessThread(this, "Processor", items, null, tracker, destination).start();
    }

    void process(ArrayList items, Query query, ProgressTracker tracker, String tag) throws ProcessException {
        File root = new File(tag);
        for (Object item : items) {
            FileHeader header = (FileHeader) item;
            try {
                extract(header, root, tracker);
            } catch (IOException | RuntimeException e) {
                tracker.fail(e);
                throw new ProcessException(e);
            }
        }
    }

    private void extract(FileHeader header, File root, ProgressTracker tracker) throws IOException {
        File target = new File(root, header.getFileName());
        tracker.setLabel(header.getFileName());
        if (header.isDirectory()) {
            target.mkdirs();
            return;
        }
        if (!overwrite && target.exists()) {
            tracker.advance(header.getUncompressedSize());
            return;
        }
        target.getParentFile().mkdirs();
        try (ZipInputStream in = zipFile.getInputStream(header);
             OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                tracker.advance(count);
            }
        }
    }
}
