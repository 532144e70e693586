package scanner

import vision.VisionText

abstract class CardScanner(
    protected val visionText: VisionText,
    protected val scannerOptions: ScannerOptions,
) {
    /**
     * Returns null when nothing is found.
     */
    abstract fun scan(): ScanResult?
}
