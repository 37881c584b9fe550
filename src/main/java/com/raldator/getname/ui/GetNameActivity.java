/*
 * startActivity opens the screen through PermissionApply and passes the security string on.
 * initBaseView wires the list to the names field, and each button tap rebuilds names from scratch.
 * The given-name characters come from a JSON object in assets keyed "boy" or "girl". Each value is
 * a string that is used one character at a time.
 */
package com.raldator.getname.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.raldator.scanning.bean.PermissionApply;
import com.raldator.security.SecurityVerify;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;
import com.vr9.cv62.tvl.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Random;
import java.util.Scanner;
import java.util.Set;

/**
 * 取名字: the user enters a surname and picks a gender; the screen lists names made of the surname
 * and two different given-name characters for that gender from assets/get_name.json.
 */
public class GetNameActivity extends BFYBaseActivity {
    /**
     * Upper bound on names per tap; fewer are made when the character string allows fewer pairs.
     */
    private static final int NAME_COUNT = 20;

    public EditText surnameEdit;
    public RadioGroup genderGroup;
    public final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private final Random random = new Random();

    /** The screen opens only when the storage permissions are granted. */
    public static void startActivity(Context context, String security, PermissionApply permissionApply) {
        // The activity starts only inside PermissionApply's granted callback. context must be an
        // Activity for the cast to succeed.
        permissionApply.onApply((Activity) context, "get_name", "存储权限：读取取名用的字库",
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, () -> {
                    Intent intent = new Intent(context, GetNameActivity.class);
                    intent.putExtra("security", security);
                    context.startActivity(intent);
                });
    }

    @Override
    public int getBaseLayout() {
        return R.layout.activity_get_name;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        setBarForWhite();
        // tvSecurity is hidden only when SecurityVerify accepts the package name together with the
        // passed security string.
        findViewById(R.id.tvSecurity).setVisibility(SecurityVerify.securityPackageName(getPackageName(), getIntent().getStringExtra("security")) ? View.GONE : View.VISIBLE);
        surnameEdit = findViewById(R.id.et_surname);
        genderGroup = findViewById(R.id.rg_gender);
        // The adapter wraps names itself, so makeNames edits that list in place and then notifies.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        ((ListView) findViewById(R.id.lv_names)).setAdapter(adapter);
        findViewById(R.id.btn_get_name).setOnClickListener(v -> makeNames());
    }

    private void makeNames() {
        names.clear();
        String surname = surnameEdit.getText().toString().trim();
        if (surname.isEmpty()) {
            // Notifying here too clears the names left from an earlier tap.
            adapter.notifyDataSetChanged();
            Toast.makeText(this, R.string.get_name_empty_surname, Toast.LENGTH_SHORT).show();
            return;
        }
        // Any checked id other than rb_girl, including no selection, picks "boy".
        String characters = characters(genderGroup.getCheckedRadioButtonId() == R.id.rb_girl ? "girl" : "boy");
        int n = characters.length();
        Set<String> made = new LinkedHashSet<>();
        // The target is capped at the number of ordered pairs of distinct positions. Five
        // characters give 5×4 = 20 names and four give 12. Zero or one give 0, so the loop is
        // skipped.
        while (made.size() < Math.min(NAME_COUNT, n * (n - 1))) {
            int a = random.nextInt(n), b = random.nextInt(n);
            if (a != b) {
                // The set drops repeats, so drawing continues until the target is met; insertion
                // order is kept.
                made.add(surname + characters.charAt(a) + characters.charAt(b));
            }
        }
        names.addAll(made);
        adapter.notifyDataSetChanged();
    }

    /** The given-name characters for "boy" or "girl". */
    private String characters(String gender) {
        try (Scanner in = new Scanner(getAssets().open("get_name.json"), "UTF-8")) {
            // The \A delimiter makes next() return the whole asset as one token.
            return new JSONObject(in.useDelimiter("\\A").next()).getString(gender);
        } catch (IOException | JSONException e) {
            // An unreadable or malformed file yields no characters, so the list stays empty and no
            // message is shown.
            return "";
        }
    }

    @Override
    public void initAnylayerShow() {

    }

    @Override
    public void onPrepareCreate() {

    }
}
