/*
 * Adds helpers to the core CommonUtils: a no-connection dialog, file download into a folder,
 * download-then-unzip of lesson archives, parsing of the topic list from assets, and screen size
 * conversions. downloadUnzipFileFromUrl chains downloadFileFromUrl with UnZipperTopic and unzips
 * only after a complete download. The download and parse methods block until their I/O finishes.
 */
package education.englishforeveryone.conversation.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import education.englishforeveryone.conversation.entity.Topic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CommonUtils extends education.englishforkid.core.util.CommonUtils {

    public static void buildDialogNotifyConnection(Activity activity, int iconId) {
        new AlertDialog.Builder(activity)
                .setIcon(iconId)
                .setTitle("No connection")
                .setMessage("Please connect to the Internet to download the lesson.")
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Creates missing parent folders, then streams the response into folder/fileName in 8 KB
     * chunks. Any exception is logged, the partial file is deleted and false is returned, so a
     * true result means the whole body was written.
     */
    public static boolean downloadFileFromUrl(String url, String folder, String fileName) {
        File file = new File(folder, fileName);
        file.getParentFile().mkdirs();
        try {
            InputStream is = new URL(url).openConnection().getInputStream();
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) != -1) {
                fos.write(buffer, 0, count);
            }
            fos.close();
            is.close();
            return true;
        } catch (Exception e) {
            Log.e("DownloadManager", "download " + url + ": " + e);
            file.delete();
            return false;
        }
    }

    // download a zip of lessons, then unzip it into EnglishByImage2
    public static void downloadUnzipFileFromUrl(String url, String fullPathOfZip, String fileName) {
        // The zip is saved under fileName in the folder that contains fullPathOfZip. For
        // .../EnglishByImage2/Lession1_20.zip it is saved into EnglishByImage2, and its entries
        // are unpacked into EnglishByImage2 as well.
        String folder = new File(fullPathOfZip).getParent();
        if (downloadFileFromUrl(url, folder, fileName)) {
            new UnZipperTopic(fileName, folder, Environment.getExternalStorageDirectory() + "/EnglishByImage2/").unzip();
        }
    }

    /**
     * Each topic element becomes a Topic from its id, name, image and lession attributes, in
     * document order. A parse error or a non-numeric id stops the loop and is logged; the topics
     * read so far are returned, or an empty list if there are none.
     */
    public static ArrayList<Topic> getListTopic(AssetManager assetManager) {
        ArrayList<Topic> list = new ArrayList<Topic>();
        try {
            InputStream is = assetManager.open("topics.xml");
            NodeList topics = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is)
                    .getElementsByTagName("topic");
            is.close();
            for (int i = 0; i < topics.getLength(); i++) {
                Element topic = (Element) topics.item(i);
                list.add(new Topic(Integer.parseInt(topic.getAttribute("id")), topic.getAttribute("name"),
                        topic.getAttribute("image"), topic.getAttribute("lession")));
            }
        } catch (Exception e) {
            Log.e("CommonUtils", "topics: " + e);
        }
        return list;
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static float convertDipToPixel(Context context, int dip) {
        // E.g. 10 dip on a density 2.0 screen gives 20.0 pixels.
        return dip * context.getResources().getDisplayMetrics().density;
    }
}
