package helpers

import android.gozayaan.hometown.data.PrefManager
import android.gozayaan.hometown.data.models.auth.JwtTokenRefreshBody
import android.gozayaan.hometown.data.repos.HomeRepository
import androidx.fragment.app.Fragment
import app.utils.AppUtils

/**
 * Logs the user out: the backend revokes the refresh token (#4), then, whatever it answered, the
 * session is cleared and the app starts again at its first screen, which goes on to home.
 */
fun Fragment.logOut(homeRepository: HomeRepository) {
    homeRepository.logout(JwtTokenRefreshBody(PrefManager.getJwtRefreshToken()))
        .observe(viewLifecycleOwner) { state ->
            if (state == null || state.isInProgress) return@observe
            PrefManager.logOut()
            PrefManager.setOpenHomePage(true)
            AppUtils.restartApp(requireActivity(), requireContext().applicationContext)
        }
}
