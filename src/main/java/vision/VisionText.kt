package vision

/**
 * Text that OCR recognised, as the caller hands it in: its blocks in reading order.
 */
class VisionText(val textBlocks: List<TextBlock>) {

    /**
     * One block of recognised text; its text may hold several lines.
     */
    class TextBlock(val text: String)
}
