/*
 * Debounces text edits on two remittance screens. On each afterTextChanged it cancels the pending
 * Timer and schedules a fresh timer task 600 ms later, so only the last edit in a burst reaches
 * the task. The private constructor takes a kind flag that the public constructors set: 1 for the
 * home fragment with its home binding, and 0 for the other-bank fragment with a day item binding.
 * Every callback branches on that flag. The binding is held as Any and cast back per kind, so kind
 * and binding type must stay paired.
 */
package android.gozayaan.hometown.views.fragments.remittance

import android.gozayaan.hometown.base_classes.RemittanceBaseFragment
import android.gozayaan.hometown.views.fragments.remittance.home.RemittanceHomeFragment
import android.gozayaan.hometown.views.fragments.remittance.home.RemittanceHomeTimerTask
import android.text.Editable
import android.text.TextWatcher
import bindings.DayItemBinding
import viewbinding.RemittanceHomeBinding
import java.util.Timer

class RemittanceDebounceTextWatcher private constructor(
    private val kind: Int,
    private val fragment: RemittanceBaseFragment,
    private val binding: Any
) : TextWatcher {

    /**
     * A new Timer replaces this one after every cancel, because a cancelled java.util.Timer throws
     * IllegalStateException on any later schedule call.
     */
    private var timer = Timer()
    /**
     * Quiet period: edits at 0 ms and 400 ms leave a single task, which runs near 1000 ms.
     */
    private val delayMillis: Long = 600L

    constructor(
        fragment: RemittanceHomeFragment,
        binding: RemittanceHomeBinding
    ) : this(1, fragment, binding)

    constructor(
        fragment: RemittanceOtherBankFragment,
        binding: DayItemBinding
    ) : this(0, fragment, binding)

    override fun beforeTextChanged(p1: CharSequence?, p2: Int, p3: Int, p4: Int) {
        when (kind) {
            0 -> {}
            else -> {
                (fragment as RemittanceHomeFragment).binding!!.amountInput.setSelection(fragment.binding!!.amountInput.text?.length ?: 0)
            }
        }
    }

    /**
     * Both branches are empty and exist only to satisfy TextWatcher.
     */
    override fun onTextChanged(p1: CharSequence?, p2: Int, p3: Int, p4: Int) {
        when (kind) {
            0 -> {}
            else -> {}
        }
    }

    override fun afterTextChanged(s: Editable?) {
        when(kind) {
            0 -> {
                timer.cancel()
                timer = Timer()
                timer.schedule(
                    RemittanceOtherBankTimerTask(
                        fragment as RemittanceOtherBankFragment,
                        binding as DayItemBinding
                    ), delayMillis
                )
            }
            else -> {
                timer.cancel()
                fragment as RemittanceHomeFragment

                // Only the home branch also calls cancelJob on the view model's job manager before
                // rescheduling.
                fragment.viewModel.jobManager.cancelJob()
                timer = Timer()
                timer.schedule(
                    RemittanceHomeTimerTask(fragment, binding as RemittanceHomeBinding),
                    delayMillis
                )
            }
        }
    }
}
