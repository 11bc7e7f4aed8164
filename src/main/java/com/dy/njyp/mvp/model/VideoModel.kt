/*
 * Fragment-scoped model that gets the repository manager, Gson and Application through Dagger
 * field and constructor injection and makes no requests itself; onDestroy only calls BaseModel's
 * cleanup.
 */
package com.dy.njyp.mvp.model

import android.app.Application
import com.dy.njyp.mvp.contract.VideoContract
import com.google.gson.Gson
import com.jess.arms.di.scope.FragmentScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import javax.inject.Inject

/**
 * 视频
 */
@FragmentScope
class VideoModel
@Inject
constructor(repositoryManager: IRepositoryManager) :
        BaseModel(repositoryManager), VideoContract.Model {
    @Inject
    lateinit var mGson : Gson
    @Inject
    lateinit var mApplication: Application
    
    override fun onDestroy() {
        super.onDestroy()
    }
    
}
