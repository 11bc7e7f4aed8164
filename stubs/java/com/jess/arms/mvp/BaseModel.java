/* Stand-in for MVPArms (not served by any registry): only what the app calls. */
package com.jess.arms.mvp;

import com.jess.arms.integration.IRepositoryManager;

/** Base model: holds the repository manager that hands out the Retrofit services. */
public class BaseModel implements IModel {
    protected IRepositoryManager mRepositoryManager;

    public BaseModel(IRepositoryManager repositoryManager) {
        this.mRepositoryManager = repositoryManager;
    }

    /** Nothing to release: the repository manager is shared by the whole app and stays usable. */
    @Override
    public void onDestroy() {
    }
}
