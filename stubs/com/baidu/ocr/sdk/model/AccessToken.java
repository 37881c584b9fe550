// Stand-in for the Baidu OCR SDK's access token (this stand-in's service grants none).
package com.baidu.ocr.sdk.model;

public class AccessToken {
}
