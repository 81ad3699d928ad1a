/*
 * Tests FacebookManager's login and Graph request. login starts the login flow, checks the request
 * code, permissions and auth type it asks for, then feeds a result back through the activity. That
 * result goes through AppActivity.onActivityResult to the Facebook callback manager. Outcomes show
 * up as the current access token and the failure toast.
 */
package com.obtafen;

import static com.facebook.login.LoginManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Facebook login and its results, and the /me Graph request. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * The failure toast text; every failed or cancelled login shows exactly this.
     */
    private static final String FAIL = "Đăng nhập không thành công, vui lòng thử lại!";
    private AppActivity activity;

    @Before
    public void setUp() {
        // The current token is static, so it is cleared before each test; otherwise one test's
        // login would carry into the next.
        AccessToken.setCurrentAccessToken(null);
        activity = GameHost.start();
    }

    /** Starts a login, checks what it asks for, and answers it with resultCode and data. */
    private void login(int resultCode, Intent data) {
        FacebookManager.loginFB();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LOGIN_REQUEST_CODE, started.requestCode);
        assertEquals(Arrays.asList("email", "gaming_profile", "gaming_user_picture"),
                started.intent.getStringArrayListExtra(EXTRA_PERMISSIONS));
        assertEquals("rerequest", started.intent.getStringExtra(EXTRA_AUTH_TYPE));
        // The result returns through AppActivity.onActivityResult, which is the only path to the
        // callback manager.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        GameHost.settle();
    }

    @Test
    public void loginResultsSetTokenOrShowFailure() {
        // A token extra sets the current token and shows no toast.
        login(Activity.RESULT_OK, new Intent().putExtra(EXTRA_ACCESS_TOKEN, "tok"));
        assertEquals("tok", AccessToken.getCurrentAccessToken().getToken());
        assertEquals(0, ShadowToast.shownToastCount());

        login(Activity.RESULT_OK, new Intent()); // a plain error keeps the token
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(FAIL, ShadowToast.getTextOfLatestToast());
        assertNotNull(AccessToken.getCurrentAccessToken());

        // An explicit error both shows the toast and clears the current token.
        login(Activity.RESULT_OK, new Intent().putExtra(EXTRA_ERROR, "denied"));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(FAIL, ShadowToast.getTextOfLatestToast());
        assertNull(AccessToken.getCurrentAccessToken());

        // A cancelled login also shows the failure toast.
        login(Activity.RESULT_CANCELED, null);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(FAIL, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userRequestAsksMeWithCurrentTokenAndAnswersOnMainLooper() {
        AccessToken token = new AccessToken("tok");
        AccessToken.setCurrentAccessToken(token);
        List<GraphResponse> answers = new ArrayList<>();
        FacebookManager.getInstance().makeUserRequest(answers::add);
        // The callback is not called synchronously; the answer comes only once the main looper
        // runs.
        assertTrue(answers.isEmpty());

        GameHost.settle();
        assertEquals(1, answers.size());
        GraphRequest request = answers.get(0).getRequest();
        assertEquals("/me", request.getGraphPath());
        assertEquals(HttpMethod.GET, request.getHttpMethod());
        assertEquals("picture,name,id,email,permissions", request.getParameters().getString("fields"));
        // The request uses the current token at call time, the same object, not a copy.
        assertSame(token, request.getAccessToken());
    }
}
