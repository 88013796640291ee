/*
 * Fixed RGB colours kept as shared constants, so every part of the interface draws the same
 * shades.
 */
package prinedor.hcg.gui;

import java.awt.Color;

/**
 * Named colours.
 */
public class Resources {

	public static final Color LIGHT_GRAY = new Color(211, 211, 211);
	public static final Color LIGHT_TAN = new Color(238, 220, 179);
	public static final Color ORANGE = new Color(255, 165, 0);
	public static final Color BAKERS_CHOCOLATE = new Color(92, 51, 23);
}
