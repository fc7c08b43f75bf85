// Stand-in for the app's backend: the member's QR code, message reminders, password and feedback
// (api/member/getQRCodeImg, isPrivateSetting, isGroupSetting, isNoticeSetting, modifyPassword, addOpinion).
package server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

final class SettingsApi {

    static void register(BackendServer s) {
        s.on("api/member/getQRCodeImg", r -> {
            Account a = r.account();
            File f = s.newUpload("qrcode.png");
            try {
                BitMatrix m = new QRCodeWriter().encode(a.mobile, BarcodeFormat.QR_CODE, 240, 240);
                BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < m.getWidth(); x++) {
                    for (int y = 0; y < m.getHeight(); y++) {
                        img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
                    }
                }
                ImageIO.write(img, "png", f);
            } catch (WriterException | IOException e) {
                throw new Failure("二维码生成失败：" + e.getMessage());
            }
            return Reply.ok("成功", Reply.obj("image", s.baseUrl() + "upload/" + f.getName()));
        });

        s.on("api/member/isPrivateSetting", r -> {
            r.account().isPrivate = r.needInt("isPrivate");
            return Reply.ok("设置成功");
        });

        s.on("api/member/isGroupSetting", r -> {
            r.account().isGroup = r.needInt("isGroup");
            return Reply.ok("设置成功");
        });

        s.on("api/member/isNoticeSetting", r -> {
            r.account().isNotice = r.needInt("isNotice");
            return Reply.ok("设置成功");
        });

        s.on("api/member/modifyPassword", r -> {
            Account a = r.account();
            if (!a.password.equals(r.get("oldPassword"))) {
                throw new Failure("原密码错误");
            }
            String p = r.need("newPassword");
            if (!p.matches("[0-9a-zA-Z]{6,16}")) {
                throw new Failure("密码须为6-16位字母或数字");
            }
            a.password = p;
            return Reply.ok("密码修改成功");
        });

        s.on("api/member/addOpinion", r -> {
            Account a = r.account();
            r.store().opinions.computeIfAbsent(a.mId, k -> new ArrayList<>()).add(r.need("opinionInfo"));
            return Reply.ok("反馈成功");
        });
    }

    private SettingsApi() {
    }
}
