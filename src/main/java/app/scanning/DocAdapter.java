/*
 * Binds a list of ScannerDoc records to rows, and all rows use the one layout picked by the
 * viewType given at construction. onBindViewHolder reads each field through its realmGet$ accessor
 * and decodes the tags and photo paths from JSON lists. It loads the first photo as the cover with
 * Glide. A tap reports the document and its current adapter position to the listener.
 */
package app.scanning;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raldator.scanning.R;
import com.raldator.scanning.bean.ScannerDoc;

import java.util.List;


/**
 * Rows of stored documents: name, time, pages, tags and the first page; viewType 0 is the recent card, 1 the list row.
 */
public class DocAdapter extends RecyclerView.Adapter<DocAdapter.Holder> {
    public interface OnItemClickListener {
        void onItemClick(ScannerDoc scannerDoc, int position);
    }

    private final Context context;
    private final List<ScannerDoc> docs;
    private final OnItemClickListener listener;
    private final int viewType;

    public DocAdapter(Context context, List<ScannerDoc> docs, OnItemClickListener listener, int viewType) {
        this.context = context;
        // The list is kept by reference, so after changing it the caller must notify this adapter.
        this.docs = docs;
        this.listener = listener;
        this.viewType = viewType;
    }

    /** Tags as one line, e.g. ["work","tax"] gives "work  tax". */
    public static String tagText(String json) {
        // Null or empty text gives ""; any other text must be a JSON array of strings.
        if (TextUtils.isEmpty(json)) return "";
        List<String> tags = new Gson().fromJson(json, new TypeToken<List<String>>() {
        }.getType());
        return TextUtils.join("  ", tags);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same type, so onCreateViewHolder only ever sees this one value.
        return viewType;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        // Type 0 gives the recent card layout; any other value gives the list row.
        return new Holder(LayoutInflater.from(context).inflate(type == 0 ? R.layout.item_doc_recent_scanning : R.layout.item_doc_list_scanning, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ScannerDoc doc = docs.get(position);
        holder.name.setText(doc.realmGet$fileName());
        // updateTime is read as epoch milliseconds and shown to the minute with this fixed
        // pattern.
        holder.time.setText(TimeUtils.millis2String(doc.realmGet$updateTime(), "yyyy.MM.dd HH:mm"));
        holder.pages.setText(context.getString(R.string.doc_pages_scanning, doc.realmGet$pageCount()));
        holder.tags.setText(tagText(doc.realmGet$tags()));
        List<String> photos = TextUtils.isEmpty(doc.realmGet$photoPath()) ? null : new Gson().fromJson(doc.realmGet$photoPath(), new TypeToken<List<String>>() {
        }.getType());
        // Only the first path of the JSON list is shown; an empty or missing list loads no cover.
        if (photos != null && !photos.isEmpty()) Glide.with(context).load(photos.get(0)).into(holder.cover);
        // The position is read at click time, so it stays right after items move without a rebind.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(doc, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return docs.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name, time, pages, tags;

        Holder(View view) {
            super(view);
            cover = view.findViewById(R.id.ivDocCover);
            name = view.findViewById(R.id.tvDocName);
            time = view.findViewById(R.id.tvDocTime);
            pages = view.findViewById(R.id.tvDocPages);
            tags = view.findViewById(R.id.tvDocTags);
        }
    }
}
