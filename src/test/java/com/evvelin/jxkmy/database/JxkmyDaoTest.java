/*
 * Exercises the three DAOs against the real SQLite helper: batch and single inserts, lookups by
 * key and by filter, counts and aggregates, updates and deletes. Each test builds its own DAO over
 * the shared helper. Each test writes only rows it can tell apart by id, subject, user id or
 * openid, so its counts ignore rows left by other tests.
 */
package com.evvelin.jxkmy.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evvelin.jxkmy.entity.JxkmyExamRecord;
import com.evvelin.jxkmy.entity.JxkmyUser;
import com.evvelin.jxkmy.entity.JxkmyVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * The DAOs over SQLite. The helper is a process-wide singleton, so each test uses ids and subjects
 * of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class JxkmyDaoTest {
    /**
     * JUnit makes a new test instance per test, but every instance gets the same helper object, so
     * rows written by one test are still there in the next.
     */
    private final JxkmyDatabaseHelper helper = JxkmyDatabaseHelper.jxkmyGetInstance(RuntimeEnvironment.getApplication());

    @Test
    public void videosInsertInBatchesAndQueryBySubjectAndCategory() {
        JxkmyVideoDao dao = new JxkmyVideoDao(helper);
        List<JxkmyVideo> videos = Arrays.asList(
                new JxkmyVideo(301, 3, "灯光", "灯光模拟", "u1", "t1", 60),
                new JxkmyVideo(302, 3, "起步", "起步要点", "u2", "t2", 90),
                new JxkmyVideo(303, 3, "灯光", "夜间灯光", "u3", "t3", 75));

        // All three ids, 301 to 303, are new, so every row is stored and the return value counts
        // them.
        assertEquals(3, dao.jxkmyInsertBatch(videos));
        // The same ids again are refused row by row and left out of the count.
        assertEquals(0, dao.jxkmyInsertBatch(videos.subList(0, 2)));
        // A null list is answered with a count of zero instead of an exception.
        assertEquals(0, dao.jxkmyInsertBatch(null));

        // Subject 3 is used only by this test, so the count reflects exactly the three rows
        // inserted above.
        assertEquals(3, dao.jxkmyGetCount(3));
        assertEquals(3, dao.jxkmyQueryBySubject(3).size());
        // Only 301 and 303 carry the category "灯光" within subject 3, so the filter narrows three
        // rows to two.
        List<JxkmyVideo> lights = dao.jxkmyQueryByCategory(3, "灯光");
        assertEquals(2, lights.size());
        // Row 303 has a duration of 75, which is 60 + 15, so it is formatted as minutes and
        // zero-padded seconds: "1:15".
        assertEquals("1:15", dao.jxkmyQueryById(303).jxkmyGetFormattedDuration());
        // The delete returns the number of rows removed, and the count that follows confirms
        // subject 3 is empty again.
        assertEquals(3, dao.jxkmyDeleteBySubject(3));
        assertEquals(0, dao.jxkmyGetCount(3));
    }

    @Test
    public void examRecordsCountBestScoreAndPasses() {
        JxkmyExamRecordDao dao = new JxkmyExamRecordDao(helper);
        // A user and subject with no rows give zero for both the count and the best score, not
        // null or an exception.
        assertEquals(0, dao.jxkmyGetCount(901, 1));
        assertEquals(0, dao.jxkmyGetMaxScore(901, 1));

        // The two subject-1 records are 89 and 90. Only one of them counts as a pass, so the pass
        // line sits above 89 and at or below 90.
        dao.jxkmyInsert(new JxkmyExamRecord(901, 1, 89, 100, 89, "40分0秒", "2026-12-01 09:00:00"));
        dao.jxkmyInsert(new JxkmyExamRecord(901, 1, 90, 100, 90, "41分0秒", "2026-12-02 09:00:00"));
        // This subject-4 record adds to the user's total of three but stays out of every subject-1
        // figure. It is read back below and reports a pass.
        dao.jxkmyInsert(new JxkmyExamRecord(901, 4, 98, 50, 49, "20分0秒", "2026-12-03 09:00:00"));

        assertEquals(2, dao.jxkmyGetCount(901, 1));
        assertEquals(90, dao.jxkmyGetMaxScore(901, 1));
        assertEquals(1, dao.jxkmyGetPassCount(901, 1));
        assertEquals(3, dao.jxkmyQueryByUserId(901).size());
        assertTrue(dao.jxkmyQueryBySubject(901, 4).get(0).jxkmyIsPass());
    }

    @Test
    public void usersAreFoundByIdAndOpenid() {
        JxkmyUserDao dao = new JxkmyUserDao(helper);
        JxkmyUser user = new JxkmyUser();
        user.jxkmySetOpenid("openid-dao-test");
        user.jxkmySetNickname("学员甲");
        // The insert returns the new row id as a long, and the lookups below cast it to int.
        long id = dao.jxkmyInsert(user);

        assertTrue(dao.jxkmyExists("openid-dao-test"));
        assertFalse(dao.jxkmyExists("nobody"));
        assertEquals("学员甲", dao.jxkmyQueryById((int) id).jxkmyGetNickname());
        JxkmyUser found = dao.jxkmyQueryByOpenid("openid-dao-test");
        found.jxkmySetNickname("学员乙");
        // The update matches the row found by openid and reports one row changed.
        assertEquals(1, dao.jxkmyUpdate(found));
        assertEquals("学员乙", dao.jxkmyQueryById((int) id).jxkmyGetNickname());
        assertEquals(1, dao.jxkmyDelete((int) id));
        // Once the row is deleted, a lookup by openid gives null rather than an empty user.
        assertNull(dao.jxkmyQueryByOpenid("openid-dao-test"));
    }
}
