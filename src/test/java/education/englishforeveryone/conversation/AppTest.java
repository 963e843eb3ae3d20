package education.englishforeveryone.conversation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import education.englishforeveryone.conversation.util.CommonUtils;
import education.englishforeveryone.conversation.util.Util;

import fileserver.FileServer;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Runs each test against the file server's stand-in, reached through the proxy settings, with
 * one external storage folder for every test (Constant keeps its paths for the whole run), emptied
 * before each test as on a new device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * This is one absolute folder for the whole run, because Constant fixes its level paths when
     * it first loads.
     */
    static final File EXTERNAL = new File("target/external").getAbsoluteFile();
    static final File APP_FOLDER = new File(EXTERNAL, "EnglishByImage2");
    private static FileServer server;

    @Before
    public void startServer() throws IOException {
        // Emptied before being set as external storage, so each test starts with no downloaded
        // files.
        Util.delete(EXTERNAL);
        ShadowEnvironment.setExternalStorageDirectory(EXTERNAL.toPath());
        // Started once and shared by every test in the run.
        if (server == null) {
            server = new FileServer(new File("stubs/files"));
        }
        // Routes plain http requests to the local server, so downloads read from "stubs/files".
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getPort());
    }

    @After
    public void clearProxy() throws InterruptedException {
        // The downloads are waited for before the proxy is cleared. Otherwise a download still
        // running would leave the local server.
        waitForDownloads();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Waits until no thread has been in HomeActivity's downloads for a while. */
    static void waitForDownloads() throws InterruptedException {
        // Polls every 50 ms and returns after 4 quiet polls in a row (200 ms), or after at most
        // 400 polls (20 s).
        for (int quiet = 0, i = 0; quiet < 4 && i < 400; i++) {
            Thread.sleep(50);
            quiet = downloading() ? 0 : quiet + 1;
        }
    }

    /**
     * Any frame in HomeActivity or its nested and anonymous classes, such as HomeActivity$1,
     * counts, because their names start with HomeActivity's name.
     */
    private static boolean downloading() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(HomeActivity.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes haveNetworkConnection return false.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Brings both lessons from the stand-in the way HomeActivity's first download does. */
    static void installLessons() {
        // Runs on the test thread and returns only after downloading and unzipping.
        CommonUtils.downloadUnzipFileFromUrl("http://files.example/EnglishByImage_1/Lession_1_20.zip",
                APP_FOLDER + "/Lession1_20.zip", "Lession1_20.zip");
    }

    static String word(String lession, String file) {
        String path = APP_FOLDER + "/Lession" + lession + "/" + file;
        // Registering the path lets ShadowMediaPlayer accept it as a data source. Without this,
        // prepare fails.
        addMedia(path);
        return path;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void addMedia(String path) {
        // Duration 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Waits for a file that a background download writes. */
    static void waitFor(File file) throws InterruptedException {
        // Waits at most 200 × 50 ms = 10 s and returns quietly on timeout, so the caller's
        // assertion reports the missing file.
        for (int i = 0; i < 200 && !file.exists(); i++) {
            Thread.sleep(50);
        }
    }
}
