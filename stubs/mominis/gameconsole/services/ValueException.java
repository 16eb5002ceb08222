package mominis.gameconsole.services;

/**
 * Stand-in for the outside social service's missing value (no package registry serves that code);
 * thrown by {@link o#get} for a key that holds no value.
 */
public class ValueException extends Exception {

	public ValueException(String key) {
		super(key);
	}
}
