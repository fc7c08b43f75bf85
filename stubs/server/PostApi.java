// Stand-in for the app's backend: want-buy and transfer posts with their pictures, praise and
// messages (api/wantBuy/* and api/transfer/*: add, types, types with newest pictures, posts by type
// (both of the member's school), detail, praise, praiseList, addMessage, messages).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PostApi {
    /** Messages per page (page 1 comes with the details); praisers per page of the praise list (from 0). */
    static final int MESSAGE_PAGE = 10, PRAISE_PAGE = 10;
    /** My posts per page of my want-buys or transfers (from 0). */
    static final int MY_PAGE = 12;
    /** Posts per page of a type's list (from 0); pictures shown with a type in the type list. */
    static final int POST_PAGE = 10, INFO_PICTURES = 4;

    static final class Post {
        final int id;
        final Account owner;
        final String description, price, typeName, address;
        final List<String> pictures = new ArrayList<>();
        final long createDate = System.currentTimeMillis();
        /** Newest first. */
        final List<Account> praisers = new ArrayList<>();
        final List<Message> messages = new ArrayList<>();

        Post(int id, Account owner, String description, String price, String typeName) {
            this.id = id;
            this.owner = owner;
            this.description = description;
            this.price = price;
            this.typeName = typeName;
            this.address = owner.address;
        }
    }

    static final class Message {
        final int id;
        final Account from;
        /** The member answered, or null. */
        final Account to;
        final String content;
        final long createDate = System.currentTimeMillis();

        Message(int id, Account from, Account to, String content) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.content = content;
        }
    }

    private final Map<Integer, Post> wantBuys = new HashMap<>();
    private final Map<Integer, Post> transfers = new HashMap<>();
    private int lastId;

    static void register(BackendServer s) {
        PostApi api = new PostApi();
        api.area(s, "wantBuy", "WantBuy", api.wantBuys, r -> r.store().wantBuyTypes);
        api.area(s, "transfer", "Transfer", api.transfers, r -> r.store().transferTypes);
    }

    private interface Types {
        List<Store.Kind> of(Request r);
    }

    /** The paths of one kind: api/NAME/addNAME, NAMEDetail, praise, praiseList, addMessage, NAMEMessage. */
    private void area(BackendServer s, String name, String cap, Map<Integer, Post> posts, Types types) {
        String base = "api/" + name + "/";
        boolean buy = name.equals("wantBuy");
        s.on(base + "add" + cap, r -> {
            Account a = r.account();
            Store.Kind type = type(types.of(r), r.needInt("typeid"));
            Post p = new Post(++lastId, a, r.need("description"), buy ? null : r.need("price"), type.name);
            String images = r.get("images");
            if (images != null && !images.trim().isEmpty()) {
                for (String url : images.split(",")) {
                    p.pictures.add(url.trim());
                }
            }
            posts.put(p.id, p);
            return Reply.ok("发布成功", Reply.obj("id", p.id));
        });

        s.on(base + name + "Type", r -> {
            JSONArray list = new JSONArray();
            for (Store.Kind k : types.of(r)) {
                list.add(Reply.obj("id", k.id, "name", k.name));
            }
            return Reply.ok("成功", Reply.obj("types", list));
        });

        // every type with the pictures of its newest posts, at most INFO_PICTURES
        s.on(base + name + "Info", r -> {
            Account me = r.account();
            JSONArray list = new JSONArray();
            for (Store.Kind k : types.of(r)) {
                JSONArray pictures = new JSONArray();
                for (Post p : newest(posts, k, me)) {
                    for (int i = 0; i < p.pictures.size() && pictures.size() < INFO_PICTURES; i++) {
                        pictures.add(Reply.obj("id", p.id, "path", p.pictures.get(i)));
                    }
                }
                list.add(Reply.obj("typeid", k.id, "name", k.name, "buy", buy, "info", pictures));
            }
            return Reply.ok("成功", Reply.obj("data", list));
        });

        // page (from 0) of one type's posts, newest first
        s.on(base + name + "InfoByType", r -> {
            Account me = r.account();
            Store.Kind type = type(types.of(r), r.needInt("id"));
            List<Post> all = newest(posts, type, me);
            JSONArray list = new JSONArray();
            for (int i = Math.max(0, r.needInt("page")) * POST_PAGE; i < all.size() && list.size() < POST_PAGE; i++) {
                Post p = all.get(i);
                JSONArray pictures = new JSONArray();
                for (String url : p.pictures) {
                    pictures.add(Reply.obj("id", p.id, "path", url));
                }
                list.add(Reply.obj("username", p.owner.username, "description", p.description, "price", p.price,
                        "createDate", p.createDate, "info", pictures));
            }
            return Reply.ok("成功", Reply.obj("data", list));
        });

        s.on(base + name + "Detail", r -> {
            Account me = r.account();
            Post p = post(posts, r.needInt("id"));
            JSONArray pictures = new JSONArray();
            for (String url : p.pictures) {
                pictures.add(Reply.obj("path", url));
            }
            return Reply.ok("成功", Reply.obj("data", Reply.obj(
                    "info", Reply.obj(
                            "telphone", p.owner.mobile,
                            "headImg", p.owner.image,
                            "username", p.owner.username,
                            "createDate", p.createDate,
                            "price", p.price,
                            "description", p.description,
                            "address", p.address,
                            "typename", p.typeName,
                            "messageNum", p.messages.size(),
                            "praiseNum", p.praisers.size()),
                    "isPraise", p.praisers.contains(me),
                    "pictures", pictures,
                    "praises", praisers(p.praisers),
                    "messages", messages(p, 1))));
        });

        // isPraise is what the screen showed: "true" takes my praise back, anything else gives it.
        s.on(base + "praise", r -> {
            Account me = r.account();
            Post p = post(posts, r.needInt(name + "Id"));
            p.praisers.remove(me);
            if (!"true".equals(r.get("isPraise"))) {
                p.praisers.add(0, me);
            }
            return Reply.ok("成功", Reply.obj("praises", praisers(p.praisers)));
        });

        s.on(base + "praiseList", r -> {
            r.account();
            Post p = post(posts, r.needInt("id"));
            int from = Math.max(0, r.needInt("page")) * PRAISE_PAGE;
            int to = Math.min(p.praisers.size(), from + PRAISE_PAGE);
            return Reply.ok("成功", Reply.obj("praises",
                    praisers(from < to ? p.praisers.subList(from, to) : new ArrayList<Account>())));
        });

        // replayId names the member answered; empty for a new message.
        s.on(base + "addMessage", r -> {
            Account me = r.account();
            Post p = post(posts, r.needInt(name + "Id"));
            Account to = null;
            if (r.get("replayId") != null && !r.get("replayId").trim().isEmpty()) {
                to = r.store().account(r.needInt("replayId"));
                if (to == null) {
                    throw new Failure("回复的用户不存在");
                }
            }
            Message m = new Message(++lastId, me, to, r.need("content"));
            p.messages.add(0, m);
            r.store().leave(buy ? 6 : 5, p.id, p.description, p.owner, me, to, m.content);
            return Reply.ok("留言成功", Reply.obj("message", message(m)));
        });

        s.on(base + name + "Message", r -> {
            r.account();
            return Reply.ok("成功", Reply.obj("messages", messages(post(posts, r.needInt("id")), r.needInt("page"))));
        });

        // My posts, newest first, MY_PAGE a page from page 0, in rows of one day each; no rows past the end.
        s.on(base + "my" + cap + "Info", r -> {
            Account me = r.account();
            List<Post> mine = new ArrayList<>();
            for (Post p : posts.values()) {
                if (p.owner == me) {
                    mine.add(p);
                }
            }
            mine.sort((a, b) -> b.id - a.id);
            JSONArray rows = new JSONArray();
            String day = null;
            int from = Math.max(0, r.needInt("page")) * MY_PAGE;
            for (int i = from; i < Math.min(mine.size(), from + MY_PAGE); i++) {
                Post p = mine.get(i);
                String d = new SimpleDateFormat("yyyy-MM-dd").format(new Date(p.createDate));
                if (!d.equals(day)) {
                    day = d;
                    rows.add(Reply.obj("date", d, "info", new JSONArray()));
                }
                rows.getJSONObject(rows.size() - 1).getJSONArray("info")
                        .add(Reply.obj("id", String.valueOf(p.id), "path", String.join(",", p.pictures)));
            }
            return Reply.ok("成功", rows.isEmpty() ? null : Reply.obj("data", rows));
        });

        Api detail = s.api(base + name + "Detail");
        s.on(base + "my" + cap + "Detail", r -> {
            mine(posts, r.needInt("id"), r.account());
            return detail.handle(r);
        });

        // id: my posts' ids joined by commas.
        s.on(base + "del" + cap, r -> {
            Account me = r.account();
            List<Post> gone = new ArrayList<>();
            for (int id : r.needInts("id")) {
                gone.add(mine(posts, id, me));
            }
            for (Post p : gone) {
                posts.remove(p.id);
            }
            return Reply.ok("删除成功");
        });

        // A message on one of my posts.
        s.on(base + "del" + cap + "Message", r -> {
            Account me = r.account();
            int id = r.needInt("id");
            for (Post p : posts.values()) {
                for (Message m : p.messages) {
                    if (m.id == id) {
                        mine(posts, p.id, me).messages.remove(m);
                        return Reply.ok("删除成功");
                    }
                }
            }
            throw new Failure("留言不存在或已删除");
        });
    }

    private static Post mine(Map<Integer, Post> posts, int id, Account me) throws Failure {
        Post p = post(posts, id);
        if (p.owner != me) {
            throw new Failure("只能操作自己发布的信息");
        }
        return p;
    }

    /** The area's type with this id. */
    private static Store.Kind type(List<Store.Kind> types, int id) throws Failure {
        for (Store.Kind k : types) {
            if (k.id == id) {
                return k;
            }
        }
        throw new Failure("分类不存在");
    }

    /** The type's posts in the member's school, newest first. */
    private static List<Post> newest(Map<Integer, Post> posts, Store.Kind type, Account me) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) {
            if (p.typeName.equals(type.name) && p.owner.schoolId == me.schoolId) {
                list.add(p);
            }
        }
        list.sort((a, b) -> b.id - a.id);
        return list;
    }

    private static Post post(Map<Integer, Post> posts, int id) throws Failure {
        Post p = posts.get(id);
        if (p == null) {
            throw new Failure("信息不存在或已删除");
        }
        return p;
    }

    private static JSONArray praisers(List<Account> accounts) {
        JSONArray list = new JSONArray();
        for (Account a : accounts) {
            list.add(Reply.obj("image", a.image, "username", a.username, "telphone", a.mobile));
        }
        return list;
    }

    /** Page (from 1) of the post's messages, newest first. */
    private static JSONArray messages(Post p, int page) {
        JSONArray list = new JSONArray();
        int from = Math.max(0, page - 1) * MESSAGE_PAGE;
        for (int i = from; i < Math.min(p.messages.size(), from + MESSAGE_PAGE); i++) {
            list.add(message(p.messages.get(i)));
        }
        return list;
    }

    private static JSONObject message(Message m) {
        return Reply.obj(
                "id", m.id,
                "memberId", m.from.mId,
                "username", m.from.username,
                "headImg", m.from.image,
                "content", m.content,
                "createDate", m.createDate,
                "messagedMid", m.to == null ? null : m.to.mId,
                "replayName", m.to == null ? null : m.to.username);
    }

    private PostApi() {
    }
}
