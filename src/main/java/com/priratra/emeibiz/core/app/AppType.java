/*
 * Maps the static session type to a code, returning "2" for a salesman session and "1" for every
 * other value.
 */
package com.priratra.emeibiz.core.app;

import com.priratra.emeibiz.core.app.SessionHelper.SessionInfo;

public class AppType {

	public static String getTypeCode() {
		String retCode = "1";
		if (SessionInfo.type.equals("2")) {
			retCode = "2";
		}
		return retCode;
	}

	public static boolean isSalesman() {
		return SessionInfo.type.equals("2");
	}
}
