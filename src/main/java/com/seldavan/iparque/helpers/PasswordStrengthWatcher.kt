/*
 * Shows a live strength estimate for a password as it is typed. On each text change the text is
 * scored with zxcvbn, and the score sets three things: the progress bar to 33, 66 or 100, the tint
 * of the bar's progress layer to weak, medium or strong, and a label made of a fixed prefix plus a
 * bold level name. Empty text resets the bar to 0 and shows a placeholder instead. The bar, label
 * and estimator are passed in and kept for the watcher's life, and strings and colors come from
 * the application's base context. Only onTextChanged does any work.
 */
package com.seldavan.iparque.helpers

import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.LayerDrawable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.seldavan.iparque.BaseApplication
import com.seldavan.iparque.R
import com.nulabinc.zxcvbn.Strength
import com.nulabinc.zxcvbn.Zxcvbn

class PasswordStrengthWatcher(
    private val passwordStrengthLevelIndicator: ProgressBar,
    private val strengthDescription: TextView,
    private val zxcvbn: Zxcvbn
): TextWatcher {

    companion object{
        /**
         * zxcvbn scores run from 0 to 4, so 0 and 1 count as weak, exactly 2 as medium, and 3 or 4
         * as strong.
         */
        const val mediumLevel = 2
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

    override fun onTextChanged(
        password: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
        val strength: Strength = zxcvbn.measure(password.toString())
        val score: Int = strength.score

        // The bar's progress drawable must be a LayerDrawable or this cast throws; only its
        // android.R.id.progress layer is tinted, so the background track keeps its own color.
        val progressLayer: LayerDrawable = passwordStrengthLevelIndicator.progressDrawable as LayerDrawable
        val progress = progressLayer.findDrawableByLayerId(android.R.id.progress)

        if (password == null) return
        // The empty case sets no tint, so the bar keeps the last color it had until the next
        // non-empty input.
        if (password.isEmpty()) {
            passwordStrengthLevelIndicator.progress = 0
            strengthDescription.text = BaseApplication.getInstance().baseContext.getString(R.string.level_indicator_place_holder)
            return
        }

        when {
            // For example, a score of 1 lands here and gives a bar at 33 with the weak color; a
            // score of 4 falls through to the strong branch and gives 100.
            score < mediumLevel -> {
                // SRC_IN keeps the layer's shape and alpha but replaces its color with the given
                // one.
                progress.setColorFilter(ContextCompat.getColor(BaseApplication.getInstance().baseContext, R.color.password_weak),
                    PorterDuff.Mode.SRC_IN)
                passwordStrengthLevelIndicator.progress = 33

                val result = SpannableStringBuilder()
                    .append(BaseApplication.getInstance().baseContext.getString(R.string.level_indicator))
                // the level name is shown in bold
                val boldStart = result.length
                result.append(
                    BaseApplication.getInstance().baseContext.getString(
                        R.string.level_indicator_weak
                    )
                )
                // boldStart is the prefix length, so the span covers only the level name; a
                // 7-character prefix and a 4-character name give a bold range from 7 to 11.
                result.setSpan(StyleSpan(Typeface.BOLD), boldStart, result.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                strengthDescription.text = result
            }
            (score == mediumLevel) -> {
                progress.setColorFilter(ContextCompat.getColor(BaseApplication.getInstance().baseContext, R.color.password_medium),
                    PorterDuff.Mode.SRC_IN)
                // The three levels split the bar into thirds: 33, then 66, then the full 100.
                passwordStrengthLevelIndicator.progress = 66

                val result = SpannableStringBuilder()
                    .append(BaseApplication.getInstance().baseContext.getString(R.string.level_indicator))
                val boldStart = result.length
                result.append(
                    BaseApplication.getInstance().baseContext.getString(
                        R.string.level_indicator_medium
                    )
                )
                result.setSpan(StyleSpan(Typeface.BOLD), boldStart, result.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                strengthDescription.text = result
            }
            else -> {
                progress.setColorFilter(ContextCompat.getColor(BaseApplication.getInstance().baseContext, R.color.password_strong),
                    PorterDuff.Mode.SRC_IN)
                passwordStrengthLevelIndicator.progress = 100

                val result = SpannableStringBuilder()
                    .append(BaseApplication.getInstance().baseContext.getString(R.string.level_indicator))
                val boldStart = result.length
                result.append(
                    BaseApplication.getInstance().baseContext.getString(
                        R.string.level_indicator_strong
                    )
                )
                result.setSpan(StyleSpan(Typeface.BOLD), boldStart, result.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                strengthDescription.text = result
            }
        }
    }

    /**
     * Nothing runs here, because all updates happen in onTextChanged.
     */
    override fun afterTextChanged(s: Editable?) {

    }
}
