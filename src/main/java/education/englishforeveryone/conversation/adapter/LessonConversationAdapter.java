/*
 * Shows conversation lessons as rows with a number, a title and two toggle icons for favourite and
 * finished. Each row is built once, with a ViewHolder stored as the view tag, and is then rebound
 * on reuse. Tapping an icon flips the flag on the ConversationDTO held in the list, swaps the icon
 * and writes the change through SongDAO. The in-memory object, the screen and the DAO update
 * therefore change together.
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
import education.englishforeveryone.conversation.DTO.ConversationDTO;
import education.englishforeveryone.conversation.R;

import java.util.ArrayList;

public class LessonConversationAdapter extends ArrayAdapter<ConversationDTO> {

    private Context context;
    private ArrayList<ConversationDTO> listConversation;
    private SongDAO songDAO;

    public LessonConversationAdapter(Context context, int textViewResourceId,
                                     ArrayList<ConversationDTO> objects, SongDAO songDAO) {
        super(context, textViewResourceId, objects);
        this.context = context;
        listConversation = objects;
        this.songDAO = songDAO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = convertView;

        // Only a newly inflated row gets a holder, so every row reaching the tag read below has
        // one, provided rows only ever come from this adapter.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.activity_lesson_audio_item_adapter, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.lessonId = (TextView) rowView.findViewById(R.id.lesson_id_practice);
            viewHolder.lessonName = (TextView) rowView.findViewById(R.id.lesson_title_practice);
            viewHolder.imageFavourite = (ImageView) rowView.findViewById(R.id.is_favourite_practice);
            viewHolder.imageFinish = (ImageView) rowView.findViewById(R.id.is_finish_practice);
            rowView.setTag(viewHolder);
        }

        // fill data
        final ConversationDTO lesson = listConversation.get(position);
        final ViewHolder holder = (ViewHolder) rowView.getTag();
        // The shown number is the 1-based position, not the lesson's stored id, so the first row
        // shows "1".
        int indexTopic = position + 1;
        holder.lessonId.setText("" + indexTopic);
        holder.lessonName.setText(lesson.getLessonName());
        // A flag of 0 selects the favourite drawable and any other value selects favourite2.
        // finish follows the same rule below.
        if (lesson.getFavourite() == 0) {
            holder.imageFavourite.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.favourite));
        } else {
            holder.imageFavourite.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.favourite2));
        }

        if (lesson.getFinish() == 0) {
            holder.imageFinish.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.finish));
        } else {
            holder.imageFinish.setImageDrawable(context.getResources()
                    .getDrawable(R.drawable.finish2));
        }

        // Listeners are replaced on each bind, so a recycled row acts on the lesson of its current
        // position, captured as the final lesson.
        holder.imageFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Is favourite?
                if (lesson.getFavourite() == 0) {
                    lesson.setFavourite(1);
                    holder.imageFavourite.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.favourite2));
                } else {
                    lesson.setFavourite(0);
                    holder.imageFavourite.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.favourite));
                }
                // The DTO is changed before it is written, so the DAO receives the new value. The
                // same object stays in the list, so scrolling back redraws the new state.
                songDAO.updateFavouriteConversation(lesson);
            }
        });

        holder.imageFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Is finished?
                if (lesson.getFinish() == 0) {
                    lesson.setFinish(1);
                    holder.imageFinish.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.finish2));
                } else {
                    lesson.setFinish(0);
                    holder.imageFinish.setImageDrawable(context.getResources()
                            .getDrawable(R.drawable.finish));
                }

                songDAO.updateFinishConversation(lesson);
            }
        });

        return rowView;
    }

    /**
     * Caches the four child views of a row so that rebinding skips repeated findViewById lookups.
     */
    static class ViewHolder {
        public TextView lessonId;
        public TextView lessonName;
        public ImageView imageFavourite;
        public ImageView imageFinish;
    }
}
