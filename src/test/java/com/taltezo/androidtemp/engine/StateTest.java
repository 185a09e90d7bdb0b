/*
 * Records the create and end calls of stub states in order to check how Engine.start and
 * Engine.setState switch states. start creates its state, setting the same state again changes
 * nothing, and a switch ends the old state before creating the new one. Setting null ends the
 * current state without creating another.
 */
package com.taltezo.androidtemp.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StateTest {
    /**
     * Shared by every stub state so their calls land in one ordered list.
     */
    private final List<String> events = new ArrayList<>();

    private State state(String name) {
        return new State() {
            @Override public void create() { events.add(name + " created"); }
            @Override public void end() { events.add(name + " ended"); }
            @Override public void step(double delta) { }
            @Override public void fixedStep() { }
            @Override public void draw() { }
            @Override public void resized(int w, int h) { }
        };
    }

    @Test
    public void setStateEndsTheOldStateBeforeCreatingTheNewAndIgnoresTheSameStateTwice() {
        State a = state("a"), b = state("b");
        Engine.start(a);
        // Setting the current state again adds no end or create; the expected list would show an
        // extra "a ended" if it did.
        Engine.setState(a);
        Engine.setState(b);
        assertSame(b, Engine.getState());
        Engine.setState(null);
        assertEquals(List.of("a created", "a ended", "b created", "b ended"), events);
    }
}
