/**
 * One flag per font: true makes Surface.drawString blend glyph edges by intensity.
 */
final class FontInfo {
	static boolean[] antialiased;
}
