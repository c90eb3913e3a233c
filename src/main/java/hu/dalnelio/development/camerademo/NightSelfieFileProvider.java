/*
 * FileProvider subclass adding nothing; all behavior comes from androidx FileProvider.
 */
package hu.dalnelio.development.camerademo;

public class NightSelfieFileProvider extends androidx.core.content.FileProvider {
}
