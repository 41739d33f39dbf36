/*
 * Accepts names ending in lowercase ".mp3", so "a.MP3" is rejected; the directory is ignored.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class Mp3FileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File file, String name) {
        return name.endsWith(".mp3");
    }
}
