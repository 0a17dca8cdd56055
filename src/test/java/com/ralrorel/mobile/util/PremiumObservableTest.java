package com.ralrorel.mobile.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PremiumObservableTest {
    private final List<String> events = new ArrayList<>();

    private Observer observer(String tag, String name) {
        return new Observer() {
            @Override
            public String getObserverTag() {
                return tag;
            }

            @Override
            public void update(PremiumObservable o, Object arg) {
                events.add("update " + name);
            }

            @Override
            public void onRemoved() {
                events.add("removed " + name);
            }
        };
    }

    @Test
    public void observersAreKeptOnePerTagAndNotifiedOnlyAfterAChange() {
        PremiumObservable observable = new PremiumObservable();
        Observer first = observer("a", "first");
        assertTrue(observable.addObserverIfAbsent(first));
        assertFalse(observable.addObserverIfAbsent(observer("a", "other")));
        observable.replaceObserver(first); // the same observer again: not removed
        observable.replaceObserver(observer("a", "second"));
        observable.replaceObserver(observer("b", "third"));
        assertEquals(2, observable.observerCount());

        observable.notifyObservers(null); // nothing changed yet
        observable.markChangedAndNotify(); // in reverse order of registration
        observable.notifyObservers(null); // the change was consumed
        observable.removeObserverByTag("b");

        assertEquals(List.of("removed first", "update third", "update second", "removed third"), events);
        assertFalse(observable.isChanged());
        assertEquals(1, observable.observerCount());
    }
}
