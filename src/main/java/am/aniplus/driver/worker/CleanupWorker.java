/*
 * Deletes everything under the app's cache directory by walking each entry depth-first, and
 * reports success to WorkManager whether or not each delete worked.
 */
package am.aniplus.driver.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;

/**
 * Empties the app's cache folder. Runs for work stored as "RxCleanupWorker" (RenameWorkerFactory).
 */
public class CleanupWorker extends Worker {

    public CleanupWorker(@NonNull Context appContext, @NonNull WorkerParameters params) {
        super(appContext, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        // listFiles gives null when the cache directory can't be listed; the directory itself is
        // kept and only its entries go.
        File[] files = getApplicationContext().getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
        return Result.success();
    }

    /**
     * listFiles is null for a plain file, which ends the recursion; children go first because
     * File.delete removes a directory only once it is empty.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
