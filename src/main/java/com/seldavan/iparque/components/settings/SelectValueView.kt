/*
 * A compound view that lets the user choose an integer, either from a row of toggle buttons built
 * from Setting options or by typing a non-negative number into a custom field. A toggle switches
 * between the two panels. setFixedOptions fills mFixedOptions and the button row in the same
 * order, so each button's index matches its option's index, and setValue relies on this to check
 * the right button. Every setValue call writes the value into the edit text, and the text watcher
 * then reports getValue() to the listener unless mAutoSync is off. getValue reads the edit text
 * while the custom panel shows and the selected fixed option otherwise, falling back to 0.
 */
package com.seldavan.iparque.components.settings

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.seldavan.iparque.R
import com.seldavan.iparque.components.InputFilterMinMax
import com.seldavan.iparque.models.Setting

class SelectValueView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Kept in the same order as the child buttons of mFixedOptionsHolder, so an index into this
     * list is also a button index.
     */
    private val mFixedOptions: MutableList<Setting> = mutableListOf()
    private val mLayout: ConstraintLayout
    private val mFixedOptionsHolder: LinearLayout
    private val mCustomOptionHolder: ConstraintLayout
    private val mCustomOptionEditText: EditText
    private val mCustomOptionToggleButton: ToggleButton
    private val mInstructionTextView: TextView
    private val mCustomValuePrefixTextView: TextView
    private val mCustomValueSuffixTextView: TextView
    /**
     * Updated only when setValue finds a matching fixed option, so it keeps the earlier choice
     * while a custom value is entered.
     */
    private var mFixedValueSelected: Setting? = null
    private var mShowingCustomOption: Boolean = false
    private var mListener: SelectValueViewInteraction? = null
    /**
     * setValue clears this flag only for the length of its own setText call, when preventSync is
     * true.
     */
    private var mAutoSync = true // Whether text changes are reported to the listener

    init {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.select_value, this, true)

        mLayout = getChildAt(0) as ConstraintLayout
        mFixedOptionsHolder = mLayout.findViewById(R.id.ll_predefined)!!
        mCustomOptionHolder = mLayout.findViewById(R.id.cl_other)!!
        mCustomOptionEditText = mLayout.findViewById(R.id.et_other)!!
        mCustomOptionToggleButton = mLayout.findViewById(R.id.tb_other)!!
        mInstructionTextView = mLayout.findViewById(R.id.tv_instruction)!!
        mCustomValuePrefixTextView = mLayout.findViewById(R.id.tv_pre_other_label)!!
        mCustomValueSuffixTextView = mLayout.findViewById(R.id.tv_pos_other_label)!!

        mCustomOptionEditText.filters = arrayOf<InputFilter>(
            InputFilterMinMax(0, Int.MAX_VALUE)
        )

        // Optional XML attributes; missing ones default to empty text.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.SelectValueView, 0, 0)

        val instruction = if (a.hasValue(R.styleable.SelectValueView_selectInstruction)) a.getString(R.styleable.SelectValueView_selectInstruction) else ""
        val customOptionHint = if (a.hasValue(R.styleable.SelectValueView_customOptionHint)) a.getString(R.styleable.SelectValueView_customOptionHint) else ""
        val customValueSuffix = if (a.hasValue(R.styleable.SelectValueView_customOptionPosLabel)) a.getString(R.styleable.SelectValueView_customOptionPosLabel) else ""
        val customValuePrefix = if (a.hasValue(R.styleable.SelectValueView_customOptionPreLabel)) a.getString(R.styleable.SelectValueView_customOptionPreLabel) else ""
        a.recycle()

        // setInstruction hides the instruction view when the text is blank, so a missing attribute
        // leaves the view hidden.
        setInstruction(instruction!!)
        setCustomOptionHint(customOptionHint)
        setCustomValueSuffix(customValueSuffix)
        setCustomValuePrefix(customValuePrefix)

        // Unchecking asks the listener to hide the keyboard before the custom panel is hidden.
        // showCustomOption then sets isChecked to the value it already has, so this listener does
        // not fire a second time.
        mCustomOptionToggleButton.setOnCheckedChangeListener { _, isChecked ->
            if (!isChecked && mListener != null) mListener?.onHideKeyboard()
            showCustomOption(isChecked)
        }

        mCustomOptionEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Runs on user edits and also on every setText from setValue. The value it reports
            // comes from the edit text only while the custom panel shows; otherwise it is the
            // selected fixed option.
            override fun afterTextChanged(s: Editable) {
                if (mListener != null && mAutoSync) {
                    mListener?.onValueChanged(getValue())
                }
            }
        })
    }

    /**
     * Shows either the fixed buttons or the custom panel, never both. It keeps the toggle and
     * mShowingCustomOption in step, because getValue picks its source from that flag.
     */
    private fun showCustomOption(show: Boolean) {
        mCustomOptionToggleButton.isChecked = show
        mFixedOptionsHolder.visibility = if (show) View.GONE else View.VISIBLE
        mCustomOptionHolder.visibility = if (show) View.VISIBLE else View.GONE
        mShowingCustomOption = show
    }

    /**
     * Rebuilds all buttons. Each button gets width 0 and weight 1 so the buttons share the row
     * equally. A click passes canToggleCustomOption false, so it selects the option without
     * switching panels. When setting is null the first option is selected. When options is empty
     * nothing is selected and mFixedValueSelected keeps its old value.
     */
    fun setFixedOptions(options: MutableList<Setting>, setting: Setting?) {
        mFixedOptionsHolder.removeAllViews()
        mFixedOptions.clear().also { mFixedOptions.addAll(options) }

        options.forEach { option ->
            val button = View.inflate(context, R.layout.select_value_toggle_button, null) as ToggleButton
            button.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f)
            button.setOnClickListener {
                setValue(option.value, false)
            }
            // An option with value 30 and no label shows "30".
            val toggleText = option.label ?: option.value.toString()

            button.textOff = toggleText
            button.textOn = toggleText
            button.text = toggleText
            mFixedOptionsHolder.addView(button)
        }

        if (options.isNotEmpty()) {
            setValue(setting ?: options[0], false)
        }
        mFixedOptionsHolder.invalidate()
    }

    fun setFixedOptions(options: MutableList<Setting>) {
        setFixedOptions(options, null)
    }

    /**
     * Example with options of values 15, 30 and 60: a value of 30 finds index 1, checks button 1
     * and unchecks the others, and with canToggleCustomOption true it keeps the fixed row shown. A
     * value of 45 matches nothing, so the fixed selection is left unchanged, and with
     * canToggleCustomOption true the custom panel opens. In every case the edit text is set to the
     * value.
     */
    fun setValue(value: Int, canToggleCustomOption: Boolean, preventSync: Boolean) {
        val option = mFixedOptions.firstOrNull { it.value == value }
        if (option != null && mFixedOptions.contains(option)) {
            mFixedValueSelected = option
            val selectedPosition = mFixedOptions.indexOf(option)
            for (i in 0 until mFixedOptionsHolder.childCount) {
                val toggleButton = mFixedOptionsHolder.getChildAt(i) as ToggleButton
                toggleButton.isChecked = i == selectedPosition
            }
        }
        if (canToggleCustomOption) {
            showCustomOption(option == null)
        }

        // The earlier flag is restored rather than forced to true, so a caller that has already
        // turned sync off stays silent.
        val autoSyncBefore = mAutoSync
        if (preventSync) mAutoSync = false
        mCustomOptionEditText.setText(value.toString())
        mAutoSync = autoSyncBefore
    }

    fun setValue(setting: Setting, canToggleCustomOption: Boolean = false) {
        setValue(setting.value, canToggleCustomOption, false)
    }

    /**
     * This is the only overload that defaults canToggleCustomOption to true, so it can switch
     * panels to match the value.
     */
    fun setValue(value: Int) {
        setValue(value, true, false)
    }

    fun setValue(value: Int, canToggleCustomOption: Boolean) {
        setValue(value, canToggleCustomOption, false)
    }

    fun setInstruction(text: String) {
        if (text.isBlank()) {
            mInstructionTextView.visibility = View.GONE
        } else {
            mInstructionTextView.text = text
            mInstructionTextView.visibility = View.VISIBLE
        }
    }

    fun setCustomOptionHint(text: String?) {
        mCustomOptionEditText.hint = text
    }

    fun setCustomValuePrefix(text: String?) {
        mCustomValuePrefixTextView.text = text
    }

    fun setCustomValueSuffix(text: String?) {
        mCustomValueSuffixTextView.text = text
    }

    fun getValue(): Int {
        if (mShowingCustomOption) {
            // Empty or non-numeric text returns 0; for example, a cleared field reads as 0.
            return mCustomOptionEditText.text.toString().toIntOrNull() ?: 0
        }
        return mFixedValueSelected?.value ?: 0
    }

    fun setListener(listener: SelectValueViewInteraction) {
        mListener = listener
    }

    interface SelectValueViewInteraction {
        fun onHideKeyboard()

        fun onValueChanged(value: Int)
    }
}
