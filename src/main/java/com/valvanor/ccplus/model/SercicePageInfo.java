/*
 * Header lists use ServiceItem, while category units and paged results use the nested
 * CommonColumn; fields missing from a given answer stay null or zero.
 */
package com.valvanor.ccplus.model;

import java.util.List;

/** The service tab's page (header lists and categories), or one page of a category's services. */
public class SercicePageInfo extends BaseResult {
    public List<ServiceItem> topList;
    public List<ServiceItem> blockList;
    public List<ServiceItem> twoColumnList;
    public List<UnitListEntity> unitList;
    public int totalPages;
    public List<CommonColumn> list;

    /**
     * One category: its id, title and items grouped per layout variant.
     */
    public static class UnitListEntity {
        public String id;
        public String categoryName;
        public List<CommonColumn> squareTwoColumn;
        public List<CommonColumn> squareFourColumn;
        public List<CommonColumn> circleFourColumn;
        public List<CommonColumn> circleWKFourColumn;
        public List<CommonColumn> twoRowtwoColumn;
    }

    /**
     * Service entry whose link field is urlMobile, unlike ServiceItem's url.
     */
    public static class CommonColumn {
        public String name;
        public String simpleDesc;
        public String serviceLogo;
        public String urlMobile;
    }
}
