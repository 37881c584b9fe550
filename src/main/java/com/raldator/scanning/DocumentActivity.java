/*
 * Shows the stored PDF scanner documents from Realm, newest update first, in a swipe list whose
 * right-side menu offers tag, rename and delete for each row. Tagging edits a document's tag
 * names, kept as a JSON string, in a bottom dialog that also offers saved tags from a second Realm
 * instance. Renaming checks the new title and then updates both the record and the file on disk.
 * Both edits post an UpdateDocEvent that this activity also receives, which refreshes the list and
 * the empty view. initBaseView must run before any other method here, and onDestroy closes both
 * Realm instances it opened.
 */
package com.raldator.scanning;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.scanning.DocAdapter;
import app.scanning.DocTag;
import app.scanning.ImageUtils;
import app.scanning.SpaceItemDecoration;
import app.scanning.TagAdapter;

import com.raldator.scanning.bean.ScannerDoc;
import com.raldator.scanning.bean.UpdateDocEvent;
import com.raldator.scanning.view.EditTagView;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import io.realm.Sort;
import io.realm.Realm;
import io.realm.RealmResults;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

/**
 * Acts as the DocAdapter row-click listener as well as the screen, so a tapped row comes back to
 * onItemClick.
 */
public class DocumentActivity extends BFYBaseActivity implements DocAdapter.OnItemClickListener {
    public ImageView screenImage;

    public ImageView backButton;
    public FrameLayout searchLayout;

    public SwipeRecyclerView contentList;
    public TextView emptyView;

    public DocAdapter adapter;
    /**
     * Live, auto-updating query results; the adapter row position is used directly as an index
     * into these results by the menu, delete and rename code.
     */
    public RealmResults<ScannerDoc> pdfDocs;
    public TagAdapter tagAdapter;

    /**
     * Detached copies of tags, so the UI can flip their selected flags without a Realm
     * transaction; tags created in the dialog are appended to the end.
     */
    public List<DocTag> tagList;
    /**
     * Live tag results ordered by creation time; deleteTag indexes them with the same position as
     * tagList, so both must keep the same order.
     */
    public RealmResults<DocTag> tags;
    /**
     * Chooses which result set the switch statements act on; DocumentType has only PDF, so every
     * switch here has a single case.
     */
    public DocumentType docType = DocumentType.PDF;

    /**
     * docRealm serves the document list and its writes; tagRealm serves the tag queries and
     * writes. Both come from Realm.getDefaultInstance in initBaseView and are closed in onDestroy.
     */
    public Realm docRealm;
    public Realm tagRealm;

    public OnItemMenuClickListener menuClickListener = (bridge, position) -> onItemMenuClick(bridge, position);

    public SwipeMenuCreator menuCreator = (leftMenu, rightMenu, viewType) -> configureSwipeMenu(leftMenu, rightMenu, viewType);

    @Override
    public void initAnylayerShow() {
    }

    @Override
    public void onPrepareCreate() {
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_document_scanning;
    }

    /**
     * Views are looked up first because bindClickListeners and updateEmptyState use them. The
     * adapter, query and empty state are set up before the tag data is loaded.
     */
    @Override
    public void initBaseView(Bundle savedInstanceState) {
        screenImage = findViewById(R.id.iv_screen);
        backButton = findViewById(R.id.ivPageBack);
        searchLayout = findViewById(R.id.flSearch);
        contentList = findViewById(R.id.rvContent);
        emptyView = findViewById(R.id.tvEmpty);
        ImageUtils.adjustViewHeight(this, screenImage);
        bindClickListeners();
        EventBus.getDefault().register(this);
        docRealm = Realm.getDefaultInstance();
        contentList.setSwipeMenuCreator(menuCreator);
        contentList.setOnItemMenuClickListener(menuClickListener);
        // Adds 16dp of vertical spacing between rows, inserted at decoration index 0.
        contentList.addItemDecoration(new SpaceItemDecoration(LinearLayoutManager.VERTICAL, SizeUtils.dp2px(16.0f), false), 0);
        // Only records whose fileType equals "PDF" are listed; sorting by updateTime descending
        // means any edit that sets updateTime moves that record to the top.
        pdfDocs = docRealm.where(ScannerDoc.class).sort("updateTime", Sort.DESCENDING).equalTo("fileType", "PDF").findAll();
        adapter = new DocAdapter(this, pdfDocs, this, 1);
        contentList.setAdapter(adapter);
        updateEmptyState(pdfDocs, getString(R.string.empty_pdf));

        tagRealm = Realm.getDefaultInstance();
        tags = tagRealm.where(DocTag.class).sort("createTime", Sort.ASCENDING).findAll();
        // copyFromRealm gives plain objects, so later changes to the selected flags are never
        // written back to Realm.
        tagList = tagRealm.copyFromRealm(tags);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the EventBus.getDefault().register(this) and Realm.getDefaultInstance() calls in initBaseView.
        EventBus.getDefault().unregister(this);
        docRealm.close();
        tagRealm.close();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateDocEvent docEvent) {
        if (!docEvent.needEvent) return;
        if (adapter != null)
            adapter.notifyDataSetChanged();
        switch (docType) {
            case PDF:
                updateEmptyState(pdfDocs, getString(R.string.empty_pdf));
                break;
        }
    }

