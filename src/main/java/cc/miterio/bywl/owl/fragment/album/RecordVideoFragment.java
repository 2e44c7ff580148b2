/*
 * Lists a user's recorded videos as day groups, each holding a grid of snapshot thumbnails, and
 * supports selecting, deleting and sharing them. VideoDBManager is queried on a background thread
 * and the result reaches a Handler that refills the list. An edit-mode flag and a shared selection
 * drive the cell overlays. Compared with the photo screen, the play icon hides while selecting and
 * selection matches by snapshot path. A tap opens PlayBackActivity with one video, and deleting
 * also removes the snapshot file. Sharing is started for a result, and onActivityResult leaves
 * edit mode a second time.
 */
package cc.miterio.bywl.owl.fragment.album;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.miterio.base.adapter.CommonAdapter;
import cc.miterio.base.adapter.ViewHolder;
import cc.miterio.base.customviews.MyGridView;
import cc.miterio.base.fragment.BaseFragment;
import cc.miterio.base.utils.FileUtil;
import cc.miterio.base.utils.ToastUtil;
import cc.miterio.bywl.owl.activity.album.PlayBackActivity;
import cc.miterio.bywl.owl.bean.Video;
import cc.miterio.bywl.owl.bean.VideoDailyData;
import cc.miterio.bywl.owl.database.VideoDBManager;
import cc.miterio.bywl.owl.event.VideoEvent;
import cc.miterio.bywl.owl.fragment.MainAlbumFragment;
import cc.miterio.bywl.owl.utils.DateUtils;
import cc.miterio.bywl.owl.utils.DialogUtils;
import cc.miterio.byzj.R;

import com.alorma.timeline.TimelineView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 相册-->视频
 */
@ContentView(R.layout.fragment_photos)
public class RecordVideoFragment extends BaseFragment {
	/**
	 * Request code given to the share chooser and matched in onActivityResult.
	 */
	private static final int REQUEST_SHARE = 2;
	public static final int GET_DATA = 1;
	@ViewInject(R.id.bottom_layout)
	private RelativeLayout bottomLayout;
	@ViewInject(R.id.listview)
	private ListView listView;
	@ViewInject(R.id.no_data)
	private View noData;
	@ViewInject(R.id.no_data_text)
	private TextView noDataText;
	private String uid;
	private List<VideoDailyData> dailyDataList = new ArrayList<>();
	private CommonAdapter<VideoDailyData> listAdapter;
	private boolean editMode;
	private List<Video> selectedVideos = new ArrayList<>();

	/**
	 * Bound to the creating thread's looper; it swaps the new day groups into the adapter's own
	 * list instance and toggles the empty view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_DATA:
					ArrayList<VideoDailyData> datalist = (ArrayList<VideoDailyData>) msg.obj;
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
		if (getArguments() != null) {
			uid = getArguments().getString("intent_uid");
		}
        // The layout is shared with the photo screen, so the empty-state text is replaced here
        // with the video wording.
        noDataText.setText(getString(R.string.str_no_videos));
	   // Day labels follow the same rule as photos: today or yesterday verbatim, otherwise
	   // yyyy-MM-dd shown as dd/MM.
	   listAdapter = new CommonAdapter<VideoDailyData>(mContext, dailyDataList, R.layout.layout_alblum_item) {

			@Override
			public void convert(ViewHolder holder, VideoDailyData item, int position) {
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

				if (position == 0)
					holder.getView(R.id.paddingView).setVisibility(View.VISIBLE);
				else
					holder.getView(R.id.paddingView).setVisibility(View.GONE);

				// 显示图片
				MyGridView gridView = (MyGridView) holder.getView(R.id.grid_view);
				// 获取当前item子项所有的视频
				final ArrayList<Video> videoList = item.getVideos();


				// A new grid adapter is built per bound day row over that row's videos, with the
				// snapshot image as the thumbnail.
				final CommonAdapter gridAdapter = new CommonAdapter<Video>(mContext, videoList, R.layout.item_photo_img) {
					@Override
					public void convert(ViewHolder holder, Video item, int position) {
						// isEmpty covers both null and empty, so null is normalized before the
						// File is built; a missing snapshot shows the default video icon.
						if (TextUtils.isEmpty(item.getSnapShot())) {
							item.setSnapShot("");
						}
						File f = new File(item.getSnapShot());
						if (!f.exists()) {
							holder.setImageResource(R.id.photo_image, R.mipmap.icon_video_default);
						} else {
							holder.setImageByUrl(R.id.photo_image, item.getSnapShot());
						}
						// While selecting, the play icon is hidden so the selection overlays are
						// not covered.
						if(editMode) {
							holder.getView(R.id.bg_not_select).setVisibility(View.VISIBLE);
							holder.getView(R.id.play_image).setVisibility(View.GONE);
						}else {
							holder.getView(R.id.bg_not_select).setVisibility(View.GONE);
							holder.getView(R.id.play_image).setVisibility(View.VISIBLE);
						}

						if(editMode && selectedVideos.size()>0){
							for(Video video : selectedVideos) {
								// Matching uses the snapshot path, not the video path, so two
								// videos sharing a snapshot path would both show as selected.
								if (video.getSnapShot().equals(item.getSnapShot())){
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
						// contains and remove depend on Video's equals; only this row's grid is
						// rebound after the toggle.
						if(editMode){
							if(!selectedVideos.contains(videoList.get(position))){
								selectedVideos.add(videoList.get(position));
							}else{
								selectedVideos.remove(videoList.get(position));
							}
							gridAdapter.notifyDataSetChanged();
						}else {
							Intent intent = new Intent(mContext, PlayBackActivity.class);
							// Only the tapped video is passed, cast to Serializable for the extra.
							intent.putExtra("EXTRA_DATA", (Serializable) videoList.get(position));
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
	 * A new thread per call queries by uid and posts the list to the handler; overlapping calls
	 * may deliver in either order.
	 */
	private void setupDatas() {
		new Thread() {
			@Override
			public void run() {
				ArrayList<VideoDailyData> tempList = VideoDBManager.findVideoListSort(uid);
				Message message = handler.obtainMessage(GET_DATA);
				message.what = GET_DATA;
				message.obj = tempList;
				handler.sendMessage(message);
			}
		}.start();
	}

