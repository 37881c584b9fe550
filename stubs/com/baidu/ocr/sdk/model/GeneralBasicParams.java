// Stand-in for the Baidu OCR SDK's text recognition request (this stand-in's service reads none of it).
package com.baidu.ocr.sdk.model;

import java.io.File;

public class GeneralBasicParams {
    public void setDetectDirection(boolean detectDirection) {
    }

    public void setImageFile(File imageFile) {
    }
}
