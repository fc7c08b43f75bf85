// Stand-in for the app's backend: the messages tab's calls. My school's group (api/member/groupInfo),
// a member's nickname and portrait by phone (api/member/getImgInfo), the seeded system notices and
// their read marks, and the messages left on my posts or answering me (api/message/*).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class NoticeApi {
    private static final long DAY = 24L * 3600 * 1000;

    private final long start = System.currentTimeMillis();
    /** mId -> ids of the notices the member opened. */
    private final Map<Integer, Set<Integer>> opened = new HashMap<>();

    static void register(BackendServer s) {
        NoticeApi api = new NoticeApi();

        s.on("api/member/groupInfo", r -> {
            Account me = r.account();
            int count = 0;
            for (Account a : r.store().accountsById.values()) {
                count += a.schoolId == me.schoolId ? 1 : 0;
            }
            return Reply.ok("成功", Reply.obj("groupName", r.store().school(me.schoolId).name, "countMember", count));
        });

        // mId is the member's phone, the chat service's user name.
        s.on("api/member/getImgInfo", r -> {
            r.account();
            Account a = r.store().account(r.need("mId"));
            if (a == null) {
                throw new Failure("用户不存在");
            }
            return Reply.ok("成功", Reply.obj("nickname", a.username, "img", a.image));
        });

        s.on("api/message/haveMsg", r -> {
            Account me = r.account();
            int notices = Seed.NOTICES.length - api.opened(me).size(), msgs = 0;
            for (Store.Left m : r.store().leftMessages) {
                msgs += m.to == me && !m.read ? 1 : 0;
            }
            return Reply.ok("成功", Reply.obj("havaMsg", notices + msgs > 0, "noticeCount", notices, "msgCount", msgs));
        });

        s.on("api/message/noticeList", r -> {
            Account me = r.account();
            JSONArray list = new JSONArray();
            for (int id = 1; id <= Seed.NOTICES.length; id++) {
                JSONObject n = api.notice(id);
                n.put("memberId", me.mId);
                n.put("state", api.opened(me).contains(id) ? 1 : 0);
                list.add(n);
            }
            return Reply.ok("成功", Reply.obj("noticeList", list, "noticeSize", list.size()));
        });

        // Opening a notice marks it read.
        s.on("api/message/notice", r -> {
            Account me = r.account();
            int id = r.needInt("id");
            if (id < 1 || id > Seed.NOTICES.length) {
                throw new Failure("消息不存在");
            }
            api.opened(me).add(id);
            return Reply.ok("成功", Reply.obj("notice", api.notice(id)));
        });

        s.on("api/message/messageList", r -> {
            Account me = r.account();
            JSONArray list = new JSONArray();
            for (Store.Left m : r.store().leftMessages) {
                if (m.to == me) {
                    list.add(Reply.obj("id", m.id, "createdate", m.createdate, "isread", m.read ? 1 : 0,
                            "memberid", m.from.mId, "message", m.message, "msgId", m.msgId, "mtype", m.mtype,
                            "title", m.title, "isReplay", m.reply ? 1 : 0));
                }
            }
            return Reply.ok("成功", Reply.obj("messageList", list));
        });

        s.on("api/message/isRead", r -> {
            Account me = r.account();
            int id = r.needInt("id");
            for (Store.Left m : r.store().leftMessages) {
                if (m.id == id && m.to == me) {
                    m.read = true;
                    return Reply.ok("成功");
                }
            }
            throw new Failure("留言不存在");
        });
    }

    private Set<Integer> opened(Account a) {
        Set<Integer> set = opened.get(a.mId);
        if (set == null) {
            set = new HashSet<>();
            opened.put(a.mId, set);
        }
        return set;
    }

    /** Notice id (from 1): the seed row, dated a day apart back from the start. */
    private JSONObject notice(int id) {
        Object[] row = Seed.NOTICES[id - 1];
        return Reply.obj("noticeId", id, "noticeTitle", row[0], "noticeInfo", row[1], "createDate", start - (id - 1) * DAY);
    }

    private NoticeApi() {
    }
}
