/*
 * Builds a header bar from XML attributes: a left group holding an optional back icon, an icon and
 * a title, plus an optional right icon. Only the constructor that takes attributes creates these
 * children. The other constructors leave the fields null, and the public setters skip null fields.
 * When the icon or title attribute is missing, the constructor falls back to values from
 * ResourceUtils.
 */
package com.prilatro.xiu.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prilatro.xiu.common.R;
import com.prilatro.xiu.common.utils.ResourceUtils;
import com.prilatro.xiu.common.utils.StringUtils;
import com.prilatro.xiu.common.utils.SystemUtils;

public class HeaderViewWidget extends RelativeLayout {
    private LinearLayout _leftViewGroup;
    private ImageView _leftIcon;
    private TextView _titleText;
    private ImageView _rightIcon;
    private ImageView _backIcon;

    public HeaderViewWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HeaderViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A resource id of 0 means the attribute is absent.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HeaderViewWidget);
        int leftImage = getResourceId(array, R.styleable.HeaderViewWidget_leftIcon);
        int rightImage = getResourceId(array, R.styleable.HeaderViewWidget_rightIcon);
        int backImage = getResourceId(array, R.styleable.HeaderViewWidget_backIcon);
        String leftTitle = getString(array, R.styleable.HeaderViewWidget_title);

        _leftViewGroup = new LinearLayout(context);
        _leftViewGroup.setGravity(Gravity.CENTER_VERTICAL);
        // The back icon is created only when the attribute gives a positive resource id, and it
        // gets 4dp margins on both sides.
        if (backImage > 0) {
            _backIcon = new ImageView(context);
            _backIcon.setImageResource(backImage);
            LinearLayout.LayoutParams bcpara = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bcpara.rightMargin = SystemUtils.getPxFromDip(4);
            bcpara.leftMargin = SystemUtils.getPxFromDip(4);
            _leftViewGroup.addView(_backIcon, bcpara);
        }
        // Without a leftIcon attribute, the constructor falls back to
        // ResourceUtils.getHeaderIcon(). If that also yields 0 or less, no left icon is added.
        if (leftImage <= 0) {
            leftImage = ResourceUtils.getHeaderIcon();
        }
        if (leftImage > 0) {
            _leftIcon = new ImageView(context);
            _leftIcon.setImageResource(leftImage);
            LinearLayout.LayoutParams parImage = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parImage.rightMargin = SystemUtils.getPxFromDip(15);
            // The 15dp left margin is applied only when there is no back icon; otherwise the back
            // icon and its 4dp right margin sit to its left.
            if (backImage <= 0) {
                parImage.leftMargin = SystemUtils.getPxFromDip(15);
            }
            _leftViewGroup.addView(_leftIcon, parImage);
        }
        // An empty or missing title attribute falls back to the ResourceUtils.getHeaderTitle()
        // string. A title TextView is added only if the resulting text is non-empty.
        if (StringUtils.isNullOrEmpty(leftTitle)) {
            leftTitle = context.getString(ResourceUtils.getHeaderTitle());
        }
        if (!StringUtils.isNullOrEmpty(leftTitle)) {
            _titleText = new TextView(context);
            _titleText.setText(leftTitle);
            _titleText.setTextSize(20);
            _titleText.setTextColor(this.getResources().getColor(android.R.color.white));
            LinearLayout.LayoutParams parText = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            _leftViewGroup.addView(_titleText, parText);
        }

        LayoutParams parl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        parl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        parl.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(_leftViewGroup, parl);
        // The right icon is a direct child of this RelativeLayout, not part of the left group,
        // pinned to the right edge with a 15dp margin.
        if (rightImage > 0) {
            _rightIcon = new ImageView(context);
            _rightIcon.setImageResource(rightImage);
            LayoutParams parIconr = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            parIconr.rightMargin = SystemUtils.getPxFromDip(15);
            parIconr.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            parIconr.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(_rightIcon, parIconr);
        }

        // The array is recycled only after every attribute has been read; it must not be used
        // afterwards.
        array.recycle();
    }

    public HeaderViewWidget(Context context) {
        super(context);
    }

    /**
     * Returns 0 when the attribute is absent, which callers treat as "no image" through their > 0
     * checks.
     */
    private int getResourceId(TypedArray typedArray, int index) {
        return typedArray.getResourceId(index, 0);
    }

    private String getString(TypedArray typedArray, int index) {
        String value = null;

        // If the attribute references a resource, its text is loaded through Resources.getText.
        // Otherwise the literal string value is used, which may be null.
        int resourceId = typedArray.getResourceId(index, 0);
        if (resourceId > 0) {
            CharSequence text = typedArray.getResources().getText(resourceId);
            if (text != null) {
                value = text.toString();
            }
        } else {
            value = typedArray.getString(index);
        }

        return value;
    }

    /**
     * 设置右侧图标的事件监听器
     */
    public void setRightIconOnClickListener(OnClickListener listener) {
        // Does nothing when no right icon was created, for example without a rightIcon attribute.
        if (_rightIcon != null) {
            _rightIcon.setOnClickListener(listener);
        }
    }

    /**
     * 设置后退事件监听器
     */
    public void setBackIconOnClickListener(OnClickListener listener) {
        // The listener is set on the whole left group, so a tap on the back icon, the left icon or
        // the title triggers it.
        if (_leftViewGroup != null) {
            _leftViewGroup.setOnClickListener(listener);
        }
    }
    
    /**
     * <pre>
     * 功能描述：改变右侧按钮的显示
     * @param visibility
     * </pre>
     */
    public void setRightButtonVisiable(int visibility) {
        // Same null guard as the listener setter; only an existing right icon changes visibility.
        if (_rightIcon != null) {
            _rightIcon.setVisibility(visibility);
            invalidate();
        }
    }
}
