/*
 * An ImageView that fits its drawable into the view, then lets the user pan with one finger and
 * pinch-zoom with two, all through one shared Matrix used as the image matrix. onMeasure resets
 * that matrix to a centered fit and derives the pan limits _fRight and _fBottom. The touch
 * listener passes each event to the scale detector first, then moves the matrix by drag deltas
 * clamped to those limits. ScaleListener keeps _fSaveScale within the min and max scale and
 * recomputes the limits. A tap that moves less than CLICK pixels on both axes calls performClick.
 */
package oblevex.android.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    Matrix _oMatrix = new Matrix();
    /**
     * Set to DRAG on ACTION_DOWN, to ZOOM when a pinch begins, and back to NONE when a finger
     * lifts; only DRAG lets ACTION_MOVE pan.
     */
    int _iModo = NONE;

    // Remember some things for zooming
    PointF _oLast = new PointF();
    PointF _oStart = new PointF();
    float _fMinScale = 1f;
    float _fMaxScale = 3f;
    float[] _fMatrixValues;

    Context _oContext;

    /**
     * _fRight and _fBottom bound the translation, which is kept between their negation and 0;
     * _fOrigWidth and _fOrigHeight are the fitted image size at scale 1.
     */
    float _fRight, _fBottom, _fOrigWidth, _fOrigHeight, _fBmWidth, _fBmHeight;
    float _fRedundantYSpace, _fRedundantXSpace;
    float _fLargura;
    float _fAltura;
    /**
     * Zoom relative to the fitted size, where 1 means fit; onMeasure resets it to 1.
     */
    float _fSaveScale = 1f;

    ScaleGestureDetector _oScaleDetector;

    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    /**
     * Unlike the other three constants, CLICK is only used as a pixel threshold on ACTION_UP,
     * never as a mode.
     */
    static final int CLICK = 3;

    public TouchImageView(Context context) {
        super(context);
        sharedConstructing(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sharedConstructing(context);
    }

    // Inicia a classe, setando os eventos
    private void sharedConstructing(Context context) {
        super.setClickable(true);
        this._oContext = context;
        _oScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        // onMeasure replaces this translation with setScale before the first layout.
        _oMatrix.setTranslate(1f, 1f);
        _fMatrixValues = new float[9];
        setImageMatrix(_oMatrix);
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector runs before the switch, so onScaleBegin can set ZOOM and stop the
                // drag branch from panning during a pinch.
                _oScaleDetector.onTouchEvent(event);
                _oMatrix.getValues(_fMatrixValues);
                float x = _fMatrixValues[Matrix.MTRANS_X];
                float y = _fMatrixValues[Matrix.MTRANS_Y];
                PointF curr = new PointF(event.getX(), event.getY());
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        _oLast.set(event.getX(), event.getY());
                        _oStart.set(_oLast);
                        _iModo = DRAG;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (_iModo == DRAG) {
                            float deltaX = curr.x - _oLast.x;
                            float deltaY = curr.y - _oLast.y;
                            float scaleWidth = Math.round(_fOrigWidth * _fSaveScale);
                            float scaleHeight = Math.round(_fOrigHeight * _fSaveScale);

                            // When the scaled width is narrower than the view, horizontal panning
                            // is cancelled and only y is clamped; the next branch does the same
                            // for height.
                            if (scaleWidth < _fLargura) {
                                deltaX = 0f;
                                // Example: y = -10 and deltaY = 30 give 20 > 0, so deltaY becomes
                                // 10 and the top edge stops at 0.
                                if (y + deltaY > 0) {
                                    deltaY = -y;
                                } else if (y + deltaY < -_fBottom) {
                                    deltaY = -(y + _fBottom);
                                }
                            } else if (scaleHeight < _fAltura) {
                                deltaY = 0f;
                                if (x + deltaX > 0) {
                                    deltaX = -x;
                                } else if (x + deltaX < -_fRight) {
                                    deltaX = -(x + _fRight);
                                }
                            } else {
                                if (x + deltaX > 0) {
                                    deltaX = -x;
                                } else if (x + deltaX < -_fRight) {
                                    deltaX = -(x + _fRight);
                                }

                                if (y + deltaY > 0) {
                                    deltaY = -y;
                                } else if (y + deltaY < -_fBottom) {
                                    deltaY = -(y + _fBottom);
                                }
                            }
                            _oMatrix.postTranslate(deltaX, deltaY);
                            _oLast.set(curr.x, curr.y);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        _iModo = NONE;
                        // The casts truncate, so a move of 2.9 pixels counts as 2 and still passes
                        // as a click.
                        int xDiff = (int) Math.abs(curr.x - _oStart.x);
                        int yDiff = (int) Math.abs(curr.y - _oStart.y);
                        if (xDiff < CLICK && yDiff < CLICK) {
                            performClick();
                        }
                        break;

                    // Lifting one finger of a pinch ends the mode, so the remaining finger does
                    // not pan until a new ACTION_DOWN.
                    case MotionEvent.ACTION_POINTER_UP:
                        _iModo = NONE;
                        break;
                }

                setImageMatrix(_oMatrix);
                invalidate();
                // Returning true keeps the later MOVE and UP events of the gesture coming to this
                // listener.
                return true; // indica que o evento foi tratado
            }

        });
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A null bitmap keeps the previous dimensions; onMeasure prefers the drawable's intrinsic
        // size when it is positive.
        if (bm != null) {
            _fBmWidth = bm.getWidth();
            _fBmHeight = bm.getHeight();
        }
    }

    /**
     * Only takes effect when the next pinch checks the limit; the current zoom is not reduced.
     */
    public void setMaxZoom(float f) {
        _fMaxScale = f;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            _iModo = ZOOM;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Each event's factor is limited to between 0.95 and 3.05.
            float mScaleFactor = (float) Math.min(Math.max((0.95F), detector.getScaleFactor()), 3.05);
            float origScale = _fSaveScale;
            _fSaveScale *= mScaleFactor;
            // Example: origScale 2.5 and factor 1.5 give 3.75 > 3, so the scale becomes 3 and the
            // factor 3 / 2.5 = 1.2, landing exactly on the maximum.
            if (_fSaveScale > _fMaxScale) {
                _fSaveScale = _fMaxScale;
                mScaleFactor = _fMaxScale / origScale;
            } else if (_fSaveScale < _fMinScale) {
                _fSaveScale = _fMinScale;
                mScaleFactor = _fMinScale / origScale;
            }

            // Example: view width 1000, no side padding, scale 2 gives _fRight = 2000 - 1000 - 0 =
            // 1000, so x may go from -1000 to 0.
            _fRight = _fLargura * _fSaveScale - _fLargura - (2 * _fRedundantXSpace * _fSaveScale);
            _fBottom = _fAltura * _fSaveScale - _fAltura - (2 * _fRedundantYSpace * _fSaveScale);

            // While either dimension still fits inside the view, scaling is about the view center;
            // otherwise it is about the pinch focus.
            if (_fOrigWidth * _fSaveScale <= _fLargura || _fOrigHeight * _fSaveScale <= _fAltura) {
                _oMatrix.postScale(mScaleFactor, mScaleFactor, _fLargura / 2, _fAltura / 2);

                // The translation is re-clamped only when shrinking: vertically if the width fits,
                // otherwise horizontally.
                if (mScaleFactor < 1) {
                    _oMatrix.getValues(_fMatrixValues);
                    float x = _fMatrixValues[Matrix.MTRANS_X];
                    float y = _fMatrixValues[Matrix.MTRANS_Y];

                    if (mScaleFactor < 1) {
                        if (Math.round(_fOrigWidth * _fSaveScale) < _fLargura) {
                            if (y < -_fBottom) {
                                _oMatrix.postTranslate(0, -(y + _fBottom));
                            } else if (y > 0) {
                                _oMatrix.postTranslate(0, -y);
                            }
                        } else {
                            if (x < -_fRight) {
                                _oMatrix.postTranslate(-(x + _fRight), 0);
                            } else if (x > 0) {
                                _oMatrix.postTranslate(-x, 0);
                            }
                        }
                    }
                }
            } else {
                _oMatrix.postScale(mScaleFactor, mScaleFactor, detector.getFocusX(), detector.getFocusY());
                _oMatrix.getValues(_fMatrixValues);
                float x = _fMatrixValues[Matrix.MTRANS_X];
                float y = _fMatrixValues[Matrix.MTRANS_Y];
                // After scaling about the focus, shrinking re-clamps both axes to the new limits.
                if (mScaleFactor < 1) {
                    if (x < -_fRight) {
                        _oMatrix.postTranslate(-(x + _fRight), 0);
                    } else if (x > 0) {
                        _oMatrix.postTranslate(-x, 0);
                    }
                    if (y < -_fBottom) {
                        _oMatrix.postTranslate(0, -(y + _fBottom));
                    } else if (y > 0) {
                        _oMatrix.postTranslate(0, -y);
                    }
                }
            }

            return true;

        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The MeasureSpec sizes are used directly as the view width and height.
        _fLargura = MeasureSpec.getSize(widthMeasureSpec);
        _fAltura = MeasureSpec.getSize(heightMeasureSpec);

        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            _fBmWidth = drawable.getIntrinsicWidth();
            _fBmHeight = drawable.getIntrinsicHeight();
        }
        // Example: view 1000x800 and image 500x500 give scaleX 2 and scaleY 1.6, so scale 1.6
        // shows an 800x800 image.
        float scaleX = _fLargura / _fBmWidth;
        float scaleY = _fAltura / _fBmHeight;
        float scale = Math.min(scaleX, scaleY);

        _oMatrix.setScale(scale, scale);
        setImageMatrix(_oMatrix);
        // Every measure pass discards the user's zoom and pan and returns to the fitted view.
        _fSaveScale = 1f;

        float redundantYSpace = _fAltura - (scale * _fBmHeight);
        float redundantXSpace = _fLargura - (scale * _fBmWidth);

        // In the example, 200 spare pixels on x become a 100-pixel offset on each side, and
        // _fOrigWidth becomes 1000 - 200 = 800.
        _fRedundantYSpace = redundantYSpace / (float) 2;
        _fRedundantXSpace = redundantXSpace / (float) 2;
        _oMatrix.postTranslate(_fRedundantXSpace, _fRedundantYSpace);
        _fOrigWidth = _fLargura - 2 * _fRedundantXSpace;
        _fOrigHeight = _fAltura - 2 * _fRedundantYSpace;
        // At scale 1 in the example these give _fRight = 1000 - 1000 - 200 = -200 and _fBottom =
        // 800 - 800 - 0 = 0.
        _fRight = _fLargura * _fSaveScale - _fLargura - (2 * _fRedundantXSpace * _fSaveScale);
        _fBottom = _fAltura * _fSaveScale - _fAltura - (2 * _fRedundantYSpace * _fSaveScale);
        setImageMatrix(_oMatrix);
    }

}
