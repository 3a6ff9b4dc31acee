/*
 * Checks two school flows with coordinates and names seeded directly into the backend. The first
 * reports a school from settings. A GPS fix is simulated so the location search lists nearby
 * schools, and typed text narrows the list before the report is sent. Reopening the picker must
 * then show it locked. The other two tests open a school's page from a post or from a hand-built
 * topic and check its video and topic tabs, collecting, and the record buttons that pass the
 * school on to the recorder.
 */
package com.raltalix.qsapp.fc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;
import com.raltalix.qsapp.account.Account;
import com.raltalix.qsapp.activity.RecordFcActivity;
import com.raltalix.qsapp.features.friendcircle.school.FcSchoolActivity;
import com.raltalix.qsapp.features.friendcircle.school.FcSchoolTopicFrag;
import com.raltalix.qsapp.features.friendcircle.school.FcSchoolVideoListFrag;
import com.raltalix.qsapp.model.SchoolInfo;
import com.raltalix.qsapp.model.TopicInfo;
import com.raltalix.qsapp.model.User;
import com.raltalix.qsapp.model.friendcircle.FcInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import standin.backend.BackendServer;
import standin.backend.FcApi;

/**
 * Schools: setting one's school (ReportSchool: search by name or by location, update, then locked for three
 * months) and a school's page (FcSchoolActivity, from a student's post: its posts, its topics, collecting it).
 */
@RunWith(RobolectricTestRunner.class)
public class FcSchoolTest {

    /**
     * Backend friend-circle records, taken fresh in setUp after the backends restart, so each test
     * reads its own schools, topics and collections.
     */
    private FcApi fc;

    @Before
    public void setUp() throws Exception {
        AppRunner.startStandIns();
        fc = BackendServer.get().fc;
    }

    @Test
    public void setSchoolByNameThenByLocationIsRefused() throws Exception {
        // Only the first school is kept, to compare its id with what the app and backend store
        // after the report.
        FcApi.School tsinghua = fc.addSchool("清华大学", 40.0, 116.33);
        fc.addSchool("北京大学", 39.99, 116.31);
        User me = FcStage.signIn("13900009001", "SchoolMe");

        // Without the granted permission and an enabled GPS provider, the simulated fix below
        // would not reach the app's location search.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The fix lies 0.005° from 北京大学 on both axes, and 0.005° and 0.015° from 清华大学.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.995);
        here.setLongitude(116.315);
        Shadows.shadowOf(locations).simulateLocation(here);

        Activity settings = AppRunner.show(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.raltalix.qsapp.activity.SettingsActivity"));
        settings.findViewById(R.id.rl_school).performClick();
        Activity report = FcStage.next();
        RecyclerView rows = report.findViewById(R.id.rv_select_schools);
        report.findViewById(R.id.btn_open_location).performClick();
        // The list must be shown and hold both schools before its rows are read; names() then lays
        // them out.
        assertTrue(FcStage.await(() -> rows.isShown() && rows.getAdapter().getItemCount() == 2));
        assertEquals("北京大学|清华大学", names(rows));

        ((EditText) report.findViewById(R.id.et_input_school)).setText("清华");
        // Typing is enough to filter; no search button is pressed, and the wait covers the round
        // trip.
        assertTrue(FcStage.await(() -> rows.getAdapter().getItemCount() == 1));
        assertEquals("清华大学", names(rows));
        // Picking a row is what makes the report button visible, checked next.
        rows.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, report.findViewById(R.id.ll_report_school).getVisibility());
        report.findViewById(R.id.ll_report_school).performClick();
        // The report screen finishing is taken as the end of the update, after which both the
        // signed-in user and the backend's per-user map hold the school.
        assertTrue(FcStage.await(report::isFinishing));
        assertEquals(tsinghua.schoolId, Account.getUser().schoolId);
        assertEquals(tsinghua, fc.userSchools.get(me.uid));

        // Within three months the school can't be changed again.
        settings.findViewById(R.id.rl_school).performClick();
        Activity again = FcStage.next();
        TextView button = again.findViewById(R.id.tv_report_text);
        // The report button's text changes once the backend answers for the locked school, so the
        // test waits for it, then checks that the input can no longer be edited.
        assertTrue(FcStage.await(() -> button.getText().toString().equals("3个月仅可修改一次")));
        assertFalse(again.findViewById(R.id.et_input_school).isEnabled());
    }

