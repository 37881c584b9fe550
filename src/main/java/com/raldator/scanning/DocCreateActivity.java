/*
 * Shows a freshly scanned document, passed in the launching Intent, with its first photo, its tags
 * and its name, and lets the user edit the tags and the name, saving both to Realm. initBaseView
 * decodes the JSON photo list and opens two Realm instances: `realm` for ScannerDoc writes, and
 * `tagRealm` for the DocTag suggestions. The suggestions are held both as live `tagResults` and as
 * the detached copy `tagItems`. The tag dialog and the title dialog are AnyLayer bottom sheets. On
 * confirm, each one updates the stored row matched by fileId and fileType, copies the stored
 * values back onto the in-memory `scannerDoc`, and posts an UpdateDocEvent. Leaving by back or
 * Done posts the event again and opens ScanningActivity with a showType extra taken from
 * `outputType`.
 */
package com.raldator.scanning;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.scanning.common.ImageAdapter;
import app.scanning.ImageUtils;
import app.scanning.DocTag;
import app.scanning.TagAdapter;

import com.raldator.scanning.bean.ScannerDoc;
import com.raldator.scanning.bean.UpdateDocEvent;
import com.raldator.scanning.view.EditTagView;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.VibrateUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.Sort;
import io.realm.Realm;
import io.realm.RealmResults;

import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import per.goweii.anylayer.AnimHelper;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.LayerManager;

public class DocCreateActivity extends BFYBaseActivity {
    /**
     * The document being edited; after each write it is given the same tags, name, path and update
     * time as its stored Realm row.
     */
    public ScannerDoc scannerDoc;
    public ImageView screenView;
    public TextView docTitleView;
    public ImageView editorTitleView;
    public ImageView albumView;
    public RecyclerView tagContentView;
    public FrameLayout addTagLayout;
    public TextView doneView;
    public ImageAdapter imageAdapter;
    /**
     * Decoded from the document's JSON photo path string; only the first entry is shown.
     */
    public List<String> photoPaths;
    /**
     * The tag dialog; it stays null until the dialog is first opened and is replaced each time it
     * is shown again.
     */
    public AnyLayer addTagLayer;
    public Realm realm;
    /**
     * Detached copy of the suggestion tags, in the same ascending createTime order as tagResults;
     * the suggestion chips and their selected flags are driven from this list.
     */
    public List<DocTag> tagItems;
    public RealmResults<DocTag> tagResults;
    public Realm tagRealm;
    /**
     * Starts empty and is the first list handed to imageAdapter; onTagSure later gives the adapter
     * the dialog's list instead.
     */
    public List<String> selectedTags = new ArrayList<>();
    public ShowType outputType = ShowType.PDF; // 目标类型，默认为PDF
    public TagAdapter tagSuggestionAdapter;

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_doc_create_scanning;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        screenView = findViewById(R.id.iv_screen);
        addTagLayout = findViewById(R.id.flAddTag);
        docTitleView = findViewById(R.id.tvDocTitle);
        editorTitleView = findViewById(R.id.ivEditorTitle);
        albumView = findViewById(R.id.ivAlbum);
        tagContentView = findViewById(R.id.rvTagContent);
        doneView = findViewById(R.id.tvDone);
        ImageUtils.styleButton(doneView);
        ImageUtils.setupScreenView(this, screenView);
        bindClickListeners();

        // Without a document there is nothing to show, so the screen finishes before any Realm
        // instance is opened; this is why onDestroy checks realm for null.
        scannerDoc = getIntent().getParcelableExtra("scannerDoc");
        if (scannerDoc == null) {
            finish();
            return;
        }

        // Swipe-back is turned off, so the screen can't be dismissed without the event and
        // navigation that backToScanningList performs.
        getSwipeBackLayout().setEnableGesture(false);
        realm = Realm.getDefaultInstance();

        docTitleView.setText(scannerDoc.realmGet$fileName());

        // photoPath holds a JSON array of strings; for example, a value of ["/a.jpg","/b.jpg"]
        // shows /a.jpg in albumView.
        photoPaths = new Gson().fromJson(scannerDoc.realmGet$photoPath(), new TypeToken<List<String>>() {
        }.getType());
        Glide.with(this).load(photoPaths.get(0)).into(albumView);
        imageAdapter = new ImageAdapter();
        imageAdapter.tags = selectedTags;
        tagContentView.setAdapter(imageAdapter);

