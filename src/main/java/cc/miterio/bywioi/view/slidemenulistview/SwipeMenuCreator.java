/*
 * Declares one callback, create, which is handed a SwipeMenu instance.
 */
package cc.miterio.bywioi.view.slidemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
