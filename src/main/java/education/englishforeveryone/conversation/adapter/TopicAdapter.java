/*
 * Lists topics as rows built from the layout resource given to the constructor. Each row has a
 * thumbnail decoded from an asset path, a lesson count text and the topic name. getView reuses
 * recycled rows and loads images through getBitmapFromAsset, which leaves the last opened stream
 * referenced in ip for closeResource.
 */
package education.englishforeveryone.conversation.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import education.englishforeveryone.conversation.TopicActivity;
import education.englishforeveryone.conversation.entity.Topic;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class TopicAdapter extends ArrayAdapter<Topic> {
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    private String url;
    private Intent intent;
    private Intent intentSliceShow;
    private File directory;
    private String fileName;
    private String path;
    private Context context;
    private int textViewResourceId;
    private List<Topic> listTopic;
    /**
     * Being static, this one dialog reference is shared by every TopicAdapter instance and can be
     * reached without one.
     */
    public static ProgressDialog mProgressDialog;
    private AssetManager assetManager = null;
    private InputStream ip = null;
    private TopicActivity activity;

    public TopicAdapter(Context context, int textViewResourceId,
                        List<Topic> objects, AssetManager assetManager, Intent intent,
                        Intent intentSliceShow, TopicActivity activity) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.textViewResourceId = textViewResourceId;
        this.listTopic = objects;
        this.assetManager = assetManager;
        this.intent = intent;
        this.intentSliceShow = intentSliceShow;
        this.activity = activity;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // inflate the row layout
            v = inflater.inflate(textViewResourceId, null);
        }

        Topic topic = listTopic.get(position);
        // A null entry skips binding, so a recycled row keeps its previous thumbnail and texts.
        if (topic != null) {
            ImageView imageView = (ImageView) v.findViewById(R.id.thumbnail);
            // An asset that cannot be opened throws and is swallowed here, leaving the previous
            // thumbnail. One that opens but does not decode gives null, which clears the
            // thumbnail. The texts below are filled either way.
            try {
                // send bitmap to imageView
                Bitmap bm = getBitmapFromAsset(topic.getImage());
                imageView.setImageBitmap(bm);
            } catch (Exception e) {
            }
            TextView topicLession = (TextView) v.findViewById(R.id.lession);
            topicLession.setText(topic.getLessionNumber());
            TextView topicName = (TextView) v.findViewById(R.id.topic_name);
            topicName.setText(topic.getName());
        }
        return v;
    }

    // get Bitmap image from path
    private Bitmap getBitmapFromAsset(String strName) throws IOException {
        // The stream stays referenced by ip after the close below, so closeResource acts on the
        // last stream opened.
        ip = assetManager.open(strName);
        Bitmap bitmap = BitmapFactory.decodeStream(ip);
        ip.close();
        return bitmap;
    }

    /**
     * Returns null rather than throwing for a file that is missing or is not an image.
     */
    private Bitmap getBitmapFromSdcard(String strName) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(strName);
        return bitmap;
    }

    /**
     * Closes the stream kept in ip, and a null ip is ignored through the swallowed exception.
     */
    public void closeResource() {
        try {
            ip.close();
        } catch (Exception e) {
        }
    }
}
