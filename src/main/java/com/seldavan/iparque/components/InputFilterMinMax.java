package com.seldavan.iparque.components;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

/**
 * This filter only allows input of filtered integer values.
 */
public class InputFilterMinMax implements InputFilter
{
	private int min, max;

	private final static String TAG = "InputFilterMinMax";

	/**
	 * Create a new filter of values by the specified values.
	 *
	 * @param minimum Inferior limit
	 * @param maximum Superior limit
	 */
	@SuppressWarnings("unused")
	public InputFilterMinMax(int minimum, int maximum)
	{
		min = minimum;
		max = maximum;
	}

	/**
	 * Create a new filter of values by the specified values.
	 *
	 * @param minimum Inferior limit
	 * @param maximum Superior limit
	 */
	public InputFilterMinMax(String minimum, String maximum)
	{
		// Throws NumberFormatException if either string is not an integer.
		min = Integer.parseInt(minimum);
		max = Integer.parseInt(maximum);
	}

	@Override
	public CharSequence filter(
			CharSequence source,
			int start,
			int end,
			Spanned dest,
			int dstart,
			int dend
	)
	{
		try
		{
			String dest1 = dest.toString().substring(0, dstart);
			dest1 += dest.toString().substring(dend, dest.toString().length());
			// Builds the text as it would be after the edit. Example: dest "12" with "3" typed at
			// the end gives 123. Text that does not parse, including empty text or a lone "-", is
			// rejected.
			// A value outside the range is still accepted while typing more digits could bring it
			// into range.
			int input = Integer.parseInt(dest1.substring(0, dstart) + source.toString() + dest1.substring(dstart, dest1.length()));
			if (isInRange(min, max, input) || canReachRange(min, max, input))
				return null;
		}
		catch (NumberFormatException nfe)
		{
			Log.d(TAG, "Error parsing input value. Probably it isn't an integer.");
		}
		return "";
	}

	private boolean isInRange(
			int a,
			int b,
			int c
	)
	{
		// Bounds are inclusive and may be given in either order. min 10 and max 1 accept 1 to 10.
		return b > a ? c >= a && c <= b : c >= b && c <= a;
	}

	private boolean canReachRange(
			int a,
			int b,
			int c
	)
	{
		long low = Math.min(a, b), high = Math.max(a, b);
		long from = c, to = c;
		for (int k = 0; k < 10; k++)
		{
			if (from <= high && to >= low)
				return true;
			from = c < 0 ? from * 10 - 9 : from * 10;
			to = c < 0 ? to * 10 : to * 10 + 9;
		}
		return false;
	}
}
