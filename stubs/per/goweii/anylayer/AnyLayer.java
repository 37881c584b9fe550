// Stand-in for the AnyLayer dialog library: a layer inflated over the activity's content, with a dim background.
package per.goweii.anylayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import java.util.ArrayList;
import java.util.List;

public class AnyLayer {
    public interface IDataBinder {
        void bind(AnyLayer layer);
    }

    public interface OnLayerClickListener {
        void onClick(AnyLayer layer, View view);
    }

    private final Activity activity;
    private int layoutRes;
    private int gravity = Gravity.CENTER;
    private int backgroundRes;
    private boolean cancelOutside = true;
    private boolean cancelBack = true;
    private LayerManager.IAnim anim;
    private LayerManager.OnVisibleChangeListener visibleListener;
    private IDataBinder binder;
    private final List<Object[]> clicks = new ArrayList<>();
    private FrameLayout root;
    private View content;
    private OnBackPressedCallback backCallback;

    private AnyLayer(Activity activity) {
        this.activity = activity;
    }

    public static AnyLayer with(Activity activity) {
        return new AnyLayer(activity);
    }

    public AnyLayer contentView(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }

    public AnyLayer gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** The dim drawn behind the content (a colour or drawable resource). */
    public AnyLayer backgroundResource(int resId) {
        this.backgroundRes = resId;
        return this;
    }

    public AnyLayer cancelableOnTouchOutside(boolean cancelable) {
        this.cancelOutside = cancelable;
        return this;
    }

    public AnyLayer cancelableOnClickKeyBack(boolean cancelable) {
        this.cancelBack = cancelable;
        return this;
    }

    public AnyLayer contentAnim(LayerManager.IAnim anim) {
        this.anim = anim;
        return this;
    }

    public AnyLayer onVisibleChangeListener(LayerManager.OnVisibleChangeListener listener) {
        this.visibleListener = listener;
        return this;
    }

    /** Called on show, after the layout is inflated and before the click listeners are set. */
    public AnyLayer bindData(IDataBinder binder) {
        this.binder = binder;
        return this;
    }

    public AnyLayer onClickToDismiss(int... ids) {
        clicks.add(new Object[]{null, ids});
        return this;
    }

    public AnyLayer onClick(OnLayerClickListener listener, int... ids) {
        clicks.add(new Object[]{listener, ids});
        return this;
    }

    public AnyLayer onClick(int id, OnLayerClickListener listener) {
        return onClick(listener, id);
    }

    public boolean isShow() {
        return root != null;
    }

    /** A view of the layer's layout, or null before show(). */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return root == null ? null : (V) root.findViewById(id);
    }

    public void show() {
        if (root != null) return;
        ViewGroup parent = activity.findViewById(android.R.id.content);
        root = new FrameLayout(activity);
        if (backgroundRes != 0) root.setBackgroundResource(backgroundRes);
        root.setOnClickListener(v -> {
            if (cancelOutside) dismiss();
        });
        content = LayoutInflater.from(activity).inflate(layoutRes, root, false);
        content.setClickable(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(content.getLayoutParams());
        lp.gravity = gravity;
        root.addView(content, lp);
        parent.addView(root, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (binder != null) binder.bind(this);
        for (Object[] click : clicks) {
            OnLayerClickListener l = (OnLayerClickListener) click[0];
            for (int id : (int[]) click[1]) {
                View v = root.findViewById(id);
                if (v != null) v.setOnClickListener(view -> {
                    if (l == null) dismiss();
                    else l.onClick(this, view);
                });
            }
        }
        if (activity instanceof ComponentActivity) {
            backCallback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    if (cancelBack) dismiss();
                }
            };
            ((ComponentActivity) activity).getOnBackPressedDispatcher().addCallback(backCallback);
        }
        if (anim != null) {
            Animator in = anim.inAnim(content);
            if (in != null) in.start();
        }
        if (visibleListener != null) visibleListener.onShow(this);
    }

    /** isShow() is false at once; the views leave the activity when the out-animation ends. */
    public void dismiss() {
        if (root == null) return;
        final FrameLayout gone = root;
        root = null;
        if (backCallback != null) backCallback.remove();
        gone.setOnClickListener(null);
        gone.setClickable(false);
        Animator out = anim != null ? anim.outAnim(content) : null;
        if (out != null) {
            out.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    detach(gone);
                }
            });
            out.start();
        } else {
            detach(gone);
        }
        if (visibleListener != null) visibleListener.onDismiss(this);
    }

    private static void detach(View view) {
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }
}
