package app.adapters

import android.content.Context
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.LocalCareerList
import android.gozayaan.hometown.utils.getCareerName
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.m0_2
import com.bumptech.glide.b_2
import com.bumptech.glide.load.engine.k_2
import com.bumptech.glide.request.g_2
import com.google.android.gms.measurement.internal.G1_2
import androidx.core.content.ContextCompat as DrawableHelper
/**
 * binding.b must be a ConstraintLayout and binding.c an ImageView; other types throw
 * ClassCastException.
 */
class CareerViewHolder(val binding: G1_2) :
    m0_2(binding.b as ConstraintLayout) {

    fun bindBangladeshBiman() {
        loadCareerLogo(
            a.context,
            LocalCareerList.localCareerBangladeshBiman.careerCode,
            DrawableHelper.getDrawable(
                a.context, LocalCareerList.localCareerBangladeshBiman.careerLogo!!
            ),
            binding
        )
    }

    fun bindUsBangla() {
        loadCareerLogo(
            a.context,
            LocalCareerList.localCareerUsBangla.careerCode,
            DrawableHelper.getDrawable(
                a.context,
                LocalCareerList.localCareerUsBangla.careerLogo!!
            ),
            binding
        )
    }

    companion object {
        /**
         * Lets Java code call loadCareerLogo without going through Companion.
         */
        @JvmStatic
        fun loadCareerLogo(
            context: Context,
            careerCode: String?,
            drawable: Drawable?,
            binding: G1_2
        ) {
            b_2.c(context).b(context).c(Drawable::class.java).x(drawable)
                .a(g_2().d(k_2.b))
                .h(R.drawable.png_progress_dialog)
                .a(
                    g_2().g(200, 125)
                )
                .d(k_2.d)
                .u(binding.c as ImageView)
            (binding.d as TextView).text = careerCode?.getCareerName()
        }
    }
}
