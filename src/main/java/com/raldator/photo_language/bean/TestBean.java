package com.raldator.photo_language.bean;

/** Body segmentation answer: the cut-out person as a base64 PNG. */
public class TestBean {
    private String body_image;

    public String getBody_image() {
        return body_image;
    }
}
