// Stand-in for the app's backend: a school's chat-room members, its managers and mutes
// (api/member/allMember, isManager, updateRole, isGag, cancelGag). A school's first registered
// member manages it for good; managers name other managers and mute members, for a time or for good.
package server;

import com.alibaba.fastjson.JSONArray;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.HashMap;
import java.util.Map;

final class GroupApi {
    private static final long YEAR = 365L * 24 * 3600 * 1000;

    /** mId -> end of the manager term or the mute (Long.MAX_VALUE: for good). */
    private final Map<Integer, Long> managers = new HashMap<>();
    private final Map<Integer, Long> gags = new HashMap<>();

    static void register(BackendServer s) {
        GroupApi api = new GroupApi();

        s.on("api/member/allMember", r -> {
            Account me = r.account();
            JSONArray admins = new JSONArray(), others = new JSONArray();
            for (Account a : r.store().accountsById.values()) {
                if (a.schoolId == me.schoolId) {
                    boolean manager = api.manages(r.store(), a);
                    (manager ? admins : others).add(Reply.obj(
                            "userName", a.username,
                            "chatRoomId", r.store().school(a.schoolId).chatRoomId,
                            "image", a.image,
                            "isGag", api.gagged(a) ? 1 : 0,
                            "mId", a.mId,
                            "mType", manager ? 1 : 0,
                            "py", pinyin(a.username),
                            "telphone", a.mobile));
                }
            }
            JSONArray groups = new JSONArray();
            groups.add(Reply.obj("type", "管理员", "list", admins));
            groups.add(Reply.obj("type", "成员", "list", others));
            return Reply.ok("成功", Reply.obj("memberList", groups));
        });

        s.on("api/member/isManager", r -> {
            Account me = r.account();
            Account a = r.store().account(r.need("mobile"));
            if (a == null) {
                throw new Failure("用户不存在");
            }
            return Reply.ok("成功", Reply.obj(
                    "isGag", api.gagged(a) ? 1 : 0,
                    "mId", a.mId,
                    "type", api.manages(r.store(), a) ? 1 : 0,
                    "myType", api.manages(r.store(), me) ? 1 : 0,
                    "nickname", a.username));
        });

        // ManagerTime: years, 0 for good.
        s.on("api/member/updateRole", r -> {
            Account a = api.member(r);
            int years = r.needInt("ManagerTime");
            api.managers.put(a.mId, years == 0 ? Long.MAX_VALUE : System.currentTimeMillis() + years * YEAR);
            return Reply.ok("设置管理员成功");
        });

        // GagTime: seconds, 0 for good.
        s.on("api/member/isGag", r -> {
            Account a = api.member(r);
            int seconds = r.needInt("GagTime");
            api.gags.put(a.mId, seconds == 0 ? Long.MAX_VALUE : System.currentTimeMillis() + seconds * 1000L);
            return Reply.ok("禁言成功");
        });

        s.on("api/member/cancelGag", r -> {
            api.gags.remove(api.member(r).mId);
            return Reply.ok("取消禁言成功");
        });
    }

    private boolean manages(Store store, Account a) {
        Long until = managers.get(a.mId);
        if (until != null && until > System.currentTimeMillis()) {
            return true;
        }
        for (Account first : store.accountsById.values()) {
            if (first.schoolId == a.schoolId) {
                return first == a;
            }
        }
        return false;
    }

    private boolean gagged(Account a) {
        Long until = gags.get(a.mId);
        return until != null && until > System.currentTimeMillis();
    }

    /** The member named by mId, when the caller manages the member's school. */
    private Account member(Request r) throws Failure {
        Account me = r.account();
        if (!manages(r.store(), me)) {
            throw new Failure("只有管理员可以操作");
        }
        Account a = r.store().account(r.needInt("mId"));
        if (a == null || a.schoolId != me.schoolId) {
            throw new Failure("该用户不是本校成员");
        }
        return a;
    }

    /** The name in toneless pinyin; other characters as they are. */
    private static String pinyin(String name) {
        StringBuilder sb = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
            sb.append(py != null && py.length > 0 ? py[0].replaceAll("[0-9]", "") : String.valueOf(c));
        }
        return sb.toString();
    }

    private GroupApi() {
    }
}
