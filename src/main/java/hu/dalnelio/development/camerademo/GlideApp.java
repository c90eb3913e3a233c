package hu.dalnelio.development.camerademo;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

/**
 * Entry points that return the typed {@link GlideRequests} for a context or an activity.
 */
public final class GlideApp {

  public static GlideRequests with(Context context) {
    // The cast throws ClassCastException unless the returned manager is a GlideRequests.
    return (GlideRequests) Glide.with(context);
  }

  public static GlideRequests with(FragmentActivity activity) {
    return (GlideRequests) Glide.with(activity);
  }
}
