/*
 * Intro slide that shows the drawable resource passed to newInstance. The resource id is kept in
 * the fragment arguments, so it is still there when the system recreates the fragment.
 */
package com.seldavan.iparque.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One slide of the first-run intro: a single image filling the page.
 */
public class IntroSlideFragment extends BaseFragment {

    private static final String ARG_IMAGE = "image";

    public IntroSlideFragment() {
        // Required empty public constructor
    }

    /**
     * Create slides here: the system rebuilds fragments through the empty constructor and restores
     * only the arguments, so an image passed any other way would be lost.
     */
    public static IntroSlideFragment newInstance(int imageResId) {
        IntroSlideFragment fragment = new IntroSlideFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE, imageResId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // getArguments() is null for a fragment made with the plain constructor, so this line
        // needs newInstance to have been used.
        imageView.setImageResource(getArguments().getInt(ARG_IMAGE));
        return imageView;
    }
}
