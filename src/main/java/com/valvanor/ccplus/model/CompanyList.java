/*
 * Server answer listing the user's companies, each with its member id and access token.
 */
package com.valvanor.ccplus.model;

import java.util.List;

public class CompanyList extends BaseResult {
    public List<MyCompany> company;

    public static class MyCompany {
        public String companyId;
        public String companyName;
        public String memberId;
        public String access_token;
    }
}
