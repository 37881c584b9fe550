package lib.mark.month.support;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.monthtimemark.photoutil.MediaSelectorFile;
import com.raldator.monthtimemark.ui.R;

import java.util.List;

/**
 * The picker grid: square cells, the take-a-photo tile for the header entry, a mark on the picked photo.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.Holder> {
    private final Context context;
    private final List<MediaSelectorFile> items;
    private final PhotoSelectListener listener;

    public PhotoAdapter(Context context, List<MediaSelectorFile> items, PhotoSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_month_photo, parent, false);
        view.getLayoutParams().height = context.getResources().getDisplayMetrics().widthPixels / 3;
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MediaSelectorFile file = items.get(position);
        if (file.isHeader) {
            holder.photo.setImageResource(R.mipmap.ic_month_camera);
            holder.label.setText(R.string.month_take_photo);
            holder.label.setVisibility(View.VISIBLE);
        } else {
            g.d.a.b.a(context).a(file.path).a(holder.photo);
            holder.label.setText(R.string.month_picked);
            holder.label.setVisibility(file.isChecked ? View.VISIBLE : View.GONE);
        }
        holder.itemView.setOnClickListener(v -> listener.onPhotoClick(file));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView photo;
        final TextView label;

        Holder(View view) {
            super(view);
            photo = view.findViewById(R.id.iv_photo);
            label = view.findViewById(R.id.tv_photo_label);
        }
    }
}
