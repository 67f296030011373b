/*
 * Builds a small, rounded, semi-transparent AdChoices badge: the outer view holds one
 * AdChoicesPanel, which contains a 16dp icon and a text label that starts at zero width. The
 * panel's touch listener runs a two-state cycle kept in the expanded flag. A press while collapsed
 * calls expand(), which animates the panel and the label wider by the measured label text width
 * plus 4dp. A press while expanded hands the click URL and tracking id on. When the expansion
 * ends, a runnable is posted for three seconds later; it clears the flag and animates the panel
 * back to its starting width.
 */
package com.facebook.ads.internal.view.g.c;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.internal.s.a.y;

/**
 * Wraps a single AdChoicesPanel that always shows the label text "AdChoices" and uses the caller's
 * click URL, tracking id and corner radii.
 */
public class a extends com.facebook.ads.internal.view.g.a.c {
    private final AdChoicesPanel panel;

    public a(Context context, String clickUrl, String trackingId, float[] cornerRadii) {
        super(context);
        // cornerRadii are read as four dp values, so the array needs at least four entries or the
        // panel constructor throws ArrayIndexOutOfBoundsException.
        this.panel = new AdChoicesPanel(context, "AdChoices", clickUrl, cornerRadii, trackingId);
        addView(this.panel);
    }

    /**
     * A badge that expands on the first press and forwards the click URL on a press while
     * expanded; every size is given in dp and converted with the screen density.
     */
    public static class AdChoicesPanel extends RelativeLayout {
        private ImageView icon;
        private TextView label;
        /**
         * True from the start of expand() until the delayed collapse begins; the touch listener
         * reads it to choose between expanding and following the URL.
         */
        private boolean expanded = false;
        private final String labelText;
        private final String clickUrl;
        private final String trackingId;
        /**
         * Every dp constant in this class is multiplied by density to get pixels.
         */
        private final DisplayMetrics metrics;

        public AdChoicesPanel(Context context, String labelText, String clickUrl, float[] cornerRadii, String trackingId) {
            super(context);
            this.labelText = labelText;
            this.clickUrl = clickUrl;
            this.trackingId = trackingId;
            this.metrics = context.getResources().getDisplayMetrics();
            GradientDrawable background = new GradientDrawable();
            // Alpha 178 of 255 leaves about 70% opacity.
            background.setColor(Color.BLACK);
            background.setAlpha(178);
            // Each dp radius is scaled by density and given twice, as the x and y radius of one
            // corner, in GradientDrawable's order: top-left, top-right, bottom-right, bottom-left.
            // For example, a radius of 2dp at density 3 becomes 6px.
            background.setCornerRadii(new float[]{cornerRadii[0] * this.metrics.density, cornerRadii[0] * this.metrics.density, cornerRadii[1] * this.metrics.density, cornerRadii[1] * this.metrics.density, cornerRadii[2] * this.metrics.density, cornerRadii[2] * this.metrics.density, cornerRadii[3] * this.metrics.density, cornerRadii[3] * this.metrics.density});
            y.a(this, background);
            setUpTouch();
            addIcon();
            addLabel();
            // At density 2, these minimums come to 40 by 36 pixels.
            setMinimumWidth(Math.round(this.metrics.density * 20.0f));
            setMinimumHeight(Math.round(this.metrics.density * 18.0f));
        }

