/*
 * Binds each DocTag's text from realmGet$tag() and shows the delete mark only while its selected
 * flag is set. The adapter only reports taps, long presses and delete taps to the listener. It
 * never edits the list or the flags, so the listener does that and then notifies.
 */
package app.scanning;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.scanning.R;

import java.util.List;

/**
 * The stored tag suggestions as chips: a tap picks one, a long press marks it and shows its delete mark.
 */
public class TagAdapter extends RecyclerView.Adapter<TagAdapter.Holder> {
    public interface OnTagClickListener {
        void onTagClick(String tag);

        void onTagDelete(int position, String tag);

        void onTagLongClick(int position);
    }

    /**
     * Optional. Every callback checks it for null, so with none set the chips do nothing.
     */
    public OnTagClickListener listener;
    private final List<DocTag> tags;

    public TagAdapter(List<DocTag> tags) {
        this.tags = tags;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag_scanning, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        DocTag tag = tags.get(position);
        holder.tag.setText(tag.realmGet$tag());
        holder.delete.setVisibility(tag.selected ? View.VISIBLE : View.GONE);
        holder.tag.setOnClickListener(v -> {
            if (listener != null) listener.onTagClick(tag.realmGet$tag());
        });
        holder.tag.setOnLongClickListener(v -> {
            if (listener != null) listener.onTagLongClick(holder.getAdapterPosition());
            // Returning true consumes the long press, so the ordinary tap listener doesn't also
            // fire.
            return true;
        });
        holder.delete.setOnClickListener(v -> {
            // The position is read at tap time, while the tag text was captured at bind.
            if (listener != null) listener.onTagDelete(holder.getAdapterPosition(), tag.realmGet$tag());
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView tag, delete;

        Holder(View view) {
            super(view);
            tag = view.findViewById(R.id.tvTag);
            delete = view.findViewById(R.id.tvTagDelete);
        }
    }
}
