/*
 * Opens section.js as UTF-8 and lets Gson map the top-level key Section onto the list field of the
 * same name.
 */
package com.dorlavel.discovery.Object;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The content of mag<id>/section.js: {"Section": [ ... ]}.
 */
public class Sections {
    public ArrayList<Section> Section;

    /**
     * A missing file fails with FileNotFoundException before Gson runs, and the reader is closed
     * in every case.
     */
    public static Sections ParserFromJson(File file) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Sections.class);
        }
    }
}
