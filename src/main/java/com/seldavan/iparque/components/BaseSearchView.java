/*
 * Recolours a support SearchView for use on a dark background. Every constructor, after the
 * superclass has built its internal layout, calls one helper that finds the query text field, the
 * search button and the close button by id and gives them white text and white icon drawables.
 */
package com.seldavan.iparque.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;

import com.seldavan.iparque.R;

/**
 * A SearchView with white text and icons.
 */
public class BaseSearchView extends SearchView {

    /* Internal components */
    private SearchAutoComplete mSearchText;
    private ImageView mCloseIcon;
    private ImageView mSearchIcon;


    public BaseSearchView(Context context) {
        super(context);
        this.fixColors();
    }

    public BaseSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.fixColors();
    }

    public BaseSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.fixColors();
    }

    /**
     * Runs at the end of each constructor because the child views exist only once the superclass
     * constructor has created them. Each lookup is null-checked, so a missing child is skipped
     * instead of throwing.
     */
    private void fixColors() {
        this.mSearchText = (SearchAutoComplete) this.findViewById(R.id.search_src_text);
        if (this.mSearchText != null) {
            this.mSearchText.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
        this.mSearchIcon = (ImageView) this.findViewById(R.id.search_button);
        if (this.mSearchIcon != null) {
            this.mSearchIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_search_white_24dp));
        }
        this.mCloseIcon = (ImageView) this.findViewById(R.id.search_close_btn);
        if (this.mCloseIcon != null) {
            this.mCloseIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_close_white_24dp));
        }
    }
}
