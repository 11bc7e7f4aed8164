/*
 * Supplies PersonalContract.View for injection by delegating to providePersonalView on the
 * PersonalModule passed at construction; no other dependency is involved.
 */
package com.dy.njyp.di.module;

import com.dy.njyp.mvp.contract.PersonalContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PersonalModule_ProvidePersonalViewFactory
    implements Factory<PersonalContract.View> {
  private final PersonalModule module;

  public PersonalModule_ProvidePersonalViewFactory(PersonalModule module) {
    this.module = module;
  }

  @Override
  public PersonalContract.View get() {
    return providePersonalView(module);
  }

  public static PersonalModule_ProvidePersonalViewFactory create(PersonalModule module) {
    return new PersonalModule_ProvidePersonalViewFactory(module);
  }

  public static PersonalContract.View providePersonalView(PersonalModule instance) {
    // providePersonalView takes no arguments, so the result comes from the stored module alone; a
    // null return throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.providePersonalView(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
