// Stand-in for the Google Mobile Ads SDK's AdView. The real SDK cannot run here (it calls
// Google's ad servers, which these machines cannot reach), so this banner draws a plain
// placeholder (a solid bar with the word "Ad") once an ad is requested, and tells its listener
// that it loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/**
 * A banner view usable from XML. Nothing is drawn until loadAd is called.
 */
public class AdView extends View {
    private static final int BACKGROUND_COLOR = Color.rgb(0x37, 0x47, 0x4F);
    private static final String LABEL = "Ad";

    private final Paint mBackgroundPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private AdListener mAdListener;
    private boolean mLoaded;

    public AdView(Context context) {
        this(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackgroundPaint.setColor(BACKGROUND_COLOR);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Shows the placeholder and tells the listener, posted on the main thread, that it loaded.
     */
    public void loadAd(AdRequest adRequest) {
        mLoaded = true;
        invalidate();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mLoaded) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), mBackgroundPaint);
        mTextPaint.setTextSize(getHeight() * 0.5f);
        float baseline = getHeight() / 2f - (mTextPaint.descent() + mTextPaint.ascent()) / 2f;
        canvas.drawText(LABEL, getWidth() / 2f, baseline, mTextPaint);
    }
}
