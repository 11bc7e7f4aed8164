/* Stand-in for MVPArms (not served by any registry): only what the app calls. */
package com.jess.arms.di.component;

import android.app.Application;

import com.google.gson.Gson;
import com.jess.arms.http.imageloader.ImageLoader;
import com.jess.arms.integration.AppManager;
import com.jess.arms.integration.IRepositoryManager;

import me.jessyan.rxerrorhandler.core.RxErrorHandler;

/**
 * App-wide objects for the app's Dagger components, which list it in
 * {@code @Component(dependencies = ...)}. A plain interface (not a @Component): Dagger uses each
 * method as a provision method. Implemented by hand in {@link AppComponentImpl}.
 */
public interface AppComponent {

    Application application();

    Gson gson();

    IRepositoryManager repositoryManager();

    RxErrorHandler rxErrorHandler();

    ImageLoader imageLoader();

    AppManager appManager();
}
