/*
 * Binds a row showing an airline's logo and display name, taken from one of two fixed entries in
 * LocalCareerList. Each bind method reads the entry's code and logo resource, turns the logo into
 * a Drawable with ContextCompat, and passes both to the shared loadCareerLogo. loadCareerLogo
 * loads the drawable into the row's ImageView through Glide and writes getCareerName's result into
 * its TextView.
 */
package app.adapters

import android.content.Context
import android.gozayaan.hometown.R
import android.gozayaan.hometown.data.LocalCareerList
import android.gozayaan.hometown.utils.getCareerName
import android.graphics.drawable.Drawable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.measurement.internal.G1_2
import androidx.core.content.ContextCompat as DrawableHelper
class CareerViewHolder(val binding: G1_2) :
    RecyclerView.ViewHolder(binding.b as View) {

    /**
     * The !! on careerLogo throws NullPointerException before Glide is reached if this entry has
     * no logo resource.
     */
    fun bindBangladeshBiman() {
        loadCareerLogo(
            itemView.context,
            LocalCareerList.INSTANCE.localCareerBangladeshBiman.careerCode,
            DrawableHelper.getDrawable(
                itemView.context, LocalCareerList.INSTANCE.localCareerBangladeshBiman.careerLogo!!
            ),
            binding
        )
    }

    /**
     * Follows the same steps as bindBangladeshBiman but reads the US-Bangla entry. Both methods
     * resolve resources through itemView's context.
     */
    fun bindUsBangla() {
        loadCareerLogo(
            itemView.context,
            LocalCareerList.INSTANCE.localCareerUsBangla.careerCode,
            DrawableHelper.getDrawable(
                itemView.context,
                LocalCareerList.INSTANCE.localCareerUsBangla.careerLogo!!
            ),
            binding
        )
    }

    companion object {
        @JvmStatic
        fun loadCareerLogo(
            context: Context,
            careerCode: String?,
            drawable: Drawable?,
            binding: G1_2
        ) {
            // Glide shows png_progress_dialog until the in-memory drawable is ready, then resizes
            // it to 200 by 125 pixels before setting it. The name text below is set at once, not
            // when the image finishes.
            Glide.with(context).load(drawable)
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                .placeholder(R.drawable.png_progress_dialog)
                .apply(
                    RequestOptions().override(200, 125)
                )
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(binding.c as ImageView)
            (binding.d as TextView).text = getCareerName(careerCode)
        }
    }
}
