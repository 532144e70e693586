/*
 * Looks for an expiry date in the block where the card number was found and a few blocks after it.
 * It keeps every whitespace-stripped MM/yy match that is not in a past month, or every match when
 * expired dates are allowed. The latest kept date is returned with its block index. Null is
 * returned when nothing is kept, the card number is empty or expiry scanning is turned off.
 */
package app.cardscan

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min
import vision.VisionText
import patterns.CardRegexes
import scanner.CardNumberScanResult
import scanner.CardScanner
import scanner.ExpiryDateScanResult
import scanner.ScannerOptions

class ExpiryDateScanner(
    visionText: VisionText,
    scannerOptions: ScannerOptions,
    private val cardNumberResult: CardNumberScanResult
) : CardScanner(visionText, scannerOptions) {
    
    private val expiryDateRegex = CardRegexes.Defaults.expiryDateRegex().toRegex(RegexOption.MULTILINE)
    /**
     * Number of blocks after the card number's block that are also searched.
     */
    private val lookahead = 4
    private val dateFormat = "MM/yy"

    fun pickLatest(expiryDateResults: List<ExpiryDateScanResult>): ExpiryDateScanResult {
        if (expiryDateResults.size == 1) {
            return expiryDateResults[0]
        }
        // Folds from the first result. Because after is strict, an equal date keeps the earlier
        // result. The list must not be empty, which scan ensures.
        return expiryDateResults.drop(1).fold(expiryDateResults[0]) { latest, current ->
            val latestDate = parseDate(latest.expiryDate)
            val currentDate = parseDate(current.expiryDate)
            if (currentDate.after(latestDate)) {
                current
            } else {
                latest
            }
        }
    }

    fun isNotExpired(expiryDate: String): Boolean {
        val inputDateFormat = SimpleDateFormat(dateFormat, Locale.US)
        val currentDateFormat = SimpleDateFormat(dateFormat, Locale.US)
        val inputDate = inputDateFormat.parse(expiryDate)
        // Formatting now as MM/yy and parsing it back gives the first day of this month, as the
        // card's date does, so a card expiring this month is still valid.
        val currentDate = currentDateFormat.parse(currentDateFormat.format(Date()))

        return if (scannerOptions.allowExpired) {
            true
        } else {
            // An expiry date equal to the current month's start is not before it, so it counts as
            // valid.
            !inputDate.before(currentDate)
        }
    }

    fun parseDate(expiryDate: String): Date {
        val simpleDateFormat = SimpleDateFormat(dateFormat, Locale.US)
        return simpleDateFormat.parse(expiryDate)
    }

    override fun scan(): ExpiryDateScanResult? {
        if (cardNumberResult.cardNumber.isEmpty()) {
            return null
        }
        if (!scannerOptions.expiryDateEnabled) return null

        val candidates = mutableListOf<ExpiryDateScanResult>()
        // Clamped to the last block: a card number at index 2 of 10 blocks searches 2 through 6,
        // while one at index 8 searches only 8 and 9.
        val lookaheadIndex = min(cardNumberResult.index + lookahead, visionText.textBlocks.size - 1)

        for (index in cardNumberResult.index..lookaheadIndex) {
            val block = visionText.textBlocks[index]
            if (expiryDateRegex.containsMatchIn(block.text)) {
                expiryDateRegex.findAll(block.text).forEach {
                    // Index 0 is the whole match, and whitespace inside it is removed before it is
                    // parsed as MM/yy.
                    val expiryDate = it.groupValues[0].trim().replace(Regex("\\s+"), "")
                    if (isNotExpired(expiryDate)) {
                        candidates.add(ExpiryDateScanResult(visionText, index, block, expiryDate))
                    }
                }

                // Stop looking at further blocks once more than two candidates were found
                if (candidates.size > 2) break
            }
        }

        return if (candidates.isEmpty()) null else pickLatest(candidates)
    }
}
