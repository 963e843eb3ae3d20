/*
 * Lists words as rows, each showing a picture decoded from the word's image file path and the
 * word's meaning. Rows come from the layout resource passed to the constructor and are reused when
 * the list recycles them. getView decodes from the file system, although an asset manager and an
 * asset decoder are also kept.
 */
package education.englishforeveryone.conversation.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import education.englishforeveryone.conversation.R;
import education.englishforeveryone.conversation.entity.Lession;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class LessionAdapter extends ArrayAdapter<Lession> {
    private Context context;
    private int textViewResourceId;
    private List<Lession> lessionList;
    private AssetManager assetManager = null;
    private InputStream ip = null;

    public LessionAdapter(Context context, int textViewResourceId,
                          List<Lession> objects, AssetManager assetManager) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.textViewResourceId = textViewResourceId;
        this.lessionList = objects;
        this.assetManager = assetManager;
    }
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // inflate the row layout
            v = inflater.inflate(textViewResourceId, null);
        }
        Lession lession = lessionList.get(position);
        // A null entry leaves a recycled row showing whatever it last displayed.
        if (lession != null) {
            // Any failure, such as a row layout lacking image_word or meaning_word, is swallowed
            // and skips the steps after it, so the row may be only partly filled. A bad image path
            // gives a null bitmap, which clears the picture.
            try {
                // get imageView from the row view
                ImageView image = (ImageView) v.findViewById(R.id.image_word);
                // send bitmap to imageView
                Bitmap bitmap = getBitmapFromSdcard(lession.getImage());
                image.setImageBitmap(bitmap);
                TextView meaningWord = (TextView) v.findViewById(R.id.meaning_word);
                meaningWord.setText(lession.getMeaning());
            } catch (Exception e) {}
        }
        return v;
    }
    // get Bitmap image from path
    private Bitmap getBitmapFromAsset(String strName) throws IOException {
        ip = assetManager.open(strName);
        Bitmap bitmap = BitmapFactory.decodeStream(ip);
        return bitmap;
    }
    /**
     * decodeFile yields null rather than an exception for a missing or unreadable file.
     */
    private Bitmap getBitmapFromSdcard(String strName) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(strName);
        return bitmap;
    }
}
