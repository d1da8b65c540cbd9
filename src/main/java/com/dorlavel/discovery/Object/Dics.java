/*
 * Loads the issue dictionary into memory in one pass. Gson reads the whole JSON array first, and
 * then each entry is keyed by its Word for lookup.
 */
package com.dorlavel.discovery.Object;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Dics {

    /**
     * Reads Dic.js, a JSON array of Dic, into a map from Word to Dic.
     */
    public static Map<String, Dic> ParserFromDicJson(File file) throws IOException {
        Dic[] dics;
        // try-with-resources closes the file even when Gson throws on bad JSON.
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            dics = new Gson().fromJson(reader, Dic[].class);
        }
        Map<String, Dic> map = new HashMap<String, Dic>();
        for (Dic dic : dics) {
            // A duplicate Word keeps the last entry, because put replaces the earlier value.
            map.put(dic.Word, dic);
        }
        return map;
    }
}
