/*
 * Pairs an account's status bean with a privilege flag, stored and returned unchanged with no
 * checks.
 */
package com.obbefen.door.model;

import com.obbefen.door.bean.AccountStatusBean;

public class AccountPrivilege {
    private AccountStatusBean accountInfo;
    /**
     * Defaults to false until setPrivilege is called.
     */
    private boolean isPrivilege;

    public AccountStatusBean getAccountInfo() {
        return accountInfo;
    }

    public void setAccountInfo(AccountStatusBean accountInfo) {
        this.accountInfo = accountInfo;
    }

    public boolean isPrivilege() {
        return isPrivilege;
    }

    public void setPrivilege(boolean privilege) {
        isPrivilege = privilege;
    }
}
