// Stand-in for the support-desk SDK's app.net.state.ApiRequestFactory: builds API requests on the SDK's task dispatcher.
package app.net.state;

import app.threading.TaskDispatcher;

public class ApiRequestFactory {

	private final TaskDispatcher dispatcher;

	public ApiRequestFactory(TaskDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}
}
