/*
 * Inserts one call-log row through the given ContentResolver. The row holds the number, cached
 * name, call type and the given time as the call date, and its duration is always zero.
 */
package coom.sssink.ap.fakeee.cl.go;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.provider.CallLog;

/**
 * Writes calls to the system call log.
 */
public class CallLogUtility {

    /**
     * type takes a CallLog.Calls type constant such as MISSED_TYPE, and time is stored unchanged
     * in the DATE column.
     */
    public void AddNumToCallLog(ContentResolver resolver, String number, String name, int type, long time) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, time);
        values.put(CallLog.Calls.DURATION, 0);
        resolver.insert(CallLog.Calls.CONTENT_URI, values);
    }
}
