/* Stand-in for ARouter (not served by any registry): only what the app calls. */
package com.alibaba.android.arouter.facade.template;

/** Marker for services looked up through the router. */
public interface IProvider {
}
