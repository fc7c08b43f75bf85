// Stand-in for the app's backend: part-time jobs and their messages (api/partJob/*).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Jobs and messages are kept newest first; messages are paged ten to a page, from page 1. */
final class PartJobApi {
    private static final int PAGE_SIZE = 10;

    private static final class Job {
        final int id;
        final Account owner;
        final Store.Kind type;
        final String linkman, linkphone, wages, needcount, worktime, address, introduce;

        Job(int id, Account owner, Store.Kind type, Request r) throws Failure {
            this.id = id;
            this.owner = owner;
            this.type = type;
            linkman = r.need("linkman");
            linkphone = r.need("linkphone");
            wages = r.need("wages");
            needcount = r.need("needcount");
            worktime = r.need("worktime");
            address = r.need("address");
            introduce = r.need("introduce");
        }
    }

    /** A message on a job by from; to is the member it answers, null for a plain message. */
    private static final class Message {
        final int id;
        final Job job;
        final Account from, to;
        final String content;
        final long createDate = System.currentTimeMillis();

        Message(int id, Job job, Account from, Account to, String content) {
            this.id = id;
            this.job = job;
            this.from = from;
            this.to = to;
            this.content = content;
        }
    }

    private final List<Job> jobs = new ArrayList<>();
    private final List<Message> messages = new ArrayList<>();
    private int lastJobId, lastMessageId;

    static void register(BackendServer s) {
        PartJobApi api = new PartJobApi();

        s.on("api/partJob/partJobType", r -> {
            r.account();
            JSONArray types = new JSONArray();
            for (Store.Kind k : r.store().partTimeTypes) {
                types.add(Reply.obj("id", k.id, "name", k.name));
            }
            return Reply.ok("成功", Reply.obj("types", types));
        });

        // The caller's school's jobs; ptId filters by type when given; flag "1" keeps the caller's own jobs only.
        s.on("api/partJob/partJobList", r -> {
            Account me = r.account();
            String ptId = r.get("ptId") == null ? "" : r.get("ptId").trim();
            boolean mine = "1".equals(r.get("flag"));
            JSONArray list = new JSONArray();
            for (Job j : api.jobs) {
                if ((ptId.isEmpty() || ptId.equals(String.valueOf(j.type.id))) && (mine ? j.owner == me : j.owner.schoolId == me.schoolId)) {
                    list.add(Reply.obj("ID", j.id, "name", j.type.name, "ptId", j.type.id, "memberId", j.owner.mId,
                            "wages", j.wages, "workTime", j.worktime, "address", j.address));
                }
            }
            return Reply.ok("成功", Reply.obj("partJobList", list));
        });

        s.on("api/partJob/partJobInfo", r -> {
            r.account();
            Job j = api.job(r);
            List<Message> list = api.messagesOf(j);
            return Reply.ok("成功", Reply.obj("partJobInfo", Reply.obj(
                    "id", j.id, "ptId", j.type.id, "name", j.type.name, "linkman", j.linkman,
                    "linkPhone", j.linkphone, "wages", j.wages, "needCount", j.needcount,
                    "workTime", j.worktime, "address", j.address, "introduce", j.introduce,
                    "messageListSize", list.size(), "partJobMessageList", page(list, r))));
        });

        s.on("api/partJob/partJobMessage", r -> {
            r.account();
            return Reply.ok("成功", Reply.obj("partJobMessage", page(api.messagesOf(api.job(r)), r)));
        });

        // mId, when given, is the member whose message on this job is answered.
        s.on("api/partJob/insertPartJobMessage", r -> {
            Account me = r.account();
            Job j = api.job(r);
            String content = r.need("content");
            Account to = null;
            if (r.get("mId") != null && !r.get("mId").trim().isEmpty()) {
                to = r.store().account(r.needInt("mId"));
                if (to == null || !api.wroteOn(to, j)) {
                    throw new Failure("回复的留言不存在");
                }
            }
            api.messages.add(0, new Message(++api.lastMessageId, j, me, to, content));
            r.store().leave(1, j.id, j.type.name, j.owner, me, to, content);
            return Reply.ok("留言成功");
        });

        s.on("api/partJob/addPartJob", r -> {
            Account me = r.account();
            int ptid = r.needInt("ptid");
            Store.Kind type = null;
            for (Store.Kind k : r.store().partTimeTypes) {
                if (k.id == ptid) type = k;
            }
            if (type == null) {
                throw new Failure("兼职类型不存在");
            }
            Job j = new Job(++api.lastJobId, me, type, r);
            api.jobs.add(0, j);
            return Reply.ok("发布成功", Reply.obj("id", String.valueOf(j.id)));
        });

        Api info = s.api("api/partJob/partJobInfo");
        s.on("api/partJob/myPartJobInfo", r -> {
            api.mine(r.needInt("pId"), r.account());
            return info.handle(r);
        });

        // pIds: my jobs' ids joined by commas; their messages go with them.
        s.on("api/partJob/delPartJob", r -> {
            Account me = r.account();
            List<Job> gone = new ArrayList<>();
            for (int id : r.needInts("pIds")) {
                gone.add(api.mine(id, me));
            }
            api.jobs.removeAll(gone);
            api.messages.removeIf(m -> gone.contains(m.job));
            return Reply.ok("删除成功");
        });

        // pmIds: ids, joined by commas, of messages on my jobs.
        s.on("api/partJob/delPartJobMessage", r -> {
            Account me = r.account();
            List<Message> gone = new ArrayList<>();
            for (int id : r.needInts("pmIds")) {
                Message found = null;
                for (Message m : api.messages) {
                    found = m.id == id ? m : found;
                }
                if (found == null) {
                    throw new Failure("留言不存在或已删除");
                }
                api.mine(found.job.id, me);
                gone.add(found);
            }
            api.messages.removeAll(gone);
            return Reply.ok("删除成功");
        });
    }

    /** My job with this id. */
    private Job mine(int id, Account me) throws Failure {
        for (Job j : jobs) {
            if (j.id == id) {
                if (j.owner != me) {
                    throw new Failure("只能操作自己发布的兼职");
                }
                return j;
            }
        }
        throw new Failure("该兼职不存在");
    }

    private Job job(Request r) throws Failure {
        int id = r.needInt("pId");
        for (Job j : jobs) {
            if (j.id == id) return j;
        }
        throw new Failure("该兼职不存在");
    }

    private List<Message> messagesOf(Job j) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) {
            if (m.job == j) list.add(m);
        }
        return list;
    }

    private boolean wroteOn(Account a, Job j) {
        for (Message m : messagesOf(j)) {
            if (m.from == a) return true;
        }
        return false;
    }

    /** The messages of the page field's page (1 when not given). */
    private static JSONArray page(List<Message> list, Request r) throws Failure {
        int page = r.get("page") == null || r.get("page").isEmpty() ? 1 : Math.max(1, r.needInt("page"));
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            Message m = list.get(i);
            JSONObject o = Reply.obj("id", m.id, "partJobId", m.job.id, "m_id", m.from.mId,
                    "username", m.from.username, "image", m.from.image, "content", m.content,
                    "createDate", m.createDate);
            if (m.to != null) {
                o.put("messagedMid", m.to.mId);
                o.put("messageUserName", m.to.username);
            }
            out.add(o);
        }
        return out;
    }

    private PartJobApi() {
    }
}
