/* Stand-in for MVPArms (not served by any registry): only what the app calls. */
package com.jess.arms.mvp;

/** A presenter: started when built, destroyed with its page. */
public interface IPresenter {

    void onStart();

    void onDestroy();
}
