/*
 * Model bound to MessageContract that issues no requests of its own: it gets the repository
 * manager through its constructor, gets Gson and Application by field injection, and is
 * activity-scoped.
 */
package com.dy.njyp.mvp.model

import android.app.Application
import com.dy.njyp.mvp.contract.MessageContract
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import javax.inject.Inject

@ActivityScope
class MessageModel @Inject constructor(repositoryManager: IRepositoryManager) : BaseModel(repositoryManager), MessageContract.Model {

    @Inject
    lateinit var mGson: Gson
    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()
    }
}
