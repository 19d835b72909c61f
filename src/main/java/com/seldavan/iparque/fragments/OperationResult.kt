/*
 * Shows the progress of an operation as pending, cancelling, success or error, using an icon, a
 * status text, an optional extra message and a spinner. The starting status and the text and image
 * resource IDs come from the arguments bundle; onCreateView applies the starting status, and the
 * host then calls set to move between states. Entering success starts a six-second countdown bar
 * that, when it runs out, notifies the host Activity through OnFragmentInteractionListener. The
 * host can also resize the container through containerHeight, and the stored size is reapplied in
 * onViewCreated in case it was set before the view existed.
 */
package com.seldavan.iparque.fragments

import android.animation.LayoutTransition
import android.content.Context
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.seldavan.iparque.R

private const val STATUS = "status"
private const val PENDING_IMAGE = "pendingImage"
private const val PENDING_TEXT = "pendingText"
private const val PENDING_TIMEOUT_TEXT = "cancellingText"
private const val SUCCESS_TEXT = "success_text"
private const val ERROR_TEXT = "error_text"
/**
 * scaleX values for the spinner: 1 draws it normally, -1 mirrors it so the cancelling state turns
 * the opposite way.
 */
private const val PROGRESS_BAR_LTR = 1f
private const val PROGRESS_BAR_RTL = -1f
/**
 * Success countdown length in milliseconds, also used as the bar's max so progress maps directly
 * to the remaining time.
 */
private const val DELAY = 6000
private const val TAG = "OperationResult"
/**
 * Tick interval in milliseconds; over DELAY this gives about 600 bar updates.
 */
private const val TIMER_TICK_DELAY = 10

class OperationResult : Fragment() {
    private var initialStatus: Status? = null
    private var icon: ImageView? = null
    private var statusMessage: TextView? = null
    private var extraMessage: TextView? = null
    private var progressIndicator: ProgressBar? = null
    private var pendingImageResource: Int? = null
    private var pendingText: Int? = null
    private var cancellingText: Int? = null
    private var successText: Int? = null
    private var errorText: Int? = null
    private var timer: CountDownTimer? = null
    private var listener: OnFragmentInteractionListener? = null
    private var progressBar: ProgressBar? = null
    private var containerView: ConstraintLayout? = null

    /**
     * Null means wrap content. The setter applies the height at once if the container exists;
     * otherwise onViewCreated applies the stored value later.
     */
    var containerHeight: Int? = null
        set(height) {
            resizeContainerWith(height)
            field = height
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Requires the STATUS argument to hold a Status name, as newInstance writes it; any
            // other value makes valueOf throw.
            initialStatus = Status.valueOf(it.getString(STATUS) ?: "")
            // getInt returns 0 for absent keys, so whenever arguments exist these resource fields
            // end up non-null and the null checks in the state methods only matter without
            // arguments.
            pendingImageResource = it.getInt(PENDING_IMAGE)
            pendingText = it.getInt(PENDING_TEXT)
            cancellingText = it.getInt(PENDING_TIMEOUT_TEXT)
            successText = it.getInt(SUCCESS_TEXT)
            errorText = it.getInt(ERROR_TEXT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.fragment_operation_result, container, false)
        icon = v.findViewById(R.id.iv_status_icon)
        statusMessage = v.findViewById(R.id.tv_status_message)
        extraMessage = v.findViewById(R.id.tv_extra_message)
        progressIndicator = v.findViewById(R.id.pb_progress)
        progressBar = v.findViewById(R.id.pb_timer)
        containerView = v.findViewById(R.id.cl_container)

        // Make view group expand transitions look smoother
        containerView?.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)

