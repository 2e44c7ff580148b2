/*
 * Exercises the album and playback screens of one camera UID, using files written to the app's
 * files directory under a signed-in user. The video test writes a file and opens the playback
 * screen through play with the Video in the intent. It then deletes the file and opens the screen
 * again to see it refuse and finish. The photo test stores a Photo row through PhotoDBManager and
 * opens the album screen. It waits for the day list to fill, then taps the single photo to check
 * which screen and index it opens.
 */
package cc.miterio.bywl.owl.activity.wioi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.wifioutlet.bo.User;
import cc.miterio.bywioi.wifioutlet.dao.UserDao;
import cc.miterio.bywl.owl.activity.album.PhotoDetailActivity;
import cc.miterio.bywl.owl.activity.album.PlayBackActivity;
import cc.miterio.bywl.owl.bean.Video;
import cc.miterio.bywl.owl.bean.Photo;
import cc.miterio.bywl.owl.database.PhotoDBManager;
import cc.miterio.byzj.R;

/**
 * A camera's album: the photos taken from its live view, kept on the phone's storage, are shown
 * grouped by day, and a tap opens the photo; a recorded video plays from its file.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Both tests file their photo and video under this camera UID.
     */
    private static final String UID = "00F2CAMERAUID0000001";

    @Before
    public void signedIn() {
        MicroSmartApplication app = MicroSmartApplication.getInstance();
        User user = new User();
        user.setU_id("U1");
        new UserDao(app).insert(user);
        app.setU_id("U1");
        app.setCurrentUser(user);
        app.setAccessToken("T1");
    }

    @Test
    public void aRecordedVideoPlaysAndAMissingOneIsRefused() throws Exception {
        // The file holds 20 KB of zero bytes; the checks below cover only whether the screen stays
        // open and its title, not playback of the content.
        File recorded = new File(RuntimeEnvironment.getApplication().getFilesDir(), "20240310080501.mp4");
        FileOutputStream out = new FileOutputStream(recorded);
        out.write(new byte[20 * 1024]);
        out.close();
        Video video = new Video();
        video.setUid(UID);
        video.setPath(recorded.getPath());
        Activity playing = play(video);
        assertFalse(playing.isFinishing());
        assertEquals(playing.getString(R.string.str_play),
                ((TextView) playing.findViewById(R.id.head_center_text)).getText().toString());

        // The same Video object is opened again with its file gone, so the second screen differs
        // from the first only in the missing path.
        recorded.delete();
        Activity refused = play(video);
        assertTrue(refused.isFinishing());
        assertEquals(refused.getString(R.string.str_file_not_exists), ShadowToast.getTextOfLatestToast());
    }

    /** The video screen as the album's video page opens it for a tapped video. */
    private static Activity play(Video video) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayBackActivity.class);
        intent.putExtra("EXTRA_DATA", video);
        return ProgramStart.bringUp(intent, new PrintStream(new java.io.ByteArrayOutputStream()));
    }

    @Test
    public void albumShowsTodaysPhotoOfTheCameraAndOpensIt() throws Exception {
        MicroSmartApplication app = MicroSmartApplication.getInstance();
        // The file is created empty; the checks below cover listing and the tap, not the image
        // itself.
        File file = new File(app.getFilesDir(), "20240310080501123.png");
        new FileOutputStream(file).close();
        Photo photo = new Photo();
        photo.setUid(UID);
        photo.setPath(file.getPath());
        // No date is set on the photo, yet the album is expected to show it under the today
        // heading.
        PhotoDBManager.saveOrUpdatePhoto(photo);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WioiAlbumActivity.class);
        intent.putExtra("intent_uid", UID);
        Activity album = ProgramStart.bringUp(intent, new PrintStream(new java.io.ByteArrayOutputStream()));
        ListView days = (ListView) album.findViewById(R.id.listview);
        // The list fills after the screen is up, so this polls up to 100 times, 20 ms apart (about
        // two seconds), draining the main looper each time so posted updates run.
        for (int i = 0; i < 100 && days.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, days.getAdapter().getCount());
        assertEquals(View.GONE, album.findViewById(R.id.no_data).getVisibility());
        // getView with a null convert view builds a fresh row, so the day title and its grid can
        // be read without laying out the ListView.
        View today = days.getAdapter().getView(0, null, days);
        assertEquals(album.getString(R.string.str_today),
                ((TextView) today.findViewById(R.id.day_title)).getText().toString());
        GridView photos = (GridView) today.findViewById(R.id.grid_view);
        assertEquals(1, photos.getAdapter().getCount());

        // Clicking position 0 should open the detail screen with selectIndex 0; the default of -1
        // would show the extra was missing.
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        Intent opened = shadowOf(album).getNextStartedActivity();
        assertEquals(PhotoDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("selectIndex", -1));
    }
}
