package com.ixvafen.hnwj.myinterface;

public interface RequestPermisstion {
    /**
     * RequestOk
     *
     * @param requestCode 成功requestCode
     */
    void RequestOk(int requestCode);

    /**
     * RequestNo
     * @param requestCode 失败requestCode
     */
    void RequestNo(int requestCode);

}
