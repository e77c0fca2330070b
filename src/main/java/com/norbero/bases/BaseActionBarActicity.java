package com.norbero.bases;

/**
 * 带标题栏页面的基类：标题栏由各页面布局中的 TitleBar 提供，
 * 网络请求等功能沿用 BaseActivity
 */
public class BaseActionBarActicity extends BaseActivity {
}
