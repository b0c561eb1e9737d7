/*
 * Reads text files from libGDX's internal file area as UTF-8, and turns libGDX's unchecked read
 * failure into an IOException that names the path.
 */
package com.taltavik.platform;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.IOException;

/** Reads the game's files from the assets (the class path); a leading "/" is dropped. */
public class ResourceLoader {

    public static String readText(String path) throws IOException {
        FileHandle file = Gdx.files.internal(internalPath(path));
        try {
            return file.readString("UTF-8");
        } catch (GdxRuntimeException e) {
            throw new IOException("Cannot read " + file.path(), e);
        }
    }

    static String internalPath(String path) {
        // "/data/a.txt" becomes "data/a.txt"; only one leading slash is removed.
        return path.startsWith("/") ? path.substring(1) : path;
    }
}
