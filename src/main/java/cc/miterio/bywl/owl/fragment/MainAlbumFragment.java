/*
 * Album screen that hosts a photos tab and a recorded-videos tab in a ViewPager, with a tab strip
 * placed in the header's center area. Both child fragments receive this fragment's own arguments.
 * One editMode flag is shared by the header edit button, the page-change listener, setEditMode and
 * postEvent. The first three push the flag into whichever child is on screen, while share and
 * delete are forwarded to the child at the current page.
 */
package cc.miterio.bywl.owl.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cc.miterio.base.adapter.FragmentPagerAdapter;
import cc.miterio.base.event.EventHelper;
import cc.miterio.base.fragment.BaseFragment;
import cc.miterio.base.widget.PagerSlidingTabStrip;
import cc.miterio.bywl.owl.event.MainTabEvent;
import cc.miterio.bywl.owl.fragment.album.PhotosFragment;
import cc.miterio.bywl.owl.fragment.album.RecordVideoFragment;
import cc.miterio.byzj.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_main_album)
public class MainAlbumFragment extends BaseFragment {
    /**
     * Not injected: it is taken from the separately inflated tab-strip layout in initView.
     */
    private PagerSlidingTabStrip tabStrip;
    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;
    private PhotosFragment photosFragment;
    private RecordVideoFragment recordVideoFragment;
    private LinearLayout titleCenterLayout;

    private FragmentPagerAdapter pagerAdapter;
    /**
     * Order matters here: index 0 must be the photos fragment, because share and delete pick the
     * child by page index, while other code uses instanceof.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> titles = new ArrayList<>();
    /**
     * Edit flag for the visible page; it is reset to false whenever the selected page changes.
     */
    private boolean editMode;

    @Override
    public void initView(View rootView) {
        showBack();
        titleCenterLayout = (LinearLayout) headView.findViewById(R.id.head_center_layout);
        // The strip layout is inflated without a parent and then added to the header's center
        // layout, which is made visible so the strip shows.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_tabstrip, null);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabStrip);
        titleCenterLayout.addView(view);
        titleCenterLayout.setVisibility(View.VISIBLE);
        photosFragment = new PhotosFragment();
        recordVideoFragment = new RecordVideoFragment();
        // The same Bundle goes to both children, so both see the arguments given to this album
        // fragment.
        photosFragment.setArguments(getArguments());
        recordVideoFragment.setArguments(getArguments());
        fragments.add(photosFragment);
        fragments.add(recordVideoFragment);
        titles.add(getString(R.string.str_photos));
        titles.add(getString(R.string.str_record_videos));

        // The edit button flips editMode and applies it only to the child on the current page.
        // Anything that is not a PhotosFragment is treated as the video fragment.
        showRightImage(R.mipmap.icon_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editMode) {
                    editMode = false;
                } else {
                    editMode = true;
                }
                Fragment fragment = fragments.get(viewPager.getCurrentItem());
                if (fragment instanceof PhotosFragment) {
                    photosFragment.setEditMode(editMode);
                } else {
                    recordVideoFragment.setEditMode(editMode);
                }
            }
        });

        // The child fragment manager ties the pages to this fragment. Titles match fragments by
        // index and label the tabs.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        initPagerSliding();
    }

    /**
     * Sets the flag and broadcasts a MainTabEvent with the same value. Unlike setEditMode, it does
     * not push the flag into either child.
     */
    public void postEvent(boolean show) {
        editMode = show;
        EventHelper.post(new MainTabEvent(show));
    }

    @Override
    protected void initData() {

    }

    private void initPagerSliding() {
        tabStrip.setIndicatorColor(getResources().getColor(R.color.colorPrimaryHighDark));
        tabStrip.setDividerColor(getResources().getColor(R.color.transparent));
        tabStrip.setUnderlineColor(getResources().getColor(R.color.transparent));
        tabStrip.setTabPaddingLeftRight(24);
        tabStrip.setTextColor(getResources().getColor(R.color.white));
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.white));
        tabStrip.setTextSize(16);
        tabStrip.setSelectedTabTextSize(16);
        tabStrip.setTabBackground(R.color.transparent);
        tabStrip.setViewPager(viewPager);
        tabStrip.setShouldExpand(true);
        // Switching pages always leaves edit mode off: the flag is cleared and false is sent to
        // the child now shown.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                for (int j = 0; j < fragments.size(); j++) {
                    editMode = false;
                    Fragment fragment = fragments.get(viewPager.getCurrentItem());
                    if (fragment instanceof PhotosFragment) {
                        photosFragment.setEditMode(editMode);
                    } else {
                        recordVideoFragment.setEditMode(editMode);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Sets the flag and pushes it into the child on the current page. initView must have run
     * first, so that viewPager and fragments are filled.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        Fragment fragment = fragments.get(viewPager.getCurrentItem());
        if (fragment instanceof PhotosFragment) {
            photosFragment.setEditMode(editMode);
        } else {
            recordVideoFragment.setEditMode(editMode);
        }
    }

    /**
     * Page 0 is photos and any other page is videos, matching the add order in initView.
     */
    public void share() {
        if (viewPager.getCurrentItem() == 0) {
            photosFragment.share();
        } else {
            recordVideoFragment.share();
        }
    }

    /**
     * Uses the same page-index dispatch as share, so it also depends on photos being added first.
     */
    public void delete() {
        if (viewPager.getCurrentItem() == 0) {
            photosFragment.delete();
        } else {
            recordVideoFragment.delete();
        }
    }
}
