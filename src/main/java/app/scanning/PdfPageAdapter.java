/*
 * The item view depends on whether a ScannerDoc was given. With one, each position inflates a page
 * card and binds its image, number and click. Without one, each position is a bare full-size
 * ImageView that shows only the image. Glide loads every image straight from its path string.
 * paths is read live, so callers change that list and then notify the adapter.
 */
package app.scanning;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.raldator.scanning.PdfPreviewActivity;
import com.raldator.scanning.R;
import com.raldator.scanning.bean.ScannerDoc;

import java.util.List;


/**
 * A document's pages: as the detail grid (a tap opens PdfPreviewActivity at that page) or, without a document, as the preview pager.
 */
public class PdfPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<String> paths;
    private final ScannerDoc doc;

    public PdfPageAdapter(Context context, List<String> paths, ScannerDoc doc) {
        this.context = context;
        this.paths = paths;
        this.doc = doc;
    }

    /**
     * Pager mode: with no document there is no card layout and no click handler, so the null
     * context is never used.
     */
    public PdfPageAdapter(List<String> paths) {
        this(null, paths, null);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (doc == null) {
            view = new ImageView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf_page_scanning, parent, false);
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        ImageView page = doc == null ? (ImageView) view : view.findViewById(R.id.ivPage);
        Glide.with(view.getContext()).load(paths.get(position)).into(page);
        // A bare ImageView has no page-number view or click target, so pager mode stops here. In
        // card mode page numbers are one-based, so position 0 shows "1".
        if (doc == null) return;
        ((TextView) view.findViewById(R.id.tvPageNumber)).setText(String.valueOf(position + 1));
        view.setOnClickListener(v -> {
            // Ignores a tap that ImageUtils.isFastClick reports as too quick a repeat, so one tap
            // burst doesn't open the preview twice.
            if (ImageUtils.isFastClick()) return;
            Intent intent = new Intent(context, PdfPreviewActivity.class);
            intent.putExtra("scannerDoc", doc);
            // The position is read at tap time, since the position passed to bind goes stale once
            // items move.
            intent.putExtra("currentPosition", holder.getAdapterPosition());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
