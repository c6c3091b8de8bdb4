/*
 * Logged-in user stored by DBManager in the user table. Each instance field becomes a column, and
 * userId is the unique key that insertOrUpdate replaces on.
 */
package com.valdavik.bean;

import com.valdavik.baseutils.annotation.Id;
import com.valdavik.baseutils.annotation.Table;

/**
 * 登录用户, 存本地数据库; userPsw 存的是服务器给的 session id
 */
@Table(name = "user")
public class User {
    @Id
    private String userId;
    private String userName;
    private String userAccount;
    /**
     * Once non-null, RestClient sends this value as the session_id header on every request.
     */
    private String userPsw;
    private String userType;
    /**
     * Stored in an INTEGER column. It stays 0 when the column is NULL or absent, because queryOne
     * then skips the field.
     */
    private int cartCounts;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserPsw() {
        return userPsw;
    }

    public void setUserPsw(String userPsw) {
        this.userPsw = userPsw;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public int getCartCounts() {
        return cartCounts;
    }

    public void setCartCounts(int cartCounts) {
        this.cartCounts = cartCounts;
    }
}
