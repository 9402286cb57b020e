/*
 * Starts and stops the quiz server around a test and offers a wait that drains the main looper
 * until a condition holds. start first empties the app's local question store, then starts the
 * server and sets the zsdq.server system property to its base URL; stop clears that property
 * before stopping the server, so the two are used as a pair.
 */
package com.pelberio.zsdq;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import io.realm.Realm;

import stubs.server.QuizServer;

/**
 * 测试用：启动知识答题服务器的替身并让应用指向它；等待 loopj 在主线程上的回调
 */
public final class TestServer {

    private TestServer() {
    }

    /** 在空闲的本机端口上启动替身，并设置 zsdq.server；应用的本地题库（Realm 替身，进程内共享）一并清空 */
    public static QuizServer start() {
        // The store is emptied before the server starts, so questions saved by an earlier test in
        // the same process are gone before the next screen reads them.
        clearLocalStore();
        QuizServer server = QuizServer.start();
        System.setProperty("zsdq.server", server.baseUrl());
        return server;
    }

    /**
     * Reflects into a static map field named stores on Realm and clears the tables map of each
     * entry; a missing field or failed access becomes an IllegalStateException that fails the
     * test.
     */
    private static void clearLocalStore() {
        try {
            Field stores = Realm.class.getDeclaredField("stores");
            stores.setAccessible(true);
            for (Object store : ((Map<?, ?>) stores.get(null)).values()) {
                Field tables = store.getClass().getDeclaredField("tables");
                tables.setAccessible(true);
                ((Map<?, ?>) tables.get(store)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void stop(QuizServer server) {
        System.clearProperty("zsdq.server");
        server.stop();
    }

    /** 反复处理主线程的消息（loopj 经它回调），直到 done 为真；10 秒后失败 */
    public static void waitFor(BooleanSupplier done) {
        // The condition is checked before the deadline on each pass, so an already true condition
        // returns at once; each pass runs the queued main-looper tasks, where the HTTP callbacks
        // land, and then sleeps 10 ms to give background threads time to answer.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("no reply within 10 s");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
