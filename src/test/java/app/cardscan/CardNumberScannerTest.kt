/*
 * Tests CardNumberScanner on texts built from plain strings, one block each. The tests expect the
 * scanner to return the digits without spaces, together with the index of their block. They also
 * cover the Luhn option, the accepted lengths and the masked debug log.
 */
package app.cardscan

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import scanner.ScannerOptions
import vision.VisionText

/**
 * Top-level, so ExpiryDateScannerTest in the same package builds its texts with it too.
 */
fun visionText(vararg blocks: String) = VisionText(blocks.map { VisionText.TextBlock(it) })

class CardNumberScannerTest {

    private fun scan(options: ScannerOptions, vararg blocks: String) =
        CardNumberScanner(visionText(*blocks), options).scan()

    @Test
    fun findsTheNumberAndItsBlock() {
        val result = scan(ScannerOptions(), "VISA\nJOHN SMITH", "4111 1111 1111 1111", "VALID THRU 12/29")!!
        assertEquals("4111111111111111", result.cardNumber)
        // The number is in the second block, so the expected index is 1.
        assertEquals(1, result.index)
    }

    @Test
    fun luhnCheckPassesOverAFailingNumberOnlyWhenOn() {
        val blocks = arrayOf("4111 1111 1111 1112", "4111 1111 1111 1111")
        // The first block's last digit fails the Luhn check, so with the default options the
        // second block is expected; with the check off, the first block is taken.
        assertEquals(1, scan(ScannerOptions(), *blocks)!!.index)
        assertEquals("4111111111111112", scan(ScannerOptions(luhnCheck = false), *blocks)!!.cardNumber)
        // "1234" has only four digits, under the thirteen that isValidNumber wants, so it is
        // passed over even without the Luhn check.
        assertEquals(1, scan(ScannerOptions(luhnCheck = false), "1234", blocks[1])!!.index)
    }

    @Test
    fun isValidNumberWantsThirteenToNineteenDigits() {
        val scanner = CardNumberScanner(visionText(), ScannerOptions())
        assertFalse(scanner.isValidNumber("1".repeat(12)))
        assertTrue(scanner.isValidNumber("1".repeat(13)))
        assertTrue(scanner.isValidNumber("1".repeat(19)))
        assertFalse(scanner.isValidNumber("1".repeat(20)))
        assertFalse(scanner.isValidNumber("411111111111111A"))
    }

    @Test
    fun debugLogShowsOnlyTheLastFourDigits() {
        val out = ByteArrayOutputStream()
        val stdout = System.out
        // Autoflush is on so printed lines reach the buffer at once, and the finally block puts
        // the real output back even if a scan throws.
        System.setOut(PrintStream(out, true))
        try {
            scan(ScannerOptions(), "4111 1111 1111 1111")
            assertEquals("", out.toString())
            scan(ScannerOptions(debugLogs = true), "4111 1111 1111 1111")
        } finally {
            System.setOut(stdout)
        }
        // Twelve stars cover all but the last four of the sixteen digits.
        assertEquals("card number = ************1111", out.toString().trim())
    }
}