    private void onBackClick(View view) {
        // Taps that ImageUtils.isFastDoubleClick reports as repeats are dropped, so one gesture
        // cannot call finish twice.
        if (ImageUtils.isFastDoubleClick()) return;
        finish();
    }

    private void onSearchClick(View view) {
        // Nothing is started when ActivityUtils.getTopActivity() is already a SearchActivity.
        if (ActivityUtils.getTopActivity() instanceof SearchActivity) return;
        startActivity(new Intent(this, SearchActivity.class));
    }

    public final void bindClickListeners() {
        backButton.setOnClickListener(v -> onBackClick(v));
        searchLayout.setOnClickListener(v -> onSearchClick(v));
    }

    /**
     * position is the swiped row and indexes pdfDocs; menuBridge.getPosition() is the index of the
     * tapped menu item in the order configureSwipeMenu added them. For example, tapping the third
     * item (index 2) deletes the row.
     */
    private void onItemMenuClick(SwipeMenuBridge menuBridge, int position) {
        // only the menu on the right side of an item is handled
        if (menuBridge.getDirection() != SwipeRecyclerView.RIGHT_DIRECTION) return;
        switch (menuBridge.getPosition()) {
            case 0:
                switch (docType) {
                    case PDF:
                        showTagDialog(pdfDocs.get(position), position);
                        break;
                }
                break;
            case 1:
                switch (docType) {
                    case PDF:
                        showRenameDialog(pdfDocs.get(position), position);
                        break;
                }
                break;
            case 2:
                // Realm writes must happen inside a transaction, so the delete runs inside
                // executeTransaction.
                docRealm.executeTransaction(realm -> removeDoc(position, realm));
                break;
        }
    }

    /**
     * Runs inside docRealm's transaction. The object is deleted through the live results, which
     * then shrink by one, and notifyItemRemoved animates the same position. For example, deleting
     * the only document leaves size 0, so the list is hidden and the empty text is shown.
     */
    private void removeDoc(int position, Realm realm) {
        switch (docType) {
            case PDF:
                pdfDocs.deleteFromRealm(position);
                break;
        }
        adapter.notifyItemRemoved(position);
        switch (docType) {
            case PDF:
                updateEmptyState(pdfDocs, getString(R.string.empty_pdf));
                break;
        }
    }

