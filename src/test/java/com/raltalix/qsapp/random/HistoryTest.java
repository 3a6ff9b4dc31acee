/*
 * Builds a real meet by calling the random chat service directly: a second user waits online and
 * matching, and the signed-in user goes online, starts matching and links to them. The test then
 * checks that HistoryActivity lists the meet with the other user's name and praise count. A praise
 * tap records the rating "support" for this user. Reopening the screen shows the new count, and
 * delete removes the meet from this user's history.
 */
package com.raltalix.qsapp.random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.raltalix.qsapp.R;
import com.raltalix.qsapp.activity.HistoryActivity;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.network.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.backend.BackendServer;
import standin.backend.RandomChatApi;

/** Meet history: a meet made by matching shows up, can be rated and deleted. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Builds a new activity on each call so the list reloads from the backend. It waits for
     * exactly one row and lays the list out so holder 0 exists.
     */
    private static RecyclerView open() throws Exception {
        HistoryActivity screen = Robolectric.buildActivity(HistoryActivity.class, RandomTestSupport.intent(HistoryActivity.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_history);
        RandomTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void ratesAndDeletesMeet() throws Exception {
        User other = RandomTestSupport.register();
        // Renames the other user at the backend so the row's name can be checked.
        BackendServer.get().accounts.byUid(other.uid).username = "小林";
        RandomChatApi.Member waiting = RandomTestSupport.member(other);
        // The other member is set online with an empty matching value before the signed-in user
        // starts matching.
        waiting.onlineStatus = 1;
        waiting.matching = "";
        User user = RandomTestSupport.signIn();
        // Each step is asserted so a failure stops here and does not surface later as an empty
        // history.
        assertTrue(ServiceManager.randomChatService.onlineStatus(1).execute().body().isOk());
        assertTrue(ServiceManager.randomChatService.startMatch().execute().body().isOk());
        assertTrue(ServiceManager.randomChatService.linkLine(other.uid).execute().body().isOk());
        // Takes the first meet in the backend's map. This is the one just made when no other meet
        // exists.
        RandomChatApi.Meet meet = BackendServer.get().randomChat.meets.values().iterator().next();

        RecyclerView list = open();
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("小林", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("0", ((TextView) row.findViewById(R.id.praise_num)).getText().toString());
        row.findViewById(R.id.iv_praise).performClick();
        // getOrDefault with an empty set lets the check run before this user has any rating.
        RandomTestSupport.waitFor(() -> meet.ratings.getOrDefault(user.uid, java.util.Set.of()).contains("support"));

        // A fresh screen proves the count of 1 comes from the backend.
        row = open().findViewHolderForAdapterPosition(0).itemView;
        assertEquals("1", ((TextView) row.findViewById(R.id.praise_num)).getText().toString());
        assertTrue(row.findViewById(R.id.iv_praise).isSelected());
        row.findViewById(R.id.iv_delete).performClick();
        RandomTestSupport.waitFor(() -> meet.deleted.contains(user.uid));
        // Deletion is recorded per user on the meet, and this user's history query then returns no
        // users.
        assertTrue(ServiceManager.randomChatService.HistroyQuerry().execute().body().data.userList.isEmpty());
    }
}
