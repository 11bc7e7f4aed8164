/*
 * Supplies MessageContract.View for injection by delegating to provideMessageView on the
 * MessageModule stored at construction; no other dependency is involved.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.MessageContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MessageModule_ProvideMessageViewFactory
    implements Factory<MessageContract.View> {
  private final MessageModule module;

  public MessageModule_ProvideMessageViewFactory(MessageModule module) {
    this.module = module;
  }

  @Override
  public MessageContract.View get() {
    return provideMessageView(module);
  }

  public static MessageModule_ProvideMessageViewFactory create(MessageModule module) {
    return new MessageModule_ProvideMessageViewFactory(module);
  }

  public static MessageContract.View provideMessageView(MessageModule instance) {
    // With no arguments to the module call, the result depends only on the module instance; a null
    // result raises NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.provideMessageView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
