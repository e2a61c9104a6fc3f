/*
 * Draws one login-provider icon per entry in mLoginTypes and reports which icon a touch lands on
 * through LoginEventListener. Each entry gets a cell the size of the google bitmap plus padding on
 * both sides. In portrait with exactly four entries the cells form a two-by-two grid; otherwise
 * they sit in one row in list order. onMeasure, onDraw and onTouchEvent each recompute cell
 * positions from the same shared fields, which init sets and onConfigurationChanged recomputes for
 * the new orientation. Touches are limited to one accepted event per second.
 */
package com.sybenex.android.mop.internal;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sybenex.android.mop.utils.LogUtils;
import com.sybenex.android.mop.utils.ResourceUtils;

import java.util.List;

public class LoginView extends View {
    private static final String TAG = LoginView.class.getSimpleName();

    private static final long MIN_CLICK_INTERVAL = 1000; // 1 Seconds
    private long mPrevClickTime = 0;

    /**
     * Set from the configuration in init and onConfigurationChanged; decides the padding and
     * whether the four-entry grid applies.
     */
    private boolean mIsOrientationLandscape = false;

    /**
     * List order is the on-screen order. A cell is chosen by its entry's index, so an unrecognised
     * string still takes up a cell but draws nothing and can't be hit.
     */
    List<String> mLoginTypes;

    private Bitmap mGoogleBitmap;
    private Bitmap mFacebookBitmap;
    private Bitmap mPlayncBitmap;
    private Bitmap mGuestBitmap;

    private int mImagePadding;
    private int mImageWidth;
    private int mImageHeight;

    /**
     * Cell size is the icon size plus padding on both sides; with a 100 px icon and 8 px padding a
     * cell is 116 px.
     */
    private int mLoginRealWidth;
    private int mLoginRealHeight;

    private LoginEventListener mLoginEventListener;

    private class LoginTypeCoordinate {
        private int googleBeginX = 0;
        private int googleEndX = 0;
        private int googleBeginY = 0;
        private int googleEndY = 0;

        private int facebookBeginX = 0;
        private int facebookEndX = 0;
        private int facebookBeginY = 0;
        private int facebookEndY = 0;

        private int playncBeginX = 0;
        private int playncEndX = 0;
        private int playncBeginY = 0;
        private int playncEndY = 0;

        private int guestBeginX = 0;
        private int guestEndX = 0;
        private int guestBeginY = 0;
        private int guestEndY = 0;
    }

    public interface LoginEventListener
    {
        void onLoginEvent(String loginType);
    }

    public LoginView(Context context) {
        super(context);
        init();
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Only invalidates, which redraws but does not request a new layout, so a size that depends on
     * the entry count is updated only on the next layout pass.
     */
    public void setLoginTypes(List<String> loginTypes)
    {
        mLoginTypes = loginTypes;
        invalidate();
    }

    public void setLoginEventListner(LoginEventListener loginEventListner)
    {
        mLoginEventListener = loginEventListner;
    }

    public void init()
    {
        // The padding here follows the orientation at creation time; later changes arrive through
        // onConfigurationChanged.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            mIsOrientationLandscape = true;
        }

        mGoogleBitmap = ResourceUtils.getBitmapFromResource(getContext(), "ncmop_img_login_google");
        mFacebookBitmap = ResourceUtils.getBitmapFromResource(getContext(), "ncmop_img_login_facebook");
        mPlayncBitmap = ResourceUtils.getBitmapFromResource(getContext(), "ncmop_img_login_plaync");
        mGuestBitmap = ResourceUtils.getBitmapFromResource(getContext(), "ncmop_img_login_guest");

        // Every cell takes the google bitmap's size, so the other icons are laid out as if they
        // had the same dimensions.
        mImageWidth = mGoogleBitmap.getWidth();
        mImageHeight = mGoogleBitmap.getHeight();
        if (mIsOrientationLandscape)
        {
            mImagePadding = getResources().getDimensionPixelSize(ResourceUtils.getDimenResId(getContext(), "ncmop_dp_6"));
        }
        else
        {
            mImagePadding = getResources().getDimensionPixelSize(ResourceUtils.getDimenResId(getContext(), "ncmop_dp_8"));

        }

        mLoginRealWidth = mImageWidth + (mImagePadding + mImagePadding);
        mLoginRealHeight = mImageHeight + (mImagePadding + mImagePadding);
    }

