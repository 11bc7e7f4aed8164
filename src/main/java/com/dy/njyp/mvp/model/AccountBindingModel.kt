/*
 * Activity-scoped model for account binding that keeps the repository manager plus injected Gson
 * and Application, and issues no requests of its own.
 */
package com.dy.njyp.mvp.model

import android.app.Application
import com.dy.njyp.mvp.contract.AccountBindingContract
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import javax.inject.Inject

@ActivityScope
class AccountBindingModel
@Inject
constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), AccountBindingContract.Model {

    // Set by the injector after construction; reading it earlier throws
    // UninitializedPropertyAccessException.
    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()

    }
}
