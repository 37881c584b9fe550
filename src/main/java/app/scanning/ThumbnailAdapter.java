/*
 * Loads each path with Glide into the item's ImageView and sets the selected state only on the
 * item at selectedPosition. The adapter never changes selectedPosition itself: a tap only reports
 * the holder's current position. The listener must set the field and notify the old and new items
 * to move the frame.
 */
package app.scanning;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.raldator.scanning.R;

import java.util.List;


/**
 * The preview's strip of page thumbnails; the selected page is framed and a tap selects a page.
 */
public class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnThumbnailSelectListener {
        void selectPage(int position);
    }

    /**
     * Defaults to 0, so the first thumbnail starts selected.
     */
    public int selectedPosition;
    private final List<String> paths;
    private final OnThumbnailSelectListener listener;

    public ThumbnailAdapter(List<String> paths, OnThumbnailSelectListener listener) {
        this.paths = paths;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_thumbnail_scanning, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageView thumb = (ImageView) holder.itemView;
        Glide.with(thumb.getContext()).load(paths.get(position)).into(thumb);
        thumb.setSelected(position == selectedPosition);
        // The listener is not null-checked, so one must be passed to the constructor.
        thumb.setOnClickListener(v -> listener.selectPage(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
