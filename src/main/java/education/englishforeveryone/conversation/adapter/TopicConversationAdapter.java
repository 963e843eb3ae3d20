/*
 * Builds each row of the topic list: a position-based number, the topic name, the lesson count and
 * two icons for the favourite and finish flags. Rows are recycled through a ViewHolder kept in the
 * view tag, so findViewById runs only when a row is first inflated. Tapping an icon flips the flag
 * on the TopicDTO shared with the list, redraws that icon and writes the topic through SongDAO.
 * The list and the database therefore agree without reloading.
 */
package education.englishforeveryone.conversation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import education.englishforeveryone.conversation.DAO.SongDAO;
import education.englishforeveryone.conversation.DTO.TopicDTO;
import education.englishforeveryone.conversation.R;

import java.util.ArrayList;

/**
 * List adapter for conversation topics; the favourite and finish icons toggle the flag and save
 * it through songDAO.
 */
public class TopicConversationAdapter extends ArrayAdapter<TopicDTO> {

    private Context context;
    /**
     * The same list handed to the superclass, so a position indexes both alike.
     */
    private ArrayList<TopicDTO> listTopic;
    private SongDAO songDAO;

    public TopicConversationAdapter(Context context, int textViewResourceId,
                                    ArrayList<TopicDTO> objects, SongDAO songDAO) {
        super(context, textViewResourceId, objects);
        this.context = context;
        listTopic = objects;
        this.songDAO = songDAO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        // A recycled row already carries its ViewHolder in its tag; only a new row is inflated and
        // looked up.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.activity_topics_item_conversation, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.topicId = (TextView) rowView.findViewById(R.id.topic_id);
            viewHolder.topicName = (TextView) rowView.findViewById(R.id.topic_name);
            viewHolder.numberLesson = (TextView) rowView.findViewById(R.id.number_lesson_in_topic);
            viewHolder.imageFavourite = (ImageView) rowView.findViewById(R.id.topic_favourite);
            viewHolder.imageFinish = (ImageView) rowView.findViewById(R.id.topic_finish);
            rowView.setTag(viewHolder);
        }

        // fill data
        final TopicDTO topic = listTopic.get(position);
        final ViewHolder holder = (ViewHolder) rowView.getTag();
        // The number shown is the position plus one, not a stored id: the second row shows 2.
        holder.topicId.setText("" + (position + 1));
        holder.topicName.setText(topic.getTopicName());
        // E.g. a topic with 2 lessons reads "2 lessons".
        holder.numberLesson.setText(topic.getNumberLessonInTopic() + " lessons");
        // Flag 0 shows the plain icon; any other value shows the second icon.
        holder.imageFavourite.setImageResource(topic.getFavourite() == 0 ? R.drawable.favourite : R.drawable.favourite2);
        holder.imageFinish.setImageResource(topic.getFinish() == 0 ? R.drawable.finish : R.drawable.finish2);

        // Listeners are set again on every call, replacing those of the row's previous topic, so a
        // recycled row acts on the topic it now shows.
        holder.imageFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flip maps 0 to 1 and any other value to 0. The object is changed first so
                // that the redrawn icon and the saved row both see the new value.
                topic.setFavourite(topic.getFavourite() == 0 ? 1 : 0);
                holder.imageFavourite.setImageResource(topic.getFavourite() == 0 ? R.drawable.favourite : R.drawable.favourite2);
                songDAO.updateFavouriteTopic(topic);
            }
        });

        holder.imageFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topic.setFinish(topic.getFinish() == 0 ? 1 : 0);
                holder.imageFinish.setImageResource(topic.getFinish() == 0 ? R.drawable.finish : R.drawable.finish2);
                songDAO.updateFinishTopic(topic);
            }
        });

        return rowView;
    }

    static class ViewHolder {
        public TextView topicId;
        public TextView topicName;
        public TextView numberLesson;
        public ImageView imageFavourite;
        public ImageView imageFinish;
    }
}
