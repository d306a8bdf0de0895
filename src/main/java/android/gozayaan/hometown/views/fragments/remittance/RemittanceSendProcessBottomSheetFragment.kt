/*
 * Shows a bottom sheet of four illustrated steps of the sending process and closes when continue
 * is tapped. onViewCreated fills each item row with its image and text and registers this fragment
 * as the continue button's listener. onClick then dismisses the sheet.
 */
package android.gozayaan.hometown.views.fragments.remittance

import android.gozayaan.hometown.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.hometown.support.BaseBottomSheetFragment
import layouts.KycVerificationTypeBinding

class RemittanceSendProcessBottomSheetFragment : BaseBottomSheetFragment(), View.OnClickListener {

    private var binding: KycVerificationTypeBinding? = null

    /**
     * Only the continue button is handled, and it simply dismisses the sheet. Any other id does
     * nothing.
     */
    override fun onClick(view: View?) {
        binding!!.apply {
            when (view?.id) {
                continueButton.id -> {
                    dismiss()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = KycVerificationTypeBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding!!.apply {
            continueButton.setOnClickListener(this@RemittanceSendProcessBottomSheetFragment)

            // The four rows are filled in the same way, each pairing one numbered drawable with
            // the matching numbered string.
            firstItem.apply {
                image.setImageResource(R.drawable.ic_send_process_1)
                text.text = getString(R.string.send_process_item_1)
            }

            secondItem.apply {
                image.setImageResource(R.drawable.ic_send_process_2)
                text.text = getString(R.string.send_process_item_2)
            }

            thirdItem.apply {
                image.setImageResource(R.drawable.ic_send_process_3)
                text.text = getString(R.string.send_process_item_3)
            }

            fourthItem.apply {
                image.setImageResource(R.drawable.ic_send_process_4)
                text.text = getString(R.string.send_process_item_4)
            }
        }
    }
}
