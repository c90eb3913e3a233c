package hu.dalnelio.development.camerademo;

/**
 * Declares no members; its behaviour comes entirely from the superclass.
 */
public class NightSelfieGlideModule extends c.a.a.r.a_2 {
}
