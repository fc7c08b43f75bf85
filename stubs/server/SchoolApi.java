// Stand-in for the app's backend: the school list (api/school/*).
package server;

import com.alibaba.fastjson.JSONArray;

final class SchoolApi {

    static void register(BackendServer s) {
        // Registration lists schools before any login, so the sessionId is not checked here.
        s.open("api/school/list", r -> {
            String keyword = r.get("Keyword") == null ? "" : r.get("Keyword").trim();
            JSONArray list = new JSONArray();
            for (Store.School school : r.store().schools.values()) {
                if (school.name.contains(keyword)) {
                    list.add(Reply.obj(
                            "id", school.id,
                            "name", school.name,
                            "areaId", school.areaId,
                            "createdate", school.createdate,
                            "modifydate", school.createdate));
                }
            }
            return Reply.ok("成功", Reply.obj("school", list));
        });
    }

    private SchoolApi() {
    }
}
