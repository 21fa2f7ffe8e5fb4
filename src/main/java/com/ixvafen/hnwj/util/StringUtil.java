/*
 * Static string helpers: blank checks, trimmed comparison, number parsing with zero fallbacks,
 * flat JSON and query-string building, date formatting, digest hashing, phone and ID-card shape
 * checks, full-width to half-width conversion, and emoji filtering. The two EncriptData overloads
 * read the user id, token and device id stored by SharedPreferencesUtils plus the app version, and
 * hash them together with a timestamp. They therefore depend on those values having been saved
 * first. Most parsers catch exceptions and return an empty or zero value instead of failing.
 */
package com.ixvafen.hnwj.util;

import android.content.ContentValues;
import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {
	public static char feed = '\n';
	public static char split = '\1';
	public static String KEY = "zgpg";

	/**
	 * Treats null, whitespace-only text and the literal "null" as blank. "null" is compared
	 * without trimming, so " null " is not blank.
	 */
	public static boolean isBlank(String s){
		if (s == null)
			return true;
		else if ("".equals(s.trim())){
			return true;
		}
		else if (s.equals("null")){
			return true;
		}
		return false;
	}

	public static String EncriptData(Context context, String userName,
									 String TimeStamp)
	{
		String userId = SharedPreferencesUtils.getUserId(context);
		String appVersion = AppUtils.getAppVersionName(context);
		String deviceId = SharedPreferencesUtils.getDeviceId(context);
		// Builds app version + userName + MD5 of the device id + a fixed tag + saved user id +
		// TimeStamp, then hashes the whole string. Changing any part, including the timestamp,
		// changes the result.
		String paramString = appVersion + userName;

		paramString = paramString
				+ MD5.getMessageDigest(deviceId.getBytes()) + "ZhaiYongStore"
				+ userId + TimeStamp;
		paramString = MD5.getMessageDigest(paramString.getBytes());
		return paramString;
	}

	/**
	 * Every value is written as a quoted string, so 5 becomes "5" and a null value becomes the
	 * quoted text "null". JSONObject.quote escapes quotes and control characters.
	 */
	public static String hashMapToJson(Map<String, String> hashMap){
		String string="{";
		for(Object eachObject:hashMap.entrySet()){
			Map.Entry entry=(Map.Entry) eachObject;
			string+=JSONObject.quote(String.valueOf(entry.getKey()))+":";
			string+=JSONObject.quote(String.valueOf(entry.getValue()))+",";
		}
		// The last comma is always the trailing one appended in the loop. An empty map has none,
		// which gives "{}".
		int lastComma = string.lastIndexOf(",");
		if (lastComma >= 0) {
			string=string.substring(0, lastComma);
		}
		string+="}";
		return string;
	}
	/**
	 * Keys are appended unencoded and values are URL-encoded, in the map's iteration order.
	 * Example: "a.com" with {k: "x y"} becomes "a.com?k=x+y".
	 */
	public static String getUrl(String url,Map<String, String> hashMap){
		if(!url.endsWith("?")){
			url+="?";
		}
		for(Object eachObject:hashMap.keySet()){
			String value=hashMap.get(eachObject);
			try {
				url+=eachObject+"="+URLEncoder.encode(value,"utf-8") +"&";
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		// Drops the final '&'. With an empty map it drops the '?' instead, so "a.com" and "a.com?"
		// both come back as "a.com".
		url=url.substring(0, url.length()-1);
		return url;
	}

	public static String EncriptData(Context context)
	{
		String userId = SharedPreferencesUtils.getUserId(context);
		String userToken = SharedPreferencesUtils.getUserToken(context);
		String appVersion = AppUtils.getAppVersionName(context);
		String deviceId = SharedPreferencesUtils.getDeviceId(context);
		// Whole seconds since the epoch. For example, 12345678 ms gives 12345, and the result is
		// "<hash>,12345".
		long time=System.currentTimeMillis()/1000;
		// Same scheme as the other overload, but the saved token takes the user name's place.
		String paramString = appVersion + userToken;
		paramString += MD5.getMessageDigest(deviceId.getBytes()) + "ZhaiYongStore" + userId + time;
		String str = MD5.getMessageDigest(paramString.getBytes());

		return str+","+time ;
	}
	public static String parseTime(long time){
		Date date = new Date(time);
		String sb = "";
		try {
			// Uses the device's default time zone and locale. The result is also printed to
			// standard output.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
			sb = sdf.format(date);
			System.out.println(sb);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb;
	}
	/**
	 * Tests one UTF-16 char at a time. Both halves of a surrogate pair are flagged, so a
	 * supplementary-plane emoji is removed whole.
	 */
	private String removeEmoji(CharSequence s){
		String buf = "";
		for (int i=0; i<s.length(); i++) {

			char codePoint = s.charAt(i);

			if (isEmojiCharacter(codePoint))

			{
				continue;
			}
			else
			{
				buf +=codePoint;
			}
		}
		return  buf;
	}
	private boolean isEmojiCharacter(CharSequence charSequence)

	{
		// Returns true as soon as any char is flagged, so a single surrogate half or U+263A marks
		// the whole sequence.
		for (int i=0; i<charSequence.length(); i++) {
			char codePoint = charSequence.charAt(i);

			if (isEmojiCharacter(codePoint))

			{
				return  true;
			}
		}
		return false;

	}

	public static boolean compareString(String date1, String date2) {
		// Null counts as empty and surrounding whitespace is ignored, so null equals " ".
		if (date1 == null){
			date1 = "";
		}
		if (date2 == null){
			date2 = "";
		}

		if ((date1.trim()).equals(date2.trim())) {
			return true;
		} else {
			return false;
		}
	}

	public static String toString(Object obj) {
		if (obj == null) {
			return "";
		}
		return obj.toString().trim();
	}

	public static String encodePassword(String astring, String method) {
		String result = astring;
		byte[] unencodedPassword;
		// Returns the input unchanged when method is null or not a known MessageDigest algorithm.
		// Otherwise it returns the lowercase hex digest, for example 32 characters for MD5.
		if (method == null) {
			return astring;
		}
		// getBytes() uses the platform default charset, so non-ASCII input can hash differently
		// from the UTF-8 path in SharedPreferencesUtils.
		unencodedPassword = astring.getBytes();
		MessageDigest md = null;

		try {
			md = MessageDigest.getInstance(method);
		} catch (Exception e) {
			return astring;
		}

		md.reset();
		md.update(unencodedPassword);
		byte[] encodedPassword = md.digest();

		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < encodedPassword.length; i++) {
			// Pads single-digit bytes, so 0x0a is written as "0a" and every byte takes two
			// characters.
			if ((encodedPassword[i] & 0xff) < 0x10) {
				buf.append("0");
			}
			buf.append(Long.toString(encodedPassword[i] & 0xff, 16));
		}

		result = buf.toString();
		return result;
	}
	/**
	 * Returns the password unchanged. Only the MD5 variant below hashes it.
	 */
	public static String getEncryptPassword(String password){return password;};
	public static String getEncryptPasswordMD5(String password){
		return  encodePassword(password,"MD5");
	};
	// 得到json节点
	public static String getJSONObject(JSONObject jsonObject, String key) {
		try {
			// Any value, including nested objects and numbers, is returned through toString. A
			// JSON null becomes "null", and a missing key gives "".
			if (jsonObject.has(key))
				return jsonObject.get(key).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}
	//得到json节点2
	public static JSONObject getJSONNode(JSONObject jsonObject, String key) {
		try {
			// Also returns null when the value exists but is not an object, because getJSONObject
			// then throws a JSONException that is caught.
			if (jsonObject.has(key))
				return jsonObject.getJSONObject(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	// 保存键值对
	public static ContentValues pubValues(ContentValues values, String key,
			String val) {
		// A null val leaves any existing entry untouched. The same instance is returned so calls
		// can be chained.
		if (val != null)
			values.put(key, val);
		return values;
	}
	/**
	 * String转换为int
	 * */
	public static int strToInt(String str){
		int intValue=0;
		try {
			// Null, blank, decimal or out-of-range text falls back to 0. For example, "12.5" and
			// "3000000000" both give 0.
			intValue = new Integer(str).intValue();
		} catch (Exception e) {
		}
		return intValue;
	}
	/**
	 * String转换为double
	 * */
	public static double strToDouble(String str){
		double doubleValue=0;
		try {
			// Accepts forms such as " 1e3 " (giving 1000.0). Unparsable text yields 0.
			doubleValue = new Double(str).doubleValue();
		} catch (Exception e) {
		}
		return doubleValue;
	}
	/**
	 * String转换为long
	 * */
	public static long strToLong(String str){
		long longValue=0;
		try {
			longValue = new Long(str).longValue();
		} catch (Exception e) {
		}
		return longValue;
	}
	 // 验证手机号码
	public static boolean checkMobilephone(String str) {
		boolean boresult = false;
		int checklen = str.length();
		// 如果为空，直接返回错误
		if (checklen == 0) {
			return false;
		}
		// Each comma-separated part must match on its own. An empty part such as the middle of
		// "a,,b" fails the length check.
		String[] phone = str.split(",");
		// 如果只有一个手机号
		if (phone.length == 1) {
			// Eleven digits: 13x, 14 followed by a character from [5,7,9], 15 followed by any
			// digit except 4, 17x or 18x, then eight more digits. For example, "13812345678"
			// matches.
			String num = "^((13[0-9])|(14[5,7,9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$";
			return Pattern.matches(num, str);
		} else {
			for (int i = 0; i < phone.length; i++) {
				boresult = checkMobilephone(phone[i]);
				if (!boresult) {
					break;
				}
			}
			return boresult;
		}
	}
	/**
	 * 验证身份证ID
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isIDcard(String str) {
		boolean b = false;
		// x或X结尾
		boolean matches1 = str.matches("[0-9]{17}[xX]");
		// 15位
		boolean matches2 = str.matches("[0-9]{15}");
		// 18为
		boolean matches3 = str.matches("[0-9]{18}");
		if (matches1 || matches2 || matches3) {
			b = true;
		}
		return b;
	}
 
	public static String formatDouble(double da){
		// Always prints two decimals with no grouping, using the default locale's separator. For
		// example, 3.0 gives "3.00". Rounding is HALF_EVEN, so 0.125 gives "0.12".
		String format="##########0.00";
		DecimalFormat decimalFormat=new DecimalFormat(format);
		String result=decimalFormat.format(da);
		return result;
	}
	/**
	 * 将拍照图片/录音/视频转成对用的管理文件名
	 * 
	 * @param filepath
	 * @return
	 */
	public static String convertPrototype(String filepath) {
		String result = "";
		try {
			if (null == filepath)
				return result;
			// Inserts "_prototype" before the last dot, so "a/b.jpg" becomes "a/b_prototype.jpg".
			// With no dot, substring throws and the path is returned unchanged.
			result = filepath.substring(0, filepath.lastIndexOf('.'))
					+ "_prototype"
					+ filepath.substring(filepath.lastIndexOf('.'));
		} catch (Exception e) {
			result = filepath;
		}
		return result;
	}
	/**
	 * 将时间戳转换成时间
	 * @param data:时间string	
	 *            
	 * @return date
	 */
	public static String date(String data) {
		String res_date = "";
		try {
			if (data == null || data.equals("")) {
				return res_date;
			} else {
				// The character class strips punctuation and the letters D, a, t and e. For
				// example, "/Date(86400000)/" reduces to "86400000", which is then parsed as epoch
				// milliseconds. Any failure returns "".
				String regEx = "[`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？Date]";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(data);
			
				System.out.println(m.replaceAll("")); // 这里把想要替换的字符串传进去；
	
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				res_date = sdf.format(new Date(Long.parseLong(m.replaceAll("").trim())));
				return res_date;
			}
		} catch (Exception ef) {
		}
		return res_date;
	}
	/**
	 * 判断文字后是否包含特殊字符
	 * 
	 * @param string
	 * @return
	 */
	public static boolean containsAny(String string) {
		boolean flag = false;
		if(string != null){
			// Matches ASCII and full-width punctuation anywhere in the string. Null gives false.
			String regEx = "[`~!@#$%^&*()+=|{}':;',//[//].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
			Pattern p = Pattern.compile(regEx, Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(string);
			flag = m.find();
		}
		return flag;
	}
	/**
	 *  验证身份证号码
	 * @param idcardnum:String
	 * @return boolean
	 */
	public static boolean isCardId(String idcardnum) {
		if(idcardnum == null || idcardnum.equals("")){
			return false;
		}
		// Accepts 15 or 18 characters, all of them digits except the last, which may be any ASCII
		// letter or digit.
		Pattern p = Pattern.compile("(\\d{14}[0-9a-zA-Z])|(\\d{17}[0-9a-zA-Z])");
		Matcher m = p.matcher(idcardnum);
		return m.matches();
	}
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// 12288 is the ideographic space U+3000, which becomes an ordinary space.
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			// Characters 65281–65374 (U+FF01–U+FF5E) shift down by 65248 to ASCII 33–126. For
			// example, full-width 'Ａ' (65313) becomes 'A' (65).
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}
	  /**
     * 检测字符是否为表情字符
     * @param codePoint
     * @return true为特殊字符
     */
    public static  boolean isEmojiCharacter(char codePoint) {
        // Flags every char outside the listed ranges, plus U+263A. Control characters such as
        // split ('\1') count as flagged. A char never exceeds 0xFFFF, so the last range never
        // matches, and every surrogate half is flagged.
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF) && (codePoint != 0x263A)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

}
