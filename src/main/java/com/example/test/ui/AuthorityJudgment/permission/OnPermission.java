package com.example.test.ui.AuthorityJudgment.permission;

import java.util.List;

/**
 * Outcome callbacks for a permission request. Either method may receive a partial list.
 */
public interface OnPermission {

    /**
     * 权限申请成功
     *
     * @param permissions   权限列表
     * @param isAllGranted  是否全部授予
     */
    void hasPermission(List<String> permissions, boolean isAllGranted);

    /**
     * 权限申请失败
     *
     * @param permissions   权限列表
     * @param isNeverAsk    是否选择了不再提醒
     */
    void noPermission(List<String> permissions, boolean isNeverAsk);
}
