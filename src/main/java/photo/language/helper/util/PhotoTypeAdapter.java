package photo.language.helper.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.photo_language.bean.ItemsBean;
import com.raldator.photo_language.ui.R;

import java.util.List;

/** The photo types as a row of chips; the selected one is highlighted. */
public class PhotoTypeAdapter extends RecyclerView.Adapter<PhotoTypeAdapter.ViewHolder> {

    public interface OnTypeSelectListener {
        void onTypeSelect(int position, ItemsBean item);
    }

    private final Context context;
    private final List<ItemsBean> items;
    private int selected;
    private final OnTypeSelectListener listener;

    public PhotoTypeAdapter(Context context, List<ItemsBean> items, int selected, OnTypeSelectListener listener) {
        this.context = context;
        this.items = items;
        this.selected = selected;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_photo_language_chip, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(items.get(position).getItemTitle());
        holder.name.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION || index == selected) return;
            selected = index;
            notifyDataSetChanged();
            listener.onTypeSelect(index, items.get(index));
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_type_name);
        }
    }
}
