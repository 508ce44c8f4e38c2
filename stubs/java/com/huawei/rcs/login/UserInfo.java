// Stand-in for the Huawei RCS SDK's user record (com.huawei.rcs.login.UserInfo).
package com.huawei.rcs.login;

public class UserInfo {
    public String username;
    public String password;
    public String authname;
}
