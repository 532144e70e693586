package scanner

/**
 * Tells the scanners what to accept; debugLogs lets Log.write print.
 */
class ScannerOptions(
    val luhnCheck: Boolean = true,
    val allowExpired: Boolean = false,
    val expiryDateEnabled: Boolean = true,
    val debugLogs: Boolean = false,
)
