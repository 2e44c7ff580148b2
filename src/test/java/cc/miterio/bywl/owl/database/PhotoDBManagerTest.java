/*
 * Stores album rows for a signed-in user through LocalVideoPictureDao or PhotoDBManager, then
 * reads them back grouped by day with PhotoDBManager.findPhotoListSort. The first test mixes fixed
 * dates with today and yesterday and adds a video row. It checks grouping, order, the day titles,
 * and that videos are left out. The second test saves one photo twice and checks it stays a single
 * row.
 */
package cc.miterio.bywl.owl.database;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.camera.bo.LocalVideoPictureBean;
import cc.miterio.bywioi.camera.dao.LocalVideoPictureDao;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywl.owl.bean.DailyData;
import cc.miterio.bywl.owl.bean.Photo;
import cc.miterio.bywl.owl.utils.DateUtils;

/**
 * The album's grouping: one group a day, newest day first, today and yesterday by name; a saved
 * photo is found by its path, so saving it again keeps one row.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoDBManagerTest {

    @Test
    public void photosAreGroupedByDayNewestFirst() {
        MicroSmartApplication app = MicroSmartApplication.getInstance();
        app.setU_id("U1");
        LocalVideoPictureDao dao = new LocalVideoPictureDao(app);
        // Today's and yesterday's dates come from getOldDate, so the expected titles hold on any
        // day; two rows share one fixed date, so that group should hold two photos.
        String[][] rows = {{"2024-03-01", "a.png"}, {DateUtils.getOldDate(-1), "b.png"},
                {"2024-03-01", "c.png"}, {DateUtils.getOldDate(0), "d.png"}, {"2023-12-31", "e.png"}};
        for (String[] row : rows) {
            LocalVideoPictureBean bean = new LocalVideoPictureBean(row[0], "CAM1", "/album/" + row[1], "photo", "");
            bean.setUsername("U1");
            dao.insLocalVideoPictureBean(bean);
        }
        // A row of type video on a listed day; that day's expected count of 2 shows it is not
        // grouped with the photos.
        LocalVideoPictureBean video = new LocalVideoPictureBean("2024-03-01", "CAM1", "/album/v.mp4", "video", "");
        video.setUsername("U1");
        dao.insLocalVideoPictureBean(video);

        List<DailyData> days = PhotoDBManager.findPhotoListSort("CAM1");
        List<String> titles = new ArrayList<>();
        for (DailyData day : days) {
            titles.add(day.getDateStr() + ":" + day.getPhotos().size());
        }
        // Expected order is today, yesterday, then the fixed days newest first, each with its
        // photo count.
        assertEquals(app.getString(cc.miterio.byzj.R.string.str_today) + ":1, "
                + app.getString(cc.miterio.byzj.R.string.str_yesterday) + ":1, 2024-03-01:2, 2023-12-31:1",
                String.join(", ", titles));
    }

    @Test
    public void aPhotoSavedTwiceIsOneRowFoundByItsPath() {
        MicroSmartApplication app = MicroSmartApplication.getInstance();
        User user = new User();
        user.setU_id("U1");
        app.setU_id("U1");
        app.setCurrentUser(user);
        // Both saves use the same path, so the second one must update the existing row rather than
        // add another.
        for (int i = 0; i < 2; i++) {
            Photo photo = new Photo();
            photo.setUid("CAM2");
            photo.setPath("/album/f.png");
            PhotoDBManager.saveOrUpdatePhoto(photo);
        }
        assertEquals("CAM2", PhotoDBManager.findById("/album/f.png").getUid());
        assertEquals(1, PhotoDBManager.findPhotoListSort("CAM2").get(0).getPhotos().size());
    }
}
