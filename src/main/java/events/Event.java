package events;

/**
 * The result that a {@link app.callback.TaskCallback} receives. Nothing in the tree reads a member of it.
 */
public class Event {
}
