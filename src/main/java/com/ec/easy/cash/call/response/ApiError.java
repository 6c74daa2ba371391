/*
 * Generic response envelope: ret becomes code, result becomes the typed data, and isSuccess is
 * true only when code equals 200.
 */
package com.ec.easy.cash.call.response;

import com.google.gson.annotations.SerializedName;

public class ApiError<T> {
    @SerializedName("ret")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("result")
    public T data;
    @SerializedName("serverTime")
    public long serverTime;

    public boolean isSuccess(){
        return code == 200;
    }
}
