/*
 * Runs work off the main thread, then posts a follow-up to it. All tasks share one worker thread,
 * so background parts run one at a time in submission order, and each post is queued on the main
 * Looper only after its own background part ends.
 */
package march.android.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务调度: 任务在工作线程执行, 完成后回调在主线程执行
 */
public class TaskScheduler {

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private TaskScheduler() {
    }

    /**
     * @param background 在工作线程执行(可为 null)
     * @param post       background 结束后在主线程执行(可为 null)
     */
    public static void execute(final Runnable background, final Runnable post) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (background != null) {
                        background.run();
                    }
                } finally {
                    if (post != null) {
                        sMainHandler.post(post);
                    }
                }
            }
        });
    }
}
