/*
 * Keeps video records in the shared local video/picture table through LocalVideoPictureDao, keyed
 * by file path and tagged with the type "video". findById turns a stored row back into a Video.
 * saveOrUpdateVideo inserts a row when the path is unknown; otherwise it goes through updateVideo,
 * which deletes the old row and calls saveOrUpdateVideo again, so the re-save takes the insert
 * branch once the old row is gone. findVideoListSort reads every video row for one device id and
 * the current user and groups them into per-day buckets. Each method catches Exception itself, so
 * failures show up only as logs or as a null or empty result.
 */
package cc.miterio.bywl.owl.database;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.camera.bo.LocalVideoPictureBean;
import cc.miterio.bywioi.camera.dao.LocalVideoPictureDao;
import cc.miterio.bywl.owl.bean.Video;
import cc.miterio.bywl.owl.bean.VideoDailyData;
import cc.miterio.bywl.owl.utils.DateUtils;
import cc.miterio.byzj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * <p>描述：录像数据库管理类</p>
 */
public class VideoDBManager extends BaseDBManager {
    /**
     * <p>描述：保存或修改Video文件 </p>
     * @param video
     */
    public static void saveOrUpdateVideo(Video video) {
        try {
            video.setUserId(MicroSmartApplication.getInstance().getCurrentUser().getU_id());
            // A path with no stored row counts as new: it is stamped with today's date in
            // yyyy-MM-dd form, the same form findVideoListSort compares against its today and
            // yesterday strings.
            if (findById(video.getPath()) == null) {
                video.setDate(DateUtils.getDateTime(new Date(), "yyyy-MM-dd"));
                if (MicroSmartApplication.getInstance().getCurrentUser() != null) {
                    video.setUserId(MicroSmartApplication.getInstance().getCurrentUser().getU_id());
                }
                LocalVideoPictureDao vd = new LocalVideoPictureDao(MicroSmartApplication.getInstance());
                // The row holds the date, device uid, file path, the fixed type "video" and the
                // snapshot path. Username comes from the application's u_id rather than the
                // Video's userId, and it is the value findVideoListSort filters on.
                LocalVideoPictureBean lvpb=new LocalVideoPictureBean(video.getDate(), video.getUid(), video.getPath(), "video", video.getSnapShot());
                lvpb.setUsername(MicroSmartApplication.getInstance().getU_id());
                lvpb.setSnapshotPath(video.getSnapShot());
                vd.insLocalVideoPictureBean(lvpb);
            } else {
                // An existing path is replaced by delete-then-insert, not edited in place, so the
                // row ends up with today's date instead of its original one.
                updateVideo(video);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * <p>描述：删除Video文件</p>
     * @param video
     */
    public static void deleteVideo(Video video) {
        try {
            LocalVideoPictureDao vd = new LocalVideoPictureDao(MicroSmartApplication.getInstance());
            // Rows are matched on device uid, path, the "video" type and user id together, so all
            // four must equal what was stored; a Video from findById carries exactly those stored
            // values.
            vd.deletePics(video.getUid(), video.getPath(),"video",video.getUserId());
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }
    
    /**
     * The stored copy, when found, is what gets deleted, because its uid and user id match the
     * row; the incoming object is only a fallback. The final save re-runs findById, and once the
     * old row is gone it inserts the incoming video with a fresh date.
     */
    public static void updateVideo(Video video) {
    	Video stored = findById(video.getPath());
    	deleteVideo(stored != null ? stored : video);
    	saveOrUpdateVideo(video);
    }

    /**
     * <p>描述：根据路径查询Video文件</p>
     * @param path
     * @return
     */
    public static Video findById(String path) {
        try {
            LocalVideoPictureDao vd = new LocalVideoPictureDao(MicroSmartApplication.getInstance());
            LocalVideoPictureBean lvpb=vd.queryLocalVideoPictureByPath(path);
            if (lvpb != null) {
                Video video=new Video();
                video.setUid(lvpb.getDid());
                video.setDate(lvpb.getCreateTime());
                video.setSnapShot(lvpb.getSnapshotPath());
                video.setUserId(lvpb.getUsername());
                video.setPath(lvpb.getFilePath());
                return video;
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Builds one VideoDailyData per run of consecutive rows that share a date string, keeping
     * query order because rows are never sorted here. Example: dates [A, A, B] give bucket A with
     * the two A videos reversed, then bucket B. Dates [A, B, A] give three buckets, with A
     * appearing twice.
     */
    public static ArrayList<VideoDailyData> findVideoListSort(String did) {
        ArrayList<VideoDailyData> dailyList = new ArrayList<VideoDailyData>();
        Calendar ca = Calendar.getInstance();
        ca.setTime(new Date());
        // Today and yesterday are formatted once, in the same yyyy-MM-dd form as stored dates, so
        // plain string equality can relabel buckets.
        String today = DateUtils.getDateTime(ca.getTime(), "yyyy-MM-dd");
        ca.add(Calendar.DATE, -1);
        String yestoday = DateUtils.getDateTime(ca.getTime(), "yyyy-MM-dd");
        try {
            LocalVideoPictureDao vd = new LocalVideoPictureDao(MicroSmartApplication.getInstance());
            List<LocalVideoPictureBean> lvpbList=vd.queryAllLocalVideoPicture(did,"video", MicroSmartApplication.getInstance().getU_id());
            List<Video> dataList=null;
            // A null or empty query result leaves dataList null, which skips grouping and returns
            // an empty list.
            if (lvpbList != null && lvpbList.size() > 0) {
            	     dataList=new ArrayList<>();
            	     for (int i = 0; i < lvpbList.size(); i++) {
            	    	 LocalVideoPictureBean lvpb=lvpbList.get(i);
            	    	 Video video=new Video();
                         video.setUid(lvpb.getDid());
                         video.setPath(lvpb.getFilePath());
                         video.setUserId(lvpb.getUsername());
                         video.setSnapShot(lvpb.getSnapshotPath());
                         video.setDate(lvpb.getCreateTime());
                         dataList.add(video);
					}
            }
            if (dataList != null) {
                Video previousVideo = null;
                VideoDailyData lv = null;
                ArrayList<Video> arrays = null;
                for (int i = 0; i < dataList.size(); i++) {
                    Video video = dataList.get(i);
                    // The first row opens the first bucket. Its label is the raw date, unless that
                    // date equals today or yesterday, in which case the matching localized string
                    // is used.
                    if (previousVideo == null) {
                        previousVideo = video;
                        lv = new VideoDailyData();
                        lv.setDateStr(video.getDate());
                        if (today.equals(video.getDate())) {
                            lv.setDateStr(MicroSmartApplication.getInstance().getString(R.string.str_today));
                        } else if (yestoday.equals(video.getDate())) {
                            lv.setDateStr(MicroSmartApplication.getInstance().getString(R.string.str_yesterday));
                        }
                        arrays=new ArrayList<>();
                        arrays.add(video);
                    } else if (previousVideo.getDate().equals(video.getDate())) {
                         arrays.add(video);
                         previousVideo = video;
                    } else {
                        // A date change closes the open bucket. Its videos are reversed, so within
                        // a day they come out opposite to query order, and then a new bucket is
                        // opened for this row.
                        Collections.reverse(arrays);
                        lv.setVideos(arrays);
                        dailyList.add(lv);
                        lv = new VideoDailyData();
                        lv.setDateStr(video.getDate());
                        if (today.equals(video.getDate())) {
                            lv.setDateStr(MicroSmartApplication.getInstance().getString(R.string.str_today));
                        } else if (yestoday.equals(video.getDate())) {
                            lv.setDateStr(MicroSmartApplication.getInstance().getString(R.string.str_yesterday));
                        }
                        arrays=new ArrayList<>();
                        arrays.add(video);
                        previousVideo = video;
                    }
                }
                // The last bucket is never closed inside the loop, so it is flushed here; lv is
                // non-null whenever at least one row was read.
                if (lv != null) {
                    Collections.reverse(arrays);
                    lv.setVideos(arrays);
                    dailyList.add(lv);
                }
            }
        } catch (Exception e) {
        }
        // Any exception during the query or grouping is swallowed without a log, and the buckets
        // completed before it are returned.
        return dailyList;
    }
}
