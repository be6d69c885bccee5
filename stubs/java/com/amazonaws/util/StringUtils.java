// Stand-in for the AWS SDK's com.amazonaws.util.StringUtils (lowerCase only).
package com.amazonaws.util;

import java.util.Locale;

public class StringUtils {

    public static String lowerCase(String str) {
        return str == null ? null : str.toLowerCase(Locale.ENGLISH);
    }
}
