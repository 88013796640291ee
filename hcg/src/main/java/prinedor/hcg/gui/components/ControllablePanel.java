package prinedor.hcg.gui.components;

/**
 * A panel whose demonstrations can be started and stopped. Nothing here draws
 * it.
 */
public class ControllablePanel {
}
