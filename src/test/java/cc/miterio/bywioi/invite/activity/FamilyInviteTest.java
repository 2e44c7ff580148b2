/*
 * Tests how one account joins another's family under Robolectric. The inviter's home/member/invite
 * call yields a code or an invitation link. The invitee types the code into
 * FamilyPutInviteCodeActivity, or FamilyCaptureActivity hands the link back to JoinFamilyActivity.
 * A join opens FamilyManagerActivity, stores the family through FamilyInfoDao, and the cloud's
 * member list then holds both accounts. Other tests cover refused codes, the QR screen's image, a
 * mail invitation and the scan screen's ad; each test gets a freshly started server and two
 * registered accounts.
 */
package cc.miterio.bywioi.invite.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;

import cc.miterio.bywioi.ProgramStart;
import cc.miterio.bywioi.R;
import cc.miterio.bywioi.application.MicroSmartApplication;
import cc.miterio.bywioi.constants.Constant;
import cc.miterio.bywioi.invite.CloudSession;
import cc.miterio.bywioi.mainframe.activity.FamilyManagerActivity;
import cc.miterio.bywioi.mainframe.dao.AdInfoDao;
import cc.miterio.bywioi.mainframe.dao.FamilyInfoDao;
import cc.miterio.bywioi.mainframe.model.AdInfo;

import com.galdaria.onlineshopping.activity.GoodsInfoActivity;

import com.alibaba.fastjson.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Inviting someone to a family and joining one with the invitation's code; the scan screen's ad. */
@RunWith(RobolectricTestRunner.class)
public class FamilyInviteTest {

	/**
	 * Output stream writing into an unread in-memory buffer; bringUp gets it, so whatever the
	 * screens print there is dropped.
	 */
	private static final PrintStream QUIET = new PrintStream(new ByteArrayOutputStream());

	private CloudSession inviter;
	private CloudSession invitee;

	/**
	 * Registers both accounts without signing either in. Each test signs in the one whose screens
	 * it drives, and some tests call inviteCode before any signIn.
	 */
	@Before
	public void setUp() throws Exception {
		standin.cloud.CloudServer.start();
		inviter = CloudSession.register("13800000001");
		invitee = CloudSession.register("13800000002");
	}

	@After
	public void tearDown() {
		standin.cloud.CloudServer.stop();
	}

	/**
	 * Creates an invitation for the inviter's home on the cloud and returns its short code. The
	 * same result also carries an invitation link, which the scan test reads instead.
	 */
	private String inviteCode() throws Exception {
		return inviter.call("home/member/invite", "homeId=" + inviter.homeId).getJSONObject("result")
				.getString("code");
	}

	/**
	 * Opens the code entry screen, types the code and taps send without waiting for the reply, so
	 * callers wait for a started screen or a toast themselves.
	 */
	private Activity typeCode(String code) throws Exception {
		Activity screen = ProgramStart.bringUp(new Intent(RuntimeEnvironment.getApplication(), FamilyPutInviteCodeActivity.class), QUIET);
		((EditText) screen.findViewById(R.id.activity_send_invite_et)).setText(code);
		screen.findViewById(R.id.activity_send_invite_code_btn).performClick();
		return screen;
	}

	@Test
	public void qrCodeScreenShowsAnInvitationOfTheCurrentFamily() throws Exception {
		inviter.signIn();
		Activity screen = ProgramStart.bringUp(new Intent(RuntimeEnvironment.getApplication(), CreateQrActivity.class), QUIET);
		ImageView qr = (ImageView) screen.findViewById(R.id.activity_create_qr_iv);
		// The QR image is not there at once, so the test polls until the ImageView has a drawable.
		CloudSession.waitFor(() -> qr.getDrawable() != null);
	}

	@Test
	public void typedCodeJoinsTheFamilyAndKeepsItLocally() throws Exception {
		String code = inviteCode();
		invitee.signIn();
		Activity screen = typeCode(code);
		// peek leaves the intent in place, so getNextStartedActivity below can take and check it.
		CloudSession.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);

		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(FamilyManagerActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertNotNull(new FamilyInfoDao(screen).queryFamilyInfo(inviter.homeId));
		JSONArray members = inviter.call("home/member/list", "homeId=" + inviter.homeId)
				.getJSONObject("result").getJSONArray("members");
		// Two members: the inviter comes first and the invitee second.
		assertEquals(2, members.size());
		assertEquals(invitee.uId, members.getJSONObject(1).getString("uId"));
	}

