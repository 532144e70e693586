package logging

import scanner.ScannerOptions

object Log {

    /**
     * Prints message on standard output, only when scannerOptions asks for debug logs.
     */
    fun write(message: String, scannerOptions: ScannerOptions) {
        if (scannerOptions.debugLogs) {
            println(message)
        }
    }
}
