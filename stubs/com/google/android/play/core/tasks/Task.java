// Stand-in for Play Core's com.google.android.play.core.tasks.Task: a result that is already known when the task is handed out.
package com.google.android.play.core.tasks;

/**
 * Always complete; listeners run at once on the calling thread, not on the main thread as in Play
 * Core.
 */
public final class Task<ResultT> {

	private final ResultT result;
	private final Exception exception;

	private Task(ResultT result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public static <ResultT> Task<ResultT> forResult(ResultT result) {
		return new Task<>(result, null);
	}

	public static <ResultT> Task<ResultT> forException(Exception exception) {
		return new Task<>(null, exception);
	}

	public boolean isComplete() {
		return true;
	}

	public boolean isSuccessful() {
		return exception == null;
	}

	public ResultT getResult() {
		if (exception != null) {
			throw new IllegalStateException(exception);
		}
		return result;
	}

	public Exception getException() {
		return exception;
	}

	public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
		listener.onComplete(this);
		return this;
	}
}
