/*
 * Persists the logged-in user's profile fields, token and cookie, plus a device id, as strings in
 * private SharedPreferences, and round-trips serializable objects and PNG bitmaps through them as
 * uppercase hex text. The profile accessors all use the "login_info" file, while the device id
 * lives in "config". The getters return an empty string when a key is absent, except the cookie
 * getter, which returns null. Object and bitmap storage both go through bytesToHexString and
 * StringToBytes, so a reader must use the same configName and key as the writer. Every write uses
 * commit, which writes synchronously.
 */
package com.ixvafen.hnwj.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.security.MessageDigest;

public class SharedPreferencesUtils {

	public static void saveUserId(Context context, String userId) {
		SharedPreferences settings = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		settings.edit().putString("userid", userId).commit();
	}

	public static String getUserId(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		// Returns "" both when no id was ever saved and after clearUserIdAndToken, so callers
		// cannot tell those two cases apart.
		return settings.getString("userid", "");
	}

	public static void saveUserPhone(Context context, String userPhone) {
		SharedPreferences settings = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		settings.edit().putString("userphone", userPhone).commit();
	}

	public static String getUserPhone(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		return settings.getString("userphone", "");
	}

	public static void saveUserName(Context context, String userName) {
		SharedPreferences settings = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		settings.edit().putString("username", userName).commit();
	}

	public static String getUserName(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		return settings.getString("username", "");
	}

	// 只保存密码的SHA-256摘要，不保存明文
	public static void saveUserPwd(Context context, String userPwd) {
		SharedPreferences settings = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		// Only non-empty input is hashed. An empty string is stored as "", and a null is passed to
		// putString, which removes the key.
		if (!TextUtils.isEmpty(userPwd)) {
			try {
				// SHA-256 yields 32 bytes, and bytesToHexString writes two characters per byte, so
				// the stored value is 64 uppercase hex characters.
				userPwd = bytesToHexString(MessageDigest.getInstance("SHA-256").digest(userPwd.getBytes("UTF-8")));
			} catch (Exception e) {
				// If the charset or the algorithm is unavailable, the stored value becomes empty
				// rather than the plain text.
				userPwd = "";
			}
		}
		settings.edit().putString("pwd", userPwd).commit();
	}

	public static String getUserPwd(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		// Returns the hex digest written by saveUserPwd, not the entered password, or "" if none
		// was saved.
		return settings.getString("pwd", "");
	}
	public static String getUserImg(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		return settings.getString("userimg", "");
	}

	public static void saveUserImg(Context context, String userImg) {
		SharedPreferences settings = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		settings.edit().putString("userimg", userImg).commit();
	}

	public static String getUserSex(Context context) {
		SharedPreferences settings = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
		return settings.getString("usersex", "");
	}

	public static void saveUserSex(Context context, String userSex) {
		SharedPreferences settings = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
		settings.edit().putString("usersex", userSex).commit();
	}
	public static void saveUserToken(Context context, String token) {
		SharedPreferences settings = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		settings.edit().putString("token", token).commit();
	}

	public static String getUserToken(Context context) {
		SharedPreferences settings = context.getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		return settings.getString("token", "");
	}
	public static void saveUserCookie(Context context, String cookie){
		SharedPreferences settings = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
		settings.edit().putString("cookie", cookie).commit();
	}
	public static String getUserCookie(Context context) {
		SharedPreferences settings = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
		// Unlike the other getters, this defaults to null. It returns null before any save and ""
		// after clearUserIdAndToken.
		return settings.getString("cookie", null);
	}
	
	/**
	 * Overwrites seven login fields with "" instead of removing the keys, and commits each one
	 * separately. Sex is not cleared, and the device id in "config" is left untouched.
	 */
	public static void clearUserIdAndToken(Context context) {
		saveUserId(context, "");
		saveUserPhone(context, "");
		saveUserName(context, "");
		// saveUserPwd skips hashing for empty input, so this stores "" rather than the digest of
		// an empty string.
		saveUserPwd(context, "");
		saveUserImg(context,"");
		saveUserToken(context, "");
		saveUserCookie(context, "");
	}


