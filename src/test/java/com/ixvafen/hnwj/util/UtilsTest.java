/*
 * Checks helper classes directly on the Robolectric application context, with no server. The
 * preference test pins which values the logout clear wipes, that the device id survives, and that
 * the password is not kept as plain text. Objects and bitmaps round-trip through hex strings,
 * StringUtil's helpers are pinned by worked examples, and ToastUtils drops a repeat of the same
 * text within two seconds.
 */
package com.ixvafen.hnwj.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.ixvafen.hnwj.Toasts;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** SharedPreferencesUtils, StringUtil and ToastUtils. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    /**
     * Every helper call in a test shares this context and so the same preference files.
     */
    private final Context c = RuntimeEnvironment.getApplication();

    @Test
    public void loginInfoIsClearedOnLogoutWhileTheDeviceIdStays() {
        SharedPreferencesUtils.saveUserId(c, "9");
        SharedPreferencesUtils.saveUserPhone(c, "13800000000");
        SharedPreferencesUtils.saveUserName(c, "小王");
        SharedPreferencesUtils.saveUserPwd(c, "pw");
        SharedPreferencesUtils.saveUserImg(c, "/files/1.png");
        SharedPreferencesUtils.saveUserToken(c, "tk");
        SharedPreferencesUtils.saveUserCookie(c, "sid=1");
        SharedPreferencesUtils.saveDeviceId(c, "dev-1");
        // The six getter values are joined with single spaces so one assertion covers them all.
        assertEquals("9 13800000000 小王 /files/1.png tk sid=1", login());
        assertFalse(SharedPreferencesUtils.getUserPwd(c).isEmpty());
        // The password must read back non-empty, yet the literal value must not appear anywhere in
        // login_info.
        assertFalse(c.getSharedPreferences("login_info", 0).getAll().containsValue("pw"));

        SharedPreferencesUtils.clearUserIdAndToken(c);
        // After clearing, all six values read as empty strings, leaving only the five separating
        // spaces.
        assertEquals("     ", login());
        assertEquals("", SharedPreferencesUtils.getUserPwd(c));
        // The device id is outside what the clear removes.
        assertEquals("dev-1", SharedPreferencesUtils.getDeviceId(c));
    }

    private String login() {
        return SharedPreferencesUtils.getUserId(c) + " " + SharedPreferencesUtils.getUserPhone(c) + " "
                + SharedPreferencesUtils.getUserName(c) + " " + SharedPreferencesUtils.getUserImg(c) + " "
                + SharedPreferencesUtils.getUserToken(c) + " " + SharedPreferencesUtils.getUserCookie(c);
    }

    @Test
    public void objectsAndBitmapsAreStoredAsHexAndReadBack() {
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "订单"));
        SharedPreferencesUtils.saveObject(c, "cache", "list", list);
        // The stored form is upper-case hex, two digits per byte.
        assertTrue(c.getSharedPreferences("cache", 0).getString("list", "").matches("([0-9A-F]{2})+"));
        assertEquals(list, SharedPreferencesUtils.readObject(c, "cache", "list"));
        // A missing key reads back as null rather than throwing.
        assertNull(SharedPreferencesUtils.readObject(c, "cache", "missing"));

        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        SharedPreferencesUtils.saveBitmap(c, "cache", "img", bitmap);
        Bitmap back = SharedPreferencesUtils.readBitmap(c, "cache", "img");
        // A 4x2 bitmap comes back as 2x1, so each side is halved on the way through, while the
        // colour is kept.
        assertEquals("2x1", back.getWidth() + "x" + back.getHeight());
        assertEquals(Color.RED, back.getPixel(0, 0));
    }

    @Test
    public void stringRules() throws Exception {
        // The literal text null counts as blank, while 0 does not.
        assertTrue(StringUtil.isBlank(null) && StringUtil.isBlank(" ") && StringUtil.isBlank("null"));
        assertFalse(StringUtil.isBlank("0"));

        Map<String, String> params = new HashMap<>();
        assertEquals("http://a/b", StringUtil.getUrl("http://a/b", params));
        params.put("q", "1 2&");
        // Parameters are form-encoded, space to plus and ampersand to %26; an empty map leaves the
        // URL alone, and a base that already ends in ? does not get a second one.
        assertEquals("http://a/b?q=1+2%26", StringUtil.getUrl("http://a/b", params));
        assertEquals("http://a/b?q=1+2%26", StringUtil.getUrl("http://a/b?", params));

        SharedPreferencesUtils.saveUserToken(c, "tk");
        // The result holds a 32-character lower-case hex digest and a second value, separated by a
        // comma; recomputing with the stored token and that second value gives the same digest,
        // and another token does not.
        String[] signed = StringUtil.EncriptData(c).split(",");
        assertTrue(signed[0].matches("[0-9a-f]{32}"));
        assertEquals(signed[0], StringUtil.EncriptData(c, "tk", signed[1]));
        assertFalse(signed[0].equals(StringUtil.EncriptData(c, "other", signed[1])));

        // Several numbers may be comma-separated, and every one must pass; a 154 prefix and a
        // ten-digit number are both rejected.
        assertTrue(StringUtil.checkMobilephone("13800000000") && StringUtil.checkMobilephone("13800000000,13900000000"));
        assertFalse(StringUtil.checkMobilephone("12345,13800000000"));
        assertFalse(StringUtil.checkMobilephone("15400000000") || StringUtil.checkMobilephone("1380000000"));
        // formatDouble always shows two decimals, and strToInt gives 0 for text that is not a
        // number.
        assertEquals("12.50", StringUtil.formatDouble(12.5));
        assertEquals(0, StringUtil.strToInt("abc"));
        // An 18-character ID may end in x of either case; ten characters are too short.
        assertTrue(StringUtil.isIDcard("11010519491231002x") && StringUtil.isIDcard("11010519491231002X"));
        assertFalse(StringUtil.isIDcard("1101051949"));
        // Quotes, backslashes and newlines in keys and values must be escaped so the output parses
        // back to the same strings.
        params.put("k\"", "a\"b\\c\nd");
        JSONObject json = new JSONObject(StringUtil.hashMapToJson(params));
        assertEquals("a\"b\\c\nd", json.getString("k\""));
        assertEquals("1 2&", json.getString("q"));
        // convertPrototype inserts _prototype just before the file extension.
        assertEquals("/a/b_prototype.jpg", StringUtil.convertPrototype("/a/b.jpg"));
    }

    @Test
    public void theSameToastTextIsNotShownTwiceWithinTwoSeconds() throws Exception {
        Toasts.forgetShown();
        ToastUtils toasts = ToastUtils.getInstance(c);
        // The repeated text is dropped and the different one is shown, so two toasts appear.
        toasts.makeText("已保存");
        toasts.makeText("已保存");
        toasts.makeText("已删除");
        assertEquals(2, ShadowToast.shownToastCount());
        // Sleeping just past two seconds lets the same text show again, making three.
        Thread.sleep(2001);
        toasts.makeText("已保存");
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("已保存", Toasts.last());
    }
}
