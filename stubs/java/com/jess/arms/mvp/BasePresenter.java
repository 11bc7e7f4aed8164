/* Stand-in for MVPArms (not served by any registry): only what the app calls. */
package com.jess.arms.mvp;

import com.jess.arms.integration.EventBusManager;

/**
 * Base presenter holding its model and view. It registers itself on EventBus when built (only if
 * it has @Subscribe methods) and, on onDestroy, unregisters and destroys the model. The model and
 * view references are kept after onDestroy, so a late callback does not meet a null.
 */
public class BasePresenter<M extends IModel, V extends IView> implements IPresenter {
    protected M mModel;
    protected V mRootView;

    public BasePresenter(M model, V rootView) {
        this.mModel = model;
        this.mRootView = rootView;
        onStart();
    }

    public BasePresenter(V rootView) {
        this.mRootView = rootView;
        onStart();
    }

    public BasePresenter() {
        onStart();
    }

    @Override
    public void onStart() {
        if (useEventBus()) {
            EventBusManager.register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (useEventBus()) {
            EventBusManager.unregister(this);
        }
        if (mModel != null) {
            mModel.onDestroy();
        }
    }

    public boolean useEventBus() {
        return true;
    }
}
