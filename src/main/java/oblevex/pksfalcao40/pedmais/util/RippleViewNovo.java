/*
 * Wraps its children in a clickable frame whose foreground is a ripple, so a press anywhere on it
 * draws the ripple over the content.
 */
package oblevex.pksfalcao40.pedmais.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container that shows a ripple, spreading from the touch point, when it is pressed. The ripple
 * is the framework's RippleDrawable set as the foreground.
 */
public class RippleViewNovo extends FrameLayout
{
    public RippleViewNovo(Context context)
    {
        this(context, null);
    }

    public RippleViewNovo(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RippleViewNovo(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // The ripple color is a translucent black ARGB value. The content layer is null, so
        // nothing shows at rest, and the black mask only bounds the ripple to the view's area.
        setForeground(new RippleDrawable(ColorStateList.valueOf(0x40000000), null, new ColorDrawable(Color.BLACK)));
        // Without this the frame never enters the pressed state, and the foreground ripple would
        // not start on touch.
        setClickable(true);
    }
}
