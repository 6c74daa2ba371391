/*
 * Gson and Serializable model of one quiz question: its id, title, answer and signature, a map of
 * optional answers, and an optional picture.
 */
package com.ec.easy.cash.call.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class QIB implements Serializable {

    @SerializedName("questionId")
    public int questionId;

    @SerializedName("title")
    public String title;

    @SerializedName("answer")
    public String answer;

    @SerializedName("signature")
    public String signature;

    @SerializedName("optionalAnswers")
    public Map<String, String> optionalAnswers;

    @SerializedName("picture")
    public String picture;

    public boolean hasPicture() {
        // A null or empty picture counts as no picture.
        return !TextUtils.isEmpty(picture);
    }
}