    @Test
    public void schoolPageFromAPostShowsItsPostsAndTopics() throws Exception {
        FcApi.School school = fc.addSchool("复旦大学", 31.3, 121.5);
        User student = FcStage.signIn("13900009003", "SchoolStudent");
        // The student's school is put straight into the backend map, with no report screen
        // involved.
        fc.userSchools.put(student.uid, school);
        FcApi.Topic topic = fc.addTopic("校园歌手");
        // One post tagged with the topic plus the plain post below give the school's video tab two
        // items and its topic tab one.
        fc.publish(FcStage.account(student), "school-topic.mp4", null, topic.id);
        FcInfo post = FcStage.post(student, "school-post.mp4");
        FcStage.signIn("13900009004", "SchoolViewer");
        // The viewer is now the current user and is befriended to the student, so
        // Account.getUser() below is the viewer.
        BackendServer.get().friends.befriend(FcStage.account(student), FcStage.account(Account.getUser()));

        Activity detail = FcStage.openDetail(post);
        View root = detail.getWindow().getDecorView();
        // The school label is looked up from the window's decor view, since it can belong to the
        // page the detail screen rebuilds.
        assertTrue(FcStage.await(() -> root.findViewById(R.id.fl_school) != null && root.findViewById(R.id.fl_school).isShown()));
        assertEquals("复旦大学", ((TextView) root.findViewById(R.id.tv_school)).getText().toString());
        root.findViewById(R.id.fl_school).performClick();
        Activity page = FcStage.next();
        assertEquals("@复旦大学", ((TextView) page.findViewById(R.id.title_view)).getText().toString());

        ViewPager pager = page.findViewById(R.id.view_pager);
        RecyclerView videos = tab(page, FcSchoolVideoListFrag.class);
        assertTrue(FcStage.await(() -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 2));
        // The pager moves to the second tab before that tab's list is looked for and awaited.
        pager.setCurrentItem(1);
        RecyclerView topics = tab(page, FcSchoolTopicFrag.class);
        assertTrue(FcStage.await(() -> topics.getAdapter() != null && topics.getAdapter().getItemCount() == 1));
        // Rows are laid out before being read, since the list has no real screen to draw on.
        FcStage.layout(topics);
        assertEquals("#校园歌手", ((TextView) topics.getChildAt(0).findViewById(R.id.topic_name)).getText().toString());

        page.findViewById(R.id.iv_collect).performClick();
        assertTrue(FcStage.await(() -> page.findViewById(R.id.iv_collect).isSelected()));
        // The collected set holds the school id, so collecting a school is stored like collecting
        // a topic.
        assertTrue(fc.collectedTopics.get(Account.getUser().uid).contains(school.schoolId));
    }

    @Test
    public void studentRecordsIntoTheSchoolTopic() throws Exception {
        FcApi.School school = fc.addSchool("南京大学", 32.1, 118.8);
        FcStage.signIn("13900009005", "SchoolRecorder");
        // The school is set locally only through Account.updateSchool; the backend map is not
        // touched in this test.
        Account.updateSchool(new SchoolInfo(school.schoolName, school.schoolId));
        // As a post's school label opens the school's page (FcVideoPlayerFragV3).
        TopicInfo mine = new TopicInfo();
        mine.id = school.schoolId;
        mine.name = school.schoolName;
        mine.type = 3;
        Activity page = AppRunner.show(new Intent(RuntimeEnvironment.getApplication(), FcSchoolActivity.class)
                .putExtra("topic", mine).putExtra("empty", false));

        // The video tab's record icon and the page's record button both bind the recording to the school.
        for (View record : new View[]{page.findViewById(R.id.iv_icon), page.findViewById(R.id.btn_record_topic_video)}) {
            // waitForNextActivity takes the intent each tap starts, so every pass of the loop
            // checks the intent its own view started.
            record.performClick();
            Intent recorder = AppRunner.waitForNextActivity(Duration.ofSeconds(5));
            assertEquals(RecordFcActivity.class.getName(), recorder.getComponent().getClassName());
            assertEquals(school.schoolId, ((TopicInfo) recorder.getParcelableExtra("key_send_topic_parcelable")).id);
            assertTrue(recorder.getBooleanExtra("key_boolean_not_allow_change_topic", false));
        }
    }

    /**
     * Returns the recycler_view of the first fragment of the given type among the page's
     * fragments, or fails the test with AssertionError if none exists.
     */
    private static RecyclerView tab(Activity page, Class<?> type) {
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    /**
     * Joins the laid-out rows' texts with "|", so the order can be checked in one string; each row
     * is cast to TextView, and only rows made within the 480 x 2000 layout count.
     */
    private static String names(RecyclerView list) {
        FcStage.layout(list);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(i == 0 ? "" : "|").append(((TextView) list.getChildAt(i)).getText());
        }
        return names.toString();
    }
}
