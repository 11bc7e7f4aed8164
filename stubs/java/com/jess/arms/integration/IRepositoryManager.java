/* Stand-in for MVPArms (not served by any registry): only what the app calls. */
package com.jess.arms.integration;

import android.content.Context;

/** Hands out the app's Retrofit service interfaces. */
public interface IRepositoryManager {

    <T> T obtainRetrofitService(Class<T> service);

    Context getContext();
}
