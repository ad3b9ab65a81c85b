/*
 * Pins down DatumTijd's quarter-hour rule and its day and minute arithmetic using fixed dates
 * built through the builder. Months are zero-based, as shown by month 11, day 31, rolling over
 * into January of the next year. Each check uses its own values, so no test depends on another or
 * on the clock.
 */
package nl.calvevo.activiteitenweger.shared;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DatumTijdTest {

    private static DatumTijd op(int jaar, int maand, int dag, int uur, int minuten) {
        return DatumTijd.maak().metJaar(jaar).metMaand(maand).metDag(dag).metUur(uur).metMinuten(minuten).build();
    }

    @Test
    public void alleenKwartierenZijnToegestaan() {
        assertEquals(45, op(2026, 0, 5, 9, 45).getMinuten());
        try {
            op(2026, 0, 5, 9, 20);
            fail("20 minutes is no quarter");
        } catch (IllegalArgumentException verwacht) {
            // expected
        }
        try {
            // The start is a valid quarter; adding 20 gives 09:20, so the rule holds for
            // arithmetic results too, not only for the builder.
            op(2026, 0, 5, 9, 0).plusMinuten(20);
            fail("a result off the quarter hour");
        } catch (IllegalArgumentException verwacht) {
            // expected
        }
    }

    @Test
    public void kwartierenTussenTweeTijdstippen() {
        assertEquals(6, op(2026, 0, 5, 9, 0).bepaalAantalKwartierenTussen(op(2026, 0, 5, 10, 30)));
        // The result is signed: 08:30 lies two quarters before 09:00, giving −2.
        assertEquals(-2, op(2026, 0, 5, 9, 0).bepaalAantalKwartierenTussen(op(2026, 0, 5, 8, 30)));
        // Quarters since midnight: 10:45 is 10 × 4 + 3 = 43.
        assertEquals(43, op(2026, 0, 5, 10, 45).bepaalAantalKwartierenVoorTijd());
        // Made with the public constructor, at whatever second, it still lies on the quarter.
        assertEquals(4, new DatumTijd(2026, 0, 5, 9, 0).bepaalAantalKwartierenTussen(op(2026, 0, 5, 10, 0)));
    }

    @Test
    public void middernachtVanDeVolgendeDagIsNogGeenLatereDag() {
        DatumTijd dag = op(2026, 2, 10, 14, 0);
        assertFalse(op(2026, 2, 10, 23, 45).isLatereDagDan(dag));
        // The midnight that closes the 10th still counts as the same day here; only 00:15 on the
        // 11th is a later day.
        assertFalse(op(2026, 2, 11, 0, 0).isLatereDagDan(dag));
        assertTrue(op(2026, 2, 11, 0, 15).isLatereDagDan(dag));
        assertTrue(op(2026, 2, 12, 0, 0).isLatereDagDan(dag));
        assertTrue(op(2026, 2, 9, 23, 45).isEerdereDagDan(dag));
    }

    @Test
    public void plusMinutenOverMiddernacht() {
        // 23:45 on 31 December plus 30 minutes rolls over day, month and year at once, to 00:15.
        DatumTijd na = op(2026, 11, 31, 23, 45).plusMinuten(30);
        assertEquals(2027, na.getJaar());
        assertEquals(0, na.getMaand());
        assertEquals(1, na.getDag());
        assertEquals(0, na.getUren());
        assertEquals(15, na.getMinuten());
        assertEquals("01-01-2027", na.formateerAlsDatum());
    }
}
