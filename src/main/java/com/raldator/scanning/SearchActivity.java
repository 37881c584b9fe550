/*
 * Searches stored documents by substring. Every edit of the search box, and every return to the
 * screen, reruns search, which refills the shared results list from Realm and tells the adapter. A
 * tap sends a document whose fileType is "PDF" to PdfDetailActivity and any other to
 * DocDetailActivity, passing it as the "scannerDoc" parcel.
 */
package com.raldator.scanning;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.raldator.scanning.bean.ScannerDoc;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.scanning.DocAdapter;
import app.scanning.ImageUtils;
import io.realm.Sort;
import io.realm.Realm;

/**
 * Finds stored documents whose name or one of whose tags holds the typed text; a tap opens one as the lists do.
 */
public class SearchActivity extends BFYBaseActivity implements DocAdapter.OnItemClickListener {
    public EditText searchEdit;
    public TextView emptyView;
    /**
     * The adapter holds this same list, so search clears and refills it in place instead of
     * assigning a new list.
     */
    public final List<ScannerDoc> results = new ArrayList<>();
    public DocAdapter adapter;

    @Override
    public int getBaseLayout() {
        return R.layout.activity_search_scanning;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        ImageUtils.adjustViewHeight(this, findViewById(R.id.iv_screen));
        searchEdit = findViewById(R.id.etSearch);
        emptyView = findViewById(R.id.tvEmpty);
        RecyclerView list = findViewById(R.id.rvContent);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DocAdapter(this, results, this, 1);
        list.setAdapter(adapter);
        findViewById(R.id.ivPageBack).setOnClickListener(v -> finish());
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rerunning here makes the list match the Realm contents as they are when the screen comes
        // back to the front.
        search();
    }

    public final void search() {
        // Trimmed, so a box holding only spaces counts as empty and lists nothing.
        String text = searchEdit.getText().toString().trim();
        results.clear();
        if (!text.isEmpty()) {
            // Results keep the newest-updateTime-first order. Matching is case-sensitive
            // String.contains on the name and on the text DocAdapter.tagText builds from the tags.
            // For example, "inv" matches "invoice 2" but not "Invoice".
            for (ScannerDoc doc : Realm.getDefaultInstance().where(ScannerDoc.class).sort("updateTime", Sort.DESCENDING).findAll()) {
                if (doc.realmGet$fileName().contains(text) || DocAdapter.tagText(doc.realmGet$tags()).contains(text)) results.add(doc);
            }
        }
        adapter.notifyDataSetChanged();
        // The notice shows only when text was typed and nothing matched. An empty box shows
        // neither results nor the notice.
        emptyView.setVisibility(!text.isEmpty() && results.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(ScannerDoc doc, int position) {
        // A repeat tap in quick succession is dropped, so one burst of taps opens one screen.
        if (ImageUtils.isFastClick()) return;
        // The literal comes first, so a null fileType falls through to DocDetailActivity.
        Intent intent = new Intent(this, "PDF".equals(doc.realmGet$fileType()) ? PdfDetailActivity.class : DocDetailActivity.class);
        intent.putExtra("scannerDoc", doc);
        startActivity(intent);
    }

    @Override
    public void initAnylayerShow() {
    }

    @Override
    public void onPrepareCreate() {
    }
}
