/*
 * Walks a user through three certification states. A fresh user gets status 3, with benefits text,
 * no tag row, and an apply button that opens AuthTagActivity. After an application with two tag
 * names at the backend, the status is 2: both names are listed and apply is disabled. After a
 * grant the status is 1, with instructions and the two tags. Each state is reached through a new
 * discover screen, so the status is what discover reads from the backend.
 */
package com.raltalix.qsapp.random;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.AuthTagActivity;
import com.raltalix.qsapp.activity.ToAuthActivity;
import com.raltalix.qsapp.features.find.FindMianActivity;
import com.raltalix.qsapp.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** Certification: discover opens ToAuthActivity in the user's state, which shows that state's content. */
@RunWith(RobolectricTestRunner.class)
public class ToAuthTest {

    /** Opens discover, waits for its settings and taps the certification entry. */
    private static Activity openAuth(int expectedStatus) throws Exception {
        // A new discover screen per call makes it reload the user's status.
        FindMianActivity find = Robolectric.buildActivity(FindMianActivity.class, RandomTestSupport.intent(FindMianActivity.class)).setup().get();
        Intent[] started = new Intent[1];
        // Keeps clicking until a started intent carries a non-zero authStatus. The inner loop
        // drains every started intent and keeps the last one, so intents from earlier clicks are
        // not mistaken for the final one.
        RandomTestSupport.waitFor(() -> {
            find.findViewById(R.id.tv_authe).performClick();
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started[0] = next;
            }
            return started[0] != null && started[0].getIntExtra("authStatus", 0) != 0;
        });
        assertEquals(ToAuthActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(expectedStatus, started[0].getIntExtra("authStatus", 0));
        // Returns the activity that AppRunner builds from the intent discover started.
        return AppRunner.show(started[0]);
    }

    @Test
    public void showsEachCertificationState() throws Exception {
        User user = RandomTestSupport.signIn();

        Activity none = openAuth(3);
        TextView benefits = none.findViewById(R.id.tv_befint);
        RandomTestSupport.waitFor(() -> benefits.getText().length() > 0);
        assertEquals(View.GONE, none.findViewById(R.id.ll_tagName).getVisibility());
        none.findViewById(R.id.tv_applay).performClick();
        // With no application yet, apply opens the tag picker.
        assertEquals(AuthTagActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Tags are listed in the order applied, so the second name is child 1.
        BackendServer.get().randomChat.apply(user.uid, "学生", "教师");
        Activity pending = openAuth(2);
        LinearLayout tags = pending.findViewById(R.id.ll_tagName);
        RandomTestSupport.waitFor(() -> tags.getChildCount() == 2);
        assertEquals("教师", ((TextView) tags.getChildAt(1)).getText().toString());
        // While an application is pending, applying again is disabled.
        assertEquals(false, pending.findViewById(R.id.tv_applay).isEnabled());

        BackendServer.get().randomChat.grant(user.uid);
        Activity granted = openAuth(1);
        TextView instruction = granted.findViewById(R.id.tv_instruction);
        RandomTestSupport.waitFor(() -> instruction.getText().length() > 0);
        assertEquals(2, ((LinearLayout) granted.findViewById(R.id.ll_tagName)).getChildCount());
    }
}
