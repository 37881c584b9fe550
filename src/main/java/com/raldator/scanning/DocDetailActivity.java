/*
 * Shows one stored document as plain text: the ScannerDoc comes in as a parcel under the
 * "scannerDoc" extra. Its fileName becomes the page title and its fileContent the body.
 */
package com.raldator.scanning;

import android.os.Bundle;
import android.widget.TextView;

import com.raldator.scanning.bean.ScannerDoc;
import com.raldator.zh.bafenyilib.base.BFYBaseActivity;

import app.scanning.ImageUtils;

/**
 * A document that is not a PDF: its name and its text (fileContent).
 */
public class DocDetailActivity extends BFYBaseActivity {
    @Override
    public int getBaseLayout() {
        return R.layout.activity_doc_detail_scanning;
    }

    @Override
    public void initBaseView(Bundle savedInstanceState) {
        ImageUtils.adjustViewHeight(this, findViewById(R.id.iv_screen));
        findViewById(R.id.ivPageBack).setOnClickListener(v -> finish());
        // The caller must put this extra. getParcelableExtra returns null without it, and the next
        // two lines then throw.
        ScannerDoc doc = getIntent().getParcelableExtra("scannerDoc");
        ((TextView) findViewById(R.id.tvPageTitle)).setText(doc.realmGet$fileName());
        ((TextView) findViewById(R.id.tvContent)).setText(doc.realmGet$fileContent());
    }

    @Override
    public void initAnylayerShow() {
    }

    @Override
    public void onPrepareCreate() {
    }
}
