// Stand-in for the app's backend: a successful answer (status 0).
package server;

import com.alibaba.fastjson.JSONObject;

/** The desc and data of a status-0 answer; data is written by fastjson (null is written as {}). */
public final class Reply {
    final String desc;
    final Object data;

    private Reply(String desc, Object data) {
        this.desc = desc;
        this.data = data;
    }

    public static Reply ok(String desc) {
        return new Reply(desc, null);
    }

    public static Reply ok(String desc, Object data) {
        return new Reply(desc, data);
    }

    /** An ordered JSON object from key, value, key, value... */
    public static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }
}
