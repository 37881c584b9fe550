/*
 * Binds the shared list of MediaSelectorFile entries to grid cells. An entry flagged isHeader
 * shows a plain colour and the take-photo label. Any other entry loads its path with Glide and
 * shows the picked label only while isChecked is set. Taps go to PhotoSelectListener, which
 * changes those flags in the same list and calls notifyDataSetChanged, so the adapter keeps no
 * selection of its own.
 */
package lib.mark.month.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.raldator.monthtimemark.photoutil.MediaSelectorFile;
import com.raldator.monthtimemark.ui.R;

import java.util.List;

/** The picker grid: square cells, the take-a-photo tile for the header entry, a label on the pick. */
public class PhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<MediaSelectorFile> items;
    private final PhotoSelectListener listener;

    public PhotoAdapter(Context context, List<MediaSelectorFile> items, PhotoSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_month_photo, parent, false);
        // The height is a third of the screen width, so a screen 1080 px wide gives cells 360 px
        // tall.
        view.getLayoutParams().height = context.getResources().getDisplayMetrics().widthPixels / 3;
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MediaSelectorFile file = items.get(position);
        ImageView photo = holder.itemView.findViewById(R.id.iv_photo);
        TextView label = holder.itemView.findViewById(R.id.tv_photo_label);
        if (file.isHeader) {
            photo.setImageResource(R.color.month_close);
        } else {
            Glide.with(context).load(file.path).into(photo);
        }
        // The header check picks both the image and the label text, so one entry type never mixes
        // the camera tile's look with a photo's.
        label.setText(file.isHeader ? R.string.month_take_photo : R.string.month_picked);
        label.setVisibility(file.isHeader || file.isChecked ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind, so a recycled cell reports the entry it now
        // shows and not the one it showed before.
        holder.itemView.setOnClickListener(v -> listener.onPhotoClick(file));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
