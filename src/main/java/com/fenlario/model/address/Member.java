/*
 * Gson-filled record of one company membership; Global stores it as JSON and copies its fields
 * into the login-info row. Accessors exist for only some fields; others are read directly.
 */
package com.fenlario.model.address;

/** 公司成员（EC 服务器 loginInfo 返回） */
public class Member {
    /**
     * Public fields are set by Gson by matching JSON names; names absent from the JSON stay null.
     */
    public String id, userId, compId, companyName, deptId, deptName, name, employeeNo, mobilePhone,
            memberEmail, job, photoUrl, filePreviewUrl, imageUploadUrl, appUrl, serviceUrl;
    /**
     * Boxed so a missing flag stays null; Global.setAdmin treats null as false.
     */
    public Boolean isAdmin, isAutoVisit;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getName() {
        return name;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getMemberEmail() {
        return memberEmail;
    }

    public String getJob() {
        return job;
    }

    public String getFilePreviewUrl() {
        return filePreviewUrl;
    }

    public String getImageUploadUrl() {
        return imageUploadUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public Boolean getIsAdmin() {
        return isAdmin;
    }

    public Boolean getIsAutoVisit() {
        return isAutoVisit;
    }
}
