/*
 * Adds no methods to ARouter's IProvider and only gives implementations a distinct type.
 */
package com.dy.njyp.jpush;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface InitService extends IProvider {
}
