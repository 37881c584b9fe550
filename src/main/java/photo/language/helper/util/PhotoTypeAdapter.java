/*
 * Lists the photo types as chips and tracks one selected index. A tap moves the selection to the
 * tapped position and rebinds every chip, so only that one shows as selected. It then hands the
 * index and the item to the listener.
 */
package photo.language.helper.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldator.photo_language.bean.ItemsBean;
import com.raldator.photo_language.ui.R;

import java.util.List;

/** The photo types as chips (name and sizes); the selected one is highlighted. */
public class PhotoTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTypeSelectListener {
        void onTypeSelect(int position, ItemsBean item);
    }

    private final List<ItemsBean> items;
    private int selected;
    private final OnTypeSelectListener listener;

    public PhotoTypeAdapter(Context context, List<ItemsBean> items, int selected, OnTypeSelectListener listener) {
        this.items = items;
        this.selected = selected;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_language_chip, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView name = (TextView) holder.itemView;
        ItemsBean item = items.get(position);
        // The string resource takes five arguments: the title, the pixel width and height, then
        // the print width and height.
        name.setText(name.getContext().getString(R.string.photo_language_type, item.getItemTitle(),
                item.getPixelWidth(), item.getPixelHeight(), item.getPrintWidth(), item.getPrintHeight()));
        name.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens, because the one given to onBindViewHolder
            // can be out of date after the list changes. NO_POSITION, for a row no longer in the
            // adapter, is ignored.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) return;
            selected = index;
            // Rebinding every row is what clears the highlight on the chip that was selected
            // before.
            notifyDataSetChanged();
            listener.onTypeSelect(index, items.get(index));
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
