/*
 * Seeds three topics, two of whose names contain 夜市, signs in and opens the topic search screen.
 * Three stages follow: the hot list is shown on arrival, a 夜市 search returns its two matches, and
 * a keyword that matches nothing shows the no-data layout.
 */
package com.raltalix.qsapp.fc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.raltalix.qsapp.AppRunner;
import com.raltalix.qsapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;
import standin.backend.FcApi;

/** Topic search (SearchTopicActivity): hot topics first, then the topics whose names hold the keyword, or none. */
@RunWith(RobolectricTestRunner.class)
public class FcTopicSearchTest {

    @Before
    public void setUp() throws Exception {
        // Freshly started backends hold only the topics this test adds, plus whatever the backend
        // itself provides.
        AppRunner.startStandIns();
    }

    @Test
    public void hotTopicsThenSearchResultsThenNone() throws Exception {
        FcApi fc = BackendServer.get().fc;
        fc.addTopic("夜市小吃");
        fc.addTopic("夜市灯光");
        fc.addTopic("早市");
        FcStage.signIn("13900005001", "SearchMe");

        Activity search = AppRunner.show(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.raltalix.qsapp.activity.SearchTopicActivity"));
        RecyclerView hot = search.findViewById(R.id.rv_hot);
        RecyclerView result = search.findViewById(R.id.rv_result);
        assertTrue(FcStage.await(() -> search.findViewById(R.id.layout_hot).getVisibility() == View.VISIBLE));
        // At least three, not exactly three, so a hot list that carries other topics still passes.
        assertTrue(hot.getAdapter().getItemCount() >= 3);

        ((EditText) search.findViewById(R.id.et_search)).setText("夜市");
        search.findViewById(R.id.tv_search_done).performClick();
        assertTrue(FcStage.await(() -> result.getVisibility() == View.VISIBLE));
        // 夜市小吃 and 夜市灯光 match; 早市 lacks the keyword and is left out.
        assertEquals(2, result.getAdapter().getItemCount());

        ((EditText) search.findViewById(R.id.et_search)).setText("没有这个话题");
        search.findViewById(R.id.tv_search_done).performClick();
        assertTrue(FcStage.await(() -> search.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE));
        // The result list becomes INVISIBLE rather than GONE when the search finds nothing.
        assertEquals(View.INVISIBLE, result.getVisibility());
    }
}
