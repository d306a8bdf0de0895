package japanese.base;

import org.threeten.bp.temporal.Temporal;
import org.threeten.bp.temporal.TemporalUnit;

public abstract class JapaneseTemporalArithmetic extends JapaneseTemporalBase
		implements Temporal
{
	/**
	 * Subtraction is defined through plus, so subclasses only need to implement plus.
	 */
	@Override
	public Temporal minus(long amount, TemporalUnit unit)
	{
		// Negating Long.MIN_VALUE overflows, so it is subtracted in two steps.
		if (amount == Long.MIN_VALUE)
			return plus(Long.MAX_VALUE, unit).plus(1L, unit);
		return plus(-amount, unit);
	}
}
