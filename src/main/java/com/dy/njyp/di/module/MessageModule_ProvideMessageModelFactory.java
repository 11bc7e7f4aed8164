/*
 * Supplies MessageContract.Model for injection. get obtains a MessageModel from the stored
 * provider, feeds it into the module's provideMessageModel and throws if the module returns null.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.MessageContract;
import com.dy.njyp.mvp.model.MessageModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MessageModule_ProvideMessageModelFactory
    implements Factory<MessageContract.Model> {
  private final MessageModule module;

  private final Provider<MessageModel> modelProvider;

  public MessageModule_ProvideMessageModelFactory(
      MessageModule module, Provider<MessageModel> modelProvider) {
    this.module = module;
    this.modelProvider = modelProvider;
  }

  @Override
  public MessageContract.Model get() {
    // The MessageModel provider is called on every get call, so whether one instance is reused is
    // set by the MessageModel binding.
    return provideMessageModel(module, modelProvider.get());
  }

  public static MessageModule_ProvideMessageModelFactory create(
      MessageModule module, Provider<MessageModel> modelProvider) {
    return new MessageModule_ProvideMessageModelFactory(module, modelProvider);
  }

  public static MessageContract.Model provideMessageModel(
      MessageModule instance, MessageModel model) {
    // checkNotNull throws NullPointerException with this message when provideMessageModel returns
    // null, so a null is never handed to an injection site.
    return Preconditions.checkNotNull(
        instance.provideMessageModel(model), "Cannot return null from a non-@Nullable @Provides method");
  }
}
