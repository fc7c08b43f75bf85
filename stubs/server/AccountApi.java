// Stand-in for the app's backend: registration, login, forgotten password and sign-out
// (api/register/*, api/login/*).
package server;

import java.util.Collections;

final class AccountApi {
    private static final String REGISTER = "register";
    private static final String PASSWORD = "password";

    static void register(BackendServer s) {
        s.on("api/register/getCaptcha", r -> {
            String mobile = r.need("mobile");
            if (r.store().account(mobile) != null) {
                throw new Failure("该手机号已注册");
            }
            r.store().sendCode(REGISTER, mobile);
            return Reply.ok("验证码已发送");
        });

        s.on("api/register/validateCaptcha", r -> {
            Store store = r.store();
            String mobile = r.need("mobile");
            if (store.account(mobile) != null) {
                throw new Failure("该手机号已注册");
            }
            if (!store.codeMatches(REGISTER, mobile, r.need("validateNum"))) {
                throw new Failure("验证码错误");
            }
            store.useCode(REGISTER, mobile);
            store.verifiedMobiles.add(mobile);
            return Reply.ok("验证成功");
        });

        s.on("api/register/register", r -> {
            Store store = r.store();
            String mobile = r.need("mobile");
            if (store.account(mobile) != null) {
                throw new Failure("该手机号已注册");
            }
            if (!store.verifiedMobiles.contains(mobile)) {
                throw new Failure("请先验证手机号");
            }
            String username = r.need("username");
            String password = password(r);
            Store.School school = store.school(r.needInt("schoolId"));
            if (school == null) {
                throw new Failure("学校不存在");
            }
            String address = r.need("address");
            Account a = store.addAccount(mobile);
            a.username = username;
            a.password = password;
            a.schoolId = school.id;
            a.address = address;
            if (r.fileUrl("headImg1") != null) {
                a.image = r.fileUrl("headImg1");
            }
            store.verifiedMobiles.remove(mobile);
            return Reply.ok("注册成功", Reply.obj(
                    "chatRoomId", school.chatRoomId,
                    "schoolChatRooms", Collections.singletonList(Reply.obj("roomId", school.chatRoomId))));
        });

        s.on("api/login/login", r -> {
            Store store = r.store();
            Account a = store.account(r.need("accountNo"));
            if (a == null) {
                throw new Failure("该手机号未注册");
            }
            if (!a.password.equals(r.get("password"))) {
                throw new Failure("密码错误");
            }
            Store.School school = store.school(a.schoolId);
            return Reply.ok("登录成功", Reply.obj(
                    "sessionId", store.openSession(a),
                    "hxPassword", a.hxPassword,
                    "chatRoomId", school.chatRoomId,
                    "schoolName", school.name,
                    "isNotice", a.isNotice,
                    "isGroup", a.isGroup,
                    "isPrivate", a.isPrivate));
        });

        s.on("api/login/getCaptcha", r -> {
            String mobile = r.need("mobile");
            if (r.store().account(mobile) == null) {
                throw new Failure("该手机号未注册");
            }
            r.store().sendCode(PASSWORD, mobile);
            return Reply.ok("验证码已发送");
        });

        s.on("api/login/modifyPassword", r -> {
            Store store = r.store();
            String mobile = r.need("mobile");
            Account a = store.account(mobile);
            if (a == null) {
                throw new Failure("该手机号未注册");
            }
            if (!store.codeMatches(PASSWORD, mobile, r.need("validateNum"))) {
                throw new Failure("验证码错误");
            }
            a.password = password(r);
            store.useCode(PASSWORD, mobile);
            return Reply.ok("密码修改成功");
        });

        s.on("api/login/signOut", r -> {
            r.account();
            r.store().closeSession(r.get("sessionId"));
            return Reply.ok("已退出登录");
        });
    }

    /** The password field: 6 to 16 letters or digits, as the app asks. */
    private static String password(Request r) throws Failure {
        String p = r.need("password");
        if (!p.matches("[0-9a-zA-Z]{6,16}")) {
            throw new Failure("密码须为6-16位字母或数字");
        }
        return p;
    }

    private AccountApi() {
    }
}