        g.c.a.a.o_2.a();
        // Suggestions are read through their own Realm instance, which all tag writes and
        // deletions below also use.
        tagRealm = Realm.getDefaultInstance();
        RealmQuery<DocTag> tagQuery = tagRealm.where(DocTag.class);
        tagQuery.sort("createTime", Sort.ASCENDING);
        tagResults = tagQuery.findAll();
        // Because the copy keeps the query's order, index i in tagItems starts out naming the same
        // tag as index i in tagResults; onTagDelete uses one index for both lists.
        tagItems = tagRealm.copyFromRealm(tagResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the Realm.getDefaultInstance() calls in initBaseView; a screen that finished without a document
        // holds none.
        if (realm != null) {
            realm.close();
            tagRealm.close();
        }
    }

    @Override
    public void onPrepareCreate() {

    }

    public final void bindClickListeners() {
        addTagLayout.setOnClickListener(this::onAddTagClick);
        editorTitleView.setOnClickListener(this::onEditorTitleClick);
        doneView.setOnClickListener(this::onDoneClick);
    }

    /**
     * Back behaves exactly like Done, except that Done first passes the fast-click check.
     */
    @Override
    public void onBackPressed() {
        backToScanningList();
    }

    private void onAddTagClick(View view) {
        // Ignores the click while the tag dialog is already visible, so two layers are never
        // stacked.
        if (addTagLayer != null && addTagLayer.isShow()) {
            return;
        }
        showAddTagDialog();
    }

