package scanner

import vision.VisionText

/**
 * What a scanner found in block, which stands at index in visionText.textBlocks.
 */
abstract class ScanResult(
    val visionText: VisionText,
    val index: Int,
    val block: VisionText.TextBlock,
)

class CardNumberScanResult(
    visionText: VisionText,
    index: Int,
    block: VisionText.TextBlock,
    val cardNumber: String,
) : ScanResult(visionText, index, block)

class ExpiryDateScanResult(
    visionText: VisionText,
    index: Int,
    block: VisionText.TextBlock,
    val expiryDate: String,
) : ScanResult(visionText, index, block)
