/*
 * Runs the home screen of a document scanner. It lists up to five of the most recently updated PDF
 * records from Realm in a swipe list, or shows an auto-flipping ViewFlipper with a page indicator
 * when there are none. Toolbar and action buttons open the search, document list, camera and
 * gallery screens, and the camera and gallery go through the static PermissionApply that
 * startActivity stores first. Swiping a row shows tag, rename and delete actions. The tag and
 * rename dialogs write to Realm inside transactions and post UpdateDocEvent, which this activity
 * also receives to reload its list. Two default Realm instances are opened in initBaseView and
 * closed in onDestroy: realm serves the documents and tagRealm serves the recommended tags.
 */
package com.raldator.scanning;

import android.Manifest;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.scanning.bean.PermissionApply;
import com.raldator.scanning.bean.PermissionCallback;
import com.raldator.scanning.bean.ScannerDoc;
import com.raldator.scanning.bean.UpdateDocEvent;
import com.raldator.scanning.view.EditTagView;
import com.raldator.security.SecurityVerify;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rd.PageIndicatorView;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import app.scanning.DocTag;
import app.scanning.TagAdapter;
import app.scanning.DocAdapter;
import app.scanning.ImageUtils;
import app.scanning.FlipperAnimationListener;
import app.scanning.core.DocItemDecoration;

