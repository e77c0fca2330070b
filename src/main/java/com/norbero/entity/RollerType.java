/*
 * The three roller kinds: new, review and practice.
 */
package com.norbero.entity;

public enum RollerType {
    NewDict,
    ReviewDict,
    PracticeDict
}
