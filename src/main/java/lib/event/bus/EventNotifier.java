/*
 * Delivers string event ids to registered objects by reflection. post queues a task on the main
 * looper; the task copies the subscriber list under the instance lock and calls each copied
 * subscriber's public onEventMainThread(String). register and unregister take the same lock, so
 * they can run on any thread while delivery works on the copy.
 */
package lib.event.bus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件总线：post 的事件 id 在主线程交给每个已注册对象的 onEventMainThread(String)。
 */
public class EventNotifier {

    private static final EventNotifier INSTANCE = new EventNotifier();

    private final List<Object> subscribers = new ArrayList<Object>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static EventNotifier getDefault() {
        return INSTANCE;
    }

    public synchronized void register(Object subscriber) {
        // A second register of an equal object is ignored, so one post reaches it once.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final String eventId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Object[] targets;
                synchronized (EventNotifier.this) {
                    targets = subscribers.toArray();
                }
                for (Object target : targets) {
                    try {
                        // getMethod finds public methods only, inherited ones included.
                        Method method = target.getClass().getMethod("onEventMainThread", String.class);
                        method.invoke(target, eventId);
                    } catch (NoSuchMethodException e) {
                        // 该对象不接收事件
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
    }
}
