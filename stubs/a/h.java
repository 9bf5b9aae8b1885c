// Stand-in for the shortened name under which the task library (bolts' Task) is called: a(callable, executor) runs the callable on the executor, a(callable) in the background; a_5 is the background executor.
package a;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class h {
    public static final Executor a_5 = Executors.newCachedThreadPool();

    private h() {
    }

    public static <T> void a(Callable<T> callable) {
        a(callable, a_5);
    }

    public static <T> void a(Callable<T> callable, Executor executor) {
        executor.execute(() -> {
            try {
                callable.call();
            } catch (Exception ignored) {
            }
        });
    }
}
