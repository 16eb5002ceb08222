package mominis.gameconsole.services;

import android.content.Intent;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the outside social service that no package registry serves, written from its callers
 * (app.schedule.SocialServices and SocialServiceTask): a key/value store of floats kept in memory.
 * It answers once bound by d(a(intent)); before that each call throws ServiceException.
 */
public class o {

	private final Map<String, Float> values = new HashMap<>();
	private boolean bound;

	/** The connection the intent names; here the intent itself. */
	public Intent a(Intent intent) {
		return intent;
	}

	/** Binds to the connection that a gave. */
	public void d(Intent connection) throws p {
		bound = true;
	}

	public void remove(String key) throws ServiceException {
		store().remove(key);
	}

	public boolean has(String key) throws ServiceException {
		return store().containsKey(key);
	}

	public boolean exists(String key) throws ServiceException {
		return has(key);
	}

	/** The value kept under key; ValueException when there is none. */
	public float get(String key) throws ValueException, ServiceException {
		Float value = store().get(key);
		if (value == null) {
			throw new ValueException(key);
		}
		return value;
	}

	public void put(String key, float value) throws ServiceException {
		store().put(key, value);
	}

	private Map<String, Float> store() throws ServiceException {
		if (!bound) {
			throw new ServiceException("Service not bound");
		}
		return values;
	}
}