import io.realm.Sort;
import io.realm.Realm;
import io.realm.RealmResults;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.OpenCVLoader;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class ScanningActivity extends BFYBaseActivity implements DocAdapter.OnItemClickListener {

    /**
     * Set only by the static startActivity before launch; openCamera and openGallery call it
     * directly, so it must be set before either button is tapped.
     */
    public static PermissionApply permissionApply;
    public View notchView;

    public AppBarLayout appBarLayout;
    public ImageView backImage;
    public FrameLayout searchLayout;

    public TextView seeMoreText;
    public ViewFlipper flipper;
    public PageIndicatorView pageIndicator;
    public SwipeRecyclerView contentList;

    public ImageView cameraButton;
    public ImageView albumButton;

    public DocAdapter docAdapter;
    /**
     * Result of the latest document query; the adapter positions used by onMenuItemClick and
     * removeDocAt are indexes into this list.
     */
    public RealmResults<ScannerDoc> docs;

    //Tags
    public Realm tagRealm;
    /**
     * Managed DocTag results sorted by createTime ascending; deleteTagResult deletes from it by
     * index.
     */
    public RealmResults<DocTag> tagResults;

    /**
     * Starts as unmanaged copies of tagResults, and onTagAdded appends new managed objects; the
     * selected flags are cleared or set here before tagAdapter is notified.
     */
    public List<DocTag> tags;

    public TagAdapter tagAdapter;

    public Realm realm;

    public int counter;

    /**
     * Forwards to buildSwipeMenu; kept as a field so initBaseView registers one fixed instance.
     */
    public final SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> buildSwipeMenu(leftMenu, rightMenu, viewType);

    /**
     * Forwards swipe-menu clicks to onMenuItemClick with the row's adapter position.
     */
    public final OnItemMenuClickListener itemMenuClickListener = (menuBridge, adapterPosition) -> onMenuItemClick(menuBridge, adapterPosition);

    // Shrinks the search bar's bottom margin as the app bar collapses.
    private void adjustSearchMargin(AppBarLayout appBarLayout, int verticalOffset) {
        // Avoids dividing by zero when the app bar has nothing to scroll.
        if (appBarLayout.getTotalScrollRange() == 0) return;
        // This is 0 when expanded and 1 when fully collapsed. With a range of 200 and an offset of
        // -100 the ratio is 0.5, and the margin drops by half of SizeUtils.dp2px(16f).
        float percent = (float) Math.abs(verticalOffset) / appBarLayout.getTotalScrollRange();
        LinearLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) searchLayout.getLayoutParams();
        // The margin goes from dp2px(31) when expanded down to dp2px(31) - dp2px(16), about 15dp,
        // when fully collapsed.
        layoutParams.bottomMargin = SizeUtils.dp2px(31f) - (int) (percent * SizeUtils.dp2px(16f));
        searchLayout.setLayoutParams(layoutParams);
    }

    private void openDocumentList(View v) {
        // Ignores the tap when ImageUtils.isFastClick reports a rapid repeat; each button handler
        // here starts with this guard.
        if (ImageUtils.isFastClick()) return;
        startActivity(new Intent(this, DocumentActivity.class));
    }

    private void openSearch(View v) {
        if (ImageUtils.isFastClick()) return;
        // Does not open a second SearchActivity if one is already the top activity.
        if (ActivityUtils.getTopActivity() instanceof SearchActivity) return;
        startActivity(new Intent(this, SearchActivity.class));
    }

    private void openCamera(View v) {
        if (ImageUtils.isFastClick()) return;
        // Passes a key, a Chinese rationale text and the camera permission to permissionApply;
        // CameraActivity starts only from onSuccess, and only if it is not already on top.
        permissionApply.onApply(this, "apply_camera_rights", "相机权限，用于打开系统相机拍摄照片。", new String[]{Manifest.permission.CAMERA}, new PermissionCallback() {
            @Override
            public void onSuccess() {
                if (ActivityUtils.getTopActivity() instanceof CameraActivity) return;
                startActivity(new Intent(ScanningActivity.this, CameraActivity.class));
            }
        });
    }

    private void openGallery(View v) {
        if (ImageUtils.isFastClick()) return;
        // Asks for both storage permissions together; on success it opens GalleryActivity with
        // isMulti true and request code 1.
        permissionApply.onApply(this, "apply_camera_rw_rights", "存储权限，用于读写设备上的照片。", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onSuccess() {
                if (ActivityUtils.getTopActivity() instanceof GalleryActivity) return;
                Intent intent = new Intent(ScanningActivity.this, GalleryActivity.class);
                intent.putExtra("isMulti", true);
                startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Stores permissionApply statically and passes securityPackageName as the "security" extra
     * that initBaseView checks. OpenCV is initialised after the launch call, and its result is
     * only logged.
     */
    public static void startActivity(Context context, String securityPackageName, PermissionApply permissionApply) {
        ScanningActivity.permissionApply = permissionApply;
        Intent intent = new Intent(context, ScanningActivity.class);
        intent.putExtra("security", securityPackageName);
        context.startActivity(intent);
        if (!OpenCVLoader.initDebug()) {
            Log.e("OpenCVLoader", "  OpenCVLoader.initDebug(), not working.");
        } else {
            Log.e("OpenCVLoader", "  OpenCVLoader.initDebug(), working.");
        }
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_scanning_scanning;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        // Hides the tvSecurity view when SecurityVerify.securityPackageName accepts this package
        // name with the passed extra, and shows it otherwise.
        findViewById(R.id.tvSecurity).setVisibility(SecurityVerify.securityPackageName(this.getPackageName(), getIntent().getStringExtra("security")) ? View.GONE : View.VISIBLE);

        notchView = findViewById(R.id.viewNotch);

        appBarLayout = findViewById(R.id.appBarLayout);

        backImage = findViewById(R.id.ivBack);
        searchLayout = findViewById(R.id.flSearch);

        seeMoreText = findViewById(R.id.tvSeeMore);

        flipper = findViewById(R.id.viewFlipper);
        pageIndicator = findViewById(R.id.pageIndicatorView);

        contentList = findViewById(R.id.rvContent);

        cameraButton = findViewById(R.id.iv_open_camera_scanning);
        albumButton = findViewById(R.id.iv_open_album_scanning);

        ImageUtils.bindScaleTouch(cameraButton);
        ImageUtils.bindScaleTouch(albumButton);

        ImageUtils.adjustViewHeight(this, notchView);

        bindClickListeners();

        // The indicator count is fixed at 3 here rather than read from the flipper's child count.
        pageIndicator.setCount(3);

        // The listener gets this activity and is attached to the flipper's in-animation, so it
        // runs on each flip.
        flipper.getInAnimation().setAnimationListener(new FlipperAnimationListener(this));

        // Paired with EventBus.getDefault().unregister(this) in onDestroy.
        EventBus.getDefault().register(this);
        // Realm instance for ScannerDoc queries and writes; closed in onDestroy.
        realm = Realm.getDefaultInstance();

        contentList.addItemDecoration(new DocItemDecoration());
        // The swipe creator and click listener are registered before refreshDocs sets the first
        // adapter.
        contentList.setSwipeMenuCreator(swipeMenuCreator);
        contentList.setOnItemMenuClickListener(itemMenuClickListener);

        // First load; onResume calls refreshDocs again right after creation.
        refreshDocs();

        //Tags
        tagRealm = Realm.getDefaultInstance();
        // Second default Realm, tagRealm, used for recommended tags; all DocTag rows are loaded
        // with the oldest first.
        RealmQuery<DocTag> query = tagRealm.where(DocTag.class);
        query.sort("createTime", Sort.ASCENDING);
        tagResults = query.findAll();
        // copyFromRealm returns unmanaged objects, so toggling selected on them needs no
        // transaction and is never persisted.
        tags = tagRealm.copyFromRealm(tagResults);

        // Called on every app bar offset change so the search bar margin follows the collapse.
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) -> adjustSearchMargin(appBarLayout, verticalOffset));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both Realm instances closed next were opened in initBaseView, so onDestroy depends on
        // initBaseView having run.
        EventBus.getDefault().unregister(this);
        realm.close();
        tagRealm.close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateDocEvent event) {
        // Events with needEvent false are ignored. saveTags and confirmRename post true, so this
        // screen's own edits also reload the list.
        if (!event.needEvent) return;
        refreshDocs();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, picking up changes made while
        // other screens were on top.
        refreshDocs();
    }

    /**
     * Queries PDF records newest-first, capped at five. With any result the list shows and the
     * flipper stops and hides; with none the flipper and indicator show. The adapter is replaced
     * on every call.
     */
    public final void refreshDocs() {
        RealmQuery<ScannerDoc> realmQuery = realm.where(ScannerDoc.class);
        realmQuery.sort("updateTime", Sort.DESCENDING);
        realmQuery.equalTo("fileType", "PDF");
        // With eight PDF records, only the five with the largest updateTime are kept.
        realmQuery.limit(5L);
        docs = realmQuery.findAll();

        if (docs.size() > 0) {
            contentList.setVisibility(View.VISIBLE);
            flipper.stopFlipping();
            flipper.setVisibility(View.GONE);
            pageIndicator.setVisibility(View.GONE);
        } else {
            // Checked so that a flipper already running is not restarted.
            if (!flipper.isFlipping()) {
                flipper.startFlipping();
            }
            flipper.setVisibility(View.VISIBLE);
            pageIndicator.setVisibility(View.VISIBLE);
        }

        docAdapter = new DocAdapter(this, docs, this, 0);
        contentList.setAdapter(docAdapter);
    }

    /**
     * Opens a bottom sheet that does not close on an outside touch. The keyboard is shown when the
     * sheet appears and hidden when it goes. bindRenameDialog fills the field, and position is
     * passed on to confirmRename for notifyItemChanged.
     */
    public final void showRenameDialog(ScannerDoc doc, int position) {
        AnyLayer.with(this)
                .contentView(R.layout.dialog_editor_title_scanning)
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(false)
                .backgroundResource(R.color.bg_90000)
                .cancelableOnTouchOutside(false)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View view) {
                        return AnimHelper.createBottomInAnim(view);
                    }

                    @Override
                    public Animator outAnim(View view) {
                        return AnimHelper.createBottomOutAnim(view);
                    }
                })
                .onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
                    @Override
                    public void onShow(AnyLayer any) {
                        KeyboardUtils.showSoftInput(ScanningActivity.this);
                    }

                    @Override
                    public void onDismiss(AnyLayer any) {
                        KeyboardUtils.hideSoftInput(ScanningActivity.this);
                    }
                })
                .bindData(any -> bindRenameDialog(doc, any))
                .onClickToDismiss(R.id.ivDismiss)
                .onClick((any, view) -> {
                    // The clear button empties the title, resets the count and hides itself;
                    // setText("") also fires the TextWatcher from bindRenameDialog, which sets the
                    // same values.
                    TextView wordCountText = any.getView(R.id.tvWordCount);
                    EditText fileTitle = any.getView(R.id.etFileTitle);
                    wordCountText.setText("0");
                    fileTitle.setText("");
                    ImageView deleteWordImage = any.getView(R.id.ivDeleteWord);
                    deleteWordImage.setVisibility(View.GONE);
                }, R.id.ivDeleteWord)
                .onClick((any, view) -> {
                    confirmRename(doc, position, any, view);
                }, R.id.ivSure)
                .show();
    }

    public final void bindClickListeners() {
        // Each button is wired to a method reference, and every one of those handlers begins with
        // the fast-click guard.
        backImage.setOnClickListener(this::closeActivity);
        seeMoreText.setOnClickListener(this::openDocumentList);
        searchLayout.setOnClickListener(this::openSearch);
        cameraButton.setOnClickListener(this::openCamera);
        albumButton.setOnClickListener(this::openGallery);
    }

    private void closeActivity(View view) {
        if (ImageUtils.isFastClick()) return;
        finish();
    }

    private void buildSwipeMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        // Each action is 48dp wide, so the three right-side items open 144dp of menu.
        int width = SizeUtils.dp2px(48f);
        SwipeMenuItem tagItem = new SwipeMenuItem(ScanningActivity.this);
        tagItem.setBackgroundColor(getResources().getColor(R.color.tv_FFB200));
        tagItem.setWidth(width);
        tagItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        tagItem.setText(R.string.tag);
        tagItem.setImage(R.mipmap.ic_tag_white_scanning);
        tagItem.setTextSize(12);
        tagItem.setTextTypeface(Typeface.DEFAULT_BOLD);
        tagItem.setTextColor(Color.WHITE);

        SwipeMenuItem rename = new SwipeMenuItem(this);
        rename.setBackgroundColor(getResources().getColor(R.color.tv_005DFF));
        rename.setWidth(width);
        rename.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rename.setText(R.string.rename);
        rename.setImage(R.mipmap.ic_rename_white_scanning);
        rename.setTextSize(12);
        rename.setTextTypeface(Typeface.DEFAULT_BOLD);
        rename.setTextColor(Color.WHITE);

        SwipeMenuItem deleteItem = new SwipeMenuItem(this);
        deleteItem.setBackgroundColor(getResources().getColor(R.color.bg_FF0030));
        deleteItem.setWidth(width);
        deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        deleteItem.setText(R.string.delete);
        deleteItem.setImage(R.mipmap.ic_delete_white_scanning);
        deleteItem.setTextSize(12);
        deleteItem.setTextTypeface(Typeface.DEFAULT_BOLD);
        deleteItem.setTextColor(Color.WHITE);

        // The order of addMenuItem sets positions 0, 1 and 2, which onMenuItemClick switches on;
        // reordering these calls means changing that switch too.
        rightMenu.addMenuItem(tagItem);
        rightMenu.addMenuItem(rename);
        rightMenu.addMenuItem(deleteItem);
    }

    private void removeDocAt(int position, Realm r) {
        // deleteFromRealm must run inside a transaction, so this is only called from
        // realm.executeTransaction in onMenuItemClick.
        docs.deleteFromRealm(position);
        docAdapter.notifyItemRemoved(position);
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void showTagDialog(ScannerDoc doc, int position) {
        // Clears any selection left from an earlier dialog, because tags outlives each dialog.
        for (DocTag tag : tags) {
            tag.selected = false;
        }

        List<String> dbTags;
        // A null or empty tags field gives an empty list. Otherwise the field is parsed as a JSON
        // string array, so ["work","bill"] yields two entries.
        if (TextUtils.isEmpty(doc.realmGet$tags())) {
            dbTags = new ArrayList<>();
        } else {
            dbTags = new Gson().fromJson(doc.realmGet$tags(), new TypeToken<List<String>>() {
            }.getType());
        }

        // The same dbTags instance goes to bindTagDialog and to saveTags, which refills it in
        // place.
        AnyLayer.with(this)
                .contentView(R.layout.dialog_add_tag_scanning)
                .gravity(Gravity.BOTTOM)
                .backgroundResource(R.color.bg_90000)
                .cancelableOnTouchOutside(false)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View view) {
                        return AnimHelper.createBottomInAnim(view);
                    }

                    @Override
                    public Animator outAnim(View view) {
                        return AnimHelper.createBottomOutAnim(view);
                    }
                })
                .onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
                    @Override
                    public void onShow(AnyLayer any) {
                        KeyboardUtils.showSoftInput(ScanningActivity.this);
                    }

                    @Override
                    public void onDismiss(AnyLayer any) {
                        KeyboardUtils.hideSoftInput(ScanningActivity.this);
                    }
                })
                .bindData(any -> bindTagDialog(
                        dbTags,
                        any))
                .onClickToDismiss(R.id.ivDismiss)
                .onClick(R.id.clTagView, (any, view) -> {
                    // Tapping the tag area focuses the tag input, shows the keyboard and clears
                    // any long-press selection.
                    onTagDialogDismiss(any, view);
                })
                .onClick((any, view) -> {
                    saveTags(dbTags, doc, position, any, view);
                }, R.id.ivSure)
                .show();
    }

    // Swipe menu positions: 0 tag, 1 rename, 2 delete.
    private void onMenuItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
        int direction = menuBridge.getDirection();
        // Items are added only to rightMenu in buildSwipeMenu; clicks reporting any other
        // direction are ignored.
        if (direction != SwipeRecyclerView.RIGHT_DIRECTION) {
            return;
        }
        // adapterPosition indexes docs directly; a null entry ends the click with no action.
        ScannerDoc doc = docs.get(adapterPosition);
        if (doc == null) {
            return;
        }
        int menuPosition = menuBridge.getPosition();
        switch (menuPosition) {
            case 0:
                showTagDialog(doc, adapterPosition);
                break;
            case 1:
                showRenameDialog(doc, adapterPosition);
                break;
            case 2:
                // After the delete transaction, this re-runs the refreshDocs query only to switch
                // between list and flipper. It keeps the current docAdapter, which removeDocAt has
                // already notified.
                realm.executeTransaction(r -> removeDocAt(adapterPosition, r));
                RealmQuery<ScannerDoc> realmQuery = realm.where(ScannerDoc.class);
                realmQuery.sort("updateTime", Sort.DESCENDING);
                realmQuery.equalTo("fileType", "PDF");
                realmQuery.limit(5L);
                docs = realmQuery.findAll();

                if (docs.size() > 0) {
                    contentList.setVisibility(View.VISIBLE);
                    flipper.stopFlipping();
                    flipper.setVisibility(View.GONE);
                    pageIndicator.setVisibility(View.GONE);
                } else {
                    if (!flipper.isFlipping()) {
                        flipper.startFlipping();
                    }
                    flipper.setVisibility(View.VISIBLE);
                    pageIndicator.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Builds the chip list of recommended tags from tags. A tap adds that text to the EditTagView,
     * a delete removes the tag from the list and from Realm, and a long press selects one tag. The
     * counter reads "n/10".
     */
    private void bindTagDialog(List<String> documentTags, AnyLayer any) {
        TextView wordCountText = any.getView(R.id.tvWordCount);
        EditTagView editTagView = any.getView(R.id.editTagView);
        RecyclerView tagList = any.getView(R.id.rvRecommendContent);
        tagList.setLayoutManager(ChipsLayoutManager.newBuilder(this).build());
        tagAdapter = new TagAdapter(tags);
        tagList.setAdapter(tagAdapter);
        tagAdapter.listener = new TagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                // A tap is refused once the editor holds EditTagView.MAX_TAGS tags, or when it
                // already holds the same text.
                if (editTagView.getTagList().size() == EditTagView.MAX_TAGS) {
                    ToastUtils.showShort(R.string.toast_most_tag);
                    return;
                }
                if (editTagView.getTagList().contains(tag)) {
                    ToastUtils.showShort(R.string.toast_exist_tag);
                    return;
                }
                editTagView.addTag(tag);
            }

            @Override
            public void onTagDelete(int position, String tag) {
                // The same index is removed from tags and then deleted from tagResults, so both
                // lists must hold the same tags in the same order.
                tags.remove(position);
                removeTag(position);
                tagAdapter.notifyItemRemoved(position);
            }

            @Override
            public void onTagLongClick(int position) {
                // A 50ms vibration, then only the long-pressed tag stays selected;
                // notifyDataSetChanged redraws every chip.
                VibrateUtils.vibrate(50L);
                for (DocTag tag : tags) {
                    tag.selected = false;
                }
                tags.get(position).selected = true;
                tagAdapter.notifyDataSetChanged();
            }
        };
        editTagView.setTagAddCallBack((tag, isUserInput) -> onTagAdded(wordCountText, editTagView, tag, isUserInput));
        editTagView.setTagDeletedCallback(() -> {
            // With three tags left the counter reads "3/10".
            wordCountText.setText(String.format("%s/10", editTagView.getTagList().size()));
        });
        // Pre-fills the editor only when the document already has tags.
        if (documentTags.size() > 0) {
            editTagView.setTagList(documentTags);
        }
        ImageView sureImage = any.getView(R.id.ivSure);
        // Each change of the typed tag text re-tints the confirm button through updateSureTint.
        editTagView.setTagTextChangeCallback(tag -> updateSureTint(sureImage, tag));
    }

    private void onTagAdded(TextView wordCountText, EditTagView editTagView, String tag, boolean isUserInput) {
        // The counter uses the same "%s/10" format as the delete callback, for example "4/10"
        // after a fourth tag.
        wordCountText.setText(String.format("%s/10", editTagView.getTagList().size()));
        // The count is updated on every add; only a true isUserInput also stores the tag in tagRealm.
        if (!isUserInput) return;

        RealmQuery<DocTag> query = tagRealm.where(DocTag.class);
        query.equalTo("tag", tag);
        // Looks up an existing DocTag by exact text.
        DocTag tagInRealm = query.findFirst();

        // A tag is created only when the lookup finds nothing, so the recommendations hold at most
        // one DocTag per text.
        if (tagInRealm == null) {
            // The creation and setters sit between tagRealm.beginTransaction() and tagRealm.commitTransaction(); keep these calls
            // paired.
            tagRealm.beginTransaction();
            tagInRealm = tagRealm.createObject(DocTag.class);
            tagInRealm.setTag(tag);
            tagInRealm.realmSet$createTime(System.currentTimeMillis());
            tagRealm.commitTransaction();
            // The new managed object goes at the end of tags, matching the ascending createTime
            // order of tagResults.
            tags.add(tagInRealm);
            tagAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The confirm icon is grey while the typed text is empty and red otherwise; any typing also
     * clears the long-press selection. tagAdapter is checked for null before it is notified.
     */
    private void updateSureTint(ImageView sureImage, String tag) {
        if (TextUtils.isEmpty(tag)) {
            sureImage.setColorFilter(ContextCompat.getColor(this, R.color.tv_666));
        } else {
            sureImage.setColorFilter(ContextCompat.getColor(this, R.color.bg_FF0030));
        }

        for (DocTag t : tags) {
            t.selected = false;
        }
        if (tagAdapter != null) {
            tagAdapter.notifyDataSetChanged();
        }
    }

    private void onTagDialogDismiss(AnyLayer any, View view) {
        EditTagView editTagView = any.getView(R.id.editTagView);
        editTagView.focusInput();
        KeyboardUtils.showSoftInput(this);

        for (DocTag t : tags) {
            t.selected = false;
        }
        if (tagAdapter != null) {
            tagAdapter.notifyDataSetChanged();
        }
    }

    private void saveTags(List<String> documentTags, ScannerDoc doc, int position, AnyLayer any, View view) {
        // documentTags is the same list that bindTagDialog received, so it is emptied and refilled in
        // place rather than replaced.
        documentTags.clear();
        EditTagView editTagView = any.getView(R.id.editTagView);
        // Called before getTagList so that whatever commitInput adds is part of the saved list.
        editTagView.commitInput();
        documentTags.addAll(editTagView.getTagList());
        realm.executeTransaction(r -> {
            // Tags are stored as a JSON string array with tagsCount holding its size, and the new
            // updateTime moves the record to the top of refreshDocs ordering.
            doc.realmSet$tags(new Gson().toJson(documentTags));
            doc.realmSet$tagsCount(documentTags.size());
            doc.realmSet$updateTime(System.currentTimeMillis());
        });

        // The subscriber uses ThreadMode.MAIN and this runs on the main thread, so EventBus calls
        // onMessageEvent before post returns. refreshDocs has therefore already replaced
        // docAdapter when the next line notifies it.
        EventBus.getDefault().post(new UpdateDocEvent(true));
        docAdapter.notifyItemChanged(position);
        contentList.smoothCloseMenu();
        any.dismiss();
    }

    /**
     * Makes the title field focusable and focused, fills it with the current file name and places
     * the cursor at the end. A watcher keeps the character count and the clear icon in step with
     * the text.
     */
    private void bindRenameDialog(ScannerDoc doc, AnyLayer any) {
        TextView wordCountText = any.getView(R.id.tvWordCount);
        EditText fileTitle = any.getView(R.id.etFileTitle);
        ImageView deleteWordImage = any.getView(R.id.ivDeleteWord);
        fileTitle.setFocusable(true);
        fileTitle.setFocusableInTouchMode(true);
        fileTitle.requestFocus();

        fileTitle.setText(doc.realmGet$fileName());
        // For a name of "Scan 01" the counter shows "7".
        wordCountText.setText(String.valueOf(doc.realmGet$fileName().length()));
        fileTitle.setSelection(fileTitle.getText().toString().length());

        fileTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() > 0) {
                    deleteWordImage.setVisibility(View.VISIBLE);
                } else {
                    deleteWordImage.setVisibility(View.GONE);
                }
                wordCountText.setText(String.valueOf(editable.toString().length()));
            }
        });
    }

    private void confirmRename(ScannerDoc doc, int position, AnyLayer any, View view) {
        EditText fileTitle = any.getView(R.id.etFileTitle);
        // Whitespace-only input counts as empty and only shows a toast; the dialog stays open.
        if (TextUtils.isEmpty(fileTitle.getText().toString().trim())) {
            ToastUtils.showShort(R.string.toast_input_title);
            return;
        }
        // The comparison uses trimmed text, so "Report " against a stored "Report" counts as
        // unchanged and just closes the dialog.
        if (fileTitle.getText().toString().trim().equals(doc.realmGet$fileName())) {
            contentList.smoothCloseMenu();
            any.dismiss();
            return;
        }

        RealmQuery<ScannerDoc> query = realm.where(ScannerDoc.class);
        // The duplicate check is limited to the same fileType, so a PDF and a WORD record may
        // share a name.
        query.equalTo("fileType", doc.realmGet$fileType());
        query.equalTo("fileName", fileTitle.getText().toString().trim());
        ScannerDoc docInRealm = query.findFirst();

        if (docInRealm != null) {
            // On a clash the dialog stays open so the user can edit the title.
            ToastUtils.showShort(R.string.toast_exist_record);
        } else {
            realm.executeTransaction(r -> applyRename(doc, fileTitle, r));
            EventBus.getDefault().post(new UpdateDocEvent(true));
            docAdapter.notifyItemChanged(position);
            contentList.smoothCloseMenu();
            any.dismiss();
        }
    }

    private void applyRename(ScannerDoc doc, EditText fileTitle, Realm realm) {
        // Sets updateTime, both name fields to the trimmed text, and then filePath to the path
        // ImageUtils.renameFile returns.
        doc.realmSet$updateTime(System.currentTimeMillis());
        doc.realmSet$fileName(fileTitle.getText().toString().trim());
        doc.realmSet$originalFileName(fileTitle.getText().toString().trim());
        // realmGet$fileName here returns the new name set two lines above; moving this line
        // earlier would pass the old name to renameFile.
        doc.realmSet$filePath(ImageUtils.renameFile(this, doc.realmGet$filePath(), doc.realmGet$fileName()));
    }

    public final void removeTag(int position) {
        // Runs the index delete inside a tagRealm transaction, which deleteFromRealm requires.
        tagRealm.executeTransaction(r -> deleteTagResult(position, r));
    }

    private void deleteTagResult(int position, Realm r) {
        // With no results the delete is skipped; otherwise position must be a valid index into
        // tagResults.
        if (tagResults.isEmpty()) return;
        tagResults.deleteFromRealm(position);
    }

    @Override
    public void onItemClick(ScannerDoc doc, int position) {
        Intent intent = new Intent();
        // PDF records open PdfDetailActivity; WORD and every other type open DocDetailActivity. In
        // each case nothing opens if that activity is already on top.
        if (doc.realmGet$fileType().equals("PDF")) {
            if (ActivityUtils.getTopActivity() instanceof PdfDetailActivity) return;
            intent.setClass(this, PdfDetailActivity.class);
        } else if (doc.realmGet$fileType().equals("WORD")) {
            if (ActivityUtils.getTopActivity() instanceof DocDetailActivity) return;
            intent.setClass(this, DocDetailActivity.class);
        } else {
            if (ActivityUtils.getTopActivity() instanceof DocDetailActivity) return;
            intent.setClass(this, DocDetailActivity.class);
        }
        // The record goes to the detail screen as the "scannerDoc" extra.
        intent.putExtra("scannerDoc", doc);
        startActivity(intent);
    }

    /**
     * Overrides from BFYBaseActivity, left empty.
     */
    @Override
    public void initAnylayerShow() {

    }

    /**
     * Overrides from BFYBaseActivity, left empty.
     */
    @Override
    public void onPrepareCreate() {

    }
}
