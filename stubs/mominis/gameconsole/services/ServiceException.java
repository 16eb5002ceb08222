package mominis.gameconsole.services;

/**
 * Stand-in for the outside social service's failure (no package registry serves that code); see
 * {@link o}.
 */
public class ServiceException extends Exception {

	public ServiceException(String message) {
		super(message);
	}
}
