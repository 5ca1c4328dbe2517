package net.syladex.yolocall.utils;

/**
 * The hook screens call once their views exist, to be handed shared collaborators. None of the
 * screens that call it declares any, so there is nothing to hand on.
 */
public class BaseInjector {

    public static void inject(Object target) {
    }
}
