// Small stand-in for the MotionToast library (www.sanju.motiontoast), written for the calls this
// app makes: MotionToast.Companion.createColorToast(...), GRAVITY_BOTTOM and LONG_DURATION.
// It is not the MotionToast library itself: it shows a plain android.widget.Toast whose custom
// view is one TextView holding "title\nmessage" on a solid colour chosen by the style.
package www.sanju.motiontoast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public final class MotionToast {
    /** Same value as {@link Gravity#BOTTOM}, so callers may pass either. */
    public static final int GRAVITY_BOTTOM = Gravity.BOTTOM;
    /** Milliseconds; any duration of at least 3500 ms is shown as {@link Toast#LENGTH_LONG}. */
    public static final long LONG_DURATION = 5000L;

    /** Kotlin-style companion object, as the callers write MotionToast.Companion.createColorToast. */
    public static final Companion Companion = new Companion();

    private MotionToast() {
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Shows a toast with the title (bold) and the message on two lines, white text on the
         * style's colour, in the given typeface, at the given gravity. Like any Toast it must be
         * made on a thread with a looper.
         */
        public void createColorToast(Context context, String title, String message,
                                     MotionToastStyle style, int gravity, long duration,
                                     Typeface font) {
            if (context == null) return;
            String t = title == null ? "" : title;
            SpannableStringBuilder text = new SpannableStringBuilder(t).append('\n')
                    .append(message == null ? "" : message);
            text.setSpan(new StyleSpan(Typeface.BOLD), 0, t.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            TextView view = new TextView(context);
            view.setText(text);
            view.setTextColor(Color.WHITE);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            if (font != null) view.setTypeface(font);
            int pad = dp(context, 14);
            view.setPadding(pad, pad * 3 / 4, pad, pad * 3 / 4);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor((style == null ? MotionToastStyle.INFO : style).getBackgroundColor());
            bg.setCornerRadius(dp(context, 12));
            view.setBackground(bg);

            Toast toast = new Toast(context);
            toast.setView(view);
            toast.setDuration(duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            boolean centred = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL;
            toast.setGravity(gravity, 0, centred ? 0 : dp(context, 48));
            toast.show();
        }

        private static int dp(Context context, int value) {
            return Math.round(value * context.getResources().getDisplayMetrics().density);
        }
    }
}
