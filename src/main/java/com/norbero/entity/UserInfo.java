/*
 * Plain user profile: id, picture, names, account, token, VIP flag and expiry, and grammar points.
 */
package com.norbero.entity;

import java.util.Date;

public class UserInfo {
    public String userId;
    public String userPic;
    public String nickName;
    public String account;
    public String token;
    public boolean isVip;
    public int grammerPoint; //语法点
    public Date vipExpireDate;
}
