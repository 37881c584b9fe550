package app.scanning;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps between items: a grid (the first argument is its span count) gets them at its edges too; a vertical list
 * gets them between rows, and above the first when includeEdge.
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
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int span = spanOrOrientation, column = position % span;
            outRect.left = space - column * space / span;
            outRect.right = (column + 1) * space / span;
            if (position < span) outRect.top = space;
            outRect.bottom = space;
        } else if (position > 0 || includeEdge) {
            outRect.top = space;
        }
    }
}
