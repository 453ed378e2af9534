/*
 * Keeps one PopupWindow built from tooltip_layout and reuses it for every anchor. showToolTip puts
 * the anchor's tag into it, measures it, and drops it below the anchor. isTooltipShown and
 * dismissTooltip let the caller toggle it, for example closing it on a second tap.
 */
package de.pritania.funktionen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import de.pritania.R;

/**
 * Hinweis-Fenster unter einem Anker; der Text steht im Layout des Ankers (android:tag). Ein
 * Tippen außerhalb schließt es.
 */
public class TooltipWindow {
    private final PopupWindow tipWindow;

    public TooltipWindow(Context context) {
        View inhalt = LayoutInflater.from(context).inflate(R.layout.tooltip_layout, null);
        // The last argument makes the popup focusable, so it takes input such as the Back key
        // while it is shown. A background drawable is set so that outside touches are delivered to
        // the window.
        tipWindow = new PopupWindow(inhalt, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        tipWindow.setOutsideTouchable(true);
        tipWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public boolean isTooltipShown() {
        return tipWindow.isShowing();
    }

    public void showToolTip(View anchor) {
        // The cast requires tooltip_layout's root to be a TextView. The anchor's tag must be text
        // or null, and null shows an empty hint.
        TextView text = (TextView) tipWindow.getContentView();
        text.setText((CharSequence) anchor.getTag());
        // Mit gemessener Breite rückt das PopupWindow den Hinweis ganz auf den Bildschirm.
        int bildschirm = anchor.getResources().getDisplayMetrics().widthPixels;
        // AT_MOST with the screen width caps the text width at one screen, and longer text wraps.
        // For example, on a 1080-pixel-wide screen a long hint measures at most 1080 wide and
        // grows in height.
        text.measure(View.MeasureSpec.makeMeasureSpec(bildschirm, View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
        tipWindow.setWidth(text.getMeasuredWidth());
        tipWindow.showAsDropDown(anchor);
    }

    public void dismissTooltip() {
        tipWindow.dismiss();
    }
}
