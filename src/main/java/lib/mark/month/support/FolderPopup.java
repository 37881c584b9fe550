package lib.mark.month.support;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.monthtimemark.photoutil.MediaSelectorFolder;
import com.raldator.monthtimemark.ui.R;

import java.util.List;

/** The folder list shown from the picker's title: each folder's cover, name and photo count. */
public class FolderPopup {
    public PopupWindow popupWindow;
    public View anchor;
    public FolderSelectListener listener;
    private final Activity activity;

    public FolderPopup(Activity activity, List<MediaSelectorFolder> folders) {
        this.activity = activity;
        RecyclerView list = new RecyclerView(activity);
        list.setBackgroundColor(Color.WHITE);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_month_folder, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                MediaSelectorFolder folder = folders.get(position);
                g.d.a.b.a(activity).a(folder.coverPath).a((ImageView) holder.itemView.findViewById(R.id.iv_folder_cover));
                // The all-photos folder also holds the take-a-photo entry, which is not a photo.
                int count = folder.isAllFolder ? folder.files.size() - 1 : folder.files.size();
                ((TextView) holder.itemView.findViewById(R.id.tv_folder_name)).setText(folder.name + "（" + count + "张）");
                holder.itemView.setOnClickListener(v -> listener.onFolderSelected(folder));
            }

            @Override
            public int getItemCount() {
                return folders == null ? 0 : folders.size();
            }
        });
        popupWindow = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT,
                activity.getResources().getDisplayMetrics().heightPixels * 3 / 5, true);
        popupWindow.setOnDismissListener(() -> setShown(false));
    }

    /** Dims the screen behind the shown popup; false closes it. */
    public void setShown(boolean shown) {
        if (!shown && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = shown ? 0.6f : 1f;
        activity.getWindow().setAttributes(lp);
    }
}
