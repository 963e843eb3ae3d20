/*
 * Loads lesson word lists in three steps. getContentXML reads assets/lessions/<id>.xml as UTF-8
 * text, and XMLfromString parses that text into a DOM Document. getListWordDescOfLession then
 * turns the document's word elements into Lession objects with full storage paths. The first two
 * log a failure and return null, so a caller must check each result before passing it on.
 */
package education.englishforeveryone.conversation.util;

import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import education.englishforeveryone.conversation.entity.Lession;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the word list of a lesson from assets/lessions/<id>.xml; the pictures and sounds it names
 * are in the downloaded folder EnglishByImage2/Lession<id>.
 */
public class XMLfunctions {

    public static String getContentXML(AssetManager assetManager, String id) {
        try {
            InputStream is = assetManager.open("lessions/" + id + ".xml");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = is.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.e("XMLfunctions", "lesson " + id + ": " + e);
            return null;
        }
    }

    public static Document XMLfromString(String xml) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            Log.e("XMLfunctions", "parse: " + e);
            return null;
        }
    }

    public static ArrayList<Lession> getListWordDescOfLession(Document doc, String id) {
        ArrayList<Lession> list = new ArrayList<Lession>();
        // Image and audio names are prefixed with the lesson folder: for id 3 and image cat.png
        // the path is <external>/EnglishByImage2/Lession3/cat.png.
        String folder = Environment.getExternalStorageDirectory() + "/EnglishByImage2/Lession" + id + "/";
        NodeList words = doc.getElementsByTagName("word");
        for (int i = 0; i < words.getLength(); i++) {
            Element word = (Element) words.item(i);
            list.add(new Lession(word.getAttribute("meaning"), folder + word.getAttribute("image"),
                    folder + word.getAttribute("audio")));
        }
        return list;
    }
}
