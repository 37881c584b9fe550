/*
 * Logs a recognition result through its toString, or the error's message, under the tag
 * GeneralRecognize; neither method returns anything to the caller.
 */
package app.scanning;

import android.util.Log;

import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralResult;

/**
 * Receives a page's recognised text from the OCR service.
 */
public class GeneralRecognizeListener implements OnResultListener<GeneralResult> {

    public GeneralRecognizeListener(ImageUtils.RecognizeCallback callback) {
    }

    @Override
    public void onResult(GeneralResult result) {
        Log.i("GeneralRecognize", "page text recognised: " + result);
    }

    @Override
    public void onError(OCRError error) {
        Log.e("GeneralRecognize", "recognition failed: " + error.getMessage());
    }
}
