/*
 * Tests AuthTagActivity against the test backend. After sign-in the list loads nine tags. The
 * "next" button stores the picked tags in HuluConfig as a comma-joined id string and starts the
 * chat activity. A second tap on a row unpicks it. RecyclerView creates view holders only in a
 * layout pass, so the list is measured and laid out at a fixed 480x800 before rows are tapped or
 * read.
 */
package com.raltalix.qsapp.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.raltalix.qsapp.HuluConfig;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.AuthTagActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Auth tags: the tags come from the backend and the picked ones (a second tap unpicks) are kept as the tag ids. */
@RunWith(RobolectricTestRunner.class)
public class AuthTagTest {

    @Test
    public void keepsPickedTagIds() throws Exception {
        RandomTestSupport.signIn();
        AuthTagActivity screen = Robolectric.buildActivity(AuthTagActivity.class, RandomTestSupport.intent(AuthTagActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.lvShow);
        RandomTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 9);

        // With nothing picked, the button stores no tag ids at all, not an empty string.
        screen.findViewById(R.id.bottom_next).performClick();
        assertNull(HuluConfig.getTagIds());
        // Runs what the click posted before the list is laid out and tapped.
        shadowOf(Looper.getMainLooper()).idle();

        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Taps positions 0, 2 and 4, then 0 again. That unpicks 0 and leaves 2 and 4, which the
        // backend gives the ids 3 and 5.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        screen.findViewById(R.id.bottom_next).performClick();
        assertEquals("3,5", HuluConfig.getTagIds());
        // The chat id 11 comes from the backend's reply.
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(11L, chat.getLongExtra("key_chat_id", 0));
    }

    @Test
    public void tagMarkFollowsPickAcrossRedraw() throws Exception {
        RandomTestSupport.signIn();
        AuthTagActivity screen = Robolectric.buildActivity(AuthTagActivity.class, RandomTestSupport.intent(AuthTagActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.lvShow);
        RandomTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 9);
        shadowOf(Looper.getMainLooper()).idle();
        lay(list);
        // A fresh row shows select_false before any tap.
        assertEquals(R.drawable.select_false, mark(list));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The mark changes at once on the tapped row, without a rebind.
        assertEquals(R.drawable.select_true_icon, mark(list));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Forcing a rebind checks that the adapter's data, not just the old view, records the
        // unpick.
        list.getAdapter().notifyDataSetChanged();
        lay(list);
        assertEquals(R.drawable.select_false, mark(list));
    }

    private static void lay(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * Compares drawables by the resource id Robolectric's shadow saw them created from.
     */
    private static int mark(RecyclerView list) {
        return shadowOf(((ImageView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tel_img)).getDrawable()).getCreatedFromResId();
    }
}