	@Test
	public void scannedInvitationLinkJoinsTheFamily() throws Exception {
		String link = inviter.call("home/member/invite", "homeId=" + inviter.homeId).getJSONObject("result")
				.getString("invitation");
		invitee.signIn();
		Activity screen = ProgramStart.bringUp(new Intent(RuntimeEnvironment.getApplication(), JoinFamilyActivity.class), QUIET);
		screen.findViewById(R.id.scan_qr_code_ll).performClick();
		Intent scan = shadowOf(screen).getNextStartedActivity();
		assertEquals(FamilyCaptureActivity.class.getName(), scan.getComponent().getClassName());

		// the scan screen reads the invitation's QR code and hands its text back
		Activity scanner = ProgramStart.bringUp(scan, QUIET);
		((FamilyCaptureActivity) scanner).handleDecode(new com.google.zxing.Result(link, null, null, null), null);
		assertTrue(scanner.isFinishing());
		// handleDecode is called directly with the link text, and the scanner finishes.
		// Robolectric does not pass a finished screen's result back by itself, so the scanner's
		// code and intent are handed to the join screen here.
		shadowOf(screen).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		CloudSession.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		assertEquals(FamilyManagerActivity.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertNotNull(new FamilyInfoDao(screen).queryFamilyInfo(inviter.homeId));
	}

	@Test
	public void scanScreensShopAdOpensTheGoodsScreen() throws Exception {
		invitee.signIn();
		// the scan screen's ad, as the ad sync stores it, for one of the shop's goods
		AdInfo ad = new AdInfo();
		ad.setAdPosition("2");
		ad.setImgScale("1");
		ad.setFileLocation(Constant.CLOUD_BASE + "ad.png");
		ad.setLinkUrl("http://www.shop.example/goods.php?id=1");
		// The ad is stored under the signed-in user's id, read after invitee.signIn.
		ad.setUsername(MicroSmartApplication.getInstance().getU_id());
		new AdInfoDao(RuntimeEnvironment.getApplication()).insAdInfos(java.util.Collections.singletonList(ad));

		Activity scanner = ProgramStart.bringUp(new Intent(RuntimeEnvironment.getApplication(), FamilyCaptureActivity.class), QUIET);
		scanner.findViewById(R.id.photoImg).performClick();
		Intent next = shadowOf(scanner).getNextStartedActivity();
		assertEquals(GoodsInfoActivity.class.getName(), next.getComponent().getClassName());
		// The goods id sent to GoodsInfoActivity matches the id 1 in the ad's link.
		assertEquals("1", next.getStringExtra("goodsId"));
	}

	@Test
	public void scannedCodeThatIsNoInvitationIsNotSent() throws Exception {
		invitee.signIn();
		Activity screen = ProgramStart.bringUp(new Intent(RuntimeEnvironment.getApplication(), JoinFamilyActivity.class), QUIET);
		screen.findViewById(R.id.scan_qr_code_ll).performClick();
		Intent scan = shadowOf(screen).getNextStartedActivity();
		Activity scanner = ProgramStart.bringUp(scan, QUIET);
		((FamilyCaptureActivity) scanner).handleDecode(new com.google.zxing.Result("abc", null, null, null), null);
		shadowOf(screen).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		// Decoded text that is no invitation brings the errorCode toast, and no screen is started.
		assertEquals(screen.getString(R.string.errorCode), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void usedCodeIsRefusedAndNothingIsKept() throws Exception {
		String code = inviteCode();
		CloudSession.register("13800000003").signIn();
		Activity first = typeCode(code);
		CloudSession.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
		// A third account uses the code first. Taking its started screen here keeps it from being
		// read later in the test.
		shadowOf(first).getNextStartedActivity();

		invitee.signIn();
		Activity screen = typeCode(code);
		String used = screen.getString(R.string.invite_already_used);
		// The refusal toast comes only after the cloud answers, hence the wait. The invitee's
		// screen starts nothing.
		CloudSession.waitFor(() -> used.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void invitationGoesToAMailAddress() throws Exception {
		inviter.signIn();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), FamilySendEMailActivity.class);
		Activity screen = ProgramStart.bringUp(start, QUIET);
		EditText mail = (EditText) screen.findViewById(R.id.mail_tv);
		mail.setText("13800000001");
		screen.findViewById(R.id.invite_tv).performClick();
		// A phone number is refused as a mail address with the email_error toast; the proper
		// address that follows finishes the screen.
		assertEquals(screen.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());

		mail.setText("friend@example.com");
		screen.findViewById(R.id.invite_tv).performClick();
		CloudSession.waitFor(screen::isFinishing);
	}

	@Test
	public void emptyCodeIsNotSent() throws Exception {
		invitee.signIn();
		Activity screen = typeCode("   ");
		// A code of spaces alone is refused with the invite_code_null toast.
		assertEquals(screen.getString(R.string.invite_code_null), ShadowToast.getTextOfLatestToast());
	}
}
