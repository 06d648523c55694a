/*
 * Checks NumberToWordsConverter.convert: the whole part comes out in title-case English words with
 * hyphenated tens such as Thirty-Four, followed by the cents as a two-digit fraction over 100.
 */
package converter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberToWordsConverterTest {

    @Test
    public void writesAmountsInWords() {
        assertEquals("Zero and 00/100", NumberToWordsConverter.convert(0));
        assertEquals("Seven and 05/100", NumberToWordsConverter.convert(7.05));
        assertEquals("Thirteen and 00/100", NumberToWordsConverter.convert(13));
        assertEquals("Forty and 99/100", NumberToWordsConverter.convert(40.99));
        assertEquals("One Hundred and 00/100", NumberToWordsConverter.convert(100));
        assertEquals("Nine Hundred Nineteen and 10/100", NumberToWordsConverter.convert(919.1));
        assertEquals("One Thousand Two Hundred Thirty-Four and 50/100", NumberToWordsConverter.convert(1234.5));
        // Empty thousands and hundreds groups add no words, as in Two Million Five Thousand One.
        assertEquals("Two Million Five Thousand One and 00/100", NumberToWordsConverter.convert(2005001));
        // 3070000000 is above the largest int, 2147483647, so the whole part is not limited to int
        // range.
        assertEquals("Three Billion Seventy Million and 01/100", NumberToWordsConverter.convert(3070000000.01));
        // Cents are rounded, and 99.999 carries into the whole part.
        assertEquals("One Hundred and 00/100", NumberToWordsConverter.convert(99.999));
    }
}
