package unnamed;

/**
 * Base of the system bar controllers: below SDK 23 the bar appearance cannot be changed, so both
 * calls do nothing. Subclasses for newer levels override them.
 */
public class InsetsControllerImpl {
    public void setAppearanceLightStatusBars(boolean isLight) {
    }

    public void setAppearanceLightNavigationBars(boolean isLight) {
    }
}
