package cc.miterio.bywioi.core;

/**
 * The user's actions on the video player; JZUserActionStandard adds its codes from 101 on.
 */
public interface JZUserAction {
}
