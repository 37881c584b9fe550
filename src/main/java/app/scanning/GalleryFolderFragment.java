/*
 * Shows the images of one MediaStore bucket, or of every bucket for the all folder, in a
 * four-column grid built in code, newest modified first. The arguments supply the folder, the pick
 * mode and the photos already picked, which mark matching rows. Tapping a mark calls toggle, which
 * updates the flags, the picked list and the activity-scoped GalleryViewModel. Tapping a picture
 * opens the preview; when the preview's result differs from the grid, onActivityResult sends it
 * through the same toggle.
 */
package app.scanning;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.raldator.scanning.PhotoPreviewActivity;
import com.raldator.scanning.R;
import com.raldator.scanning.bean.GalleryPhoto;
import com.raldator.scanning.bean.ImageFolder;

import java.util.ArrayList;
import java.util.List;


/**
 * One album folder's photos as a grid: the mark picks a photo (several, or one when not isMulti), the picture opens
 * the preview; the picks go to GalleryViewModel.photoList.
 */
public class GalleryFolderFragment extends Fragment {
    /**
     * Grid rows, filled once in onCreateView and indexed by adapter position.
     */
    private final List<GalleryPhoto> photos = new ArrayList<>();
    /**
     * Picks in order; it starts as the argument list, so picks from other folders stay in it
     * unless a single-mode pick clears it.
     */
    private ArrayList<GalleryPhoto> selected;
    private boolean multi;
    private RecyclerView grid;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        ImageFolder folder = args.getParcelable("extra_album");
        multi = args.getBoolean("isMulti");
        selected = args.getParcelableArrayList("selectResult");
        if (selected == null) selected = new ArrayList<>();
        // A null cursor leaves the grid empty; try-with-resources skips closing a null resource.
        try (Cursor cursor = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.SIZE},
                folder.isAll() ? "_size>0" : "bucket_id=? AND _size>0", folder.isAll() ? null : new String[]{folder.id},
                MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                GalleryPhoto photo = new GalleryPhoto(cursor.getLong(0), cursor.getString(1), cursor.getLong(2));
                // contains compares with GalleryPhoto.equals, so an earlier pick is marked only
                // when it equals this newly built object.
                photo.isSelect = selected.contains(photo);
                photos.add(photo);
            }
        }
        grid = new RecyclerView(requireContext());
        grid.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_gallery_photo_scanning, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                GalleryPhoto photo = photos.get(position);
                ImageView picture = holder.itemView.findViewById(R.id.ivPhoto);
                ImageView mark = holder.itemView.findViewById(R.id.ivSelect);
                Glide.with(requireContext()).load(photo.getContentUri()).into(picture);
                mark.setImageResource(photo.isSelect ? R.mipmap.ic_select_s_scanning : R.mipmap.ic_select_n_scanning);
                // The position is read at click time rather than taken from the bind.
                mark.setOnClickListener(v -> toggle(holder.getAdapterPosition()));
                picture.setOnClickListener(v -> {
                    // Taps within 500 ms of the last accepted one are dropped, so a double tap
                    // doesn't open two previews.
                    if (ImageUtils.isFastClick()) return;
                    Intent intent = new Intent(requireContext(), PhotoPreviewActivity.class);
                    intent.putExtra("galleryPhoto", photo);
                    intent.putExtra("position", holder.getAdapterPosition());
                    // Request code 2 is what onActivityResult checks; the position comes back to
                    // find the row.
                    startActivityForResult(intent, 2);
                });
            }

            @Override
            public int getItemCount() {
                return photos.size();
            }
        });
        return grid;
    }

    private void toggle(int position) {
        GalleryPhoto photo = photos.get(position);
        // In single mode a new pick first clears every flag and the picked list; unpicking just
        // clears that one photo.
        if (!photo.isSelect && !multi) {
            for (GalleryPhoto p : photos) p.isSelect = false;
            selected.clear();
        }
        photo.isSelect = !photo.isSelect;
        if (photo.isSelect) selected.add(photo);
        else selected.remove(photo);
        // A full refresh, because a single-mode pick can change other rows' marks.
        grid.getAdapter().notifyDataSetChanged();
        // Posts a copy, so observers never hold the list this fragment keeps changing.
        new ViewModelProvider(requireActivity()).get(GalleryViewModel.class).photoList.setValue(new ArrayList<>(selected));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 2 || resultCode != Activity.RESULT_OK || data == null) return;
        GalleryPhoto result = data.getParcelableExtra("galleryPhoto");
        int position = data.getIntExtra("position", -1);
        // Toggles only when the flags differ, e.g. row 5 unpicked here but returned picked becomes
        // picked; the bounds check drops a missing (-1) or out-of-range position.
        if (result != null && position >= 0 && position < photos.size() && photos.get(position).isSelect != result.isSelect) {
            toggle(position);
        }
    }
}
