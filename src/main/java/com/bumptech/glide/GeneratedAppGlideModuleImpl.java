/*
 * Forwards Glide's setup calls to one NightSelfieGlideModule and gives Glide a factory whose
 * request managers are GlideRequests, so every manager the app gets has that type. Options,
 * components and the manifest-parsing answer all come from the same module instance, no module
 * classes are excluded, and the Context given to the constructor is not kept.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import hu.dalnelio.development.camerademo.GlideRequests;
import hu.dalnelio.development.camerademo.NightSelfieGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The module Glide loads by this name: it hands Glide the app's NightSelfieGlideModule and makes
 * every request manager a {@link GlideRequests}, which GlideApp casts to.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

  /**
   * Created together with this object, so all three delegating methods reach the same module.
   */
  private final NightSelfieGlideModule appGlideModule = new NightSelfieGlideModule();

  GeneratedAppGlideModuleImpl(Context context) {
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide,
      @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @Override
  RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
    return new RequestManagerRetriever.RequestManagerFactory() {
      @NonNull
      @Override
      public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
          @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        // Each call builds a fresh GlideRequests from the lifecycle and tree node Glide passes in.
        return new GlideRequests(glide, lifecycle, treeNode, context);
      }
    };
  }
}
