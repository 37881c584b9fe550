/*
 * Logs the outcome of fetching an OCR access token. Success logs the app's package name from the
 * held context, and failure logs the error message.
 */
package app.scanning;

import android.content.Context;
import android.util.Log;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

/**
 * Logs how the OCR service's sign-in went; text recognition needs the token.
 */
public class OcrResultListener implements OnResultListener<AccessToken> {
    private final Context context;

    public OcrResultListener(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(AccessToken result) {
        Log.i("OcrResultListener", context.getPackageName() + " got an OCR token");
    }

    @Override
    public void onError(OCRError error) {
        Log.e("OcrResultListener", "OCR token failed: " + error.getMessage());
    }
}
