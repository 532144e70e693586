/*
 * Reads recognised text from standard input, gets the scanner options through a view model, and
 * looks for a card number and then an expiry date. The options reach the view model through
 * creation extras: the factory's initializer reads them by OPTIONS_KEY, so the extras must hold
 * that key before the provider is asked. The expiry date scan runs only after a number is found,
 * because ExpiryDateScanner takes that result.
 */
package example

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import app.cardscan.CardNumberScanner
import app.cardscan.ExpiryDateScanner
import app.viewmodel.InitializerBuilder
import scanner.ScannerOptions
import vision.VisionText

class OptionsViewModel(val options: ScannerOptions) : ViewModel()

val OPTIONS_KEY = object : CreationExtras.Key<ScannerOptions> {}

/**
 * Reads recognised text from standard input, blocks split by an empty line, and prints the card
 * number and expiry date found in it.
 */
fun main() {
    // Splits on a line break, optional whitespace and another line break, so a line that is blank
    // or holds only spaces ends a block; "A\nB\n \nC" gives the blocks "A\nB" and "C".
    val blocks = System.`in`.bufferedReader().readText().split(Regex("\\R\\s*\\R"))
        .filter { it.isNotBlank() }
        .map { VisionText.TextBlock(it.trim()) }
    val visionText = VisionText(blocks)

    val factory = InitializerBuilder().apply {
        // The !! throws if the extras lack OPTIONS_KEY.
        addInitializer(OptionsViewModel::class) { OptionsViewModel(this[OPTIONS_KEY]!!) }
    }.build()
    val extras = MutableCreationExtras().apply { set(OPTIONS_KEY, ScannerOptions()) }
    val options = ViewModelProvider(ViewModelStore(), factory, extras)[OptionsViewModel::class.java].options

    val number = CardNumberScanner(visionText, options).scan()
    if (number == null) {
        println("No card number found")
        return
    }
    println("Card number: ${number.cardNumber}")
    val date = ExpiryDateScanner(visionText, options, number).scan()
    println(if (date == null) "No expiry date found" else "Expiry date: ${date.expiryDate}")
}
