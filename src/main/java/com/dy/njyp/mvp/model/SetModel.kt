/*
 * Activity-scoped model that gets the repository manager, Gson and Application through Dagger and
 * builds no requests; onDestroy only defers to BaseModel.
 */
package com.dy.njyp.mvp.model

import android.app.Application
import com.dy.njyp.mvp.contract.SetContract
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import javax.inject.Inject

/**
 * 设置
 */
@ActivityScope
class SetModel
@Inject
constructor(repositoryManager: IRepositoryManager) :
        BaseModel(repositoryManager), SetContract.Model {

    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()
    }

}
