/*
 * Feeds MessageComponent. Its view is the constructor argument, and MessageModel is bound as
 * MessageContract.Model; each is kept once per component under ActivityScope.
 */
package com.dy.njyp.di.module

import com.dy.njyp.mvp.contract.MessageContract
import com.dy.njyp.mvp.model.MessageModel
import com.jess.arms.di.scope.ActivityScope

import dagger.Module
import dagger.Provides

@Module
class MessageModule(private val view: MessageContract.View) {

    @ActivityScope
    @Provides
    fun provideMessageView(): MessageContract.View {
        return view
    }

    @ActivityScope
    @Provides
    fun provideMessageModel(model: MessageModel): MessageContract.Model {
        return model
    }
}
