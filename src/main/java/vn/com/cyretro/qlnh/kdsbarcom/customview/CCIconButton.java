/*
 * Compound button built from an inflated layout holding an icon and a label inside a container,
 * configured from XML attributes: icon side, per-state backgrounds, text colors, icon, tint, text
 * size, lines and caps. Both constructors run initView, which must finish before any setter runs,
 * because the setters use the child view fields it assigns. Enabled state, clickability and the
 * click listener are forwarded to the inner root view, which also carries the state background.
 */
package vn.com.cyretro.qlnh.kdsbarcom.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.resources.ColorRes2;
import app.resources.DimenRes;
import app.resources.LayoutRes2;
import vn.com.cyretro.qlnh.kdsbarcom.R;
import app.resources.ViewIds;

import androidx.core.content.ContextCompat;

import vn.com.cyretro.qlnh.kdsbarcom.app.App;

public class CCIconButton extends LinearLayout {
    /**
     * Inner view from the inflated layout; it takes the background, alpha, enabled state,
     * clickability and the click listener.
     */
    public View rootView;
    public AppCompatImageView ivIcon;
    public TextView tvText;
    public LinearLayout lnButtonContainer;

    public CCIconButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CCIconButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    /**
     * The layout is inflated with this view as parent, so the findViewById lookups below only work
     * after it. Any attribute error is printed and the remaining attributes are skipped, while the
     * TypedArray is still recycled.
     */
    public final void initView(Context context, @Nullable AttributeSet attrs) {
        View.inflate(context, LayoutRes2.view_cc_icon_button, this);
        rootView = findViewById(ViewIds.root);
        ivIcon = findViewById(ViewIds.ivIcon);
        tvText = findViewById(ViewIds.tvText);
        lnButtonContainer = findViewById(ViewIds.lnButtonContainer);
        TypedArray a = null;
        try {
            a = getContext().obtainStyledAttributes(attrs, R.styleable.CCIconButton, 0, 0);
            boolean isIconRight = a.getBoolean(R.styleable.CCIconButton_ccibUseIconRight, false);
            // Views are removed before being added back because addView rejects a view that
            // already has a parent; the new order puts the text before the icon.
            if (isIconRight) {
                lnButtonContainer.removeAllViews();
                lnButtonContainer.addView(tvText);
                lnButtonContainer.addView(ivIcon);
            }

            // A StateListDrawable uses the first added state that matches, so a pressed, enabled
            // view shows the pressed background. With none of the three attributes set, the
            // drawable is empty and the root has no visible background.
            StateListDrawable drawable = new StateListDrawable();
            Drawable backgroundPress = a.getDrawable(R.styleable.CCIconButton_ccibBackgroundPressed);
            if (backgroundPress != null)
                drawable.addState(new int[]{android.R.attr.state_pressed}, backgroundPress);
            Drawable backgroundEnable = a.getDrawable(R.styleable.CCIconButton_ccibBackgroundEnable);
            if (backgroundEnable != null)
                drawable.addState(new int[]{android.R.attr.state_enabled}, backgroundEnable);
            Drawable backgroundDisable = a.getDrawable(R.styleable.CCIconButton_ccibBackgroundDisable);
            if (backgroundDisable != null)
                drawable.addState(new int[]{-android.R.attr.state_enabled}, backgroundDisable);
            rootView.setBackgroundDrawable(drawable);

            // The first color is used while the label is selected and the second while it is
            // enabled; both default to opaque black.
            int[] colorsBTN = new int[]{
                    a.getInt(R.styleable.CCIconButton_ccibTextPressed, 0xFF000000),
                    a.getInt(R.styleable.CCIconButton_ccibTextColor, 0xFF000000)
            };
            int[][] stateBTN = new int[][]{
                    new int[]{android.R.attr.state_selected},
                    new int[]{android.R.attr.state_enabled}
            };
            ColorStateList colorBtn = new ColorStateList(stateBTN, colorsBTN);
            tvText.setTextColor(colorBtn);
            // Without an icon attribute the image view is hidden, leaving a text-only button.
            if (a.hasValue(R.styleable.CCIconButton_ccibIcon)) {
                ivIcon.setImageResource(a.getResourceId(R.styleable.CCIconButton_ccibIcon, 0));
                ivIcon.setVisibility(View.VISIBLE);
            } else {
                ivIcon.setVisibility(View.GONE);
            }

            if (a.hasValue(R.styleable.CCIconButton_ccibTextSize)) {
                // getDimensionPixelSize already returns pixels, so the size is applied as pixels
                // to avoid scaling it a second time.
                int dimensionPixelSize = a.getDimensionPixelSize(R.styleable.CCIconButton_ccibTextSize, getResources().getDimensionPixelSize(DimenRes.font_button));
                tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionPixelSize);
            }
            if (a.hasValue(R.styleable.CCIconButton_ccibIconTintColor)) {
                // The attribute is read as a color resource id; SRC_IN paints that color over the
                // icon while keeping its alpha.
                int resourceId = a.getResourceId(R.styleable.CCIconButton_ccibIconTintColor, ColorRes2.color_black);
                ivIcon.setColorFilter(ContextCompat.getColor(context, resourceId), PorterDuff.Mode.SRC_IN);
            }

            // Without a text attribute the label is hidden, leaving an icon-only button.
            if (a.hasValue(R.styleable.CCIconButton_ccibText)) {
                String text = a.getString(R.styleable.CCIconButton_ccibText);
                tvText.setVisibility(View.VISIBLE);
                tvText.setText(text);
            } else {
                tvText.setVisibility(View.GONE);
            }

            if (a.hasValue(R.styleable.CCIconButton_ccibTextLine)) {
                int maxLines = a.getInteger(R.styleable.CCIconButton_ccibTextLine, 1);
                tvText.setMaxLines(maxLines);
            }

            if (a.hasValue(R.styleable.CCIconButton_ccibTextAllCaps)) {
                boolean isAllCap = a.getBoolean(R.styleable.CCIconButton_ccibTextAllCaps, false);
                tvText.setAllCaps(isAllCap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (a != null)
                a.recycle();
        }
    }

    public void setImageIconDrawable(int drawableRes) {
        // Visibility is not changed, so an icon hidden in initView stays hidden.
        ivIcon.setImageResource(drawableRes);
    }

    public void setText(String text) {
        // Visibility is not changed, so a label hidden in initView stays hidden.
        tvText.setText(text);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        rootView.setClickable(clickable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling also fades the root to half alpha and makes it unclickable, which overrides an
        // earlier setClickable(true).
        super.setEnabled(enabled);
        rootView.setEnabled(enabled);
        if (enabled) {
            rootView.setAlpha(1f);
        } else {
            rootView.setAlpha(0.5f);
        }
        rootView.setClickable(enabled);
    }

    // Clicks are handled by the inner root view, not by this layout itself
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // The listener receives the root view, not this layout, as its clicked view.
        rootView.setOnClickListener(l);
    }

    public void setTextColor(int resColor) {
        // Expects a color resource id, not a color value; it replaces the state color list from
        // initView with one fixed color.
        tvText.setTextColor(ContextCompat.getColor(App.getAppContext(), resColor));
    }
}
