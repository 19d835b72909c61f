package com.seldavan.iparque.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavan.iparque.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that scales the items depending to the distance of the middle of the view
 * You can also set an {@link OnClickListener} to your views for automatic handling
 */
public class MiddleRecyclerView extends RecyclerView
{

	// Camera used to build the child transformation matrix
	private final Camera mCamera = new Camera();

	// The matrix used when transforming child items
	private final Matrix mMatrix = new Matrix();

	private static float DEFAULT_MIN_SCALE_RATIO = 0.4f;
	private static float DEFAULT_MIN_ALPHA_RATIO = 0.2f;

	// The minimum scale applied to items far from the middle
	private float mMinScaleRatio;

	// The minimum opacity applied to items far from the middle
	private float mMinAlphaRatio;

	// Whether a drag happened since the last stop, true by default
	private boolean mScrolled = true;

	// The offset of the first child
	private Integer mChildTopOffset = null;

	// The position of the child that we want to start
	private int mChildStartPosition = 0;

	// The cached paint used to draw children
	private Paint mPaint;

	// Registered listeners
	private List<OnScrollChangeListener> mScrollChangeListeners = new ArrayList<>();
	private List<OnItemClickListener> mItemClickListeners = new ArrayList<>();

	public MiddleRecyclerView(Context context)
	{
		super(context);
		init(context, null);
	}

