/*
 * Stores photos as rows of type "photo" in the local video and picture table through
 * LocalVideoPictureDao, looked up by file path. Saving checks the path first. A new path is
 * inserted with today's date and the current user, while a known path goes through updatePhoto,
 * which deletes the row and saves it again. findPhotoListSort reads the rows back and groups them
 * into DailyData by date. findAll instead reads xUtils-mapped Photo records through the shared
 * config.
 */
package cc.miterio.bywl.owl.database;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.camera.bo.LocalVideoPictureBean;
import cc.miterio.bywioi.camera.dao.LocalVideoPictureDao;
import cc.miterio.bywl.owl.bean.DailyData;
import cc.miterio.bywl.owl.bean.Photo;
import cc.miterio.bywl.owl.utils.DateUtils;
import cc.miterio.byzj.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.x;

public class PhotoDBManager extends BaseDBManager {


    /**
     * 保存相册
     *
     * @param photo
     */
    public static void saveOrUpdatePhoto(Photo photo) {
        try {
            // With no current user this throws, the catch logs it, and nothing is saved.
            photo.setUserId(MicroSmartApplication.getInstance().getCurrentUser().getU_id());
            // The lookup is by path alone, so a path stored for another device or user still
            // counts as existing and takes the update branch.
            if (findById(photo.getPath()) == null) {

                // The stored date is the day of saving in yyyy-MM-dd form, the format
                // findPhotoListSort compares against for today and yesterday. A re-save through
                // updatePhoto also resets it to the current day.
                photo.setDate(DateUtils.getDateTime(new Date(), "yyyy-MM-dd"));
                if (MicroSmartApplication.getInstance().getCurrentUser() != null) {
                    photo.setUserId(MicroSmartApplication.getInstance().getCurrentUser().getU_id());
                }

                LocalVideoPictureDao dao = new LocalVideoPictureDao(
                        MicroSmartApplication.getInstance());
                // The type literal "photo" must match the one used by deletePhoto and
                // findPhotoListSort, or those calls will not find this row.
                LocalVideoPictureBean bean = new LocalVideoPictureBean(photo.getDate(), photo.getUid(), photo.getPath(), "photo", "");
                bean.setUsername(MicroSmartApplication.getInstance().getU_id());
                dao.insLocalVideoPictureBean(bean);
            } else {
                updatePhoto(photo);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);

        }
    }

    /**
     * 删除相册
     *
     * @param photo
     */
    public static void deletePhoto(Photo photo) {
        try {
            LocalVideoPictureDao dao = new LocalVideoPictureDao(
                    MicroSmartApplication.getInstance());
            // Rows are matched on uid, path, type and user together, so a Photo that differs from
            // the stored row in any of these removes nothing.
            dao.deletePics(photo.getUid(), photo.getPath(), "photo",photo.getUserId());
        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }
    }

    /**
     * 更新相册
     *
     * @param photo
     */
    public static void updatePhoto(Photo photo) {
        // Deletes the stored row by its own uid, path, type and user, then re-enters
        // saveOrUpdatePhoto. The recursion ends once findById no longer finds the path.
        Photo stored = findById(photo.getPath());
        deletePhoto(stored != null ? stored : photo);
        saveOrUpdatePhoto(photo);
    }


    /**
     * 查看相册
     *
     * @return
     */
    public static List<Photo> findAll() {
        List<Photo> photoList = new ArrayList<Photo>();
        try {
            photoList.addAll(x.getDb(getDaoConfig()).findAll(Photo.class));
        } catch (Exception e) {

            LogUtil.e(e.getMessage(), e);

        }
        return photoList;
    }

    /**
     * Copies uid, date, user and path from the row. Returns null both when no row matches and when
     * the query throws.
     */
    public static Photo findById(String path) {

        try {
            LocalVideoPictureDao dao = new LocalVideoPictureDao(
                    MicroSmartApplication.getInstance());
            LocalVideoPictureBean bean = dao.queryLocalVideoPictureByPath(path);
            if (bean != null) {
                Photo photo = new Photo();
                photo.setUid(bean.getDid());
                photo.setDate(bean.getCreateTime());
                photo.setUserId(bean.getUsername());
                photo.setPath(bean.getFilePath());
                return photo;

            }

        } catch (Exception e) {
            LogUtil.e(e.getMessage(), e);
        }

        return null;
    }

