// Stand-in for the app's backend: the signed-in member's own settings (api/member/*).
package server;

final class MemberApi {

    static void register(BackendServer s) {
        s.on("api/member/updateSchool", r -> {
            Account a = r.account();
            Store.School school = r.store().school(r.needInt("sId"));
            if (school == null) {
                throw new Failure("学校不存在");
            }
            a.schoolId = school.id;
            return Reply.ok("切换学校成功", Reply.obj("chatRoomId", school.chatRoomId));
        });
    }

    private MemberApi() {
    }
}
