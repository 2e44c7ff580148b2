/*
 * Checks that ByteLengthFilter, set as an EditText's only input filter, caps what the field holds
 * by byte count rather than character count. Each test gets its own field from a helper that takes
 * the limit.
 */
package cc.miterio.bywl.owl.utils.textfilter;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ByteLengthFilterTest {

    private EditText field(int maxBytes) {
        EditText text = new EditText(RuntimeEnvironment.getApplication());
        text.setFilters(new InputFilter[]{new ByteLengthFilter(maxBytes)});
        return text;
    }

    @Test
    public void typingStopsAtTheByteLimitNotTheCharacterCount() {
        // The limit of 5 leaves 3 bytes after the 2 of "ab", which is room for exactly one 3-byte
        // character.
        EditText text = field(5);
        text.setText("ab");
        text.getText().append("\u4e2d\u6587");   // two 3-byte characters: only the first fits
        assertEquals("ab\u4e2d", text.getText().toString());
        text.getText().append("x");               // the field is full
        assertEquals("ab\u4e2d", text.getText().toString());
    }
}
