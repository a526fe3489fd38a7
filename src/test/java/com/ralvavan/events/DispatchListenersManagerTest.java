/*
 * Checks that the dispatch manager hands each performed event, with zero, two or four extra
 * arguments, to the listeners registered for its listener class, in the order they were added.
 */
package com.ralvavan.events;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class DispatchListenersManagerTest {

    interface Heard {
        void heard(String what);
    }

    /**
     * The manager is reached through a static instance, so it is released after each test.
     */
    @After
    public void release() {
        DispatchListenersManager.releaseInstance();
    }

    @Test
    public void listenersOfTheEventClassHearItOnceUntilRemoved() {
        final List<String> log = new ArrayList<>();
        Heard first = what -> log.add("first " + what);
        Heard second = what -> log.add("second " + what);
        DispatchListenersManager manager = DispatchListenersManager.getInstance();
        // Adding first twice and adding null still leave one call per event to first, and the
        // Runnable of the other class is never run.
        manager.addListener(Heard.class, first);
        manager.addListener(Heard.class, first);
        manager.addListener(Heard.class, null);
        manager.addListener(Heard.class, second);
        manager.addListener(Runnable.class, () -> log.add("other class"));

        manager.perform(new DispatchEvent<Heard>() {
            @Override
            public void dispatch(Heard listener) {
                listener.heard("zero");
            }
        });
        manager.perform(new DispatchEvent2<Heard, String, Integer>() {
            @Override
            public void dispatch(Heard listener, String text, Integer number) {
                listener.heard(text + number);
            }
        }, "two", 2);
        // After removal only second hears the four-argument event.
        manager.removeListener(Heard.class, first);
        manager.perform(new DispatchEvent4<Heard, String, String, String, String>() {
            @Override
            public void dispatch(Heard listener, String a, String b, String c, String d) {
                listener.heard(a + b + c + d);
            }
        }, "a", "b", "c", "d");

        assertEquals(List.of("first zero", "second zero", "first two2", "second two2", "second abcd"), log);
    }
}
