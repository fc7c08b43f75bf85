/*
 * A Robolectric test of the "me" tab in HomeActivity. It logs in, stores a QR image from the
 * server as the account's portrait, then waits until the tab shows the user's name and the
 * portrait bitmap. Each entry row is then clicked in turn, and the Intent it starts must name the
 * expected screen.
 */
package com.belvoro.university.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoro.university.Backend;
import com.belvoro.university.R;
import com.belvoro.university.activity.HomeActivity;
import com.belvoro.university.activity.MyInformationActivity;
import com.belvoro.university.activity.MyNeedActivity;
import com.belvoro.university.activity.QRCodeActivity;
import com.belvoro.university.activity.RecruitInfoActivity;
import com.belvoro.university.activity.SettingActivity;
import com.belvoro.university.hx.PublicStaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Test
    public void meTabShowsMyNameAndPortraitAndEachEntryOpensItsScreen() throws Exception {
        Backend.login("15100000008");
        // The portrait is set to an image the server itself returns, so the tab has a known
        // picture to load.
        String portrait = Backend.post("api/member/getQRCodeImg", "sessionId", PublicStaticData.sessionId)
                .getJSONObject("data").getString("image");
        synchronized (Backend.SERVER.store()) {
            Backend.SERVER.store().account("15100000008").image = portrait;
        }
        HomeActivity home = Backend.open(HomeActivity.class, null);
        home.findViewById(R.id.tv_home_me).performClick();
        // The null check covers the time before the tab's views exist; the name shown must be
        // "user0008".
        Backend.until(() -> home.findViewById(R.id.me_activity_tv_name) != null
                && "user0008".equals(((TextView) home.findViewById(R.id.me_activity_tv_name)).getText().toString()));
        ImageView view = (ImageView) home.findViewById(R.id.me_activity_iv);
        // Only a BitmapDrawable 240 pixels wide counts as the loaded portrait.
        Backend.until(() -> view.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 240);
        Object[][] entries = {{R.id.me_activity_ll_mydetail, MyInformationActivity.class},
                {R.id.me_activity_ll_qiugou, MyNeedActivity.class}, {R.id.me_activity_ll_zhuanrang, MyNeedActivity.class},
                {R.id.me_activity_ll_zhaopin, RecruitInfoActivity.class}, {R.id.me_activity_ll_qrcode, QRCodeActivity.class},
                {R.id.me_activity_ll_setting, SettingActivity.class}};
        for (Object[] e : entries) {
            home.findViewById((Integer) e[0]).performClick();
            Intent intent = Backend.started(home);
            assertEquals(((Class<?>) e[1]).getName(), intent.getComponent().getClassName());
            // Both the "qiugou" and "zhuanrang" rows open MyNeedActivity; isNeed is true only for
            // "qiugou" and false for "zhuanrang".
            if (e[1] == MyNeedActivity.class) {
                assertEquals(e[0].equals(R.id.me_activity_ll_qiugou), intent.getBooleanExtra("isNeed", false));
            }
        }
    }
}
