/*
 * Tests CameraReNameActivity: a camera is stored in NewCameraDao for the signed-in account and
 * passed in as the "camera" extra. Two names are then committed. The first is rejected with a
 * toast while the screen stays open. The second is accepted, the screen finishes, and the stored
 * row is read back.
 */
package cc.miterio.bywioi.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.camera.bo.OCamera;
import cc.miterio.bywioi.camera.dao.NewCameraDao;
import cc.miterio.bywioi.invite.CloudSession;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Renaming a camera from its settings: the phone keeps the new name. */
@RunWith(RobolectricTestRunner.class)
public class CameraReNameTest {

	private static final PrintStream QUIET = new PrintStream(new ByteArrayOutputStream());

	/**
	 * Supplies the homeId and uId that the stored camera row is filed under.
	 */
	private CloudSession account;

	@Before
	public void setUp() throws Exception {
		standin.cloud.CloudServer.start();
		account = CloudSession.register("13300000001").signIn();
	}

	@After
	public void tearDown() {
		standin.cloud.CloudServer.stop();
	}

	@Test
	public void cameraKeepsTheNameThePersonGives() throws Exception {
		NewCameraDao cameras = new NewCameraDao(RuntimeEnvironment.getApplication());
		OCamera camera = new OCamera();
		camera.setDid("00F2000000000009");
		camera.setName("Camera");
		camera.setFamilyUid(account.homeId);
		camera.setUsername(account.uId);
		cameras.insCamera(camera);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraReNameActivity.class)
				.putExtra("camera", camera);
		Activity screen = ProgramStart.bringUp(intent, QUIET);
		EditText name = (EditText) screen.findViewById(R.id.newName);
		assertEquals("Camera", name.getText().toString());

		// A name containing both a space and '!' is refused with the check_alert toast, and the
		// screen stays open.
		name.setText("Front door!");
		screen.findViewById(R.id.commit).performClick();
		assertEquals(screen.getString(R.string.check_alert), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		// Leading and trailing spaces are accepted; the stored name is the trimmed "Frontdoor".
		name.setText(" Frontdoor ");
		screen.findViewById(R.id.commit).performClick();
		assertTrue(screen.isFinishing());
		// Reads the camera row back by user id and did to check the name that was saved.
		assertEquals("Frontdoor", cameras.queryAllCameraByDid(account.uId, "00F2000000000009").getName());
	}
}
