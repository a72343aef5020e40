package com.valvanor.ccplus.model;

public class Community2 {
    public String id;
    public String name;
}
