/*
 * Constraint layout that, once its children are inflated, finds a password field, a progress bar
 * and a description text, and attaches a PasswordStrengthWatcher built from them and a new Zxcvbn
 * instance to the field. The three ids must be among this view's children; the !! throws if any of
 * them is missing.
 */
package com.seldavan.iparque.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.seldavan.iparque.R
import com.seldavan.iparque.helpers.PasswordStrengthWatcher
import com.nulabinc.zxcvbn.Zxcvbn
import com.rengwuxian.materialedittext.MaterialEditText

class PasswordLayout: ConstraintLayout {

    private lateinit var passwordEditText : MaterialEditText
    private lateinit var passwordStrengthLevelIndicator : ProgressBar
    private lateinit var strengthDescription : TextView

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onFinishInflate() {
        super.onFinishInflate()

        passwordEditText = findViewById(R.id.password)!!
        passwordStrengthLevelIndicator = findViewById(R.id.progressMeter)!!
        strengthDescription = findViewById(R.id.strengthDescription)!!

        // One estimator is created per layout, and the watcher reuses it for every text change.
        val zxcvbn = Zxcvbn()
        passwordEditText.addTextChangedListener(PasswordStrengthWatcher(passwordStrengthLevelIndicator, strengthDescription, zxcvbn))
    }
}
