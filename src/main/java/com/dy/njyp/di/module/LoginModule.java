/*
 * Binds LoginModel as the implementation supplied wherever LoginContract.Model is requested.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.LoginContract;
import com.dy.njyp.mvp.model.LoginModel;

import dagger.Binds;

@dagger.Module
public abstract class LoginModule {

    @Binds
    abstract LoginContract.Model bindLoginModel(LoginModel model);
}
