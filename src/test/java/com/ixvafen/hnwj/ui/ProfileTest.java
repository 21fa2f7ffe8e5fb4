/*
 * Tests UiUserMsg, the profile screen, and UiUpdateNick against the account server. The first test
 * picks a sex from the popup list and uploads an avatar through a faked photo picker result, then
 * compares the bytes the server holds with the file the screen cached. The second edits the
 * nickname and checks that the profile and the already open home tab both show the change.
 * lastBroadcast lets the avatar flow wait for REFRESH_USER_IMG.
 */
package com.ixvafen.hnwj.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvafen.hnwj.AccountBase;
import com.ixvafen.hnwj.R;
import com.ixvafen.hnwj.Waits;
import com.ixvafen.hnwj.base.Config;
import com.ixvafen.hnwj.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The profile (sex, avatar) and the nickname, which reaches the profile and the user centre. */
public class ProfileTest extends AccountBase {

    /**
     * Returns null rather than failing when nothing has been broadcast yet, so it can be polled
     * from the very start of a wait.
     */
    private String lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void sexPickedAndAvatarUploaded() throws Exception {
        String id = loggedIn("13900000012");
        // The profile screen reads the nickname and sex from preferences, so they are saved before
        // it is created.
        SharedPreferencesUtils.saveUserName(app, "小农");
        SharedPreferencesUtils.saveUserSex(app, "男");
        UiUserMsg a = Robolectric.setupActivity(UiUserMsg.class);
        assertEquals("小农", ((TextView) a.findViewById(R.id.tv_user_nick)).getText().toString());
        assertEquals("13900000012", ((TextView) a.findViewById(R.id.tv_user_phone)).getText().toString());

        click(a, R.id.rl_user_sex);
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        ListView list = pop.getContentView().findViewById(R.id.select_list);
        // Position 1 is the second option in the list; the row view comes from the adapter so the
        // click carries a real view.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Waits.until(() -> "女".equals(((TextView) a.findViewById(R.id.tv_user_sex)).getText().toString()));
        assertEquals("修改成功", toast());
        assertEquals("女", SharedPreferencesUtils.getUserSex(app));
        // The gender read back from the server shows the change was saved remotely, not only in
        // preferences.
        assertEquals("女", post("zhongxin", "id", id).getJSONObject("date").getString("gender"));

        // Both permissions are granted up front, so the avatar row opens the picker directly.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        click(a, R.id.rl_user_img);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
        File photo = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // Handing back the picker's result with one selected path starts the upload;
        // REFRESH_USER_IMG marks its end, and the image view then holds a 600 px wide bitmap.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths));
        Waits.until(() -> "REFRESH_USER_IMG".equals(lastBroadcast()));
        Bitmap shown = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.iv_user_img)).getDrawable()).getBitmap();
        assertEquals(600, shown.getWidth());
        String touxiang = post("zhongxin", "id", id).getJSONObject("date").getString("touxiang");
        byte[] stored = new OkHttpClient().newCall(new Request.Builder()
                .url("http://127.0.0.1:" + server.getPort() + touxiang).build()).execute().body().bytes();
        // The server must hold exactly the bytes of the image the screen cached under
        // Config.dircache.
        assertArrayEquals(Files.readAllBytes(new File(Config.dircache + "images/images_user.png").toPath()), stored);
    }

    @Test
    public void nicknameSavedAndBroadcast() throws Exception {
        String id = loggedIn("13900000013");
        // The home tab is opened first so its receiver is registered before the rename is
        // broadcast.
        UiHome home = Robolectric.setupActivity(UiHome.class);
        click(home, R.id.tab5);
        ShadowLooper.idleMainLooper();
        TextView homeNick = home.findViewById(R.id.tv_user_nick);
        Waits.until(() -> "13900000013".equals(homeNick.getText().toString()));
        SharedPreferencesUtils.saveUserName(app, "小农");
        UiUserMsg profile = Robolectric.setupActivity(UiUserMsg.class);
        // The nickname row passes the current name as the nick extra, and the edit screen is built
        // from that same intent.
        click(profile, R.id.rl_user_nick);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        assertEquals("小农", intent.getStringExtra("nick"));

        UiUpdateNick a = Robolectric.buildActivity(UiUpdateNick.class, intent).setup().get();
        TextView et = a.findViewById(R.id.et_update_nick);
        assertEquals("小农", et.getText().toString());
        // An empty nickname is refused locally with a toast and no request.
        type(a, R.id.et_update_nick, "");
        click(a, R.id.tv_right_text);
        assertEquals("昵称不能为空", toast());
        type(a, R.id.et_update_nick, "大农");
        click(a, R.id.tv_right_text);
        Waits.until(a::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("大农", SharedPreferencesUtils.getUserName(app));
        assertEquals("大农", post("zhongxin", "id", id).getJSONObject("date").getString("vipname"));
        // Idling delivers the broadcast sent on save to both the profile screen and the home tab.
        ShadowLooper.idleMainLooper();
        assertEquals("大农", ((TextView) profile.findViewById(R.id.tv_user_nick)).getText().toString());
        assertEquals("大农", homeNick.getText().toString());
    }
}
