// Stand-in for androidx.lifecycle.LifecycleRegistry: a Lifecycle that forwards the events it is handed to its observers.
package androidx.lifecycle;

import java.util.concurrent.CopyOnWriteArrayList;

public class LifecycleRegistry extends Lifecycle {

	private final LifecycleOwner owner;
	private final CopyOnWriteArrayList<LifecycleObserver> observers = new CopyOnWriteArrayList<>();
	private State state = State.INITIALIZED;

	public LifecycleRegistry(LifecycleOwner owner) {
		this.owner = owner;
	}

	@Override
	public void addObserver(LifecycleObserver observer) {
		// Unlike androidx, an observer added here gets no catch-up events up to the current state,
		// only events handled after it joins.
		observers.addIfAbsent(observer);
	}

	@Override
	public void removeObserver(LifecycleObserver observer) {
		observers.remove(observer);
	}

	@Override
	public State getCurrentState() {
		return state;
	}

	public void handleLifecycleEvent(Event event) {
		switch (event) {
			case ON_CREATE:
			case ON_STOP:
				state = State.CREATED;
				break;
			case ON_START:
			case ON_PAUSE:
				state = State.STARTED;
				break;
			case ON_RESUME:
				state = State.RESUMED;
				break;
			case ON_DESTROY:
				state = State.DESTROYED;
				break;
			default:
				break;
		}
		for (LifecycleObserver observer : observers) {
			if (observer instanceof LifecycleEventObserver) {
				((LifecycleEventObserver) observer).onStateChanged(owner, event);
			}
		}
	}
}
