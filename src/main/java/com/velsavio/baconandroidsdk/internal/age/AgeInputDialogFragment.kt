package com.velsavio.baconandroidsdk.internal.age

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.velsavio.baconandroidsdk.R
import com.velsavio.baconandroidsdk.model.age.AgeAssessment
import com.velsavio.baconandroidsdk.model.age.AgePolicy

/**
 * The built-in age self-declaration dialog: the user moves the slider to their age and shares it.
 * The callback gets the assessment for that age under the policy, or null once the dialog is
 * cancelled or declined. "Don't share" shows only when the policy allows declining.
 */
internal class AgeInputDialogFragment : DialogFragment() {
    private var policy: AgePolicy = AgePolicy.DEFAULT
    private var callback: ((AgeAssessment?) -> Unit)? = null

    fun setPolicy(policy: AgePolicy) {
        this.policy = policy
    }

    fun setCallback(callback: (AgeAssessment?) -> Unit) {
        this.callback = callback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.bacon_age_input_dialog, container, false)
        view.findViewById<ImageView>(R.id.baconAgeAppIcon)
            .setImageDrawable(requireActivity().applicationInfo.loadIcon(requireActivity().packageManager))
        val bubble = view.findViewById<TextView>(R.id.baconAgeBubble)
        val seekBar = view.findViewById<SeekBar>(R.id.baconAgeSeekBar)
        bubble.text = seekBar.progress.toString()
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                bubble.text = progress.toString()
            }

            override fun onStartTrackingTouch(bar: SeekBar) = Unit

            override fun onStopTrackingTouch(bar: SeekBar) = Unit
        })
        view.findViewById<View>(R.id.baconAgeShareButton).setOnClickListener {
            complete(AgeGatingManager(policy).assessmentForAge(seekBar.progress))
            dismiss()
        }
        view.findViewById<View>(R.id.baconAgeDontShareButton).apply {
            visibility = if (policy.allowDecline) View.VISIBLE else View.GONE
            setOnClickListener {
                complete(null)
                dismiss()
            }
        }
        return view
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        complete(null)
    }

    // The callback is taken once, so the dialog answers at most one time.
    private fun complete(assessment: AgeAssessment?) {
        callback?.also { callback = null }?.invoke(assessment)
    }
}
