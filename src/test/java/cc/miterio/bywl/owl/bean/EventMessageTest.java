/*
 * Checks EventMessage's natural order through Collections.sort on four messages: three date-time
 * texts in shuffled order and one with none.
 */
package cc.miterio.bywl.owl.bean;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** The event list's order: newest first by the event's date-time text, records without one last. */
public class EventMessageTest {

    private static EventMessage at(String dateTime) {
        EventMessage message = new EventMessage();
        message.setDateTime(dateTime);
        return message;
    }

    @Test
    public void eventsSortNewestFirstAndUndatedLast() {
        List<EventMessage> events = new ArrayList<>(Arrays.asList(at("2024.03.09 23:59:59"), at(null),
                at("2024.03.10 08:00:00"), at("2023.12.31 10:00:00")));
        // The expected result is newest first with the null text last, so the comparison must
        // accept a message without a date-time on either side.
        Collections.sort(events);
        assertEquals("2024.03.10 08:00:00", events.get(0).getDateTime());
        assertEquals("2024.03.09 23:59:59", events.get(1).getDateTime());
        assertEquals("2023.12.31 10:00:00", events.get(2).getDateTime());
        assertEquals(null, events.get(3).getDateTime());
    }
}
