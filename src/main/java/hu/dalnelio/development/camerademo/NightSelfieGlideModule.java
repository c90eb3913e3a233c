/*
 * Extends AppGlideModule without overriding any method or adding members.
 */
package hu.dalnelio.development.camerademo;

public class NightSelfieGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
