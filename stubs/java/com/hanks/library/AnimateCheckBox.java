package com.hanks.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for com.hanks.library.AnimateCheckBox, a library that no registry serves; written from
 * the calls in AdapterMarcha. A view that toggles on click, tells its listener when its state
 * changes and draws a box, filled and ticked while checked (no animation).
 */
public class AnimateCheckBox extends View
{
    public interface OnCheckedChangeListener
    {
        void onCheckedChanged(View view, boolean isChecked);
    }

    private boolean _bChecked;
    private OnCheckedChangeListener _listener;
    private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path _check = new Path();

    public AnimateCheckBox(Context context)
    {
        this(context, null);
    }

    public AnimateCheckBox(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AnimateCheckBox(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setChecked(!_bChecked);
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener)
    {
        _listener = listener;
    }

    public boolean isChecked()
    {
        return _bChecked;
    }

    /**
     * The listener is told only when the state really changes.
     */
    public void setChecked(boolean bChecked)
    {
        if (_bChecked == bChecked)
            return;
        _bChecked = bChecked;
        invalidate();
        if (_listener != null)
            _listener.onCheckedChanged(this, bChecked);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int iPadrao = (int) (32 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(iPadrao, widthMeasureSpec), resolveSize(iPadrao, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        float fLado = Math.min(getWidth(), getHeight());
        float fBorda = fLado / 10;
        float x = (getWidth() - fLado) / 2, y = (getHeight() - fLado) / 2;

        _paint.setStrokeWidth(fBorda);
        _paint.setStyle(_bChecked ? Paint.Style.FILL_AND_STROKE : Paint.Style.STROKE);
        _paint.setColor(_bChecked ? Color.rgb(46, 125, 50) : Color.GRAY);
        canvas.drawRect(x + fBorda, y + fBorda, x + fLado - fBorda, y + fLado - fBorda, _paint);

        if (_bChecked)
        {
            _check.reset();
            _check.moveTo(x + fLado * 0.25f, y + fLado * 0.52f);
            _check.lineTo(x + fLado * 0.43f, y + fLado * 0.70f);
            _check.lineTo(x + fLado * 0.76f, y + fLado * 0.33f);
            _paint.setStyle(Paint.Style.STROKE);
            _paint.setColor(Color.WHITE);
            canvas.drawPath(_check, _paint);
        }
    }
}
