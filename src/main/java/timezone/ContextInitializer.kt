package timezone

import android.content.Context
import org.threeten.bp.zone.TzdbZoneRulesProvider
import org.threeten.bp.zone.ZoneRulesInitializer
import org.threeten.bp.zone.ZoneRulesProvider

/**
 * Loads ThreeTenBP's time-zone rules (the TZDB data its jar carries) when they are first needed.
 */
class ContextInitializer(context: Context) : ZoneRulesInitializer() {
    override fun initializeProviders() {
        ZoneRulesProvider.registerProvider(TzdbZoneRulesProvider())
    }
}
