/*
 * Renders each page from its cached bitmap in pageBitmaps or, on first bind, from the decoded file
 * turned by the quarter turns stored for its path. applyFilter rebuilds a page from that source
 * and records the filter in the cache, in filteredPages and in the per-page types list, which goes
 * to the listener after each change. rotate turns the cached bitmap and adds the turn to the
 * per-path total, so later decodes match. A data observer shifts all index-keyed state on removal,
 * so pages must be removed with notifyItemRemoved or notifyItemRangeRemoved.
 */
package app.scanning;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


/**
 * The editor's pages. pageBitmaps holds each shown page as it is now (rotated, cropped, filtered), filteredPages the
 * pages whose bitmap already carries their filter; both stay keyed by page index when a page is removed.
 */
public class PhotoPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnFilterTypesChangedListener {
        void onFilterTypesChanged(List<FilterType> types);
    }

    public final SparseArray<Bitmap> pageBitmaps = new SparseArray<>();
    public final Map<Integer, FilterType> filteredPages = new HashMap<>();
    private final List<String> paths;
    private final OnFilterTypesChangedListener listener;
    /**
     * Holds one filter per page in page order, all ORIGINAL at first. The listener gets this same
     * list after every change, not a copy.
     */
    private final List<FilterType> types = new ArrayList<>();
    /** Quarter turns by image path, so a replaced or cropped page starts upright again. */
    private final Map<String, Integer> rotations = new HashMap<>();

    public PhotoPagerAdapter(List<String> paths, Context context, OnFilterTypesChangedListener listener) {
        this.paths = paths;
        this.listener = listener;
        for (int i = 0; i < paths.size(); i++) types.add(FilterType.ORIGINAL);
        // The listener is called inside the constructor, so it has to be ready to handle the list
        // before the adapter is returned.
        listener.onFilterTypesChanged(types);
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                // State is rebuilt from a clone, so reading and writing never touch the same
                // array. Example: removing start 2, count 1 from keys 0 to 3 keeps 0 and 1, drops
                // 2 and moves 3 to 2.
                SparseArray<Bitmap> bitmaps = pageBitmaps.clone();
                pageBitmaps.clear();
                for (int i = 0; i < bitmaps.size(); i++) {
                    int key = bitmaps.keyAt(i);
                    if (key < start) pageBitmaps.put(key, bitmaps.valueAt(i));
                    else if (key >= start + count) pageBitmaps.put(key - count, bitmaps.valueAt(i));
                }
                Map<Integer, FilterType> filtered = new HashMap<>(filteredPages);
                filteredPages.clear();
                for (Map.Entry<Integer, FilterType> e : filtered.entrySet()) {
                    int key = e.getKey();
                    if (key < start || key >= start + count) filteredPages.put(key < start ? key : key - count, e.getValue());
                }
                // The min keeps the range inside types when a removal reaches past its end.
                types.subList(start, Math.min(start + count, types.size())).clear();
                listener.onFilterTypesChanged(types);
            }
        });
    }

    /**
     * Decodes the page's file afresh and applies the quarter turns stored for its path. The result
     * is the unfiltered but rotated image that filters start from.
     */
    private Bitmap source(int page) {
        String path = paths.get(page);
        Bitmap bitmap = ImageUtils.decodeRotatedBitmap(path);
        int degrees = rotations.containsKey(path) ? rotations.get(path) : 0;
        return bitmap == null || degrees == 0 ? bitmap : ImageUtils.rotate(bitmap, degrees);
    }

    /** Shows the page with the filter, applied to its unfiltered image. */
    public void applyFilter(FilterType type, int page) {
        // Starting from source rather than pageBitmaps keeps filters from stacking: switching from
        // ENHANCE to BLACK_WHITE binarizes the unenhanced image.
        Bitmap bitmap = source(page);
        if (bitmap == null) return;
        switch (type) {
            case ENHANCE: bitmap = ImageUtils.adjustBrightness(bitmap, 1.2125984f); break;
            case SHARPEN: bitmap = ImageUtils.sharpenBitmap(bitmap, 1.2125984f); break;
            case GRAY: ImageUtils.toGrayscale(bitmap); break;
            case BLACK_WHITE: bitmap = ImageUtils.binarizeBitmap(bitmap); break;
            // Any other type, ORIGINAL included, shows the source unchanged.
            default: break;
        }
        pageBitmaps.put(page, bitmap);
        filteredPages.put(page, type);
        types.set(page, type);
        listener.onFilterTypesChanged(types);
        notifyItemChanged(page);
    }

    /** Turns the page by degrees (negative to the left). */
    public void rotate(int degrees, int page) {
        // Turns what is shown, filter and all. For a page not yet bound, it falls back to the
        // decoded source.
        Bitmap bitmap = pageBitmaps.get(page);
        if (bitmap == null) bitmap = source(page);
        if (bitmap == null) return;
        String path = paths.get(page);
        // Keeps the stored turn within 0 to 359. For example, 270 plus 90 gives (270+90+360)%360 =
        // 0, and 0 minus 90 gives 270.
        rotations.put(path, ((rotations.containsKey(path) ? rotations.get(path) : 0) + degrees + 360) % 360);
        // Only this step is applied, since the cached bitmap already carries the earlier turns.
        pageBitmaps.put(page, ImageUtils.rotate(bitmap, degrees));
        notifyItemChanged(page);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Bitmap bitmap = pageBitmaps.get(position);
        if (bitmap == null) {
            // A shown page's bitmap is what crop, rotate and export start from.
            bitmap = source(position);
            // A failed decode is not cached, so the next bind tries the file again.
            if (bitmap != null) pageBitmaps.put(position, bitmap);
        }
        ((ImageView) holder.itemView).setImageBitmap(bitmap);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
