/*
 * Inflates a tag editor in which tagList holds the tag strings and chips holds one chip view per
 * tag, in the same order. Typed tags go through commitInput, which rejects empty text, an eleventh
 * tag and duplicates. Tags given by code go through addTag or setTagList, which check nothing.
 * Both routes end in add, which fires the add callback. Tapping a chip removes it from both lists
 * and fires the delete callback. Every text change is passed to the text callback.
 */
package com.raldator.scanning.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.raldator.scanning.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag editor: the document's tags as chips (a tap removes one) above an input whose text becomes a tag on commit.
 */
public class EditTagView extends LinearLayout {
    public interface TagAddCallBack {
        void onTagAdd(String tag, boolean isUserInput);
    }

    public interface TagDeletedCallback {
        void onTagDeleted();
    }

    public interface TagTextChangeCallback {
        void onTextChange(String text);
    }

    /**
     * Only commitInput enforces this cap; addTag and setTagList can go past it.
     */
    public static final int MAX_TAGS = 10;
    private final List<String> tagList = new ArrayList<>();
    private final LinearLayout chips;
    private final EditText input;
    private TagAddCallBack tagAddCallBack;
    private TagDeletedCallback tagDeletedCallback;
    private TagTextChangeCallback tagTextChangeCallback;

    public EditTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_edit_tag_scanning, this, true);
        chips = findViewById(R.id.llTagChips);
        input = findViewById(R.id.etTag);
        input.setOnEditorActionListener((v, actionId, event) -> {
            // Commits on the Done action or on an Enter key event. event can be null for IME
            // actions, hence the check. Returning true consumes the action.
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                commitInput();
                return true;
            }
            return false;
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (tagTextChangeCallback != null) tagTextChangeCallback.onTextChange(s.toString());
            }
        });
    }

    /**
     * Returns the live list, so changing it directly leaves the chips out of step.
     */
    public List<String> getTagList() {
        return tagList;
    }

    /** Adds a tag given by code. */
    public void addTag(String tag) {
        add(tag, false);
    }

    /**
     * Replaces every tag. Each one goes through add, so the add callback fires once per tag with
     * isUserInput false, and duplicates in the input are kept.
     */
    public void setTagList(List<String> tags) {
        tagList.clear();
        chips.removeAllViews();
        for (String tag : tags) add(tag, false);
    }

    /** The typed text becomes a tag, unless it is empty, already there or past the limit. */
    public void commitInput() {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) return;
        // The cap is checked before the box is cleared, and the duplicate check after it. With 10
        // tags, typing "x" shows a toast and keeps "x" in the box. If "a" already exists, typing
        // "a" empties the box and shows a toast.
        if (tagList.size() >= MAX_TAGS) {
            ToastUtils.showShort(R.string.toast_most_tag);
            return;
        }
        input.setText("");
        if (tagList.contains(text)) {
            ToastUtils.showShort(R.string.toast_exist_tag);
            return;
        }
        add(text, true);
    }

    public void focusInput() {
        input.requestFocus();
    }

    public void setTagAddCallBack(TagAddCallBack callBack) {
        tagAddCallBack = callBack;
    }

    public void setTagDeletedCallback(TagDeletedCallback callback) {
        tagDeletedCallback = callback;
    }

    public void setTagTextChangeCallback(TagTextChangeCallback callback) {
        tagTextChangeCallback = callback;
    }

    private void add(String tag, boolean isUserInput) {
        // The string and its chip are appended together, so both lists keep the same order.
        tagList.add(tag);
        TextView chip = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_edit_tag_scanning, chips, false);
        chip.setText(tag);
        chip.setOnClickListener(v -> {
            // Removal by value drops the first equal string from tagList.
            tagList.remove(tag);
            chips.removeView(chip);
            if (tagDeletedCallback != null) tagDeletedCallback.onTagDeleted();
        });
        chips.addView(chip);
        // Fires after both lists are updated, so the callback sees the new tag in tagList.
        if (tagAddCallBack != null) tagAddCallBack.onTagAdd(tag, isUserInput);
    }
}