    public final void showAddTagDialog() {
        // Clears any long-press highlight left over from an earlier opening of the dialog.
        for (DocTag t : tagItems) {
            t.selected = false;
        }
        List<String> tagList;
        // Tags are stored as a JSON string array; a null or empty string means the document has no
        // tags yet.
        if (TextUtils.isEmpty(scannerDoc.realmGet$tags())) {
            tagList = new ArrayList<>();
        } else {
            tagList = new Gson().fromJson(scannerDoc.realmGet$tags(), new TypeToken<List<String>>() {
            }.getType());
        }

        // The same tagList instance is captured by both bindData and the ivSure handler, so the
        // list that fills the editor is also the one that receives the confirmed tags.
        addTagLayer = AnyLayer.with(this)
                .contentView(R.layout.dialog_add_tag_scanning)
                .gravity(Gravity.BOTTOM)
                .backgroundResource(R.color.bg_90000)
                .cancelableOnTouchOutside(false)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createBottomInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createBottomOutAnim(target);
                    }
                }).onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
                    @Override
                    public void onShow(AnyLayer anyLayer) {
                        KeyboardUtils.showSoftInput(DocCreateActivity.this);
                    }

                    @Override
                    public void onDismiss(AnyLayer anyLayer) {
                        KeyboardUtils.hideSoftInput(DocCreateActivity.this);
                    }
                }).bindData(anyLayer -> initTagDialog(tagList, anyLayer))
                .onClickToDismiss(R.id.ivDismiss)
                .onClick(R.id.clTagView,this::onTagViewClick)
                .onClick((layer, view) -> onTagSure(tagList, layer, view), R.id.ivSure);
        addTagLayer.show();
    }

    private void initTagDialog(List<String> tagList, AnyLayer anyLayer) {

        TextView tagCountView = anyLayer.getView(R.id.tvWordCount);
        EditTagView editTagView = anyLayer.getView(R.id.editTagView);
        RecyclerView recommendContentView = anyLayer.getView(R.id.rvRecommendContent);
        // The chips layout lets the suggestion tags wrap across rows.
        recommendContentView.setLayoutManager(ChipsLayoutManager.newBuilder(this).build());
        tagSuggestionAdapter = new TagAdapter(tagItems);
        recommendContentView.setAdapter(tagSuggestionAdapter);
        tagSuggestionAdapter.listener = new TagAdapter.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                // Tapping a suggestion is refused once the editor holds EditTagView.MAX_TAGS tags
                // or already contains that exact text; otherwise the text is added as a tag.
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
            public void onTagDelete(int index, String tag) {
                // The removal is done three times over: from the detached list, from Realm through
                // tagResults at the same index, and then on screen through the adapter.
                tagItems.remove(index);
                deleteRecommendTag(index);
                tagSuggestionAdapter.notifyItemRemoved(index);
            }

            @Override
            public void onTagLongClick(int index) {
                // A long press vibrates for 50 ms and leaves exactly one suggestion marked
                // selected.
                VibrateUtils.vibrate(50L);
                for (DocTag docTag : tagItems) {
                    docTag.selected = false;
                }
                tagItems.get(index).selected = true;
                tagSuggestionAdapter.notifyDataSetChanged();
            }
        };
        // Both callbacks refresh the counter against a fixed limit of ten; with three tags in the
        // editor it reads "3/10".
        editTagView.setTagAddCallBack((edittag, isUserInput) -> onTagAdded(tagCountView, editTagView, edittag, isUserInput));
        editTagView.setTagDeletedCallback(() ->
                tagCountView.setText(String.format("%s/10", editTagView.getTagList().size()))
        );
        // Only a non-empty saved list is pushed into the editor.
        if (tagList.size() > 0) {
            editTagView.setTagList(tagList);
        }

        ImageView sureView = anyLayer.getView(R.id.ivSure);
        // The confirm icon turns grey while the pending input text is empty and red while it has
        // text.
        editTagView.setTagTextChangeCallback((editText) -> onTagTextChanged(sureView, editText));
    }

    private void onTagAdded(TextView countView, EditTagView editTagView, String tag, boolean isUserInput) {
        // The counter is updated for every added tag, including those loaded through setTagList.
        // Only tags the user typed are stored as new suggestions, and only when no DocTag with
        // that exact text exists yet.
        countView.setText(String.format("%s/10", editTagView.getTagList().size()));
        if (!isUserInput) {
            return;
        }
        RealmQuery<DocTag> q = tagRealm.where(DocTag.class);
        q.equalTo("tag", tag);
        DocTag existing = q.findFirst();
        if (existing == null) {
            tagRealm.beginTransaction();
            DocTag newTag = tagRealm.createObject(DocTag.class);
            newTag.setTag(tag);
            newTag.realmSet$createTime(System.currentTimeMillis());
            tagRealm.commitTransaction();
            tagItems.add(newTag);
            tagSuggestionAdapter.notifyDataSetChanged();
        }
    }

    private void onTagTextChanged(ImageView sureView, String text) {
        if (TextUtils.isEmpty(text)) {
            sureView.setColorFilter(ContextCompat.getColor(DocCreateActivity.this, R.color.tv_666));
        } else {
            sureView.setColorFilter(ContextCompat.getColor(DocCreateActivity.this, R.color.bg_FF0030));
        }
        // Typing also clears any long-press selection. The adapter null check keeps this safe if
        // the callback runs before an adapter exists.
        for (DocTag docTag : tagItems) {
            docTag.selected = false;
        }
        if (tagSuggestionAdapter != null) {
            tagSuggestionAdapter.notifyDataSetChanged();
        }
    }

    private void onTagViewClick(AnyLayer anyLayer, View view) {
        // Tapping the tag area moves focus into the editor's input, opens the keyboard and clears
        // any suggestion selection.
        EditTagView editTagView = anyLayer.getView(R.id.editTagView);
        editTagView.focusInput();
        KeyboardUtils.showSoftInput(this);
        for (DocTag docTag : tagItems) {
            docTag.selected = false;
        }
        if (tagSuggestionAdapter != null) {
            tagSuggestionAdapter.notifyDataSetChanged();
        }
    }

    private void onTagSure(List<String> tagList, AnyLayer anyLayer, View view) {
        // The shared list is cleared first, so after this method it holds exactly the editor's
        // tags and nothing from before.
        tagList.clear();
        EditTagView editTagView = anyLayer.getView(R.id.editTagView);
        // commitInput runs before getTagList is read, so whatever it commits is included in the
        // saved tags.
        editTagView.commitInput();
        tagList.addAll(editTagView.getTagList());
        // From here on, imageAdapter shows the confirmed tag list instead of selectedTags.
        imageAdapter.tags = tagList;
        imageAdapter.notifyDataSetChanged();
        // The lambda's realm parameter is the transaction's own instance and hides the field of
        // the same name.
        realm.executeTransaction(realm -> updateDocTags(tagList, realm));
        EventBus.getDefault().post(new UpdateDocEvent(true));
        anyLayer.dismiss();

    }

    /**
     * Runs inside the transaction. When no row matches fileId and fileType, neither Realm nor
     * scannerDoc changes. For example, tags ["a","b"] are saved as their JSON text with tagsCount
     * 2.
     */
    private void updateDocTags(List<String> tagList, Realm realm) {
        RealmQuery<ScannerDoc> q = realm.where(ScannerDoc.class);
        q.equalTo("fileId", scannerDoc.realmGet$fileId());
        q.equalTo("fileType", scannerDoc.realmGet$fileType());
        ScannerDoc managedDoc = q.findFirst();
        if (managedDoc == null) {
            return;
        }
        managedDoc.realmSet$tags(new Gson().toJson(tagList));
        managedDoc.realmSet$tagsCount(tagList.size());
        managedDoc.realmSet$updateTime(System.currentTimeMillis());
        // The in-memory copy takes its values from the stored row, so both hold the same JSON
        // string and timestamp.
        scannerDoc.realmSet$tags(managedDoc.realmGet$tags());
        scannerDoc.realmSet$tagsCount(managedDoc.realmGet$tagsCount());
        scannerDoc.realmSet$updateTime(managedDoc.realmGet$updateTime());
    }

    private void onEditorTitleClick(View view) {
        // The fast-click check drops repeated taps, so a burst of taps does not open several title
        // dialogs.
        if (ImageUtils.isFastClick()) {
            return;
        }
        showTitleDialog();
    }

    public final void showTitleDialog() {
        AnyLayer.with(this)
                .contentView(R.layout.dialog_editor_title_scanning)
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(false)
                .backgroundResource(R.color.bg_90000)
                .cancelableOnTouchOutside(false)
                .contentAnim(new LayerManager.IAnim() {
                    @Override
                    public Animator inAnim(View target) {
                        return AnimHelper.createBottomInAnim(target);
                    }

                    @Override
                    public Animator outAnim(View target) {
                        return AnimHelper.createBottomOutAnim(target);
                    }
                }).onVisibleChangeListener(new LayerManager.OnVisibleChangeListener() {
                    @Override
                    public void onShow(AnyLayer anyLayer) {
                        KeyboardUtils.showSoftInput(DocCreateActivity.this);
                    }

                    @Override
                    public void onDismiss(AnyLayer anyLayer) {
                        KeyboardUtils.hideSoftInput(DocCreateActivity.this);
                    }
                })
                .bindData(anyLayer -> {
                    initTitleDialog(anyLayer);
                })
                .onClickToDismiss(R.id.ivDismiss)
                .onClick((layer, view) -> {
                    TextView tvWordCount = layer.getView(R.id.tvWordCount);
                    EditText etFileTitle = layer.getView(R.id.etFileTitle);
                    // The clear button empties the field, resets the counter to "0" and hides
                    // itself.
                    tvWordCount.setText("0");
                    etFileTitle.setText("");
                    ImageView ivDeleteWord = layer.getView(R.id.ivDeleteWord);
                    ivDeleteWord.setVisibility(View.GONE);
                }, R.id.ivDeleteWord)
                .onClick(this::onTitleConfirm, R.id.ivSure)
                .show();
    }

    private void initTitleDialog(AnyLayer anyLayer) {
        TextView tvWordCount = anyLayer.getView(R.id.tvWordCount);
        EditText etFileTitle = anyLayer.getView(R.id.etFileTitle);
        ImageView ivDeleteWord = anyLayer.getView(R.id.ivDeleteWord);
        etFileTitle.setFocusable(true);
        etFileTitle.setFocusableInTouchMode(true);
        etFileTitle.requestFocus();
        // The field starts with the title currently on screen, with the cursor at its end; a title
        // of "Scan 1" shows a counter of 6.
        etFileTitle.setText(docTitleView.getText().toString());
        etFileTitle.setSelection(docTitleView.getText().toString().length());
        tvWordCount.setText(String.valueOf(docTitleView.getText().toString().length()));
        etFileTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The clear button is visible only while there is text. The counter shows the
                // untrimmed length, so spaces are counted.
                if (editable.toString().length() > 0) {
                    ivDeleteWord.setVisibility(View.VISIBLE);
                } else {
                    ivDeleteWord.setVisibility(View.GONE);
                }
                tvWordCount.setText(String.valueOf(editable.toString().length()));
            }
        });
    }

    private void onTitleConfirm(AnyLayer anyLayer, View view) {
        // A title that is blank after trimming is refused with a toast, and the dialog stays open.
        EditText etFileTitle = anyLayer.getView(R.id.etFileTitle);
        if (TextUtils.isEmpty(etFileTitle.getText().toString().trim())) {
            ToastUtils.showShort(R.string.toast_input_title);
            return;
        }
        // An unchanged name closes the dialog without writing anything. This comparison uses the
        // trimmed text, as the lookup below does.
        if (etFileTitle.getText().toString().trim().equals(scannerDoc.realmGet$fileName())) {
            anyLayer.dismiss();
            return;
        }
        // Looks for a document of the same fileType whose name equals the trimmed input. Since an
        // unchanged name has already returned above, a match here means another record already
        // uses that name.
        RealmQuery<ScannerDoc> q = realm.where(ScannerDoc.class);
        q.equalTo("fileType", scannerDoc.realmGet$fileType());
        q.equalTo("fileName", etFileTitle.getText().toString().trim());
        ScannerDoc existingDoc = q.findFirst();
        if (existingDoc != null) {
            ToastUtils.showShort(R.string.toast_exist_record);
        } else {
            String newName = etFileTitle.getText().toString().trim();
            docTitleView.setText(newName);
            Log.i("newFilePath", "showEditorDialog: " + newName);
            renameDoc(newName);
            anyLayer.dismiss();
        }
    }

    /**
     * Runs inside renameDoc's transaction. The file on disk is renamed from the current path, and
     * the path that ImageUtils returns is stored. fileName and originalFileName are both set to
     * the new name.
     */
    private void updateDocName(ScannerDoc existingDoc, String newName, Realm realm) {
        existingDoc.realmSet$fileName(newName);
        existingDoc.realmSet$originalFileName(newName);
        existingDoc.realmSet$updateTime(System.currentTimeMillis());
        existingDoc.realmSet$filePath(ImageUtils.renameFile(this, scannerDoc.realmGet$filePath(), newName));
        // The values are mirrored from the stored row, so later comparisons in onTitleConfirm use
        // the saved name.
        scannerDoc.realmSet$fileName(existingDoc.realmGet$fileName());
        scannerDoc.realmSet$originalFileName(existingDoc.realmGet$originalFileName());
        scannerDoc.realmSet$updateTime(existingDoc.realmGet$updateTime());
        scannerDoc.realmSet$filePath(existingDoc.realmGet$filePath());
    }

    /**
     * The row is found by fileId and fileType. If none matches, nothing is written and no event is
     * posted, even though the title on screen has already changed.
     */
    public final void renameDoc(String newName) {
        RealmQuery<ScannerDoc> q = realm.where(ScannerDoc.class);
        q.equalTo("fileId", scannerDoc.realmGet$fileId());
        q.equalTo("fileType", scannerDoc.realmGet$fileType());
        ScannerDoc existingDoc = q.findFirst();
        if (existingDoc == null) {
            return;
        }
        realm.executeTransaction(realm -> updateDocName(existingDoc, newName, realm));
        EventBus.getDefault().post(new UpdateDocEvent(true));
    }


    private void onDoneClick(View view) {
        if (ImageUtils.isFastClick()) {
            return;
        }
        backToScanningList();
    }

    public final void backToScanningList() {
        // The event is posted before the screen leaves, so listeners can reload the document list.
        EventBus.getDefault().post(new UpdateDocEvent(true));
        Intent intent = new Intent(this, ScanningActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Maps outputType to the lowercase showType extra; PDF, the default, sends "pdf".
        switch (outputType) {
            case PDF:
                intent.putExtra("showType", "pdf");
                break;
            case WORD:
                intent.putExtra("showType", "word");
                break;
            case TXT:
                intent.putExtra("showType", "txt");
                break;
        }
        startActivity(intent);
        // finish removes this screen, so the user does not come back to it from ScanningActivity.
        finish();
    }

    public final void deleteRecommendTag(int realDeletePosition) {
        // realDeletePosition is an index into tagResults, which is the same index the adapter
        // reported for tagItems.
        tagRealm.executeTransaction(realm -> removeRecommendEntry(realDeletePosition, realm));
    }

    private void removeRecommendEntry(int removalIndex, Realm realm) {
        // Deleting from an empty result set is skipped.
        if (tagResults.isEmpty()){
            return;
        }
        tagResults.deleteFromRealm(removalIndex);
    }


    /**
     * The output formats that backToScanningList can pass on as a showType extra.
     */
    public enum ShowType {
        PDF, WORD, TXT
    }
}
