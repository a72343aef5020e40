package com.valvanor.ccplus.model;

import com.google.gson.Gson;

/** Result of a payment; type is "ali" or "wx". */
public class PayEvent {
    public String type;
    public String result;

    public PayEvent(String type, String result) {
        this.type = type;
        this.result = result;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
