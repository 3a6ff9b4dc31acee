/*
 * Checks a topic screen against the backend's per-user collected set. The first screen's collect
 * button adds the topic, a second screen opened on the same topic shows it already collected, and
 * a tap there removes it again. The set is compared whole at each step, so no other topic may
 * appear in it.
 */
package com.raltalix.qsapp.fc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.model.TopicInfo;
import com.raltalix.qsapp.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

import standin.backend.BackendServer;
import standin.backend.FcApi;

/** A topic's screen (FcTopicActivity) lists the topic's videos and collects the topic, and shows it collected on return. */
@RunWith(RobolectricTestRunner.class)
public class FcTopicTest {

    @Before
    public void setUp() throws Exception {
        // Freshly started backends keep collected topics and posts from other tests out of the
        // sets compared below.
        AppRunner.startStandIns();
    }

    @Test
    public void collectTopicThenCancel() throws Exception {
        FcApi fc = BackendServer.get().fc;
        FcApi.Topic spring = fc.addTopic("春天的郊游");
        User poster = FcStage.signIn("13900002002", "TopicPoster");
        // Two posts in the topic give the list its expected two items.
        fc.publish(FcStage.account(poster), "topic-a.mp4", null, spring.id);
        fc.publish(FcStage.account(poster), "topic-b.mp4", null, spring.id);
        // Signing in last makes the collector, not the poster, the current user.
        User me = FcStage.signIn("13900002001", "TopicMe");

        Activity screen = open(spring);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertTrue(FcStage.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        assertFalse(screen.findViewById(R.id.iv_collect).isSelected());

        screen.findViewById(R.id.iv_collect).performClick();
        assertTrue(FcStage.await(() -> screen.findViewById(R.id.iv_collect).isSelected()));
        assertEquals(Set.of(spring.id), fc.collectedTopics.get(me.uid));

        Activity again = open(spring);
        // The new screen learns the collected state on its own, since nothing is carried over from
        // the first one.
        assertTrue(FcStage.await(() -> again.findViewById(R.id.iv_collect).isSelected()));

        again.findViewById(R.id.iv_collect).performClick();
        assertTrue(FcStage.await(() -> !again.findViewById(R.id.iv_collect).isSelected()));
        // Uncollecting leaves an empty set under the user rather than removing the user's entry.
        assertEquals(Set.of(), fc.collectedTopics.get(me.uid));
    }

    /**
     * Builds the intent with the topic's id and name only, the two fields the screen is opened
     * with here.
     */
    private static Activity open(FcApi.Topic topic) throws Exception {
        TopicInfo info = new TopicInfo();
        info.id = topic.id;
        info.name = topic.name;
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.raltalix.qsapp.features.friendcircle.topic.FcTopicActivity");
        intent.putExtra("topic", info);
        return AppRunner.show(intent);
    }
}
