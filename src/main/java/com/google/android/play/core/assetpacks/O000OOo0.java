/*
 * Builds a graph of javax.inject.Provider objects in which each provider is given the providers
 * created before it, and keeps two of them in fields. Nearly every provider is wrapped with
 * ProviderWrapper.OOoOO0. Two O00O0Oo holders let providers built early depend on a provider that
 * is only built later: each holder is created empty, passed on, and then bound by the static
 * O00O0Oo.Ooooo call once its target exists. This makes the order of steps in the constructor
 * matter. Ooooo later takes an object from the O0000o00 provider and stores it on an
 * AssetPackExtractionService.
 */
package com.google.android.play.core.assetpacks;

public final class O000OOo0 implements oOOoO0o0_2 {

  /**
   * Assigned early in the constructor and read again when listenerHolder is bound, so it must
   * exist before that binding.
   */
  private final javax.inject.Provider oOOoO0o0;
  /**
   * Built last because it depends on controllerProvider; Ooooo reads it to fill the extraction
   * service.
   */
  private final javax.inject.Provider O0000o00;



  O000OOo0(O00O0o module, O000OOOo unusedModule) {
    // Left unwrapped, and this single instance is what every later provider taking context
    // receives.
    javax.inject.Provider context = new O00O0oo(module);
    javax.inject.Provider serviceFactory = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O000ooOo(context));
    javax.inject.Provider extractorProvider = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O0000oOo(context, serviceFactory));
    javax.inject.Provider taskQueue = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(O000OoOo.Ooooo());
    javax.inject.Provider coreTaskProvider = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(com.google.android.play.core.common.ooOOO00o_2.Ooooo());
    javax.inject.Provider storageProvider = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O000ooO(extractorProvider, serviceFactory, coreTaskProvider));
    // Must be assigned here, before the listenerHolder binding below passes this.oOOoO0o0 on;
    // assigning it later would hand that provider a null.
    this.oOOoO0o0 = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O0000Oo0(context, taskQueue, storageProvider));
    javax.inject.Provider networkProvider = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O00O0ooO(context));
    // Created empty so the providers below can receive it before the provider it forwards to has
    // been built.
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O00O0Oo listenerHolder = new OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O00O0Oo();
    javax.inject.Provider clockProvider = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(O00O0oO0.Ooooo());
    javax.inject.Provider fileProvider = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O000o0o(extractorProvider, listenerHolder, taskQueue, clockProvider));
    // Second empty holder; downloadProvider receives it before it is bound, while reporterProvider
    // and controllerProvider receive it afterwards.
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O00O0Oo stateHolder = new OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O00O0Oo();
    javax.inject.Provider downloadProvider = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O000OOoo(extractorProvider, listenerHolder, stateHolder, taskQueue, storageProvider));
    javax.inject.Provider verifierProvider = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O00O0OO(extractorProvider));
    javax.inject.Provider cleanerProvider = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O000oOoO(extractorProvider));
    javax.inject.Provider installerProvider = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O000oo(extractorProvider, listenerHolder, fileProvider, clockProvider, taskQueue, coreTaskProvider, storageProvider));
    javax.inject.Provider notifierProvider = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O000oooO(extractorProvider, listenerHolder));
    javax.inject.Provider sessionProvider = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O00O000o(extractorProvider, listenerHolder, fileProvider, clockProvider, taskQueue));
    javax.inject.Provider retryPolicy = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O00oOoOo(listenerHolder));
    javax.inject.Provider compressionProvider = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O000oO00(fileProvider, extractorProvider, retryPolicy, coreTaskProvider));
    javax.inject.Provider orchestratorProvider = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O00O0Oo(fileProvider, listenerHolder, downloadProvider, verifierProvider, cleanerProvider, installerProvider, notifierProvider, sessionProvider, compressionProvider));
    javax.inject.Provider executorProvider = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(O000O0oO.Ooooo());
    javax.inject.Provider schedulerProvider = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(O00O0ooo.Ooooo());
    // Binds stateHolder to the provider built here, so downloadProvider, created earlier, reaches
    // this provider only through the holder.
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O00O0Oo.Ooooo(stateHolder, playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O0000o0O(context, fileProvider, orchestratorProvider, listenerHolder, taskQueue, executorProvider, clockProvider, schedulerProvider, storageProvider)));
    javax.inject.Provider reporterProvider = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O000oOO0(networkProvider, stateHolder, taskQueue, context, serviceFactory, clockProvider, storageProvider));
    // Binds listenerHolder, closing the loop for every provider given it above, from fileProvider
    // through the one bound to stateHolder.
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O00O0Oo.Ooooo(listenerHolder, playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O00O0oo0(context, this.oOOoO0o0, reporterProvider)));
    javax.inject.Provider pathProvider = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.OoOOO00.ooOOoOO(context));
    // Takes both holders, already bound at this point, plus pathProvider built just above.
    javax.inject.Provider controllerProvider = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O00O0o0(extractorProvider, listenerHolder, stateHolder, pathProvider, fileProvider, taskQueue, executorProvider, clockProvider, coreTaskProvider, storageProvider));
    playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O00O0oOo(controllerProvider, context));
    javax.inject.Provider serviceProvider = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O000Oo0O(context));
    this.O0000o00 = playcore.internal.inject.binding.support.provider.ProviderWrapper.OOoOO0(new O000OO00(context, extractorProvider, controllerProvider, serviceProvider));
  }

  @Override
  public final void Ooooo(AssetPackExtractionService extractionService) {
    // Fills the service's OOoOO0 field with the provider's zza() result cast to O0000Ooo; the
    // field read here is always set by the constructor.
    extractionService.OOoOO0 = (O0000Ooo) this.O0000o00.zza();
  }
}
