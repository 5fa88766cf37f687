// Small stand-in for the MotionToast library's MotionToastStyle, written for the calls this app
// makes (SUCCESS, ERROR, WARNING, INFO). It is not the MotionToast library itself.
package www.sanju.motiontoast;

/** Toast style; each style has the solid background colour the toast is drawn with. */
public enum MotionToastStyle {
    SUCCESS(0xFF2E7D32), // green
    ERROR(0xFFC62828),   // red
    WARNING(0xFFE65100), // dark orange
    INFO(0xFF1565C0);    // blue

    private final int backgroundColor;

    MotionToastStyle(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /** ARGB background colour; the toast text on it is white. */
    public int getBackgroundColor() {
        return backgroundColor;
    }
}
