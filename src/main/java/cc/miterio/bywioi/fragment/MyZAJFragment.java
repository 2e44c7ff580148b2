package cc.miterio.bywioi.fragment;

/**
 * The "me" tab of the other branding; the same as MyFragment.
 */
public class MyZAJFragment extends MyFragment {
}
