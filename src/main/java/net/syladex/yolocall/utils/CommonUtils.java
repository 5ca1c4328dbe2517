package net.syladex.yolocall.utils;

import java.util.Date;

public class CommonUtils {

    /**
     * Null counts as expired. Otherwise the timestamp is expired once more than 1000 ms have
     * passed.
     */
    public static boolean isExpired(Long timestamp){
        if(null == timestamp){
            return true;
        }

        if(new Date().getTime() - timestamp > 1000){
            return true;
        }

        return false;
    }

    /**
     * Both arguments must be non-null. Lowercasing uses the default locale.
     */
    public static boolean isSameIgnoreCase(String str1,String str2){
        String temp1 = str1.toLowerCase();
        String temp2 = str2.toLowerCase();

        if(temp1.equals(temp2)){
            return true;
        }

        return false;
    }
}
