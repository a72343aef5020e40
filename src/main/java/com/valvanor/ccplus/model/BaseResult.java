package com.valvanor.ccplus.model;

import com.google.gson.Gson;

/** Common answer of the server: result flag and the message when it refused. */
public class BaseResult {
    public boolean result;
    public String errorMsg;

    public String toJson() {
        return new Gson().toJson(this);
    }
}