        // Set the initial fragment state
        set(initialStatus)
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Apply the container size once the view has been created
        resizeContainerWith(containerHeight)
    }

    /**
     * Cancelling the timer first means leaving SUCCESS, or entering it again, never fires a stale
     * onSuccessProgressBarEnd. message is a string resource ID; without one the extra line is
     * cleared and hidden. Before inflation the null-safe calls skip the view updates.
     */
    fun set(status: Status?, message: Int? = null) {
        timer?.cancel()
        when (status) {
            Status.PENDING -> setPending()
            Status.ERROR -> setError()
            Status.SUCCESS -> setSuccessful()
            Status.CANCELLING -> setCancelling()
            null -> Log.d(TAG, "The specified status is null or doesn't exist")
        }

        // If there's a message, show it to the user, otherwise clear the text, and make it hidden
        if (message == null) {
            extraMessage?.visibility = View.GONE
            extraMessage?.text = ""
        } else {
            extraMessage?.visibility = View.VISIBLE
            extraMessage?.setText(message)
        }
    }

    /**
     * Dropping the listener and stopping the countdown keeps callbacks from reaching a host the
     * fragment has detached from; onDetach calls this, and the host may call it too.
     */
    fun finishTasks() {
        listener = null
        timer?.cancel()
    }

    private fun resizeContainerWith(height: Int?) {
        containerView?.apply {
            // Reassigning layoutParams, rather than only changing the object, makes the view
            // request a new layout; a null height restores WRAP_CONTENT.
            layoutParams = layoutParams?.apply { this.height = height ?: ViewGroup.LayoutParams.WRAP_CONTENT }
        }
    }

    private fun setPending() {
        pendingImageResource?.also { icon?.setImageResource(it) }
        progressIndicator?.apply {
            visibility = View.VISIBLE
            // To make sure it's not mirrored
            scaleX = PROGRESS_BAR_LTR
        }
        pendingText?.also { statusMessage?.setText(it) }
    }

    private fun setCancelling() {
        pendingImageResource?.let { icon?.setImageResource(it) }
        // Make the icon behave as it is currently cancelling a pending task
        progressIndicator?.apply {
            visibility = View.VISIBLE
            // Mirror the action, so it shows an opposed motion
            scaleX = PROGRESS_BAR_RTL
        }

        // Tell the user that the app is currently cancelling a pending request
        cancellingText?.also { statusMessage?.setText(it) }
    }

    private fun setSuccessful() {
        // Success hides the spinner and shows the countdown bar, filled to DELAY.
        icon?.setImageResource(R.drawable.sucesso)

        progressIndicator?.visibility = View.GONE
        successText?.also { statusMessage?.setText(it) }

        progressBar?.max = DELAY
        progressBar?.progress = DELAY
        progressBar?.visibility = View.VISIBLE
        // Each tick sets progress to the remaining milliseconds, so the bar drains from 6000
        // toward 0; for example, 1.5 s in, progress is about 4500.
        timer = object : CountDownTimer(DELAY.toLong(), TIMER_TICK_DELAY.toLong()) {
            override fun onTick(millisUntilFinished: Long) {
                progressBar?.progress = millisUntilFinished.toInt()
            }

            // Sets the bar empty explicitly, since the last tick can leave a small remainder, then
            // tells the host.
            override fun onFinish() {
                progressBar?.progress = 0
                listener?.onSuccessProgressBarEnd()
            }
        }
        timer?.start()
    }

    private fun setError() {
        // The error state starts no timer; set has already cancelled any earlier countdown.
        icon?.setImageResource(R.drawable.erro)

        progressIndicator?.visibility = View.GONE
        errorText?.also { statusMessage?.setText(it) }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a host that implements the interface receives the success callback; otherwise
        // listener stays null and the countdown ends silently.
        if (context is OnFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        finishTasks()
    }

    interface OnFragmentInteractionListener {
        fun onSuccessProgressBarEnd()
    }

    /**
     * The fragment passes a status through its arguments by name via name and valueOf, not by
     * code.
     */
    enum class Status(val code: Int) {
        PENDING(1), SUCCESS(2), ERROR(3), CANCELLING(4);

    }

    companion object {
        @JvmStatic
        fun newInstance(
            status: Status,
            pendingImage: Int,
            pendingText: Int,
            cancellingText: Int,
            successText: Int,
            errorText: Int
        ): OperationResult {
            // Stores the status as its enum name for the valueOf in onCreate, and the image and
            // text resource IDs as ints.
            return OperationResult().apply {
                arguments = Bundle().apply {
                    putString(STATUS, status.name)
                    putInt(PENDING_IMAGE, pendingImage)
                    putInt(PENDING_TEXT, pendingText)
                    putInt(PENDING_TIMEOUT_TEXT, cancellingText)
                    putInt(SUCCESS_TEXT, successText)
                    putInt(ERROR_TEXT, errorText)
                }
            }
        }
    }
}
