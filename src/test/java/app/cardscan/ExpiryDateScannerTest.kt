/*
 * Tests ExpiryDateScanner with dates built relative to the current month, so the expected results
 * do not go out of date. Each scan first runs CardNumberScanner on the same text and passes its
 * result on; the !! fails the test if no number is found. The tests cover choosing among several
 * dates, the expiry month itself, the range of blocks searched, digits next to a date, and the
 * cases where no date is wanted.
 */
package app.cardscan

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import scanner.CardNumberScanResult
import scanner.ScannerOptions

class ExpiryDateScannerTest {

    private val number = "4111 1111 1111 1111"

    /** Today's month moved by the given months, as MM/yy. */
    private fun month(offset: Int): String {
        // Calendar.add carries into the year, so in November an offset of 3 gives February of the
        // next year.
        val calendar = Calendar.getInstance().apply { add(Calendar.MONTH, offset) }
        return SimpleDateFormat("MM/yy", Locale.US).format(calendar.time)
    }

    private fun scan(options: ScannerOptions, vararg blocks: String): String? {
        val text = visionText(*blocks)
        val numberResult = CardNumberScanner(text, options).scan()!!
        return ExpiryDateScanner(text, options, numberResult).scan()?.expiryDate
    }

    @Test
    fun findsTheDateThatGoesWithTheNumber() {
        val date = month(36)
        assertEquals(date, scan(ScannerOptions(), "VISA", number, "VALID THRU $date"))
    }

    @Test
    fun picksTheLatestDateThatIsNotExpired() {
        // Spaces around the slash, as in "06 / 28", must still be found; the expected value has
        // the spaces removed.
        val later = month(30).replace("/", " / ")
        // The expired date is skipped, and the later of the two valid dates wins even though it
        // sits in a later block.
        val text = arrayOf(number, "VALID FROM ${month(-30)} THRU ${month(6)}", "GOOD THRU $later")
        assertEquals(later.replace(" ", ""), scan(ScannerOptions(), *text))
    }

    @Test
    fun cardIsValidThroughItsExpiryMonth() {
        // A card counts as valid through its expiry month, so the current month passes while the
        // month before is refused unless allowExpired is set.
        assertEquals(month(0), scan(ScannerOptions(), number, month(0)))
        assertNull(scan(ScannerOptions(), number, month(-1)))
        assertEquals(month(-1), scan(ScannerOptions(allowExpired = true), number, month(-1)))
    }

    @Test
    fun looksInTheNumbersBlockAndTheFourAfterIt() {
        val date = month(12)
        // With the number at index 1, blocks 1 to 5 are searched; the date at index 6 is out of
        // reach.
        assertEquals(date, scan(ScannerOptions(), "VISA", number, "a", "b", "c", date))
        assertNull(scan(ScannerOptions(), "VISA", number, "a", "b", "c", "d", date))
    }

    @Test
    fun takesNoPieceOfALongerNumberOrYear() {
        val date = month(12)
        val year = date.takeLast(2)
        // Month 13 is out of range, and the other two candidates have a digit just before or after
        // them, so none may match.
        assertNull(scan(ScannerOptions(), number, "13/$year 1$date ${date}9"))
    }

    @Test
    fun noDateWhenDatesAreOffOrThereIsNoNumber() {
        val date = month(12)
        assertNull(scan(ScannerOptions(expiryDateEnabled = false), number, date))
        val text = visionText(number, date)
        // A result whose card number is empty must give no date, even though a valid date follows.
        val noNumber = CardNumberScanResult(text, 0, text.textBlocks[0], "")
        assertNull(ExpiryDateScanner(text, ScannerOptions(), noNumber).scan())
    }
}
