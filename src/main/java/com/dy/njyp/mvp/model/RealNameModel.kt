/*
 * Activity-scoped model that gets the repository manager, Gson and Application through Dagger and
 * builds no requests of its own; onDestroy only calls BaseModel's cleanup.
 */
package com.dy.njyp.mvp.model

import android.app.Application
import com.dy.njyp.mvp.contract.RealNameContract
import com.google.gson.Gson
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import javax.inject.Inject

/**
 * 实名认证
 */
@ActivityScope
class RealNameModel
@Inject
constructor(repositoryManager: IRepositoryManager) :
        BaseModel(repositoryManager), RealNameContract.Model {

    @Inject
    lateinit var mGson: Gson

    @Inject
    lateinit var mApplication: Application

    override fun onDestroy() {
        super.onDestroy()
    }

}
