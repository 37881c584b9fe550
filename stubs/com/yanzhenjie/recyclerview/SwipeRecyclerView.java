// Stand-in for the SwipeRecyclerView library: a RecyclerView whose rows show their right menu on a swipe to the left.
package com.yanzhenjie.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class SwipeRecyclerView extends RecyclerView {
    public static final int RIGHT_DIRECTION = -1;
    private SwipeMenuCreator creator;
    private OnItemMenuClickListener menuListener;
    private FrameLayout overlay;
    private LinearLayout openMenu;
    private View openRow;
    private Adapter<?> observed;
    /** Rows that change or move close the menu. */
    private final AdapterDataObserver closer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            smoothCloseMenu();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            smoothCloseMenu();
        }
    };

    public SwipeRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnItemTouchListener(new SwipeDetector());
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        this.creator = creator;
    }

    public void setOnItemMenuClickListener(OnItemMenuClickListener listener) {
        this.menuListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        smoothCloseMenu();
        if (observed != null) observed.unregisterAdapterDataObserver(closer);
        observed = adapter;
        if (adapter != null) adapter.registerAdapterDataObserver(closer);
        super.setAdapter(adapter);
    }

    /**
     * Opens the right menu of the row at adapterPosition (the left swipe calls this): the row slides
     * left and the creator's buttons show in its place, on a see-through layer over the activity's
     * content; a tap on that layer outside the buttons closes the menu.
     */
    public void smoothOpenRightMenu(int adapterPosition) {
        smoothCloseMenu();
        ViewHolder holder = findViewHolderForAdapterPosition(adapterPosition);
        if (creator == null || holder == null || getAdapter() == null) return;
        SwipeMenu left = new SwipeMenu(getContext());
        SwipeMenu right = new SwipeMenu(getContext());
        creator.onCreateMenu(left, right, getAdapter().getItemViewType(adapterPosition));
        List<SwipeMenuItem> items = right.items();
        if (items.isEmpty()) return;
        ViewGroup content = getRootView().findViewById(android.R.id.content);
        if (content == null) return;

        LinearLayout menu = new LinearLayout(getContext());
        menu.setOrientation(LinearLayout.HORIZONTAL);
        int menuWidth = 0;
        for (int i = 0; i < items.size(); i++) {
            SwipeMenuItem item = items.get(i);
            TextView button = new TextView(getContext());
            button.setGravity(Gravity.CENTER);
            button.setBackgroundColor(item.background);
            if (item.textRes != 0) button.setText(item.textRes);
            if (item.imageRes != 0) button.setCompoundDrawablesWithIntrinsicBounds(0, item.imageRes, 0, 0);
            if (item.textSize > 0) button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
            if (item.typeface != null) button.setTypeface(item.typeface);
            button.setTextColor(item.textColor);
            final SwipeMenuBridge bridge = new SwipeMenuBridge(RIGHT_DIRECTION, i);
            button.setOnClickListener(v -> {
                if (menuListener != null) menuListener.onItemClick(bridge, adapterPosition);
            });
            menu.addView(button, new LinearLayout.LayoutParams(item.width, item.height));
            menuWidth += Math.max(item.width, 0);
        }

        View row = holder.itemView;
        int[] rowAt = new int[2];
        int[] contentAt = new int[2];
        row.getLocationInWindow(rowAt);
        content.getLocationInWindow(contentAt);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                row.getHeight() > 0 ? row.getHeight() : ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = rowAt[0] - contentAt[0] + row.getWidth() - menuWidth;
        lp.topMargin = rowAt[1] - contentAt[1];
        overlay = new FrameLayout(getContext());
        overlay.setOnClickListener(v -> smoothCloseMenu());
        overlay.addView(menu, lp);
        content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        row.setTranslationX(-menuWidth);
        openRow = row;
        openMenu = menu;
    }

    /** Closes the open menu, if any. */
    public void smoothCloseMenu() {
        if (overlay != null && overlay.getParent() != null) ((ViewGroup) overlay.getParent()).removeView(overlay);
        if (openRow != null) openRow.setTranslationX(0);
        overlay = null;
        openMenu = null;
        openRow = null;
    }

    /** A horizontal drag to the left on a row, longer than a few touch slops, opens its menu. */
    private class SwipeDetector implements OnItemTouchListener {
        private final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        private float downX, downY;
        private View downRow;

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
                downX = e.getX();
                downY = e.getY();
                downRow = findChildViewUnder(downX, downY);
            }
            float dx = e.getX() - downX;
            return e.getActionMasked() == MotionEvent.ACTION_MOVE && downRow != null && creator != null
                    && dx < -slop && -dx > Math.abs(e.getY() - downY);
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_UP && e.getX() - downX < -3 * slop) {
                int position = getChildAdapterPosition(downRow);
                if (position != NO_POSITION) smoothOpenRightMenu(position);
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallow) {
        }
    }
}
