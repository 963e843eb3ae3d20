package education.englishforeveryone.conversation.util;

import java.io.File;

public class Util {

    // delete a file or a directory with all its contents
    public static void delete(File file) {
        // Children go first because File.delete removes a directory only when it is empty. A
        // failed delete is ignored.
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                delete(child);
            }
        }
        file.delete();
    }
}
