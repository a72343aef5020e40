package com.valvanor.ccplus.model;

/** An entry of the mine tab's grid: a screen class or a web page. */
public class AppEntity {
    public String name;
    public String className;
    public String moblieUrl;
    public int resId;
    public boolean isWeb;
}
