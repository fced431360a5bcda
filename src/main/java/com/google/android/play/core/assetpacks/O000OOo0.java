package com.google.android.play.core.assetpacks;

/**
 * Builds the whole provider graph once in the constructor and keeps only two of its providers as
 * fields.
 */
public final class O000OOo0 implements oOOoO0o0_2 {

  private final OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo oOOoO0o0;
  private final OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo O0000o00;



  /**
   * Each provider is built after every provider it takes as an argument, so moving a line above
   * one of its inputs would use that input before it is declared. Only the two holders break this
   * order.
   */
  O000OOo0(O00O0o module, O000OOOo unusedModule) {
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo context = new O00O0oo(module);
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo serviceFactory = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O000ooOo(context));
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo extractorProvider = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O0000oOo(context, serviceFactory));
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo taskQueue = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(O000OoOo.Ooooo());
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo coreTaskProvider = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(com.google.android.play.core.common.ooOOO00o_2.Ooooo());
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo storageProvider = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O000ooO(extractorProvider, serviceFactory, coreTaskProvider));
    // Assigned here, not at the end, because the listener holder's target further down also reads
    // this field.
    this.oOOoO0o0 = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O0000Oo0(context, taskQueue, storageProvider));
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo networkProvider = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O00O0ooO(context));
    // Created empty and passed to several providers before it gets its target further down. That
    // target needs reporterProvider, which takes stateHolder. The state holder's target takes
    // orchestratorProvider, which takes this holder. Filling the holder afterwards lets that cycle
    // be built.
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O00O0Oo listenerHolder = new OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O00O0Oo();
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo clockProvider = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(O00O0oO0.Ooooo());
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo fileProvider = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O000o0o(extractorProvider, listenerHolder, taskQueue, clockProvider));
    // Like listenerHolder, this is passed to providers first. It gets its target only after
    // orchestratorProvider exists, because that target depends on it.
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O00O0Oo stateHolder = new OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O00O0Oo();
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo downloadProvider = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O000OOoo(extractorProvider, listenerHolder, stateHolder, taskQueue, storageProvider));
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo verifierProvider = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O00O0OO(extractorProvider));
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo cleanerProvider = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O000oOoO(extractorProvider));
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo installerProvider = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O000oo(extractorProvider, listenerHolder, fileProvider, clockProvider, taskQueue, coreTaskProvider, storageProvider));
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo notifierProvider = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O000oooO(extractorProvider, listenerHolder));
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo sessionProvider = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O00O000o(extractorProvider, listenerHolder, fileProvider, clockProvider, taskQueue));
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo retryPolicy = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O00oOoOo(listenerHolder));
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo compressionProvider = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O000oO00(fileProvider, extractorProvider, retryPolicy, coreTaskProvider));
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo orchestratorProvider = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O00O0Oo(fileProvider, listenerHolder, downloadProvider, verifierProvider, cleanerProvider, installerProvider, notifierProvider, sessionProvider, compressionProvider));
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo executorProvider = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(O000O0oO.Ooooo());
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo schedulerProvider = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(O00O0ooo.Ooooo());
    // Sets the target of stateHolder, which was handed out empty earlier.
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O00O0Oo.Ooooo(stateHolder, OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O0000o0O(context, fileProvider, orchestratorProvider, listenerHolder, taskQueue, executorProvider, clockProvider, schedulerProvider, storageProvider)));
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo reporterProvider = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O000oOO0(networkProvider, stateHolder, taskQueue, context, serviceFactory, clockProvider, storageProvider));
    // Sets the target of listenerHolder last, once reporterProvider and this.oOOoO0o0 both exist.
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O00O0Oo.Ooooo(listenerHolder, OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O00O0oo0(context, this.oOOoO0o0, reporterProvider)));
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo pathProvider = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.OoOOO00.ooOOoOO(context));
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo controllerProvider = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O00O0o0(extractorProvider, listenerHolder, stateHolder, pathProvider, fileProvider, taskQueue, executorProvider, clockProvider, coreTaskProvider, storageProvider));
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O00O0oOo(controllerProvider, context));
    OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoOo serviceProvider = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O000Oo0O(context));
    this.O0000o00 = OOoOO0.ooOOO00o.Ooooo.ooOOO00o.Ooooo.Ooooo.O000OoO.OOoOO0(new O000OO00(context, extractorProvider, controllerProvider, serviceProvider));
  }

  @Override
  public final void Ooooo(AssetPackExtractionService extractionService) {
    // Fills the service's field from the provider stored last in the constructor. The cast
    // requires that provider to yield an O0000Ooo.
    extractionService.OOoOO0 = (O0000Ooo) this.O0000o00.zza();
  }
}
