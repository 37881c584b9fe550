package app.scanning;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between items: for a grid the first argument is its span count, for a list its orientation.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanOrOrientation;
    private final int space;
    private final boolean includeEdge;

    public SpaceItemDecoration(int spanOrOrientation, int space, boolean includeEdge) {
        this.spanOrOrientation = spanOrOrientation;
        this.space = space;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) return;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int span = spanOrOrientation, column = position % span;
            if (includeEdge) {
                outRect.left = space - column * space / span;
                outRect.right = (column + 1) * space / span;
                if (position < span) outRect.top = space;
                outRect.bottom = space;
            } else {
                outRect.left = column * space / span;
                outRect.right = space - (column + 1) * space / span;
                if (position >= span) outRect.top = space;
            }
        } else if (spanOrOrientation == RecyclerView.VERTICAL) {
            if (position > 0 || includeEdge) outRect.top = space;
        } else if (position > 0 || includeEdge) {
            outRect.left = space;
        }
    }
}
