/*
 * Keeps a list of account strings for sharing a camera and lets the user add and remove them. The
 * title bar's add icon opens an input dialog, and confirmed text is appended to contactsList.
 * Swiping a row left reveals a delete item that removes that entry. Every change goes through
 * notifyDatasetChanged, which switches between the empty placeholder and the list before
 * refreshing the adapter. A GesturePasswordUtils created in initView receives the activity's
 * start, resume, stop and destroy callbacks.
 */
package cc.miterio.bywl.owl.activity.camera;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import cc.miterio.base.activity.BaseActivity;
import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.base.customviews.CustomSwipeToRefresh;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.base.widget.iosdialog.AlertDialog;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywl.owl.utils.GesturePasswordUtils;
import cc.miterio.byzj.R;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 描述：分享摄像头
 */
@ContentView(R.layout.activity_camera_share)
public class CameraShareActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.no_data_layout)
    private View noDataLayout;
    @ViewInject(R.id.listview)
    private SwipeMenuListView listView;
    @ViewInject(R.id.refresh_layout)
    private CustomSwipeToRefresh refreshLayout;

    private GesturePasswordUtils gesturePasswordUtils;
    private CommonAdapter<String> adapter;
    private List<String> contactsList;
    private String uid;

    @Override
    public void initView() {
        // Created before anything else in initView so the lifecycle forwarding below has an
        // instance to call.
        gesturePasswordUtils = new GesturePasswordUtils(mContext);

        showBack();
        showTitle(getString(R.string.str_share_camera));
        showRightImage(R.mipmap.icon_add_share, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared final so the positive-button listener can read its input and either
                // show it again or dismiss it.
                final AlertDialog alertDialog = new AlertDialog(mContext);
                alertDialog.builder().setInputMode(true).setTitle(getString(R.string.str_add_share_user))
                        .setNegativeButton(getString(R.string.dialog_cancel), null)
                        .setPositiveButton(getString(R.string.dialog_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String inputText = alertDialog.getInputText();
                                // Null or empty input leaves the list untouched: a toast asks for
                                // an account and the dialog is shown again so the user can retry.
                                if (TextUtils.isEmpty(inputText)) {
                                    ToastUtil.showToast(mContext, getString(R.string.str_input_user_account));
                                    alertDialog.show();
                                } else {
                                    alertDialog.dismiss();
                                    // No duplicate check is made, so confirming the same account
                                    // twice adds two rows.
                                    addShareAccount(inputText);
                                }
                            }
                        }).setMsg(getString(R.string.str_input_user_account))
                        .setMsgTextPosition(1).setInputTextPosition(1).setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });

        uid = getIntent().getStringExtra("intent_uid");

        // Must exist before the adapter below, which is constructed with it as its data.
        contactsList = new ArrayList<>();

        adapter = new CommonAdapter<String>(mContext, contactsList, R.layout.item_contacts) {
            @Override
            public void convert(ViewHolder holder, String item, int pos) {
                holder.setText(R.id.contact_account, item);
            }
        };

        initSwipListMenu();

        listView.setAdapter(adapter);

        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
        refreshLayout.setViewGroup(listView);

        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Appends to the end of the list and refreshes the view, so a new account appears as the last
     * row.
     */
    private void addShareAccount(String account) {
        contactsList.add(account);
        notifyDatasetChanged();
    }

    @Override
    protected void initData() {
        // contactsList is still empty at this point, so the first screen shows the no-data
        // placeholder and hides the refresh layout.
        notifyDatasetChanged();
    }

    /**
     * Empty list: placeholder VISIBLE and refresh layout GONE; otherwise the reverse. The adapter
     * is refreshed in both cases, so a removal of the last row also clears the list.
     */
    private void notifyDatasetChanged() {
        if (contactsList.isEmpty()) {
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        }
        adapter.notifyDataSetChanged();
    }

    private void initSwipListMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // The menu has exactly one item: a 70dp-wide red delete button (dp converted to
                // pixels by DensityUtil), built with the application context.
                SwipeMenuItem deleteItem = new SwipeMenuItem(MicroSmartApplication.getInstance());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(DensityUtil.dip2px(70.f));
                deleteItem.setIcon(R.mipmap.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu index is not checked because the creator adds only one item, so any
                // menu click deletes.
                deleteShare(position);
            }
        });
    }

    private void deleteShare(int position) {
        // Removes by index (the int overload of remove), so position must be the row's index in
        // contactsList, which is how the adapter lays rows out.
        contactsList.remove(position);
        notifyDatasetChanged();
    }

    @Override
    public void onRefresh() {
        // Nothing is reloaded; the refresh spinner is simply stopped 1100 ms after the pull.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 1100);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null checks keep these callbacks harmless if they run while gesturePasswordUtils has
        // not been set.
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (gesturePasswordUtils != null) {
            gesturePasswordUtils.onDestroy();
        }
    }
}
