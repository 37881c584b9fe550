// Stand-in for the Baidu OCR SDK's text recognition result (this stand-in's service returns none).
package com.baidu.ocr.sdk.model;

public class GeneralResult {
}
