/*
 * No-argument notification; implementers must re-read any configuration they depend on, since none
 * is passed.
 */
package com.norbero.interfaces;

public interface IDictRoller {
    public void notifyRollerConfig();
}
/**
 * 监听漫游配置
 */