    /**
     * In wrap_content mode the size is two cells square for the portrait grid and otherwise one
     * row of cells; both dimensions then lose two paddings. Example: 100 px icons and 8 px padding
     * in portrait with four entries give 232 by 232, measured as 216 by 216; three entries in one
     * row give 348 by 116, measured as 332 by 100.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        // height 측정
        switch (MeasureSpec.getMode(heightMeasureSpec)) {
            case MeasureSpec.EXACTLY:    // 고정 시
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:    // wrap_content 시
                if (mLoginTypes != null && mLoginTypes.size() == 4 && mIsOrientationLandscape == false)
                {
                    height = mLoginRealHeight * 2;
                }
                else
                {
                    height = mLoginRealHeight;
                }

                break;
            case MeasureSpec.UNSPECIFIED:
                // In UNSPECIFIED mode the raw measure-spec int is used as the size, not a size
                // decoded from it.
                height = heightMeasureSpec;
                break;
            default:
                height = 0;
                break;
        }

        // width 측정
        switch (MeasureSpec.getMode(widthMeasureSpec)) {
            case MeasureSpec.EXACTLY:    // 고정 시
                width = MeasureSpec.getSize(widthMeasureSpec);
                break;
            case MeasureSpec.AT_MOST:    // wrap_content 시
                if (mLoginTypes != null && mLoginTypes.size() == 4 && mIsOrientationLandscape == false)
                {
                    width = mLoginRealWidth * 2;
                }
                else
                {
                    // The single-row width is one cell per type; no types yet counts as none.
                    width = (mLoginRealWidth * (mLoginTypes == null ? 0 : mLoginTypes.size()));
                }
                break;
            case MeasureSpec.UNSPECIFIED:
                width = widthMeasureSpec;
                break;
            default:
                width = 0;
                break;
        }

        // The padding is subtracted after every mode, including EXACTLY, so a fixed layout size
        // comes out two paddings smaller.
        width = width - (mImagePadding * 2);
        height = height - (mImagePadding * 2);
        LogUtils.d(TAG, "onMeasure[width=%d, height=%d]", width, height);

        setMeasuredDimension(width, height);
    }

    /**
     * Recomputes the same size fields as init for the new orientation, keeps the bitmaps already
     * loaded, then redraws.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            mIsOrientationLandscape = true;
        }
        else
        {
            mIsOrientationLandscape = false;
        }

        mImageWidth = mGoogleBitmap.getWidth();
        mImageHeight = mGoogleBitmap.getHeight();
        if (mIsOrientationLandscape)
        {
            mImagePadding = getResources().getDimensionPixelSize(ResourceUtils.getDimenResId(getContext(), "ncmop_dp_6"));
        }
        else
        {
            mImagePadding = getResources().getDimensionPixelSize(ResourceUtils.getDimenResId(getContext(), "ncmop_dp_8"));

        }

        mLoginRealWidth = mImageWidth + (mImagePadding + mImagePadding);
        mLoginRealHeight = mImageHeight + (mImagePadding + mImagePadding);

        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;

        long currentTime = System.currentTimeMillis();
        long elapsedTime = currentTime - mPrevClickTime;

        // The one-second check runs before the action is looked at, so any event that passes it,
        // including a move or up, resets the clock. An ACTION_DOWN within a second of the last
        // accepted event returns false, so the rest of that gesture is not delivered to this view.
        if (elapsedTime <= MIN_CLICK_INTERVAL) {
            return handled;
        }
        else
        {
            mPrevClickTime = currentTime;
        }

        // Hit rectangles are rebuilt on every accepted down, so they always reflect the current
        // list and orientation.
        LoginTypeCoordinate loginTypeCoordinate = new LoginTypeCoordinate();
        String loginType;
        int beginX;
        int beginY;
        int endX;
        int endY;

        float touchX = event.getX();
        float touchY = event.getY();

        int action = event.getAction();
        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
                if (mLoginTypes != null)
                {
                    for (int index = 0; index < mLoginTypes.size(); index++)
                    {
                        loginType = mLoginTypes.get(index);
                        // In one row a cell starts at index times the cell width. In the portrait
                        // grid, indices 2 and 3 wrap to columns 0 and 1 through index % 2; with a
                        // 116 px cell, index 3 starts at x 116.
                        beginX = mLoginRealWidth * index;
                        beginY = getPaddingTop();
                        if (mIsOrientationLandscape == false && mLoginTypes.size() == 4)
                        {
                            if (index < 2)
                            {
                                beginX = mLoginRealWidth * index;
                            }
                            else
                            {
                                beginX = mLoginRealWidth * (index % 2);
                            }
                        }

                        // Landscape and the plain single-row case give the same one-cell rectangle
                        // starting at the top padding; only the portrait grid differs.
                        if (mIsOrientationLandscape)
                        {
                            loginTypeCoordinate = initLoginTypeCoordinate(loginTypeCoordinate, loginType, beginX, beginY, mLoginRealWidth, mLoginRealHeight);
                        }
                        else if (mIsOrientationLandscape == false && mLoginTypes.size() == 4)
                        {
                            if (index < 2)
                            {
                                loginTypeCoordinate = initLoginTypeCoordinate(loginTypeCoordinate, loginType, beginX, beginY, mLoginRealWidth, mLoginRealHeight);
                            }
                            else
                            {
                                // Second-row rectangles start at one cell height, without the top
                                // padding, and are given a height of two cells; with a 116 px
                                // cell, index 3 spans x 116 to 232 and y 116 to 348.
                                loginTypeCoordinate = initLoginTypeCoordinate(loginTypeCoordinate, loginType, beginX, mLoginRealHeight, mLoginRealWidth, mLoginRealHeight * 2);
                            }
                        }
                        else
                        {
                            loginTypeCoordinate = initLoginTypeCoordinate(loginTypeCoordinate, loginType, beginX, beginY, mLoginRealWidth, mLoginRealHeight);
                        }
                    }

                    // Each provider has one rectangle slot, and google and google_play_game share
                    // the google slot. If both are listed, the later one sets the rectangle, and a
                    // touch there reports both types.
                    loopCheck: for (int index = 0; index < mLoginTypes.size(); index++)
                    {
                        loginType = mLoginTypes.get(index);
                        if (TextUtils.equals(loginType, "google") || TextUtils.equals(loginType, "google_play_game"))
                        {
                            beginX = loginTypeCoordinate.googleBeginX;
                            endX = loginTypeCoordinate.googleEndX;
                            beginY = loginTypeCoordinate.googleBeginY;
                            endY = loginTypeCoordinate.googleEndY;
                        }
                        else if (TextUtils.equals(loginType, "facebook"))
                        {
                            beginX = loginTypeCoordinate.facebookBeginX;
                            endX = loginTypeCoordinate.facebookEndX;
                            beginY = loginTypeCoordinate.facebookBeginY;
                            endY = loginTypeCoordinate.facebookEndY;
                        }
                        else if (TextUtils.equals(loginType, "plaync"))
                        {
                            beginX = loginTypeCoordinate.playncBeginX;
                            endX = loginTypeCoordinate.playncEndX;
                            beginY = loginTypeCoordinate.playncBeginY;
                            endY = loginTypeCoordinate.playncEndY;
                        }
                        else if (TextUtils.equals(loginType, "guest"))
                        {
                            beginX = loginTypeCoordinate.guestBeginX;
                            endX = loginTypeCoordinate.guestEndX;
                            beginY = loginTypeCoordinate.guestBeginY;
                            endY = loginTypeCoordinate.guestEndY;
                        } else
                        {
                            continue loopCheck;
                        }

                        // Comparisons are strict, so a touch exactly on a cell edge matches
                        // neither neighbour. The listener is called without a null check, so
                        // setLoginEventListner must run before any recognised icon can be touched.
                        if (touchX > beginX && touchX < endX && touchY > beginY && touchY < endY)
                        {
                            mLoginEventListener.onLoginEvent(loginType);
                        }
                    }

                    // Once a list is set, every accepted down is reported as handled, even when it
                    // hits no icon.
                    handled = true;
                }
                break;
        }

        return handled;
    }

    /**
     * Fills in only the slot that matches loginType, leaves the others as they were and returns
     * the same object; an unrecognised type changes nothing.
     */
    private LoginTypeCoordinate initLoginTypeCoordinate(LoginTypeCoordinate loginTypeCoordinate, String loginType, int beginX, int beginY, int width, int height)
    {
        if (TextUtils.equals(loginType, "google") || TextUtils.equals(loginType, "google_play_game"))
        {
            loginTypeCoordinate.googleBeginX = beginX;
            loginTypeCoordinate.googleEndX = beginX + width;
            loginTypeCoordinate.googleBeginY = beginY;
            loginTypeCoordinate.googleEndY = beginY + height;
        }
        else if (TextUtils.equals(loginType, "facebook"))
        {
            loginTypeCoordinate.facebookBeginX = beginX;
            loginTypeCoordinate.facebookEndX = beginX + width;
            loginTypeCoordinate.facebookBeginY = beginY;
            loginTypeCoordinate.facebookEndY = beginY + height;
        }
        else if (TextUtils.equals(loginType, "plaync"))
        {
            loginTypeCoordinate.playncBeginX = beginX;
            loginTypeCoordinate.playncEndX = beginX + width;
            loginTypeCoordinate.playncBeginY = beginY;
            loginTypeCoordinate.playncEndY = beginY + height;
        }
        else if (TextUtils.equals(loginType, "guest"))
        {
            loginTypeCoordinate.guestBeginX = beginX;
            loginTypeCoordinate.guestEndX = beginX + width;
            loginTypeCoordinate.guestBeginY = beginY;
            loginTypeCoordinate.guestEndY = beginY + height;
        }

        return loginTypeCoordinate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mLoginTypes != null)
        {
            int beginX;
            int beginY;
            Bitmap bitmap = null;

            for (int index = 0; index < mLoginTypes.size(); index++)
            {
                String loginType = mLoginTypes.get(index);
                // Uses the same cell origin as onTouchEvent. Icons are drawn at the cell's
                // top-left corner, not inset by the padding.
                beginX = mLoginRealWidth * index;
                beginY = getPaddingTop();
                if (mIsOrientationLandscape == false && mLoginTypes.size() == 4)
                {
                    if (index < 2)
                    {
                        beginX = mLoginRealWidth * index;
                    }
                    else
                    {
                        beginX = mLoginRealWidth * (index % 2);
                    }
                }

                if (loginType.equals("google") ||
                        loginType.equals("google_play_game"))
                {
                    bitmap = mGoogleBitmap;
                }
                else if (loginType.equals("facebook"))
                {
                    bitmap = mFacebookBitmap;
                }
                else if (loginType.equals("plaync"))
                {
                    bitmap = mPlayncBitmap;
                }
                else if (loginType.equals("guest"))
                {
                    bitmap = mGuestBitmap;
                }
                else
                {
                    // Unrecognised types get no icon, as they get no hit area.
                    continue;
                }

                if (mIsOrientationLandscape)
                {
                    canvas.drawBitmap(bitmap, beginX, beginY, null);
                }
                else if (mIsOrientationLandscape == false && mLoginTypes.size() == 4)
                {
                    if (index < 2)
                    {
                        canvas.drawBitmap(bitmap, beginX, beginY, null);
                    }
                    else
                    {
                        // Second-row grid icons sit one cell height below the top padding.
                        canvas.drawBitmap(bitmap, beginX, beginY + mLoginRealHeight, null);
                    }
                }
                else
                {
                    canvas.drawBitmap(bitmap, beginX, beginY, null);
                }
            }
        }
    }
}
