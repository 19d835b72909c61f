/*
 * Runs the first-launch tutorial on AppIntro2 with four image slides in wizard mode, a stretched
 * background image and custom button images. Both done and skip set RESULT_OK and finish, so the
 * caller receives the same result either way.
 */
package com.seldavan.iparque;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.seldavan.iparque.fragments.IntroSlideFragment;
import com.github.paolorotolo.appintro.AppIntro2;

/**
 * Clase utilizada para mostrar la introducción de la app
 * cuando se ejecuta por primera vez.
 */

public class IParqueIntroActivity extends AppIntro2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGoBackLock(true);
        setWizardMode(true);
        // The skip button is hidden, yet onSkipPressed still finishes with the same result as
        // done.
        showSkipButton(false);

        addSlide(IntroSlideFragment.newInstance(R.drawable.tutorial_image_1));
        addSlide(IntroSlideFragment.newInstance(R.drawable.tutorial_image_2));
        addSlide(IntroSlideFragment.newInstance(R.drawable.tutorial_image_3));
        addSlide(IntroSlideFragment.newInstance(R.drawable.tutorial_image_4));

        ImageView bgImageView = new ImageView(this);
        bgImageView.setImageResource(R.drawable.bg_intro_background);
        bgImageView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.white));
        // FIT_XY stretches the image to fill the whole screen, with a white colour behind it.
        bgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        bgImageView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ));
        setBackgroundView(bgImageView);

        // These button ids come from the AppIntro2 layout; only their images are replaced.
        ImageButton backButton = findViewById(R.id.back);
        backButton.setImageResource(R.drawable.button_circle_back);

        ImageButton nextButton = findViewById(R.id.next);
        nextButton.setImageResource(R.drawable.button_circle_next);

        ImageButton doneButton = findViewById(R.id.done);
        doneButton.setImageResource(R.drawable.button_circle_done);

        ImageButton skipButton = findViewById(R.id.skip);
        skipButton.setImageResource(R.drawable.button_circle_skip);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Selected and unselected dots get the same colour, so the indicator does not tell them
        // apart by colour; this is reapplied on every focus change.
        mController.setSelectedIndicatorColor(ContextCompat.getColor(this, R.color.colorPrimary));
        mController.setUnselectedIndicatorColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // RESULT_OK lets the launching activity know the tutorial was closed through its own
        // controls.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        setResult(Activity.RESULT_OK);
        finish();
    }
}
