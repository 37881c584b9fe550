/*
 * Lists the watermark styles of one tab and turns a tapped style into a draggable mark on the
 * photo. A plain style goes straight to addMark. A photo style first opens MonthPhotoActivity in
 * head mode and passes the returned path to WaterPhotoActivity.requestPhotoLoad, with the tapped
 * style held in WatermarkCache.current. addMark renders the activity's cl_mark views into a bitmap
 * and adds it as an ImageView to pictureLayout. It appends one entry each to markViews, viewXs,
 * viewYs and texts, so their indexes line up.
 */
package com.raldator.monthtimemark.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The styles of one tab; a tap adds the style's mark, a photo style after the user picks a photo. */
public class WatermarkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<WatermarkStyle> styles = new ArrayList<>();
    private final WaterPhotoActivity activity;

    /**
     * Keeps only the styles whose tab equals the given one, in input order, so an adapter position
     * is not the style's index in allStyles.
     */
    public WatermarkAdapter(List<WatermarkStyle> allStyles, WaterPhotoActivity activity, int tab, OnItemListener listener) {
        for (WatermarkStyle style : allStyles) {
            if (style.tab == tab) {
                styles.add(style);
            }
        }
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated layout itself is the row, and onBindViewHolder casts itemView to TextView,
        // so the layout's root must be a TextView.
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_month_watermark, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WatermarkStyle style = styles.get(position);
        TextView preview = (TextView) holder.itemView;
        preview.setText(style.text);
        preview.setTextColor(style.textColor);
        preview.setBackgroundColor(style.backgroundColor);
        preview.setOnClickListener(v -> {
            // Set before either branch so that a photo style is still known when the picked photo
            // comes back.
            WatermarkCache.current = style;
            if (!style.withPhoto) {
                addMark(activity, style);
                return;
            }
            // The picker in "head" mode returns the path (result 121).
            activity.getActivityResultRegistry().register("month_head", new ActivityResultContracts.StartActivityForResult(), result -> {
                // A cancelled pick, a missing intent or any other result code adds nothing.
                if (result.getResultCode() == 121 && result.getData() != null) {
                    WaterPhotoActivity.requestPhotoLoad(activity, result.getData().getStringExtra("path"));
                }
            }).launch(new Intent(activity, MonthPhotoActivity.class).putExtra("type", "head"));
        });
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }

    /** Draws the style through the cl_mark template into a new selected mark, placed once laid out. */
    static void addMark(WaterPhotoActivity activity, WatermarkStyle style) {
        // The template views are restyled first because the bitmap below is a snapshot of whatever
        // they show at draw time.
        activity.markLayout.setBackgroundColor(style.backgroundColor);
        activity.markImage.setBackgroundColor(style.accentColor);
        activity.monthContentText.setText(style.text);
        activity.monthContentText.setTextColor(style.textColor);
        activity.monthContentText.setTextSize(style.textSize);
        activity.userTestImage.setVisibility(style.withPhoto ? View.VISIBLE : View.GONE);
        // Measuring with UNSPECIFIED gives the template its natural size, which becomes both the
        // bitmap size and the new view's size.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        activity.markLayout.measure(unspecified, unspecified);
        MarkInfo mark = new MarkInfo(activity.markLayout.getMeasuredWidth(), activity.markLayout.getMeasuredHeight());
        // The measured size only takes effect in draw once layout assigns these bounds.
        activity.markLayout.layout(0, 0, mark.width, mark.height);
        Bitmap bitmap = Bitmap.createBitmap(mark.width, mark.height, Bitmap.Config.ARGB_8888);
        activity.markLayout.draw(new Canvas(bitmap));

        ImageView view = new ImageView(activity);
        view.setImageBitmap(bitmap);
        view.setOnTouchListener(new MarkTouchListener(activity));
        activity.pictureLayout.addView(view, new ConstraintLayout.LayoutParams(mark.width, mark.height));
        // The four lists grow together, with itemCount counting alongside them, and the new mark
        // becomes the selection as the last index.
        activity.markViews.add(view);
        activity.viewXs.add(0f);
        activity.viewYs.add(0f);
        activity.texts.add(style.text);
        activity.itemCount++;
        activity.selectedIndex = activity.markViews.size() - 1;
        MarkTouchListener.fitFrame(activity, mark.width, mark.height);
        // Placement waits for the first layout, when the view has real bounds. The listener
        // removes itself so later relayouts do not move the mark again, and the picture's screen
        // position is refreshed just before placeMarkOn reads it.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                v.removeOnLayoutChangeListener(this);
                activity.pictureLayout.getLocationOnScreen(activity.originLocation);
                activity.placeMarkOn(view, mark);
            }
        });
    }

    public interface OnItemListener {
    }
}
