// Stand-in for the Huawei RCS SDK's login settings record (com.huawei.sci.SciCfgLogin).
package com.huawei.sci;

public class SciCfgLogin {
    public long RemPass;
    public long AutoLogin;
    public long Verified;
}
