package com.pelberio.zsdq.base;

/**
 * 含有 Fragment 的页面父类：等待框等与 BaseActivity 相同
 */
public class BaseFragmentActivity extends BaseActivity {
}
