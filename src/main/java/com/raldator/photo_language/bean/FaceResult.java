/*
 * Holds a face detection reply, an error code and, under result, the number of faces found,
 * exposed through getters only.
 */
package com.raldator.photo_language.bean;

/** Face detection answer. */
public class FaceResult {
    private int error_code;
    private ResultBean result;

    public int getError_code() {
        return error_code;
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
