/* Stand-in for MVPArms (not served by any registry): only what the app calls. */
package com.jess.arms.mvp;

/** A model: released when its presenter is destroyed. */
public interface IModel {

    void onDestroy();
}
