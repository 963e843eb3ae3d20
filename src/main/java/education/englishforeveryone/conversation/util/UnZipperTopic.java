/*
 * Extracts a zip archive into a target folder one entry at a time, keeping each entry's relative
 * path. Folders are created as needed, and each file is written from the current entry in 8 KB
 * chunks. An IOException stops the extraction and is only logged, so files already written stay.
 */
package education.englishforeveryone.conversation.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips folder/fileName into unzipLocation; entries such as "Lession1/cat.png" keep their folders.
 */
public class UnZipperTopic {
    private String fileName;
    private String folder;
    private String unzipLocation;

    public UnZipperTopic(String fileName, String folder, String unzipLocation) {
        this.fileName = fileName;
        this.folder = folder;
        this.unzipLocation = unzipLocation;
    }

    public void unzip() {
        try {
            ZipInputStream zin = new ZipInputStream(new FileInputStream(new File(folder, fileName)));
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                // Entry names are resolved against unzipLocation as they stand, so
                // "Lession1/cat.png" lands in unzipLocation/Lession1/cat.png.
                File target = new File(unzipLocation, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(target);
                int count;
                // read on the ZipInputStream returns -1 at the end of the current entry, not of
                // the archive, so each file gets only its own bytes.
                while ((count = zin.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                out.close();
            }
            zin.close();
        } catch (IOException e) {
            Log.e("UnZipperTopic", "unzip " + fileName + ": " + e);
        }
    }
}
