package com.facebook.ads.internal.view.g.c;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.internal.s.a.y;

/**
 * Wrapper view that hosts a single "AdChoices" panel built from the click URL, tracking id and
 * corner radii.
 */
public class a extends com.facebook.ads.internal.view.g.a.c {
    private final a_2 a_4;

    public a(Context context, String clickUrl, String trackingId, float[] cornerRadii) {
        super(context);
        this.a_4 = new a_2(context, "AdChoices", clickUrl, cornerRadii, trackingId);
        addView(this.a_4);
    }

    public static class a_2 extends RelativeLayout {
        private ImageView e;
        private TextView f;
        private boolean g_3 = false;
        private final String a_3;
        private final String b_3;
        private final String c_3;
        private final DisplayMetrics d;

        /**
         * cornerRadii needs at least four dp values, one per corner, clockwise from top-left.
         */
        public a_2(Context context, String labelText, String clickUrl, float[] cornerRadii, String trackingId) {
            super(context);
            this.a_3 = labelText;
            this.b_3 = clickUrl;
            this.c_3 = trackingId;
            this.d = context.getResources().getDisplayMetrics();
            GradientDrawable background = new GradientDrawable();
            // -16777216 is opaque black (0xFF000000); alpha 178 of 255 leaves about 70% opacity.
            background.setColor(-16777216);
            background.setAlpha(178);
            // GradientDrawable wants an x and y radius per corner, so each dp value is repeated
            // and scaled to pixels, e.g. 2dp at density 3 gives 6px.
            background.setCornerRadii(new float[]{cornerRadii[0] * this.d.density, cornerRadii[0] * this.d.density, cornerRadii[1] * this.d.density, cornerRadii[1] * this.d.density, cornerRadii[2] * this.d.density, cornerRadii[2] * this.d.density, cornerRadii[3] * this.d.density, cornerRadii[3] * this.d.density});
            y.a(this, background);
            a();
            b();
            c();
            // At density 2 this is 40 x 36 px, enough for the 16dp icon plus its margins.
            setMinimumWidth(Math.round(this.d.density * 20.0f));
            setMinimumHeight(Math.round(this.d.density * 18.0f));
        }

        // First touch expands the label, a touch while expanded opens the click URL
        private void a() {
            // Only ACTION_DOWN (0) is handled and consumed; every other action returns false.
            setOnTouchListener(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == 0) {
                        if (a_2.this.g_3) {
                            // With an empty URL a tap while expanded does nothing but is still
                            // consumed.
                            if (!TextUtils.isEmpty(a_2.this.b_3)) {
                                com.facebook.ads.internal.s.c.g.a(new com.facebook.ads.internal.s.c.g(), a_2.this.getContext(), Uri.parse(a_2.this.b_3), a_2.this.c_3);
                            }
                        } else {
                            a_2.this.d();
                        }
                        return true;
                    }
                    return false;
                }
            });
        }

        private void b() {
            Context context = getContext();
            this.e = new ImageView(context);
            this.e.setImageBitmap(com.facebook.ads.internal.s.b.c.a(com.facebook.ads.internal.s.b.b.IC_AD_CHOICES));
            addView(this.e);
            LayoutParams params = new LayoutParams(Math.round(this.d.density * 16.0f), Math.round(this.d.density * 16.0f));
            // Rule 9 aligns to the parent's left and rule 15 (with -1, true) centres vertically.
            params.addRule(9);
            params.addRule(15, -1);
            // A 4dp left margin plus the 16dp icon ends at 20dp, where the label's left margin
            // starts.
            params.setMargins(Math.round(this.d.density * 4.0f), Math.round(this.d.density * 2.0f), Math.round(this.d.density * 2.0f), Math.round(this.d.density * 2.0f));
            this.e.setLayoutParams(params);
        }

        private void c() {
            this.f = new TextView(getContext());
            addView(this.f);
            LayoutParams params = new LayoutParams(-2, -2);
            // The label starts at zero width and stays hidden until the expand animation gives it
            // width.
            params.width = 0;
            params.leftMargin = (int) (this.d.density * 20.0f);
            params.addRule(9);
            params.addRule(15, -1);
            this.f.setLayoutParams(params);
            this.f.setSingleLine();
            this.f.setText(this.a_3);
            // This overload takes sp, so the label scales with the user's font size.
            this.f.setTextSize(10.0f);
            this.f.setTextColor(-4341303);
        }

        // Widens the panel to show the label, then shrinks it back after a delay
        private void d() {
            Paint paint = new Paint();
            // getTextSize is in pixels, so measureText also returns pixels.
            paint.setTextSize(this.f.getTextSize());
            // Grows by the label width plus 4dp of padding, e.g. 60px text, density 2, current
            // width 40 gives 40 + 68 = 108.
            final int endWidth = Math.round(paint.measureText(this.a_3) + this.d.density * 4.0f) + getWidth();
            final int startWidth = getWidth();
            // Set before animating so a tap during the expansion already opens the URL, and d() is
            // not started twice.
            this.g_3 = true;
            Animation expand = new Animation() {
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // Linear step from startWidth to endWidth; the label gets only the extra
                    // width, so it grows from 0.
                    int width = (int) (((float) startWidth) + (((float) (endWidth - startWidth)) * interpolatedTime));
                    ((ViewGroup.LayoutParams) a_2.this.getLayoutParams()).width = width;
                    a_2.this.requestLayout();
                    ((ViewGroup.LayoutParams) a_2.this.f.getLayoutParams()).width = width - startWidth;
                    a_2.this.f.requestLayout();
                }

                // True because the animation changes layout params, not just a drawing transform.
                public boolean willChangeBounds() {
                    return true;
                }
            };
            expand.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Handler() binds to the calling thread's looper; the panel collapses 3000 ms
                    // after expansion ends.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // The flag check and reset make the collapse run once and re-arm the
                            // expand on the next tap.
                            if (a_2.this.g_3) {
                                a_2.this.g_3 = false;
                                Animation collapse = new Animation() {
                                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                                        int width = (int) (((float) endWidth) + (((float) (startWidth - endWidth)) * interpolatedTime));
                                        ((ViewGroup.LayoutParams) a_2.this.getLayoutParams()).width = width;
                                        a_2.this.requestLayout();
                                        ((ViewGroup.LayoutParams) a_2.this.f.getLayoutParams()).width = width - startWidth;
                                        a_2.this.f.requestLayout();
                                    }

                                    public boolean willChangeBounds() {
                                        return true;
                                    }
                                };
                                // Same 300 ms as the expand; fill-after keeps the final frame.
                                collapse.setDuration(300);
                                collapse.setFillAfter(true);
                                a_2.this.startAnimation(collapse);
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
