package com.belvoro.university.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belvoro.university.Backend;
import com.belvoro.university.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SeacherGroupsActivityTest {

    @Test
    public void noMatchMessageShowsOnlyWhileNothingMatches() throws Exception {
        Backend.login("15200000011");
        SeacherGroupsActivity s = Backend.open(SeacherGroupsActivity.class, null);
        EditText edit = (EditText) s.findViewById(R.id.filter_edit1);
        View none = s.findViewById(R.id.title_layout_no_friends1);
        ListView list = (ListView) s.findViewById(R.id.country_lvcountry1);
        Backend.until(() -> {
            edit.setText("user0011");
            return list.getAdapter().getCount() > 0;
        });
        edit.setText("qqq");
        assertEquals(View.VISIBLE, none.getVisibility());
        edit.setText("user0011");
        assertTrue(list.getAdapter().getCount() > 0);
        assertEquals(View.GONE, none.getVisibility());
    }
}
