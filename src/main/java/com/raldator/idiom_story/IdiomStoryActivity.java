/*
 * initBaseView reads a JSON array from assets in which each entry holds "idiom" and "story"
 * strings. It loads them into two lists in the same order. The screen then lists the idioms and
 * shows the matching story in a dialog on tap.
 */
package com.raldator.idiom_story;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.raldator.security.SecurityVerify;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.vr9.cv62.tvl.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * 成语故事: the idioms from assets/idiom_story.json in a list; a tap shows the idiom's story.
 */
public class IdiomStoryActivity extends BFYBaseActivity {
    /**
     * idioms and stories are parallel: index i in each comes from the same array entry.
     */
    public final List<String> idioms = new ArrayList<>();
    public final List<String> stories = new ArrayList<>();

    public static void startActivity(Activity activity, String security) {
        Intent intent = new Intent(activity, IdiomStoryActivity.class);
        intent.putExtra("security", security);
        activity.startActivity(intent);
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_idiom_story;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        setBarForWhite();
        findViewById(R.id.tvSecurity).setVisibility(SecurityVerify.securityPackageName(getPackageName(), getIntent().getStringExtra("security")) ? View.GONE : View.VISIBLE);
        // The \A delimiter reads the whole asset as one token.
        try (Scanner in = new Scanner(getAssets().open("idiom_story.json"), "UTF-8")) {
            JSONArray array = new JSONArray(in.useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                idioms.add(array.getJSONObject(i).getString("idiom"));
                stories.add(array.getJSONObject(i).getString("story"));
            }
        } catch (IOException | JSONException e) {
            // A read or parse failure is only logged; the list shows what was loaded before it.
            e.printStackTrace();
        }
        ListView listView = findViewById(R.id.lv_idiom);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, idioms));
        // The tapped position indexes both lists. The button's null listener just closes the
        // dialog.
        listView.setOnItemClickListener((parent, view, position, id) -> new AlertDialog.Builder(this)
                .setTitle(idioms.get(position))
                .setMessage(stories.get(position))
                .setPositiveButton(R.string.idiom_story_close, null)
                .show());
    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void onPrepareCreate() {

    }
}
