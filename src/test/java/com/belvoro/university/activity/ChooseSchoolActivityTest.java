/*
 * Checks the school picker. The list loads five schools, a keyword narrows it and shows the result
 * label, and a keyword with no match hides the list behind the no-data view. A pick returns the
 * school's name and id and finishes. Opened with isAlter, a pick instead moves the logged-in
 * account to that school, storing the new group id and school name and emptying the chat client's
 * conversations.
 */
package com.belvoro.university.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvoro.university.Backend;
import com.belvoro.university.R;
import com.belvoro.university.hx.PublicStaticData;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belvoro.com.sanmiaolibrary.tools.Lib_StaticClass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChooseSchoolActivityTest {

    @Before
    public void setUp() {
        // Reading a static field of Backend forces its class initialization before any screen
        // opens; getClass only makes the read a statement.
        Backend.SERVER.getClass();
    }

    @Test
    public void keywordNarrowsTheListAndAPickReturnsTheSchool() {
        ChooseSchoolActivity choose = Backend.open(ChooseSchoolActivity.class, null);
        final ListView list = (ListView) choose.findViewById(R.id.lv_chosecshool);
        Backend.until(() -> list.getAdapter().getCount() == 5);
        assertEquals(View.GONE, choose.findViewById(R.id.tv_chooseschool_result).getVisibility());

        ((EditText) choose.findViewById(R.id.et_chooseschool_search)).setText("江");
        // The keyword 江 leaves three of the five schools and brings up the result label that the
        // unfiltered list hides.
        Backend.until(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, choose.findViewById(R.id.tv_chooseschool_result).getVisibility());

        ((EditText) choose.findViewById(R.id.et_chooseschool_search)).setText("没有这所");
        Backend.until(() -> choose.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        ((EditText) choose.findViewById(R.id.et_chooseschool_search)).setText("西江");
        Backend.until(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent result = shadowOf(choose).getResultIntent();
        assertEquals("西江师范大学", result.getStringExtra("school"));
        assertEquals(3, result.getIntExtra("schoolId", 0));
        assertTrue(choose.isFinishing());
    }

    @Test
    public void alterSwitchesTheAccountsSchoolAndClearsChats() throws Exception {
        Backend.login("13500000021");
        EMClient.getInstance().chatManager().sendMessage(EMMessage.createTxtSendMessage("hi", "13500000099"));
        // A conversation is created first, so the later empty check shows that the switch cleared
        // it.
        assertFalse(EMClient.getInstance().chatManager().getAllConversations().isEmpty());

        ChooseSchoolActivity choose = Backend.open(ChooseSchoolActivity.class, new Intent().putExtra("isAlter", true));
        final ListView list = (ListView) choose.findViewById(R.id.lv_chosecshool);
        Backend.until(() -> list.getAdapter().getCount() == 5);
        // Position 1 is the school whose id 2 and group id the assertions below expect.
        list.performItemClick(null, 1, 1);
        Backend.until(choose::isFinishing);
        assertEquals("1500000000002", PublicStaticData.groupid);
        assertEquals("1500000000002", Lib_StaticClass.preferences.getString("groupid", ""));
        assertEquals("江城理工学院", Lib_StaticClass.preferences.getString("schoolName", ""));
        assertTrue(EMClient.getInstance().chatManager().getAllConversations().isEmpty());
        // The store is read under its own lock, the same monitor that other tests hold to keep the
        // server from answering.
        synchronized (Backend.SERVER.store()) {
            assertEquals(2, Backend.SERVER.store().account("13500000021").schoolId);
        }
    }
}
