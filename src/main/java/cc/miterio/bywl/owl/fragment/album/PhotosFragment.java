/*
 * Shows a user's stored photos as a vertical list of day groups, each holding a grid of
 * thumbnails, and lets the user select, delete or share them. A background thread queries
 * PhotoDBManager with the uid taken from the arguments and passes the result to a Handler, which
 * replaces the list contents and switches between the list and the empty view. An edit-mode flag
 * and a shared selection list are read by every grid cell as it binds and changed by grid taps.
 * setEditMode, delete and share clear the selection and report the mode to the parent
 * MainAlbumFragment. A refresh-type PhotoEvent starts a reload.
 */
package cc.miterio.bywl.owl.fragment.album;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.base.customviews.MyGridView;
import cc.miterio.base.fragment.BaseFragment;
import cc.miterio.base.utils.FileUtil;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.bywl.owl.activity.album.PhotoDetailActivity;
import cc.miterio.bywl.owl.bean.DailyData;
import cc.miterio.bywl.owl.bean.Photo;
import cc.miterio.bywl.owl.database.PhotoDBManager;
import cc.miterio.bywl.owl.event.PhotoEvent;
import cc.miterio.bywl.owl.fragment.MainAlbumFragment;
import cc.miterio.bywl.owl.utils.DateUtils;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.byzj.R;

import com.alorma.timeline.TimelineView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 相册-->图片
 */
