/*
 * Checks through reflection that bhq's a mixes the azs state bit by bit. Random longs go into
 * every declared field of three states, the third built from the first two through a random mask.
 * After one call on each state, every field of the third must equal the same masked mix of the
 * first two results.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Random;

public class bhqTest {

    /**
     * Each bit comes out of the bits at its own position: mixing two states and then taking the
     * masked bits of one and the rest of the other is the same as mixing that combination.
     */
    @Test
    public void mixesTheStateBitByBit() throws Exception {
        // The fixed seed gives the same values and mask on every run.
        Random random = new Random(7);
        long mask = random.nextLong();
        azs first = new azs();
        azs second = new azs();
        azs combined = new azs();
        Field[] fields = azs.class.getDeclaredFields();
        // setLong throws for a field that cannot take a long, so the test needs every declared
        // field of azs to accept one.
        for (Field field : fields) {
            long x = random.nextLong();
            long y = random.nextLong();
            field.setLong(first, x);
            field.setLong(second, y);
            // Bits set in mask come from x and the rest from y.
            field.setLong(combined, x & mask | y & ~mask);
        }
        long before = azs.class.getDeclaredField("bo").getLong(first);
        new bhq(first).a(new byte[0], new byte[0]);
        new bhq(second).a(new byte[0], new byte[0]);
        new bhq(combined).a(new byte[0], new byte[0]);
        // A call that changed nothing would pass the bit checks too, so this proves the state
        // really moved.
        assertNotEquals(before, azs.class.getDeclaredField("bo").getLong(first));
        for (Field field : fields) {
            assertEquals(field.getName(), field.getLong(first) & mask | field.getLong(second) & ~mask, field.getLong(combined));
        }
    }
}