        // First touch expands the label, a touch while expanded opens the click URL
        private void setUpTouch() {
            // Only ACTION_DOWN is handled and consumed; every other action returns false.
            setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (AdChoicesPanel.this.expanded) {
                            // TextUtils.isEmpty is true for both null and "", so with no URL a
                            // press while expanded does nothing but is still consumed.
                            if (!TextUtils.isEmpty(AdChoicesPanel.this.clickUrl)) {
                                com.facebook.ads.internal.s.c.g.a(new com.facebook.ads.internal.s.c.g(), AdChoicesPanel.this.getContext(), Uri.parse(AdChoicesPanel.this.clickUrl), AdChoicesPanel.this.trackingId);
                            }
                        } else {
                            AdChoicesPanel.this.expand();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        private void addIcon() {
            Context context = getContext();
            this.icon = new ImageView(context);
            this.icon.setImageBitmap(com.facebook.ads.internal.s.b.c.a(com.facebook.ads.internal.s.b.b.IC_AD_CHOICES));
            addView(this.icon);
            // The icon is a 16dp square, rounded to whole pixels; at density 1.5 that is 24px.
            LayoutParams params = new LayoutParams(Math.round(this.metrics.density * 16.0f), Math.round(this.metrics.density * 16.0f));
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            // The margins are 4dp on the left and 2dp on the top, right and bottom.
            params.setMargins(Math.round(this.metrics.density * 4.0f), Math.round(this.metrics.density * 2.0f), Math.round(this.metrics.density * 2.0f), Math.round(this.metrics.density * 2.0f));
            this.icon.setLayoutParams(params);
        }

        private void addLabel() {
            this.label = new TextView(getContext());
            addView(this.label);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Width 0 overrides WRAP_CONTENT, so the label starts hidden; the expand and collapse
            // animations set its width directly.
            params.width = 0;
            // A 20dp offset clears the icon's 4dp left margin plus its 16dp width, so the text
            // starts just past the icon.
            params.leftMargin = (int) (this.metrics.density * 20.0f);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            this.label.setLayoutParams(params);
            // Single-line text keeps the label from wrapping onto a second line while its width is
            // animated upward from 0.
            this.label.setSingleLine();
            this.label.setText(this.labelText);
            // The float overload of setTextSize takes scaled-pixel (sp) units.
            this.label.setTextSize(10.0f);
            this.label.setTextColor(-4341303);
        }

        // Widens the panel to show the label, then shrinks it back after a delay
        private void expand() {
            Paint paint = new Paint();
            paint.setTextSize(this.label.getTextSize());
            // The paint gets the label's pixel text size so that measureText matches the rendered
            // text. Example: a current width of 60px, text that measures 100px, and density 2 give
            // 100 + 8 = 108, so endWidth is 168.
            final int endWidth = Math.round(paint.measureText(this.labelText) + this.metrics.density * 4.0f) + getWidth();
            // getWidth() is the laid-out width; before the first layout it is 0.
            final int startWidth = getWidth();
            // Set before animating so a tap during the expansion already opens the URL, and expand() is
            // not started twice.
            this.expanded = true;
            Animation expand = new Animation() {
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Linear interpolation between the two widths: with 60 and 168, an
                    // interpolatedTime of 0.5 gives 114.
                    int width = (int) (((float) startWidth) + (((float) (endWidth - startWidth)) * interpolatedTime));
                    AdChoicesPanel.this.getLayoutParams().width = width;
                    AdChoicesPanel.this.requestLayout();
                    // The label gets only the width added beyond startWidth, so it grows from 0 to
                    // the text width plus 4dp while the icon keeps its space.
                    AdChoicesPanel.this.label.getLayoutParams().width = width - startWidth;
                    AdChoicesPanel.this.label.requestLayout();
                }

                // Returning true reports that this animation changes the view's layout bounds, not
                // just how it is drawn.
                public boolean willChangeBounds() {
                    return true;
                }
            };
            expand.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Handler() binds to the calling thread's looper; animation callbacks run on
                    // the UI thread, so the collapse starts there 3000 ms after the expansion
                    // finishes.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (AdChoicesPanel.this.expanded) {
                                AdChoicesPanel.this.expanded = false;
                                Animation collapse = new Animation() {
                                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                                        // This runs the interpolation in reverse, from endWidth
                                        // back to startWidth, so the label width ends at 0 again.
                                        int width = (int) (((float) endWidth) + (((float) (startWidth - endWidth)) * interpolatedTime));
                                        AdChoicesPanel.this.getLayoutParams().width = width;
                                        AdChoicesPanel.this.requestLayout();
                                        AdChoicesPanel.this.label.getLayoutParams().width = width - startWidth;
                                        AdChoicesPanel.this.label.requestLayout();
                                    }

                                    public boolean willChangeBounds() {
                                        return true;
                                    }
                                };
                                // The collapse takes the same 300 ms as the expansion.
                                collapse.setDuration(300);
                                collapse.setFillAfter(true);
                                AdChoicesPanel.this.startAnimation(collapse);
                            }
                        }
                    }, 3000);
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            expand.setDuration(300);
            expand.setFillAfter(true);
            startAnimation(expand);
        }
    }
}
