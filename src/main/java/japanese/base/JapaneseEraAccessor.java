/*
 * Gives an era object TemporalAccessor behaviour in which ERA is the only ChronoField it supports.
 * The era number is read through JapaneseEra.getValue(), so the receiver must be a JapaneseEra at
 * run time or the casts throw ClassCastException. This class replaces the base query and get,
 * while range is inherited from JapaneseTemporalBase.
 */
package japanese.base;

import org.threeten.bp.chrono.Era;
import org.threeten.bp.chrono.JapaneseEra;
import org.threeten.bp.temporal.ChronoField;
import org.threeten.bp.temporal.ChronoUnit;
import org.threeten.bp.temporal.Temporal;
import org.threeten.bp.temporal.TemporalField;
import org.threeten.bp.temporal.TemporalQueries;
import org.threeten.bp.temporal.TemporalQuery;
import org.threeten.bp.temporal.UnsupportedTemporalTypeException;

public abstract class JapaneseEraAccessor extends JapaneseTemporalBase
		implements Era
{
	@Override
	public final Object query(TemporalQuery query)
	{
		if (query == TemporalQueries.precision())
		{
			return ChronoUnit.ERAS;
		}
		// Unlike the base, this also returns null for zone, offset, local date and local time
		// queries; any other query is handed to the query's own queryFrom.
		if (query == TemporalQueries.chronology() || query == TemporalQueries.zone() || query == TemporalQueries.zoneId() || query == TemporalQueries.offset()
				|| query == TemporalQueries.localDate() || query == TemporalQueries.localTime())
		{
			return null;
		}
		return query.queryFrom(this);
	}

	@Override
	public final boolean isSupported(TemporalField field)
	{
		if (field instanceof ChronoField)
		{
			return field == ChronoField.ERA;
		}
		return field != null && field.isSupportedBy(this);
	}

	@Override
	public final int get(TemporalField field)
	{
		if (field == ChronoField.ERA)
		{
			return ((JapaneseEra)(Object)this).getValue();
		}
		// For any ChronoField other than ERA, range() throws UnsupportedTemporalTypeException
		// before getLong ever runs.
		return range(field).checkValidIntValue(getLong(field), field);
	}

	@Override
	public final long getLong(TemporalField field)
	{
		if (field == ChronoField.ERA)
		{
			return ((JapaneseEra)(Object)this).getValue();
		}
		if (field instanceof ChronoField)
		{
			throw new UnsupportedTemporalTypeException("Unsupported field: " + field);
		}
		return field.getFrom(this);
	}

	@Override
	public final Temporal adjustInto(Temporal temporal)
	{
		ChronoField chronoField = ChronoField.ERA;
		return temporal.with(chronoField, ((JapaneseEra)(Object)this).getValue());
	}
}
