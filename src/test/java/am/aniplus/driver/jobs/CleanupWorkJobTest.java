/*
 * Checks that work stored under the old worker name still runs CleanupWorker. The test plants a
 * file in a cache subfolder, rewrites the request's stored class name, runs the real looper until
 * WorkManager finishes, then checks the final state and the folder.
 */
package am.aniplus.driver.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import am.aniplus.driver.AppHost;
import am.aniplus.driver.worker.CleanupWorker;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Legacy "RxCleanupWorker" work runs as CleanupWorker. */
@RunWith(RobolectricTestRunner.class)
public class CleanupWorkJobTest {

    /** Work stored under the legacy name succeeds through the app's WorkManager configuration and empties the cache. */
    @Test
    public void legacyWorkEmptiesTheCache() throws Exception {
        // A nested folder holding a file shows that the delete is recursive; mkdirs fails if the
        // folder already exists, so the cache must start without it.
        File folder = new File(AppHost.app().getCacheDir(), "images");
        assertTrue(folder.mkdirs());
        try (FileOutputStream out = new FileOutputStream(new File(folder, "old.jpg"))) {
            out.write(new byte[64]);
        }
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(CleanupWorker.class).build();
        // The request is built for CleanupWorker so it is valid, then its spec is given the old
        // name, which runs only if the app's worker factory maps that name.
        request.getWorkSpec().workerClassName = "RxCleanupWorker";
        WorkManager workManager = WorkManager.getInstance(AppHost.app());
        workManager.enqueue(request);

        AppHost.runUntil(() -> state(workManager, request).isFinished(), 10000);
        assertEquals(WorkInfo.State.SUCCEEDED, state(workManager, request));
        assertFalse(folder.exists());
    }

    /**
     * getWorkInfoById returns a future and get blocks on it; checked exceptions are rethrown
     * unchecked so the lambda above can call this.
     */
    private static WorkInfo.State state(WorkManager workManager, OneTimeWorkRequest request) {
        try {
            return workManager.getWorkInfoById(request.getId()).get().getState();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
