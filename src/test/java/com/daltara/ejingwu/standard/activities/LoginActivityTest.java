/*
 * Robolectric tests of the login screen against the shared TestServer. `typeIn` fills in both
 * fields and taps login. Tests then either check toasts that appear at once, for input refused
 * locally, or wait for the activity to finish or for a server toast. A successful sign-in leaves
 * the session and the saved account in the `UserInfoHelper` singleton, which later launches of the
 * screen read. Other test classes reuse `typeIn` and clear that session first.
 */
package com.daltara.ejingwu.standard.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.daltara.ejingwu.standard.R;
import com.daltara.ejingwu.standard.TestServer;
import com.daltara.ejingwu.standard.system.UserInfoHelper;
import com.daltara.ejingwu.standard.utils.CyptoUtils;
import com.daltara.ejingwu.standard.utils.EncryptionUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServer() {
        // Only makes sure the server is running; this class never uses the returned object.
        TestServer.get();
    }

    /** Opens the login screen, types the account in and taps the login button. */
    static LoginActivity typeIn(String phone, String password) {
        // The screen is fully set up before the fields are filled in. If a session is already
        // saved, it forwards to the main screen during setup.
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.phone_num)).setText(phone);
        ((EditText) activity.findViewById(R.id.pwd)).setText(password);
        // The click checks for empty fields at once and sends the request asynchronously, which is
        // why some callers must wait afterwards.
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void signingInWithTheRightPasswordOpensTheMainScreen() throws Exception {
        final LoginActivity activity = typeIn("13800000001", "123456");
        // The activity finishes only after a successful response, so `isFinishing` marks the end
        // of the sign-in.
        TestServer.waitUntil(() -> activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PoliceMainActivity.class.getName(), next.getComponent().getClassName());
        UserInfoHelper helper = UserInfoHelper.getInstance();
        assertTrue(helper.isLoggedIn());
        assertEquals("u1", helper.getUserId());
        // The user id and app type come from the server's login response for this account.
        assertEquals(2, helper.getAppType());
        String[] saved = helper.getSavedAccount();
        // The account is stored encoded under the key "login_account", and decoding with the same
        // key gives back the typed phone number.
        assertEquals("13800000001", CyptoUtils.decode("login_account", saved[0]));
        // Not the password itself, only its digest that signs in again
        assertEquals(EncryptionUtil.encodeMD5("123456"), saved[1]);

        // Once signed in, opening the app goes straight to the main screen.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        // No fields are typed here; the saved session alone makes the screen start the main screen
        // during setup.
        assertEquals(PoliceMainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStays() throws Exception {
        final LoginActivity activity = typeIn("13800000001", "12345");
        // The message comes from the server, so the test polls the latest toast until it appears.
        TestServer.waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused login leaves no session and no screen started.
        assertFalse(UserInfoHelper.getInstance().isLoggedIn());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        // No wait is needed because empty fields are refused before any request is sent; each
        // toast is already the latest when it is checked.
        typeIn("", "123456");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        LoginActivity activity = typeIn("13800000001", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theEyeTogglesWhetherThePasswordShows() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        EditText password = activity.findViewById(R.id.pwd);
        // The first tap swaps out the password transformation so the text shows; the second tap
        // restores it.
        activity.findViewById(R.id.look_pwd_iv).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        activity.findViewById(R.id.look_pwd_iv).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
