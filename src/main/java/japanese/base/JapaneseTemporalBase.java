/*
 * Supplies default range, query and get for temporal accessors, and leaves isSupported and getLong
 * to subclasses; get checks that getLong's value fits in an int and lies within the field's range.
 */
package japanese.base;

import org.threeten.bp.temporal.ChronoField;
import org.threeten.bp.temporal.TemporalAccessor;
import org.threeten.bp.temporal.TemporalField;
import org.threeten.bp.temporal.TemporalQueries;
import org.threeten.bp.temporal.TemporalQuery;
import org.threeten.bp.temporal.UnsupportedTemporalTypeException;
import org.threeten.bp.temporal.ValueRange;

public abstract class JapaneseTemporalBase implements TemporalAccessor
{
	@Override
	public ValueRange range(TemporalField field)
	{
		// A supported ChronoField uses its fixed range, an unsupported one throws, and any other
		// field refines its range against this object.
		if (field instanceof ChronoField)
		{
			if (isSupported(field))
			{
				return ((ChronoField) field).range();
			}
			throw new UnsupportedTemporalTypeException(
					"Unsupported field: " + field);
		}
		return field.rangeRefinedBy(this);
	}

	@Override
	public Object query(TemporalQuery query)
	{
		if (query == TemporalQueries.zoneId() || query == TemporalQueries.chronology() || query == TemporalQueries.precision())
		{
			return null;
		}
		return query.queryFrom(this);
	}

	@Override
	public int get(TemporalField field)
	{
		return range(field).checkValidIntValue(getLong(field), field);
	}
}
