/*
 * Header service entry with name, short description, logo and link.
 */
package com.valvanor.ccplus.model;

public class ServiceItem {
    public String name;
    public String simpleDesc;
    public String logoPicture;
    public String url;
}
