/*
 * Application subclass that adds no members or overrides of its own.
 */
package hu.dalnelio.development.camerademo;

import android.app.Application;

public class NightSelfieApplication extends Application {
}
