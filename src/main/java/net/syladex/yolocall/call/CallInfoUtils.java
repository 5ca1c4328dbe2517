/*
 * Pulls a displayable number out of a SIP call's remote contact and formats call lengths in whole
 * minutes.
 */
package net.syladex.yolocall.call;

import androidx.annotation.NonNull;

import net.syladex.yolocall.core.utils.SipCall;

public class CallInfoUtils {

	public static String getRemoteNumber(SipCall call) {
		String remoteNumber = "UNKNOWN NUMBER";
		try {
			// The text is split on double quotes and the first piece holding a digit is returned
			// whole: "Alice" <sip:919800@host> yields " <sip:919800@host>". Any failure keeps the
			// fallback.
			String[] results = call.getInfo().getRemoteContact().split("\"");
			for (String temp : results) {
				if (containsDigit(temp)) {
					remoteNumber = temp;
					return remoteNumber;
				}
			}

		} catch (Throwable e) {
			e.printStackTrace();

		}


		return remoteNumber;
	}

	private static boolean containsDigit(@NonNull String content) {
		for (int i = 0; i < content.length(); i++) {
			if (Character.isDigit(content.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	public static String formatMinutes(long totalSeconds) {
		if (totalSeconds < 60) {
			return "< 1";
		} else {
			// Integer division truncates: 125 seconds gives "2".
			return String.valueOf(totalSeconds / 60);
		}
	}
}
