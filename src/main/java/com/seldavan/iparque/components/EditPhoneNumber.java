package com.seldavan.iparque.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.seldavan.iparque.R;

/**
 * It creates a "Phone Number Holder" where we save the Phone Number and a button to switch to
 * a custom phone number. Default state is the custom phone number and it will go to the predefined
 * one if we set the preferred phone number with {@link #setPredefinedPhoneNumber(String)}
 */
public class EditPhoneNumber extends LinearLayout
{
	/**
	 * Shows either the predefined number (disabled) or the user's own input, and getPhoneNumber()
	 * reads whatever it currently shows.
	 */
	private EditText valueHolder;
	private Button otherButton;

	private String predefinedPhoneNumber;

	/**
	 * Only compared with each other, so any two distinct values work.
	 */
	private static final int CUSTOM_PHONE_NUMBER = 309;
	private static final int PREDEFINED_PHONE_NUMBER = 807;

	private int currentState = CUSTOM_PHONE_NUMBER;

	public EditPhoneNumber(Context context)
	{
		super(context);
		init(context, null);
	}

	public EditPhoneNumber(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context, attrs);
	}

	public EditPhoneNumber(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * It sets the preferred phone number and shows it as the current value. Also, if
	 * you don't set the value, the user cannot change between states
	 *
	 * @param option - The default phone number if you want to use one
	 */
	public void setPredefinedPhoneNumber(String option)
	{
		// Replaces the field text with this number even if the user had typed one. The toggle
		// button is shown only from here on.
		predefinedPhoneNumber = option;
		setState(PREDEFINED_PHONE_NUMBER);
		otherButton.setVisibility(VISIBLE);
	}

	/**
	 * @return The value of the current phone number;
	 */
	public String getPhoneNumber()
	{
		// In the predefined state this is the predefined number, not anything the user typed.
		return valueHolder.getText().toString();
	}

	/**
	 * Hide keyboard when an instance of this class is used
	 */
	public void hideKeyboard()
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null)
			{
				// Uses the root view's window token, so the keyboard is hidden whichever view in
				// the window has focus. Failures are swallowed.
				imm.hideSoftInputFromWindow(getRootView().getWindowToken(), 0);
			}
		}
		catch (Exception ignore)
		{
		}
	}

	/**
	 * Positions in the attribute array built in init(): 0 is mainColor and 1 is buttonText.
	 * Reordering that array requires swapping these.
	 */
	int index0 = 0;
	int index1 = 1;

	private void init(Context context, AttributeSet attrs)
	{
		inflate(context, R.layout.edit_phone_number, this);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]
				{R.attr.mainColor, R.attr.buttonText});

		int mainAppearance = typedArray.getResourceId(index0, R.color.colorPrimary);
		int otherButtonText = typedArray.getResourceId(index1, R.string.other);

		typedArray.recycle();

		valueHolder = findViewById(R.id.et_value);
		otherButton = findViewById(R.id.bt_other);

		int color = getResources().getColor(mainAppearance);

		otherButton.setText(otherButtonText);
		otherButton.setTextColor(color);
		valueHolder.setTextColor(color);

		otherButton.setOnClickListener(v -> {
			switch (currentState)
			{
				case PREDEFINED_PHONE_NUMBER:
					setState(CUSTOM_PHONE_NUMBER);
					break;
				case CUSTOM_PHONE_NUMBER:
					setState(PREDEFINED_PHONE_NUMBER);
					break;
			}
		});

		// Stays hidden until setPredefinedPhoneNumber(), so there is nothing to toggle back to
		// before that.
		otherButton.setVisibility(View.GONE);
	}

	private void setState(int option)
	{
		switch (option)
		{
			case CUSTOM_PHONE_NUMBER:
				// Entering the custom state always discards the shown text, including the
				// predefined number.
				valueHolder.setText("");
				otherButton.setText(R.string.back);
				valueHolder.setEnabled(true);
				valueHolder.requestFocus();
				try
				{
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null)
					{
						// The keyboard request is posted 200 ms later so that it runs after the
						// focus request above has been handled.
						valueHolder.postDelayed(() -> imm.showSoftInput(valueHolder, 0), 200);
					}
				}
				catch (Exception ignore)
				{
				}
				break;
			case PREDEFINED_PHONE_NUMBER:
				// Going back always restores the predefined number, so custom input is lost.
				valueHolder.setText(predefinedPhoneNumber);
				valueHolder.setEnabled(false);
				valueHolder.clearFocus();
				otherButton.setText(R.string.other);
				hideKeyboard();
				break;
		}
		currentState = option;
	}
}
