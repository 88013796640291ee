package prinedor.hcg.events;

/**
 * Something that happened to a source object, sent to its listeners.
 *
 * @param <T> the type of the source
 */
public class Event<T> {

	public final T source;

	public Event(T source) {
		this.source = source;
	}
}
