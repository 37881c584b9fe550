package com.raldator.photo_language.bean;

/**
 * Face detection answer: error_code 0 on success, and the number of faces found in result.
 */
public class FaceResult {
    private int error_code;
    private String error_msg;
    private ResultBean result;

    public int getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private int face_num;

        public int getFace_num() {
            return face_num;
        }
    }
}
