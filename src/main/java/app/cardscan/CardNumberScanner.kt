/*
 * Finds a payment card number in recognized text by taking the first regex match in each text
 * block, in block order, and stripping its whitespace. A match is accepted only if it has 13 to 19
 * digits and, when the options ask for it, passes the Luhn checksum. The first accepted block ends
 * the scan and is returned with its index. Null means no block qualified.
 */
package app.cardscan

import vision.VisionText
import logging.Log
import patterns.CardRegexes
import scanner.CardNumberScanResult
import scanner.CardScanner
import scanner.ScannerOptions

class CardNumberScanner(
    visionText: VisionText,
    scannerOptions: ScannerOptions,
) : CardScanner(visionText, scannerOptions) {
    private val cardNumberRegex = CardRegexes.Defaults.cardNumberRegex().toRegex(RegexOption.MULTILINE)

    /**
     * Expects digits only, which scan ensures by calling isValidNumber first. Odd indexes count
     * from the rightmost digit, so every second digit, starting with the one before the check
     * digit, is doubled.
     */
    private fun passesLuhn(cleanedCardNumber: String): Boolean {
        var sum = 0
        for ((index, digitChar) in cleanedCardNumber.reversed().withIndex()) {
            var digit = digitChar.toString().toInt()
            if (index % 2 == 1) {
                digit *= 2
                // Turns the doubled value into its digit sum: 7 doubles to 14, and 14 % 9 gives 5.
                // 9 doubles to 18, where % 9 would give 0, so it is mapped to 9.
                digit = if (digit != 0 && digit % 9 == 0) 9 else (digit % 9)
            }

            sum += digit
        }

        return sum % 10 == 0
    }

    /**
     * True when cardNumber holds only digits, 13 to 19 of them.
     */
    fun isValidNumber(cardNumber: String): Boolean {
        return cardNumber.length in 13..19 && cardNumber.all { it in '0'..'9' }
    }

    override fun scan(): CardNumberScanResult? {
        visionText.textBlocks.forEachIndexed { index, block ->
            if (cardNumberRegex.containsMatchIn(block.text)) {
                val foundString = cardNumberRegex.find(block.text)!!.value
                val cardNumber = foundString.trim().replace(Regex("\\s+"), "")

                if (isValidNumber(cardNumber)) {
                    // Only the last four digits are logged
                    Log.write("card number = ${cardNumber.takeLast(4).padStart(cardNumber.length, '*')}", scannerOptions)

                    // A failed check only skips this block, and the loop goes on to the next one.
                    if (scannerOptions.luhnCheck && !passesLuhn(cardNumber)) {
                        Log.write("Luhn check failed !", scannerOptions)
                    } else {
                        return CardNumberScanResult(visionText, index, block, cardNumber)
                    }
                }
            }
        }

        return null
    }
}
