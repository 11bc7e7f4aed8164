/* Stand-in for MVPArms (not served by any registry): only what the app calls. */
package com.jess.arms.base;

import com.jess.arms.di.component.AppComponent;

/** Implemented by the Application: hands out the app-wide AppComponent. */
public interface App {

    AppComponent getAppComponent();
}
