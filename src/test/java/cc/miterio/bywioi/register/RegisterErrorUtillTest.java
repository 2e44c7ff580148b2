/*
 * Checks that geterrormessage maps each of several cloud error codes to a string resource id.
 * Codes it does not handle give -1.
 */
package cc.miterio.bywioi.register;

import static org.junit.Assert.assertEquals;

import cc.miterio.bywioi.R;

import org.junit.Test;

/** The cloud's error codes that the account screens leave to RegisterErrorUtill. */
public class RegisterErrorUtillTest {

    @Test
    public void codesTheScreensLeaveToItGiveTheirMessage() {
        assertEquals(R.string.re_system_error, RegisterErrorUtill.geterrormessage(1001));
        assertEquals(R.string.re_absence_parameters, RegisterErrorUtill.geterrormessage(1002));
        assertEquals(R.string.re_verification_code_error, RegisterErrorUtill.geterrormessage(1102));
        assertEquals(R.string.re_user_unexist, RegisterErrorUtill.geterrormessage(1110));
        assertEquals(R.string.re_password_error, RegisterErrorUtill.geterrormessage(1111));
    }

    @Test
    public void successAndTheCodesTheScreensShowThemselvesGiveNoMessage() {
        // -1 means no message. 1101 and 1103 sit on either side of the mapped 1102, which shows
        // that only exact codes are mapped and not ranges.
        assertEquals(-1, RegisterErrorUtill.geterrormessage(0));
        assertEquals(-1, RegisterErrorUtill.geterrormessage(1101));
        assertEquals(-1, RegisterErrorUtill.geterrormessage(1103));
    }
}