	public MiddleRecyclerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public MiddleRecyclerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs)
	{
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MiddleRecyclerView);

		try
		{
			mMinScaleRatio = typedArray.getFloat(R.styleable.MiddleRecyclerView_minScaleRatio, DEFAULT_MIN_SCALE_RATIO);
			mMinAlphaRatio = typedArray.getFloat(R.styleable.MiddleRecyclerView_minAlphaRatio, DEFAULT_MIN_ALPHA_RATIO);
		}
		finally
		{
			typedArray.recycle();
		}

		// Children are drawn over the large top and bottom padding set in onLayout().
		setClipToPadding(false);
	}

	/**
	 * Scrolls to the start position when a linear layout manager is set.
	 *
	 * @param layout - The new layout manager to set
	 */
	@Override
	public void setLayoutManager(LayoutManager layout)
	{
		super.setLayoutManager(layout);

		if (layout instanceof LinearLayoutManager)
		{
			// It will scroll to the start position
			((LinearLayoutManager) layout).scrollToPositionWithOffset(this.mChildStartPosition, 0);
		}
	}

	public void setMinScaleRatio(float minScaleRatio)
	{
		this.mMinScaleRatio = minScaleRatio;
	}

	public void setMinAlphaRatio(float minAlphaRatio)
	{
		this.mMinAlphaRatio = minAlphaRatio;
	}

	/**
	 * Return the distance from the middle of the view to the middle of the closest child.
	 *
	 * @return closest distance to the center of the screen
	 */
	public int getChildMiddleOffset()
	{

		// Signed distance from the view middle to a child's centre. Positive means the child is
		// above the middle. Needs at least one child.
		int viewMiddle = getChildAt(0).getHeight() / 2 + getChildAt(0).getTop();
		int closestDistance = getMiddlePosition() - viewMiddle;

		for (int i = 1; i < getChildCount(); i++)
		{

			viewMiddle = getChildAt(i).getTop() + getChildAt(i).getHeight() / 2;
			//This prevents from fixing the middle position to a top position
			if (viewMiddle >= 0 && closestDistance > Math.abs(getMiddlePosition() - viewMiddle))
			{
				closestDistance = getMiddlePosition() - viewMiddle;
			}
		}

		return closestDistance;
	}

	/**
	 * @return the vertical middle of this view
	 */
	public int getMiddlePosition()
	{
		return getHeight() / 2;
	}

	/**
	 * The current state may have an offset from the center, so instantly solve this
	 * by scrolling by that offset.
	 */
	private void fixMiddlePosition()
	{
		if (getChildCount() == 0)
		{
			return;
		}

		// Negated so the closest child moves onto the middle. A centre at 250 with middle 300
		// gives offset 50 and a scroll of -50.
		smoothScrollBy(0, -getChildMiddleOffset());
	}

	/**
	 * It returns the offset of the child on the middle of the screen,
	 * meaning that this view has to be after {@link #onLayout(boolean, int, int, int, int)}
	 *
	 * @return An Integer with the offset of the view that is in the middle.
	 */
	public Integer getMaxOffset()
	{
		if (getChildCount() > 0 && mChildTopOffset == null)
		{
			// Cached on the first call that has children and never recomputed, so later height
			// changes are not reflected. Null while there are no children.
			mChildTopOffset = (getHeight() / 2) - getChildAt(0).getHeight() / 2;
		}
		return mChildTopOffset;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);

		if (getChildCount() == 0)
		{
			return;
		}

		// Top and bottom padding of half the height minus half the first child lets the first and
		// last items reach the middle. Example: height 600, child 100 gives 250.
		int viewMiddle = (getHeight() / 2) - getChildAt(0).getHeight() / 2;

		setPadding(getPaddingLeft(), viewMiddle, getPaddingRight(), viewMiddle);

		// Scroll to start position
		scrollToStartingPosition();
	}

	@Override
	public void onScrollStateChanged(int state)
	{
		super.onScrollStateChanged(state);

		// The snap's own smooth scroll ends in idle again, and resetting the flag here stops that
		// from snapping a second time. The flag starts true, so the first idle also snaps.
		if (mScrolled && state == RecyclerView.SCROLL_STATE_IDLE)
		{
			fixMiddlePosition();
			// Reports the child pressed at the last draw, which can be before the snap has
			// finished.
			notifyScrollStop(getChildPressedAdapterPosition());
			mScrolled = false;
		}
		if (state == RecyclerView.SCROLL_STATE_DRAGGING)
		{
			mScrolled = true;
		}
	}

	/**
	 * Notifies listeners that scroll has changed state
	 */
	private void notifyScrollStop(Integer position)
	{
		if (mScrollChangeListeners.isEmpty())
		{
			return;
		}
		if (position == null)
		{
			// A missing position is reported as 0, not skipped.
			position = 0;
		}

		for (OnScrollChangeListener mListener : mScrollChangeListeners)
		{
			if (mListener != null)
			{
				mListener.onScrollStop(position);
			}
		}
	}

	/**
	 * Notifies Implementers that item was set as active
	 */
	private void notifyItemPressed(Integer position)
	{
		if (mScrollChangeListeners.isEmpty())
		{
			return;
		}

		if (position == null)
		{
			position = 0;
		}
		for (OnScrollChangeListener mListener : mScrollChangeListeners)
		{
			if (mListener != null)
			{
				// Called from drawChild() on every frame while a child spans the middle, so
				// listeners get repeated calls with the same position.
				mListener.onScrollChange(position);
			}
		}
	}

	/**
	 * Notifies listeners that we pushed one item that is in the middle
	 */
	private void notifyItemClick(Integer position)
	{
		if (mItemClickListeners.isEmpty())
		{
			return;
		}

		if (position == null)
		{
			position = 0;
		}
		for (OnItemClickListener mListener : mItemClickListeners)
		{
			if (mListener != null)
			{
				mListener.onItemClick(position);
			}
		}
	}

	@Override
	public boolean drawChild(Canvas canvas, View child, long drawingTime)
	{
		final int top = child.getTop();
		final int bottom = child.getBottom();
		// The child is drawn only as this cached bitmap. super.drawChild() is never called.
		Bitmap bitmap = child.getDrawingCache();

		if (bitmap == null)
		{
			child.setDrawingCacheEnabled(true);
			child.buildDrawingCache();
			bitmap = child.getDrawingCache();
		}

		final int childMiddle = top + (child.getHeight() / 2);
		final int middlePosition = getMiddlePosition();
		final int middleScreenPos = middlePosition;

		mCamera.save();

		if (top < middleScreenPos && bottom > middleScreenPos)
		{

			notifyItemPressed(getChildAdapterPosition(child));
			child.setPressed(true);
		}
		else
		{

			child.setPressed(false);
		}

		// Overwrites mMatrix from the untouched camera, so the scale and translation below do not
		// pile up from child to child.
		mCamera.getMatrix(mMatrix);
		mCamera.restore();

		if (mPaint == null)
		{
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true);
		}

		// Checks the current distance from the middle of the view.
		final float childScaleRatio;

		if (childMiddle <= middlePosition)
		{
			// 1 at the middle, falling off linearly on both sides. With middle 300, child centres
			// at 150 and 450 both give 0.5. Beyond twice the middle it goes negative and is
			// clamped to 0 below.
			childScaleRatio = (float) childMiddle / (float) middlePosition;
		}
		else
		{
			childScaleRatio = 2.0f - ((float) childMiddle / (float) middlePosition);
		}

		@SuppressWarnings("UnnecessaryLocalVariable") final float finalScaleRatio = (childScaleRatio < 0) ? 0 : childScaleRatio;
		// Maps 0..1 to minScale..1. Example: min 0.4 and ratio 0.5 give 0.7.
		final float scalePoint = mMinScaleRatio + ((1.0f - mMinScaleRatio) * finalScaleRatio);
		final float translationX = (getWidth() - (child.getWidth() * scalePoint)) / 2.0f;
		// Keeps the scaled bitmap centred horizontally and within the child's original vertical
		// slot.
		final float translationY = top + (child.getHeight() * (1.0f - scalePoint)) / 2.0f;

		mMatrix.postScale(scalePoint, scalePoint);
		// Translated after scaling, so the offsets are in unscaled pixels.
		mMatrix.postTranslate(translationX, translationY);
		// Example: min alpha 0.2 and ratio 0.5 give (0.2 + 0.8 * 0.5) * 255 = 153.
		int value = (int) ((mMinAlphaRatio + (1.0f - mMinAlphaRatio) * finalScaleRatio) * 255);

		mPaint.setAlpha(value);
		canvas.drawBitmap(bitmap, mMatrix, mPaint);

		return false;
	}

	/**
	 * Returns the position of the pressed item, after {@link #drawChild(Canvas, View, long)}
	 *
	 * @return position of the pressed child, or null
	 */
	public Integer getChildPressedPosition()
	{
		for (int i = 0; i < getChildCount(); i++)
		{
			if (getChildAt(i).isPressed())
			{
				// A layout index, not an adapter position. The first pressed child wins.
				return i;
			}
		}
		return null;
	}

	/**
	 * The same as {@link #getChildPressedPosition()}, but returns the adapter position
	 *
	 * @return adapter position of the pressed child, or null
	 */
	@SuppressWarnings("unused")
	public Integer getChildPressedAdapterPosition()
	{
		Integer position = getChildPressedPosition();
		if (position != null)
		{
			return getChildAdapterPosition(getChildAt(position));
		}
		return null;
	}

	/**
	 * Forces another child to be pressed.
	 *
	 * @param view Parameter that is set to be pressed
	 */
	protected void forceChildPressed(View view)
	{
		Integer currentIndex = getChildPressedPosition();
		if (currentIndex != null)
		{
			View currentChild = getChildAt(currentIndex);
			if (currentChild != null)
			{
				// Leaves one child pressed until the next draw recomputes the pressed state.
				currentChild.setPressed(false);
			}
		}
		view.setPressed(true);
	}

	/**
	 * Notifies all Visible items that the DataSet Changed.
	 *
	 */
	@SuppressWarnings("unused")
	public void notifyVisibleDataSetChanged()
	{
		// Only the visible items are notified, not the whole data set
		if (getChildCount() == 0)
		{
			return;
		}
		for (int i = 0; i < getChildCount(); i++)
		{
			getAdapter().notifyItemChanged(getChildAdapterPosition(getChildAt(i)));
		}
	}

	public void attachScrollListener(OnScrollChangeListener mListener)
	{
		mScrollChangeListeners.add(mListener);
	}

	@SuppressWarnings("unused")
	public void detachScrollListener(OnScrollChangeListener mListener)
	{
		mScrollChangeListeners.remove(mListener);
	}

	@SuppressWarnings("unused")
	public void attachItemListener(OnItemClickListener mListener)
	{
		mItemClickListeners.add(mListener);
	}

	@SuppressWarnings("unused")
	public void detachItemListener(OnItemClickListener mListener)
	{
		mItemClickListeners.remove(mListener);
	}

	/**
	 * Scrolls to the position you can set {@link #setChildStartPosition(int)}
	 * By default it's 0
	 */
	public void scrollToStartingPosition()
	{
		smoothScrollToPosition(mChildStartPosition);
	}

	/**
	 * Change starting position
	 *
	 * @param position - position of the child you want to start
	 */
	@SuppressWarnings("unused")
	public void setChildStartPosition(int position)
	{
		mChildStartPosition = position;
	}

	/**
	 * An OnClickListener that scrolls the clicked child to the middle
	 * and notifies the item click listeners.
	 */
	public static class OnClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Scroll the clicked item to the middle
			MiddleRecyclerView mv = (MiddleRecyclerView) v.getParent();
			// Requires the item's direct parent to be a MiddleRecyclerView, otherwise the cast
			// throws. Example: top 450 with max offset 250 scrolls by 200.
			mv.smoothScrollBy(0, v.getTop() - mv.getMaxOffset());
			mv.forceChildPressed(v); // force pressed
			// Runs after forceChildPressed(), so the clicked item's position is reported.
			mv.notifyItemClick(mv.getChildPressedAdapterPosition());
		}
	}

	public static abstract class ViewHolder extends RecyclerView.ViewHolder
	{
		public ViewHolder(View itemView)
		{
			super(itemView);
			// Replacing the item view's click listener removes the scroll-to-middle and click
			// notification.
			itemView.setOnClickListener(new OnClickListener());
		}
	}

	/**
	 * A Scroll change listener to scroll
	 * Returns position depending of adapterPosition
	 */
	public interface OnScrollChangeListener
	{
		void onScrollChange(int position);
		void onScrollStop(int position);
	}

	/**
	 * A Scroll click listener
	 * Returns position depending of adapterPosition
	 */
	@SuppressWarnings("unused")
	public interface OnItemClickListener
	{
		void onItemClick(int position);
	}
}
