package com.seldavan.iparque.components;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener
{

	/**
	 * The total number of items in the dataset after the last load
	 */
	private int mPreviousTotal = 0;

	/**
	 * How many items before the end the next page starts loading
	 */
	private int mMaxItemsOffset = 5;

	/**
	 * The current page we are on. Starting at 1.
	 */
	private int mCurrentPage = 1;

	/**
	 * The most recent computed scroll position
	 */
	private int currentScollPosition = 0;

	private LinearLayoutManager mLinearLayoutManager;

    int mVisibleItemCount;
    int mTotalItemCount;
    int mFirstVisibleItem;

	private final EndlessPager mEndlessPager;

	public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager, EndlessPager endlessPager)
	{
		this.mLinearLayoutManager = linearLayoutManager;
		mEndlessPager = endlessPager;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy)
	{
		super.onScrolled(recyclerView, dx, dy);

		// Accumulated before the completed check, so isScrollOnTop() stays correct after the last
		// page.
		currentScollPosition += dy;

		if (mEndlessPager.isCompleted())
		{
			return;
		}

		mVisibleItemCount = recyclerView.getChildCount();
		mTotalItemCount = mLinearLayoutManager.getItemCount();
		mFirstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

		if (mEndlessPager.isLoading() && mTotalItemCount > mPreviousTotal)
		{
			mPreviousTotal = mTotalItemCount;
		}
		// Loads when the unseen items past the first visible one are within the offset. Example:
		// 20 items, 5 visible, first 10, offset 5 gives 15 <= 15, so page 2 loads. The pager must
		// report isLoading() right away, or every scroll callback requests another page.
		if (!(mEndlessPager.isLoading()) && (mTotalItemCount - mVisibleItemCount) <= (mFirstVisibleItem + mMaxItemsOffset))
		{
			mCurrentPage += 1;
			mEndlessPager.onLoadMore(mCurrentPage);
		}
	}

	/**
	 * Set the max items you need before loading the next page
	 * Default is 5
	 *
	 * @param maxItemsOffset
	 */
	public void setMaxItemsOffset(int maxItemsOffset)
	{
		this.mMaxItemsOffset = maxItemsOffset;
	}

	/**
	 * Tells if the current scrolled position is on top
	 */
	public boolean isScrollOnTop()
	{
		return (currentScollPosition == 0);
	}

	/**
	 * Reset all counters;
	 */
	public void reset()
	{
		// The scroll position is not reset, so isScrollOnTop() keeps its value.
		mPreviousTotal = 0;
		mCurrentPage = 1;
	}

	public interface EndlessPager
	{
		// Loads next page
		void onLoadMore(int nextPage);

		// Returns the current item count per page
		int getPageSize();

		// Tells the state of the pager (loading or not)
		boolean isLoading();

		// Indicates the recycler that the pager result has not next page
		boolean isCompleted();
	}

}
