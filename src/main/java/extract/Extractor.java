package extract;

import app.error.ProcessException;
import app.progress.ProgressTracker;
import app.sync.Processor;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import java.util.ArrayList;

/**
 * Extracts one zip archive, password-protected or not, with a tracker for its progress.
 */
public class Extractor {
    private final ZipFile zipFile;
    private final ProgressTracker tracker = new ProgressTracker();
    private boolean overwrite;

    /**
     * Opens the zip at zipPath; a missing file or one that is not a readable zip throws.
     */
    public Extractor(String zipPath) throws ProcessException {
        zipFile = new ZipFile(zipPath);
        if (!zipFile.isValidZipFile()) {
            throw new ProcessException("Cannot open zip: " + zipPath);
        }
    }

    public boolean requiresPassword() throws ProcessException {
        try {
            return zipFile.isEncrypted();
        } catch (ZipException e) {
            throw new ProcessException(e);
        }
    }

    public void setPassword(String password) {
        zipFile.setPassword(password.toCharArray());
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    /**
     * Starts extracting every entry, folders included, into dir. It returns at once; the tracker's
     * step stays 1 until the work ends.
     */
    public void setDestination(String dir) throws ProcessException {
        ArrayList headers;
        try {
            headers = new ArrayList(zipFile.getFileHeaders());
        } catch (ZipException e) {
            throw new ProcessException(e);
        }
        new Processor(zipFile, overwrite).start(headers, dir, tracker);
    }

    public ProgressTracker getTracker() {
        return tracker;
    }
}