@ContentView(R.layout.fragment_photos)
public class PhotosFragment extends BaseFragment {
	/**
	 * What-code the loader thread posts and the handler matches; no other code is handled.
	 */
	public static final int GET_DATA = 1;
	private String uid;
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.no_data)
	private View noData;
	private List<DailyData> dailyDataList=new ArrayList<DailyData>();
	private CommonAdapter<DailyData> listAdapter;
	private boolean editMode;
	private List<Photo> selectedPhotos = new ArrayList<>();
    @ViewInject(R.id.delete)
    private ImageButton deleteBtn;
    @ViewInject(R.id.bottom_layout)
    private RelativeLayout bottomLayout;
    @ViewInject(R.id.share)
    private ImageButton shareBtn;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so list
	 * and visibility updates run there and not on the loader thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_DATA:
					ArrayList<DailyData> datalist = (ArrayList<DailyData>) msg.obj;
					// The same list instance the adapter was built on is cleared and refilled, so
					// notifyDataSetChanged sees the new rows; assigning a new list to the field
					// would leave the adapter showing the old one.
					dailyDataList.clear();
					dailyDataList.addAll(datalist);
					listAdapter.notifyDataSetChanged();
					if(dailyDataList.isEmpty()){
						listView.setVisibility(View.GONE);
						noData.setVisibility(View.VISIBLE);
					}else {
						listView.setVisibility(View.VISIBLE);
						noData.setVisibility(View.GONE);
					}
					break;
			}
		}
	};

	@Override
	public void initView(View rootView) {
		// Without arguments uid stays null and is passed as-is to the database query.
		if (getArguments() != null) {
			uid = getArguments().getString("intent_uid");
		}
		listAdapter = new CommonAdapter<DailyData>(mContext, dailyDataList, R.layout.layout_alblum_item) {

			// Labels equal to the localized today or yesterday strings are shown verbatim; any
			// other label is parsed as yyyy-MM-dd and shown as dd/MM, so a day-7 month-3 label
			// reads 07/03.
			@Override
			public void convert(ViewHolder holder, DailyData item, int position) {
				// 显示时间
                if (getString(R.string.str_today).equals(item.getDateStr()) || getString(R.string.str_yesterday).equals(item.getDateStr())) {
                    holder.setText(R.id.day_title, item.getDateStr());
                } else {
                    String dateStr = DateUtils.getDateTime(DateUtils.parseDate("yyyy-MM-dd", item.getDateStr()), "dd/MM");
                    holder.setText(R.id.day_title, dateStr);
                }

				// 显示时间轴
				final TimelineView timeline = (TimelineView) holder.getView(R.id.timeline);
				timeline.setTimelineType(1);
				timeline.setTimelineAlignment(-1);
				timeline.setInternalColor(getResources().getColor(R.color.white));
				timeline.setDrawInternal(true);

				// The padding view appears only above the first day group.
				if (position == 0)
					holder.getView(R.id.paddingView).setVisibility(View.VISIBLE);
				else
					holder.getView(R.id.paddingView).setVisibility(View.GONE);

				// 显示图片
				MyGridView gridView = (MyGridView) holder.getView(R.id.grid_view);

				final ArrayList<Photo> photoList = item.getPhotos();


				// A fresh grid adapter and click listener are built each time a day row binds, so
				// both act on that row's own photo list.
				final CommonAdapter gridAdapter = new CommonAdapter<Photo>(mContext, photoList, R.layout.item_photo_img) {
					@Override
					public void convert(ViewHolder holder, Photo item, int position) {
						// A null path becomes an empty string because new File(null) throws; an
						// empty or missing path then falls back to the default image.
						if (item.getPath() == null) {
							item.setPath("");
						}
						File f = new File(item.getPath());
						if (!f.exists()) {
							holder.setImageResource(R.id.photo_image, R.mipmap.img_default);
						} else {
							holder.setImageByUrl(R.id.photo_image, item.getPath());
						}
						if(editMode)
							holder.getView(R.id.bg_not_select).setVisibility(View.VISIBLE);
						else
							holder.getView(R.id.bg_not_select).setVisibility(View.GONE);

						// Selection is matched by path string rather than object identity. A match
						// shows the selected overlay and hides the unselected one. Each
						// non-matching photo checked before it hides the selected overlay, which a
						// recycled cell may still carry.
						if(editMode && selectedPhotos.size()>0){
							for(Photo photo : selectedPhotos) {
								if (photo.getPath().equals(item.getPath())){
									holder.getView(R.id.bg_select).setVisibility(View.VISIBLE);
									holder.getView(R.id.bg_not_select).setVisibility(View.GONE);
									break;
								}else{
									holder.getView(R.id.bg_select).setVisibility(View.GONE);
								}
							}
						}else{
							holder.getView(R.id.bg_select).setVisibility(View.GONE);
						}
					}
				};
				gridView.setAdapter(gridAdapter);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// In edit mode a tap toggles the photo in the shared selection through
						// contains and remove, which rely on Photo's equals, and then rebinds only
						// this day's grid.
						if(editMode){
							if(!selectedPhotos.contains(photoList.get(position))){
								selectedPhotos.add(photoList.get(position));
							}else{
								selectedPhotos.remove(photoList.get(position));
							}
							gridAdapter.notifyDataSetChanged();
						}else {
							// Outside edit mode the detail screen receives the whole day's photo
							// list plus the tapped index.
							Intent intent = new Intent(mContext, PhotoDetailActivity.class);
							intent.putExtra("EXTRA_DATA", photoList);
							intent.putExtra("selectIndex", position);
							startActivity(intent);
						}
					}
				});

			}
		};

		listView.setAdapter(listAdapter);
	}

	@Override
	protected void initData() {
		setupDatas();
	}

	/**
	 * Each call starts its own thread, so overlapping refreshes can post results in either order;
	 * the last message handled wins.
	 */
	private void setupDatas() {
		new Thread(){
			@Override
			public void run() {
				ArrayList<DailyData> tempList= PhotoDBManager.findPhotoListSort(uid);
				Message message=handler.obtainMessage(GET_DATA);
				message.what=GET_DATA;
				message.obj=tempList;
				handler.sendMessage(message);
			}
		}.start();
	}

	public void setEditMode(boolean editMode) {
        // With no day rows, edit mode is not entered: the parent is told false while the flag and
        // selection are left unchanged. Otherwise the selection is cleared on every switch, so
        // each change of mode starts empty. Rebinding the rows rebuilds every grid adapter, which
        // makes the overlays follow the new flag.
        if(listAdapter.getCount()<1){
            ((MainAlbumFragment)getParentFragment()).postEvent(false);
        }else{
            selectedPhotos.clear();
            this.editMode = editMode;
            MainAlbumFragment albumFragment = (MainAlbumFragment)getParentFragment();
            albumFragment.postEvent(editMode);
            listAdapter.notifyDataSetChanged();
        }

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Subscribe
	public void onEvent(PhotoEvent event) {
		if (event.type == PhotoEvent.Type.TYPE_REFRESH) {
			setupDatas();
		}
	}


    /**
     * Only a non-empty selection brings up the confirm dialog. On confirm, each photo's record and
     * file are removed, the data is reloaded and edit mode is left. An empty selection just leaves
     * edit mode.
     */
    public void delete(){
        if(selectedPhotos != null && selectedPhotos.size()>0){
            DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (Photo photo : selectedPhotos){
                        PhotoDBManager.deletePhoto(photo);
                        FileUtil.deleteFile(photo.getPath());
                    }
                    ToastUtil.showToast(mContext, R.string.str_delete_success);
                    // The reload is asynchronous, so the setEditMode call that follows checks the
                    // row count from before the deletion.
                    initData();
                    setEditMode(false);
                }
            });
        }else{
            setEditMode(false);
        }
    }

    public void share(){
        if(selectedPhotos == null || selectedPhotos.size() == 0){
            setEditMode(false);
        }else{

            String mimeType = "image/jpeg";

            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (int i = 0; i < selectedPhotos.size(); i++) {
                String filePath = selectedPhotos.get(i).getPath();
                File file = new File(filePath);
                Uri u = Uri.fromFile(file);
                uris.add(u);
            }
            // 当用户选择多个图片的时候，使用 ACTION_SEND_MULTIPLE
            boolean multiple = uris.size() > 1;

            // A single Uri is sent with ACTION_SEND, the jpeg type and a single stream extra. Two
            // or more Uris use ACTION_SEND_MULTIPLE with a wildcard type and a list extra.
            Intent intent = new Intent(multiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);

            if (multiple) {
                intent.setType("*/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else {
                intent.setType(mimeType);
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }
            startActivity(Intent.createChooser(intent, "Share"));
            // Edit mode is left as soon as the chooser is launched, not when sharing finishes.
            setEditMode(false);
        }
    }



}