    /**
     * Shows either the list or the empty view, never both. The text is set in both branches, so it
     * is ready before the list becomes empty.
     */
    public final void updateEmptyState(RealmResults<ScannerDoc> scannerDocs, String content) {
        if (scannerDocs.size() == 0) {
            contentList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            contentList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        emptyView.setText(content);
    }


    // add document tag
    public final void showTagDialog(ScannerDoc documentFile, int position) {
        for (DocTag docTag : tagList) {
            docTag.selected = false;
        }
        List<String> fileTags;
        if (TextUtils.isEmpty(documentFile.realmGet$tags()))
            fileTags = new ArrayList<>();
        else
            fileTags = new Gson().fromJson(documentFile.realmGet$tags(), new TypeToken<List<String>>() {
            }.getType());
        AnyLayer.with(this)
                .contentView(R.layout.dialog_add_tag_scanning)
                .gravity(Gravity.BOTTOM)
                .backgroundResource(R.color.bg_90000)
                .cancelableOnTouchOutside(false)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View content) {
                        return AnimHelper.createBottomInAnim(content);
                    }

                    @Override
                    public Animator outAnim(View content) {
                        return AnimHelper.createBottomOutAnim(content);
                    }
                })
                .onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
                    @Override
                    public void onShow(AnyLayer anyLayer) {
                        KeyboardUtils.showSoftInput(DocumentActivity.this);
                    }

                    @Override
                    public void onDismiss(AnyLayer anyLayer) {
                        KeyboardUtils.hideSoftInput(DocumentActivity.this);
                    }
                })
                .bindData(anyLayer -> {
                    bindTagLayer(fileTags, anyLayer);
                })
                .onClickToDismiss(R.id.ivDismiss)
                .onClick(R.id.clTagView, (anyLayer, v) -> cancelTagDialog(anyLayer, v))
                .onClick((anyLayer, v) -> confirmTags(fileTags, documentFile, position, anyLayer, v), R.id.ivSure)
                .show();
    }


    // tag dialog configurations
    private void bindTagLayer(List<String> fileTags, AnyLayer anyLayer) {
        TextView tvWordCount = anyLayer.getView(R.id.tvWordCount);
        EditTagView editTagView = anyLayer.getView(R.id.editTagView);
        RecyclerView rvRecommendContent = anyLayer.getView(R.id.rvRecommendContent);
        rvRecommendContent.setLayoutManager(ChipsLayoutManager.newBuilder(this).build());
        tagAdapter = new TagAdapter(tagList);
        tagAdapter.listener = new TagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(String tagName) {
                // A chip tap adds its name unless the editor already holds EditTagView.MAX_TAGS
                // tags or that same name; both cases show a toast and add nothing.
                if (editTagView.getTagList().size() == EditTagView.MAX_TAGS) {
                    ToastUtils.showShort(R.string.toast_most_tag);
                    return;
                }
                if (editTagView.getTagList().contains(tagName)) {
                    ToastUtils.showShort(R.string.toast_exist_tag);
                    return;
                }
                editTagView.addTag(tagName);
            }

            @Override
            public void onTagDelete(int position, String tagName) {
                // The same position is removed from the copied list and from the live tags, which
                // works only while both lists hold the tags in the same order.
                tagList.remove(position);
                deleteTag(position);
                tagAdapter.notifyItemRemoved(position);
            }

            @Override
            public void onTagLongClick(int position) {
                // A long press gives a 50 ms vibration and marks exactly one chip as selected,
                // after clearing all the others.
                VibrateUtils.vibrate(50L);
                for (DocTag tag : tagList) {
                    tag.selected = false;
                }
                tagList.get(position).selected = true;
                tagAdapter.notifyDataSetChanged();
            }
        };
        rvRecommendContent.setAdapter(tagAdapter);

        editTagView.setTagAddCallBack((tagName, createTag) -> {
            // The counter always updates; a new DocTag is written only when createTag is true and
            // no saved tag has the same name. For example, three tags show "3/10".
            tvWordCount.setText(String.format("%s/10", editTagView.getTagList().size()));
            if (!createTag) return;
            RealmQuery<DocTag> query = tagRealm.where(DocTag.class).equalTo("tag", tagName);
            if (query.findFirst() == null) {
                // Uses a manual begin and commit on tagRealm. createTime is set to the current
                // time, so the new tag sorts last in tags, which matches appending it to tagList.
                tagRealm.beginTransaction();
                DocTag newTag = tagRealm.createObject(DocTag.class);
                newTag.setTag(tagName);
                newTag.realmSet$createTime(System.currentTimeMillis());
                tagRealm.commitTransaction();
                tagList.add(newTag);
                tagAdapter.notifyDataSetChanged();
            }
            tagAdapter.notifyDataSetChanged();
        });

        editTagView.setTagDeletedCallback(() -> tvWordCount.setText(String.format("%s/10", editTagView.getTagList().size())));

        // Preloads the editor only when the document already has tags.
        if (fileTags.size() > 0) editTagView.setTagList(fileTags);

        ImageView ivSure = anyLayer.getView(R.id.ivSure);
        editTagView.setTagTextChangeCallback(etTagText -> {
            // The confirm icon is grey while the input text is empty and red otherwise; any typing
            // also clears the chip selection.
            if (TextUtils.isEmpty(etTagText)) ivSure.setColorFilter(ContextCompat.getColor(this, R.color.tv_666));
            else ivSure.setColorFilter(ContextCompat.getColor(this, R.color.bg_FF0030));
            for (DocTag tag : tagList) {
                tag.selected = false;
            }
            if (tagAdapter != null) tagAdapter.notifyDataSetChanged();
        });
    }

    private void cancelTagDialog(AnyLayer anyLayer, View v) {
        EditTagView editTagView = anyLayer.getView(R.id.editTagView);
        editTagView.focusInput();
        KeyboardUtils.showSoftInput(this);
        for (DocTag tag : tagList) {
            tag.selected = false;
        }
        if (tagAdapter != null) tagAdapter.notifyDataSetChanged();
    }

    /**
     * commitInput runs first so that text still being typed becomes a tag before the list is read.
     * fileTags is cleared and refilled in place, because the dialog's lambdas share the same list
     * object.
     */
    private void confirmTags(List<String> fileTags, ScannerDoc documentFile, int position, AnyLayer anyLayer, View v) {
        fileTags.clear();
        EditTagView editTagView = anyLayer.getView(R.id.editTagView);
        editTagView.commitInput();
        fileTags.addAll(editTagView.getTagList());
        docRealm.executeTransaction(realm -> {
            // Stores the names as a JSON array with their count, for example ["a","b"] with
            // tagsCount 2, and updates updateTime so the document sorts first.
            documentFile.realmSet$tags(new Gson().toJson(fileTags));
            documentFile.realmSet$tagsCount(fileTags.size());
            documentFile.realmSet$updateTime(System.currentTimeMillis());
        });
        // The event reaches onMessageEvent here as well, which redraws the whole list after the
        // reorder caused by the new updateTime.
        EventBus.getDefault().post(new UpdateDocEvent(true));
        adapter.notifyItemChanged(position);
        contentList.smoothCloseMenu();
        anyLayer.dismiss();
    }


    //删除单个标签
    public final void deleteTag(int position) {
        tagRealm.executeTransaction(realm -> {
            if (tags.isEmpty()) return;
            tags.deleteFromRealm(position);
        });
    }


    // rename document
    public final void showRenameDialog(ScannerDoc documentFile, int position) {
        // cancelableOnTouchOutside(false) is set twice, so only ivDismiss or a successful confirm
        // closes the dialog.
        AnyLayer.with(this)
                .contentView(R.layout.dialog_editor_title_scanning)
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(false)
                .backgroundResource(R.color.bg_90000)
                .cancelableOnTouchOutside(false)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View content) {
                        return AnimHelper.createBottomInAnim(content);
                    }

                    @Override
                    public Animator outAnim(View content) {
                        return AnimHelper.createBottomOutAnim(content);
                    }
                })
                .onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
                    @Override
                    public void onShow(AnyLayer anyLayer) {
                        KeyboardUtils.showSoftInput(DocumentActivity.this);
                    }

                    @Override
                    public void onDismiss(AnyLayer anyLayer) {
                        KeyboardUtils.hideSoftInput(DocumentActivity.this);
                    }
                })
                .bindData(anyLayer -> {
                    bindRenameLayer(documentFile, anyLayer);
                })
                .onClickToDismiss(R.id.ivDismiss)
                .onClick((anyLayer, v) -> {
                    // The clear button empties the title, resets the counter to "0" and hides
                    // itself until new text is typed.
                    TextView tvWordCount = anyLayer.getView(R.id.tvWordCount);
                    EditText etFileTitle = anyLayer.getView(R.id.etFileTitle);
                    tvWordCount.setText("0");
                    etFileTitle.setText("");
                    ImageView ivDeleteWord = anyLayer.getView(R.id.ivDeleteWord);
                    ivDeleteWord.setVisibility(View.GONE);
                }, R.id.ivDeleteWord)
                .onClick((anyLayer, v) -> confirmRename(documentFile, position, anyLayer, v), R.id.ivSure)
                .show();
    }

    /**
     * Focuses the title field, fills it with the current file name and moves the cursor to the
     * end. For example, the name "Scan 1" shows a counter of 6. After that, the text watcher keeps
     * the counter and the clear button in step with each edit.
     */
    private void bindRenameLayer(ScannerDoc documentFile, AnyLayer anyLayer) {
        TextView tvWordCount = anyLayer.getView(R.id.tvWordCount);
        EditText etFileTitle = anyLayer.getView(R.id.etFileTitle);
        ImageView ivDeleteWord = anyLayer.getView(R.id.ivDeleteWord);
        etFileTitle.setFocusable(true);
        etFileTitle.setFocusableInTouchMode(true);
        etFileTitle.requestFocus();
        if (docType == DocumentType.PDF) {
            etFileTitle.setText(documentFile.realmGet$fileName());
            tvWordCount.setText(String.valueOf(documentFile.realmGet$fileName().length()));
        }
        etFileTitle.setSelection(etFileTitle.getText().toString().length());
        etFileTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    ivDeleteWord.setVisibility(View.VISIBLE);
                } else {
                    ivDeleteWord.setVisibility(View.GONE);
                }
                tvWordCount.setText(String.valueOf(s.toString().length()));
            }
        });
    }

    /**
     * Checks the trimmed title in order: an empty title shows a toast and keeps the dialog open;
     * an unchanged title closes the dialog without writing; a name already used by another
     * document of the same fileType shows a toast and keeps the dialog open. Only a title that
     * passes all three checks is written.
     */
    private void confirmRename(ScannerDoc documentFile, int position, AnyLayer anyLayer, View v) {
        EditText etFileTitle = anyLayer.getView(R.id.etFileTitle);
        if (TextUtils.isEmpty(etFileTitle.getText().toString().trim())) {
            ToastUtils.showShort(R.string.toast_input_title);
            return;
        }
        // The comparison uses the trimmed text, as the stored name is trimmed, so adding only
        // surrounding spaces counts as unchanged.
        if (etFileTitle.getText().toString().trim().equals(documentFile.realmGet$fileName())) {
            contentList.smoothCloseMenu();
            anyLayer.dismiss();
            return;
        }
        RealmQuery<ScannerDoc> sameName =
                docRealm.where(ScannerDoc.class)
                        .equalTo("fileType", documentFile.realmGet$fileType())
                        .equalTo("fileName", etFileTitle.getText().toString().trim());
        if (sameName.findFirst() != null) {
            ToastUtils.showShort(R.string.toast_exist_record);
            return;
        }
        docRealm.executeTransaction(realm -> applyRename(documentFile, etFileTitle, realm));
        EventBus.getDefault().post(new UpdateDocEvent(true));
        adapter.notifyItemChanged(position);
        contentList.smoothCloseMenu();
        anyLayer.dismiss();
    }

    /**
     * fileName is set before renameFile is called, so renameFile receives the new name, and
     * filePath is replaced with the path that renameFile returns. originalFileName is set to the
     * same trimmed title.
     */
    private void applyRename(ScannerDoc documentFile, EditText etFileTitle, Realm realm) {
        documentFile.realmSet$fileName(etFileTitle.getText().toString().trim());
        documentFile.realmSet$originalFileName(etFileTitle.getText().toString().trim());
        documentFile.realmSet$updateTime(System.currentTimeMillis());
        documentFile.realmSet$filePath(ImageUtils.renameFile(this, documentFile.realmGet$filePath(), documentFile.realmGet$fileName()));
    }

    /**
     * Builds three right-side items, each 48dp wide and as tall as the row, with bold white 12sp
     * text and an icon on a distinct background colour.
     */
    private void configureSwipeMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
        int width = SizeUtils.dp2px(48.0f);
        SwipeMenuItem tag = new SwipeMenuItem(this);
        tag.setBackgroundColor(getResources().getColor(R.color.tv_FFB200));
        tag.setWidth(width);
        tag.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        tag.setText(R.string.tag);
        tag.setImage(R.mipmap.ic_tag_white_scanning);
        tag.setTextSize(12);
        tag.setTextTypeface(Typeface.DEFAULT_BOLD);
        tag.setTextColor(Color.WHITE);

        SwipeMenuItem rename = new SwipeMenuItem(this);
        rename.setBackgroundColor(getResources().getColor(R.color.tv_005DFF));
        rename.setWidth(width);
        rename.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        rename.setText(R.string.rename);
        rename.setImage(R.mipmap.ic_rename_white_scanning);
        rename.setTextSize(12);
        rename.setTextTypeface(Typeface.DEFAULT_BOLD);
        rename.setTextColor(Color.WHITE);

        SwipeMenuItem deleteDoc = new SwipeMenuItem(this);
        deleteDoc.setBackgroundColor(getResources().getColor(R.color.bg_FF0030));
        deleteDoc.setWidth(width);
        deleteDoc.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        deleteDoc.setText(R.string.delete);
        deleteDoc.setImage(R.mipmap.ic_delete_white_scanning);
        deleteDoc.setTextSize(12);
        deleteDoc.setTextTypeface(Typeface.DEFAULT_BOLD);
        deleteDoc.setTextColor(Color.WHITE);

        // The order of these calls fixes the index that onItemMenuClick reads from menuBridge.getPosition().
        rightMenu.addMenuItem(tag);
        rightMenu.addMenuItem(rename);
        rightMenu.addMenuItem(deleteDoc);
    }

    @Override
    public void onItemClick(ScannerDoc scannerDoc, int position) {
        Intent intent = new Intent();
        if (scannerDoc.realmGet$fileType().equals("PDF")) {
            // Nothing is started when ActivityUtils.getTopActivity() is already a PdfDetailActivity.
            if (ActivityUtils.getTopActivity() instanceof PdfDetailActivity) return;
            intent.setClass(this, PdfDetailActivity.class);
        }
        intent.putExtra("scannerDoc", scannerDoc);
        startActivity(intent);
    }


    /**
     * Has a single value, which is why each switch on docType has one case.
     */
    public enum DocumentType {
        PDF
    }
}
