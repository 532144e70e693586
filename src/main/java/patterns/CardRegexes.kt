package patterns

object CardRegexes {

    /**
     * Pattern strings that the scanners compile with MULTILINE.
     */
    object Defaults {
        /**
         * A line holding nothing but digits, in groups split by single spaces or in one run.
         */
        fun cardNumberRegex(): String = "^ *\\d+(?: \\d+)* *$"

        /**
         * MM/yy with month 01 to 12 and spaces allowed around the slash, not inside a longer number.
         */
        fun expiryDateRegex(): String = "(?<!\\d)(?:0[1-9]|1[0-2]) */ *\\d{2}(?!\\d)"
    }
}
