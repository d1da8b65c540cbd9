package app.sync;

import app.progress.ProgressTracker;

import app.error.ProcessException;

import app.data.Query;

import java.util.ArrayList;

class ProcessThread extends Thread {
    final Processor processor;
    private final ArrayList items;
    private final ProgressTracker callback;
    private final String tag;

    ProcessThread(
            Processor processor,
            String name, ArrayList items, Query query,
            ProgressTracker callback, String tag) {
        super(name);
        this.processor = processor;
        this.items = items;
        this.callback = callback;
        this.tag = tag;
    }

    /**
     * The query passed to the constructor is not used; process always receives null. restart runs
     * only if process returns normally, and a ProcessException ends the thread without it.
     */
    @Override
    public void run() {
        try {
            this.processor.process(this.items, null,  this.callback, this.tag);
            this.callback.restart();
        } catch (ProcessException processException) {}
    }
}