	public static void saveDeviceId(Context context, String device_id) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		settings.edit().putString("device_id", device_id).commit();
	}

	public static String getDeviceId(Context context) {
		SharedPreferences settings = context.getSharedPreferences("config", Context.MODE_PRIVATE);
		return settings.getString("device_id", "");
	}

	public static void saveObject(Context context, String configName,
			String key, Object object) {
		try {
			SharedPreferences sp = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// 先将序列化结果写到byte缓存中，其实就分配一个内存空间
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The object must be Serializable. Otherwise writeObject throws
			// NotSerializableException, an IOException, which is logged below and nothing is
			// stored.
			ObjectOutputStream os = new ObjectOutputStream(bos);
			// 将对象序列化写入byte缓存
			os.writeObject(object);
			// 将序列化的数据转为16进制保存
			String bytesToHexString = bytesToHexString(bos.toByteArray());
			// 保存该16进制数组
			editor.putString(key, bytesToHexString);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("", "保存obj失败");
		}
	}

	public static Object readObject(Context context, String configName,
			String key) {
		try {
			SharedPreferences sp = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
			// Returns null when the key is absent, holds an empty string, or cannot be read back.
			// The stored class must still be loadable, or ClassNotFoundException is caught and
			// null is returned.
			if (sp.contains(key)) {
				String string = sp.getString(key, "");
				if (TextUtils.isEmpty(string)) {
					return null;
				} else {
					// 将16进制的数据转为数组，准备反序列化
					byte[] stringToBytes = StringToBytes(string);
					ByteArrayInputStream bis = new ByteArrayInputStream(
							stringToBytes);
					ObjectInputStream is = new ObjectInputStream(bis);
					// 返回反序列化得到的对象
					Object readObject = is.readObject();
					return readObject;
				}
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Maps null to null and an empty array to "". Otherwise each byte becomes exactly two
	 * uppercase hex digits.
	 */
	public static String bytesToHexString(byte[] src) {
		if (src == null) {
			return null;
		}
		if (src.length == 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer(src.length);
		for (int i = 0; i < src.length; i++) {
			// Masking with 0xff lifts a negative byte into 0–255, so (byte) -1 becomes 255 and
			// prints as "ff" before uppercasing. A byte of 10 prints as "a", gets a leading 0 and
			// ends up as "0A".
			String hv = Integer.toHexString(src[i] & 0xff);
			if (hv.length() < 2) {
				sb.append(0);
			}
			sb.append(hv.toUpperCase());
		}
		return sb.toString();

	}

	/**
	 * Reverses bytesToHexString. Uppercasing and trimming first let lowercase or padded hex
	 * through. It returns null for an odd length or for any character outside 0–9 and A–F.
	 */
	public static byte[] StringToBytes(String str) {
		str = str.toUpperCase().trim();
		int len = str.length();
		if (len % 2 != 0) {
			return null;
		}
		byte[] b = new byte[len / 2];
		for (int i = 0; i < str.length(); i++) {
			int first = str.charAt(i);
			if (first >= 48 && first <= 57) { // number
				first = first - 48;
			} else if (first >= 65 && first <= 70) { // capital
				// 'A' is 65, so subtracting 55 maps A–F to 10–15.
				first = first - 55;
			} else {
				return null;
			}
			first = first * 16;
			// Each pass consumes a pair of characters, because ++i advances past the second one.
			// After reading positions 2k and 2k+1, i / 2 equals k.
			int second = str.charAt(++i);
			if (second >= 48 && second <= 57) { // number
				second = second - 48;
			} else if (second >= 65 && second <= 70) { // capital
				second = second - 55;
			} else {
				return null;
			}
			int sum = first + second;
			// Example: "FF" gives 15 * 16 + 15 = 255, which the byte cast wraps to -1.
			b[(i / 2)] = ((byte) sum);
		}
		return b;
	}

	public static void saveBitmap(Context context, String configName,
			String key, Bitmap bitmap) {
		try {
			SharedPreferences sp = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// 先将序列化结果写到byte缓存中，其实就分配一个内存空间
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream os = new ObjectOutputStream(bos);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			os.write(baos.toByteArray());
			// 将序列化的数据转为16进制保存
			String bytesToHexString = bytesToHexString(baos.toByteArray());
			// 保存该16进制数组
			editor.putString(key, bytesToHexString);
			editor.commit();
			bos.close();
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("", "保存obj失败");
		}
	}

	public static Bitmap readBitmap(Context context, String configName,
			String key) {
		try {
			SharedPreferences sp = context.getSharedPreferences(configName, Context.MODE_PRIVATE);
			if (sp.contains(key)) {
				String string = sp.getString(key, "");
				if (TextUtils.isEmpty(string)) {
					return null;
				} else {
					// 将16进制的数据转为数组
					byte[] stringToBytes = StringToBytes(string);
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Halves both dimensions when decoding, so a stored 200x100 image comes back
					// as 100x50.
					options.inSampleSize = 2;
					Bitmap bitmap  = BitmapFactory.decodeByteArray(stringToBytes,
							0, stringToBytes.length, options);
					return bitmap;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