	public void setEditMode(boolean editMode) {
        // An empty list keeps edit mode off and only tells the parent false. Otherwise the
        // selection is cleared, the flag is stored and reported, and the rows are rebound so every
        // grid reflects it.
        if (listAdapter.getCount() < 1) {
            ((MainAlbumFragment) getParentFragment()).postEvent(false);
        } else {
            selectedVideos.clear();
            this.editMode = editMode;
            MainAlbumFragment albumFragment = (MainAlbumFragment) getParentFragment();
            albumFragment.postEvent(editMode);
            listAdapter.notifyDataSetChanged();
        }
	}



	@Subscribe
	public void onEvent(VideoEvent event) {
		if (event.type == VideoEvent.Type.TYPE_REFRESH) {
				setupDatas();
		} 
	}


    public void delete(){
        if(selectedVideos != null && selectedVideos.size()>0){
            // Each confirmed video loses its database record, its video file and its snapshot
            // file. The reload then runs asynchronously, so the following setEditMode still sees
            // the old row count.
            DialogUtils.showConfirm(mContext, getString(R.string.str_are_you_sure_to_delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (Video video : selectedVideos){
                        VideoDBManager.deleteVideo(video);
                        FileUtil.deleteFile(video.getPath());
                        FileUtil.deleteFile(video.getSnapShot());
                    }
                    ToastUtil.showToast(mContext, R.string.str_delete_success);
                    initData();
                    setEditMode(false);
                }
            });

        }else{
            // With nothing selected, delete just leaves edit mode.
            setEditMode(false);
        }
    }

    public void share(){
        if(selectedVideos != null && selectedVideos.size()>0){

            String mimeType = "video/mpeg";
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (int i = 0; i < selectedVideos.size(); i++) {
                String filePath = selectedVideos.get(i).getPath();
                File file = new File(filePath);
                Uri u = Uri.fromFile(file);
                uris.add(u);
            }
            // 当用户选择多个视频的时候，使用 ACTION_SEND_MULTIPLE
            boolean multiple = uris.size() > 1;

            // One Uri goes out with ACTION_SEND and the mpeg type; several go out with
            // ACTION_SEND_MULTIPLE and a wildcard type.
            Intent intent = new Intent(multiple ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);

            if (multiple) {
                intent.setType("*/*");
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            } else {
                intent.setType(mimeType);
                intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
            }
			startActivityForResult(Intent.createChooser(intent, "Share"),REQUEST_SHARE);
        }
		// This runs in both branches right after the chooser is launched, so edit mode ends before
		// the share result arrives.
		setEditMode(false);
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code for the share request leaves edit mode again, clearing the selection and
		// reposting false to the parent.
		if(requestCode == REQUEST_SHARE){
			setEditMode(false);
		}
	}
}