    /**
     * 所有的相册，按照日期分组
     *
     * @return
     */
    public static ArrayList<DailyData> findPhotoListSort() {
        return findPhotoListSort("");
    }


    /**
     * 摇头机下的所有相册，按照日期分组
     *
     * @param uid
     * @return
     */
    public static ArrayList<DailyData> findPhotoListSort(String uid) {
        // 按照日期分组

        ArrayList<DailyData> dailyList = new ArrayList<DailyData>();
        // Today and yesterday are formatted with the same pattern as the stored dates, so plain
        // string equality can label the groups.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        String today = DateUtils.getDateTime(calendar.getTime(), "yyyy-MM-dd");
        calendar.add(Calendar.DATE, -1);
        String yestoday = DateUtils.getDateTime(calendar.getTime(), "yyyy-MM-dd");

        try {
            LocalVideoPictureDao dao = new LocalVideoPictureDao(
                    MicroSmartApplication.getInstance());
            List<LocalVideoPictureBean> beans = dao.queryAllLocalVideoPicture(uid, "photo",MicroSmartApplication.getInstance().getU_id());
            // Stays null when the query returns nothing; grouping is then skipped and an empty
            // list is returned.
            List<Photo> dataList = null;
            if (beans != null && beans.size() > 0) {
                dataList = new ArrayList<>();
                for (int i = 0; i < beans.size(); i++) {
                    LocalVideoPictureBean bean = beans.get(i);
                    Photo photo = new Photo();
                    photo.setUid(bean.getDid());
                    photo.setPath(bean.getFilePath());
                    photo.setUserId(bean.getUsername());
                    photo.setDate(bean.getCreateTime());
                    dataList.add(photo);
                }
            }

            // 按日期分组
            if (dataList != null) {
                // Only consecutive photos with equal date strings are grouped, so the result
                // depends on the query's row order. Photos of one day separated by another day
                // form two groups. Each group's list is reversed before it is stored. For example,
                // query order D1a, D1b, D2a gives [D1: D1b, D1a] and then [D2: D2a].
                Photo tempPhoto = null;
                DailyData dailyData = null;
                ArrayList<Photo> tempListPhoto = null;
                for (int i = 0; i < dataList.size(); i++) {
                    Photo photo = dataList.get(i);
                    if (tempPhoto == null) {
                        tempPhoto = photo;
                        dailyData = new DailyData();
                        dailyData.setDateStr(photo.getDate());
                        // A group whose date is today or yesterday is labelled with the localized
                        // string instead of the date text.
                        if (today.equals(photo.getDate())) {
                            dailyData.setDateStr(MicroSmartApplication.getInstance().getString(R.string.str_today));
                        } else if (yestoday.equals(photo.getDate())) {
                            dailyData.setDateStr(MicroSmartApplication.getInstance().getString(R.string.str_yesterday));
                        }
                        tempListPhoto = new ArrayList<Photo>();
                        tempListPhoto.add(photo);
                    } else {
                        if (tempPhoto.getDate().equals(photo.getDate())) {
                            tempListPhoto.add(photo);
                            tempPhoto = photo;
                        } else {
                            Collections.reverse(tempListPhoto);
                            dailyData.setPhotos(tempListPhoto);
                            dailyList.add(dailyData);

                            dailyData = new DailyData();
                            dailyData.setDateStr(photo.getDate());
                            if (today.equals(photo.getDate())) {
                                dailyData.setDateStr(MicroSmartApplication.getInstance().getString(R.string.str_today));
                            } else if (yestoday.equals(photo.getDate())) {
                                dailyData.setDateStr(MicroSmartApplication.getInstance().getString(R.string.str_yesterday));
                            }
                            tempListPhoto = new ArrayList<Photo>();
                            tempListPhoto.add(photo);
                            tempPhoto = photo;
                        }

                    }
                }
                // Flushes the last open group, which the loop itself never adds.
                if (dailyData != null) {
                    Collections.reverse(tempListPhoto);
                    dailyData.setPhotos(tempListPhoto);
                    dailyList.add(dailyData);
                }

            }
        } catch (Exception e) {
            // Groups completed before the failure are still returned.
            LogUtil.e(e.getMessage());
        }

        return dailyList;
    }
}
