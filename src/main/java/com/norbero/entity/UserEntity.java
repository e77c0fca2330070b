/*
 * Pairs a user's profile with a roller service count.
 */
package com.norbero.entity;

public class UserEntity {
    public UserInfo userInfo;
    public int rollerServiceCount;
}
