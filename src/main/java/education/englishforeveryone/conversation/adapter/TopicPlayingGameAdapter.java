package education.englishforeveryone.conversation.adapter;

import android.content.Context;
import android.content.res.AssetManager;

import education.englishforeveryone.conversation.entity.Topic;

import java.util.List;

/**
 * Topic list of the spelling game; the rows are built by TopicAdapter.
 */
public class TopicPlayingGameAdapter extends TopicAdapter {

    /**
     * Passes null for TopicAdapter's last three arguments. Only the context, layout, topics and
     * assets are supplied.
     */
    public TopicPlayingGameAdapter(Context context, int textViewResourceId,
                               List<Topic> objects, AssetManager assetManager) {
        super(context, textViewResourceId, objects, assetManager, null, null, null);
    }
}
