/*
 * Drives the user tab of UiHome under Robolectric against the local account server reached through
 * server. userTab opens the home screen on the tab, and next reads which activity a click started.
 * The logged-out test checks that every account row routes to UiLogin and that the service row
 * dials only after the phone permission is granted. The logged-in test uploads an avatar to the
 * server first, then waits for the tab to show the account, load and crop the avatar, reload on
 * REFRESH_USER_IMG and switch back on USER_LOGIN_OUT.
 */
package com.ixvafen.hnwj.fragment;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.ixvafen.hnwj.AccountBase;
import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.Waits;
import com.ixvafen.hnwj.ui.UiHome;
import com.ixvafen.hnwj.ui.UiLogin;
import com.ixvafen.hnwj.ui.UiSetting;
import com.ixvafen.hnwj.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user centre tab of UiHome, logged out and logged in, and its broadcasts (REFRESH_NICK_DATA: ProfileTest). */
public class FragUserTest extends AccountBase {

    /**
     * Builds a fresh, resumed UiHome and selects the tab; idling the main looper runs what the tab
     * switch posted, so the user views are in place before callers look them up.
     */
    private UiHome userTab() {
        UiHome home = Robolectric.setupActivity(UiHome.class);
        click(home, R.id.tab5);
        ShadowLooper.idleMainLooper();
        return home;
    }

    /**
     * Each call takes one entry off the activity's queue of started intents, so it must follow
     * exactly one click that starts an activity.
     */
    private static String next(UiHome home) {
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void loggedOutRoutesToLoginAndCallsService() {
        UiHome home = userTab();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_user_login_out).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_user_login).getVisibility());
        // Every account row, including the logged-out banner itself, must send a logged-out user
        // to UiLogin; each row is checked right after its click so one queued start matches one
        // row.
        for (int row : new int[]{R.id.ll_user_edit, R.id.rl_user_feedback, R.id.rl_user_setting, R.id.ll_user_login_out}) {
            click(home, row);
            assertEquals(UiLogin.class.getName(), next(home));
        }
        click(home, R.id.rl_user_custom); // the phone permission is asked for first
        // The permission request appears as a started activity with this action, and reading it
        // here also clears it from the queue before the second click.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        // With the permission granted on the application shadow, the second click passes the check
        // and places the call.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(home, R.id.rl_user_custom);
        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000000", call.getDataString());
    }

    @Test
    public void loggedInShowsAccountAndFollowsBroadcasts() throws Exception {
        String id = loggedIn("13900000005");
        // A wide image is uploaded so that the circle crop on the tab has a width that can be
        // measured afterwards.
        File png = File.createTempFile("face", ".png");
        ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "png", png);
        // The multipart upload goes straight to the server with the user id and a file field named
        // touxiang, before the tab opens, so the tab's first load already sees the new avatar; the
        // response is closed unread.
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + server.getPort() + "/index.php/Admin/App/touxiang")
                .post(new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("id", id)
                        .addFormDataPart("touxiang", "face.png", RequestBody.create(MediaType.parse("image/png"), png)).build())
                .build()).execute().close();
        // The avatar path the server assigned is read back so the stored preference can be
        // compared with it.
        String touxiang = post("zhongxin", "id", id).getJSONObject("date").getString("touxiang");

        UiHome home = userTab();
        TextView nick = home.findViewById(R.id.tv_user_nick);
        // For this new account the nickname text is expected to equal the phone number; it is
        // filled in asynchronously, hence the wait.
        Waits.until(() -> "13900000005".equals(nick.getText().toString()));
        assertEquals("13900000005", ((TextView) home.findViewById(R.id.tv_user_phone)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_user_login).getVisibility());
        assertEquals(touxiang, SharedPreferencesUtils.getUserImg(app));
        // Glide fetched http://wx.portal.example + touxiang from the stand-in (proxy setting); the circle crops 80x40 to 40
        ImageView img = home.findViewById(R.id.iv_user_img);
        // The wait ends only once Glide has delivered a bitmap drawable rather than nothing or a
        // placeholder.
        Waits.until(() -> img.getDrawable() != null && img.getDrawable().getCurrent() instanceof GlideBitmapDrawable);
        assertEquals(40, ((GlideBitmapDrawable) img.getDrawable().getCurrent()).getBitmap().getWidth());
        click(home, R.id.rl_user_setting);
        assertEquals(UiSetting.class.getName(), next(home));

        // The rename is sent to the server directly, not through a screen; the REFRESH_USER_IMG
        // broadcast alone must make the tab fetch the profile again and show the new name.
        post("change_name", "id", id, "vipname", "大农");
        home.sendBroadcast(new Intent(FragUser.REFRESH_USER_IMG));
        Waits.until(() -> "大农".equals(nick.getText().toString()));

        // USER_LOGIN_OUT swaps the two account areas back; the receiver runs on the main looper,
        // so it is idled before checking.
        home.sendBroadcast(new Intent(FragUser.USER_LOGIN_OUT));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_user_login_out).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_user_login).getVisibility());
    }
}
