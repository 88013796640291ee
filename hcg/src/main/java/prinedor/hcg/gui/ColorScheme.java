package prinedor.hcg.gui;

import java.awt.Color;

/**
 * The four colours a problem family is drawn in.
 */
public class ColorScheme {

	private final Color[] colors;

	public ColorScheme(Color background, Color foreground, Color highlight, Color border) {
		colors = new Color[] { background, foreground, highlight, border };
	}
}
