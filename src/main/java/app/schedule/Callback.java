/*
 * Declares the single callback through which a social request delivers its result.
 */
package app.schedule;

/**
 * Receives the answer to one social service request: the result and its code (1 done, 0 no value,
 * 2 the service failed).
 */
public interface Callback {

	void onResult(Number result, int resultCode);
}
