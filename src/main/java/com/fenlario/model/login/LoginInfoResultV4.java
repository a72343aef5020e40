/*
 * Login-info answer from the EC server: an error message and the member list, serializable back to
 * JSON.
 */
package com.fenlario.model.login;

import com.fenlario.common.utils.JSonUtils;
import com.fenlario.model.address.Member;

import java.util.List;

public class LoginInfoResultV4 {
    private String errormsg;
    private List<Member> data;

    public String getErrormsg() {
        return errormsg;
    }

    public List<Member> getData() {
        return data;
    }

    public String toJson() {
        return JSonUtils.toJson(this);
    }
}
