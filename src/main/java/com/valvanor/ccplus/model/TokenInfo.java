package com.valvanor.ccplus.model;

/** Login answer: the access token, the EC server address and the user's default park. */
public class TokenInfo extends BaseResult {
    public String access_token;
    public String EcUrl;
    public String parkId;
    public String parkName;
    public boolean hasDefaultPark;
    public boolean isManager;
}
