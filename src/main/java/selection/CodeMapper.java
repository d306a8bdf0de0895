package selection;

/**
 * Maps a value to the status code it stands for.
 */
public interface CodeMapper {
    Object getCode(Object value);
}
