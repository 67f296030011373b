package solar.com.s9launcherv2.view;

/**
 * The tag HomeView puts on a view tree while a drag passes over it; it carries nothing itself.
 */
public class DragDropData {
}
