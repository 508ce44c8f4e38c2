package cn.com.prinofen.util;

import android.text.TextUtils;

/**
 * @ClassName: PhoneNumbers
 * @Description: 手机号
 *
 */
public final class PhoneNumbers {

	private static String _shortcode;
	private static String[] _remove_prefix;
	static {
		_shortcode = "12520";
		_remove_prefix = new String[] { "+86", _shortcode ,"12593","17951"};
	}

	/**
	 * 
	 * @Title: normalizeMobile
	 * @Description: 规范手机号
	 * @param mobile
	 * @return String 规范后的手机号，不合法时为null
	 */
	public static String normalizeMobile(String mobile) {
		String result = null;
		if (!TextUtils.isEmpty(mobile)) {
			StringBuffer sb = new StringBuffer(mobile);
			// Only the first matching prefix is removed, checked in array order, so "+86" wins
			// over the short codes.
			for (int i = 0; i < _remove_prefix.length; i++) {
				if (mobile.startsWith(_remove_prefix[i])) {
					sb.delete(0, _remove_prefix[i].length());
					break;
				}
			}
			if (sb.length() > 0) {
				for (int i = 0, len = sb.length(); i < len; i++) {
					if (!Character.isDigit(sb.charAt(i))) {
						sb.deleteCharAt(i);
						len = sb.length();
						// 删除后当前位置是下一个字符，需要重新检查
						i--;
					}
				}
				result = sb.toString();
			} else {
				result = null;
			}
		}
		// Needs a leading 1, then one digit 3–8, then nine digits. For example, "+86
		// 138-0000-0000" becomes "13800000000".
		if (!StringCharUtil.regexFind("^[1][3-8]\\d{9}$", result)) {
			result = null;
		}
		return result;
	}
}
