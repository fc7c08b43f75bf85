/*
 * Formats a millisecond timestamp with a caller-supplied SimpleDateFormat pattern and returns ""
 * when the timestamp is 0.
 */
package com.belvoro.university.hx;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpdateTime {
	public static String formatData(String dataFormat, long timeStamp) {  
        // A 0 timestamp yields "" instead of a formatted epoch date.
        if (timeStamp == 0) {  
            return "";  
        }  
        SimpleDateFormat sdf = new SimpleDateFormat(dataFormat);  
        String date = sdf.format(new Date(timeStamp ));
        return date;  

    }



}
