package education.englishforeveryone.conversation.adapter;

import android.content.Context;
import android.content.res.AssetManager;

import education.englishforeveryone.conversation.entity.Topic;

import java.util.List;

/**
 * Topic list of the quiz; the rows are built by TopicAdapter.
 */
public class TopicTestingAdapter extends TopicAdapter {

    /**
     * Passes null for TopicAdapter's last three arguments. Only context, layout, topics and assets
     * are given.
     */
    public TopicTestingAdapter(Context context, int textViewResourceId,
                               List<Topic> objects, AssetManager assetManager) {
        super(context, textViewResourceId, objects, assetManager, null, null, null);
    }
}
