// Stand-in for the app's backend: the member's own information and its edits (api/member/memberInfo,
// updateImage, updateUserName, updateAddress, updateArea) and the provinces and cities an area is
// picked from (api/area/*).
package server;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

final class ProfileApi {

    static void register(BackendServer s) {
        s.on("api/member/memberInfo", r -> {
            Account a = r.account();
            return Reply.ok("成功", Reply.obj("memberInfo", Reply.obj(
                    "username", a.username,
                    "image", a.image,
                    "sname", r.store().school(a.schoolId).name,
                    "address", a.address,
                    "aname", a.area)));
        });

        s.on("api/member/updateImage", r -> {
            Account a = r.account();
            String url = r.fileUrl("headImg1");
            if (url == null) {
                throw new Failure("请选择头像图片");
            }
            a.image = url;
            return Reply.ok("头像修改成功", Reply.obj("imageUrl", url));
        });

        s.on("api/member/updateUserName", r -> {
            Account a = r.account();
            a.username = r.need("userName");
            return Reply.ok("用户名修改成功");
        });

        s.on("api/member/updateAddress", r -> {
            Account a = r.account();
            a.address = r.need("address");
            return Reply.ok("地址修改成功");
        });

        s.on("api/member/updateArea", r -> {
            Account a = r.account();
            Store.Place city = find(r.store().cities, r.needInt("area"));
            if (city == null) {
                throw new Failure("城市不存在");
            }
            a.area = city.name;
            return Reply.ok("地区修改成功");
        });

        s.on("api/area/getProvince", r -> Reply.ok("成功", Reply.obj("list", places(r.store().provinces, 0))));

        s.on("api/area/getCity", r -> Reply.ok("成功",
                Reply.obj("list", places(r.store().cities, r.needInt("parentId")))));
    }

    private static Store.Place find(List<Store.Place> places, int id) {
        for (Store.Place p : places) {
            if (p.id == id) {
                return p;
            }
        }
        return null;
    }

    /** The places whose parentId is the given one, as {id, name}. */
    private static JSONArray places(List<Store.Place> places, int parentId) {
        JSONArray list = new JSONArray();
        for (Store.Place p : places) {
            if (p.parentId == parentId) {
                list.add(Reply.obj("id", p.id, "name", p.name));
            }
        }
        return list;
    }

    private ProfileApi() {
    }
}
