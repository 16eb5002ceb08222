/*
 * Runs a sequence of numbered requests against SocialServices and prints each callback's result
 * and code. The calls keep the order the class needs: initialize, bind a service, send requests,
 * destroy. Each printed tag pairs a request code with a word.
 */
package app.schedule;

import android.content.Intent;
import mominis.gameconsole.services.o;

/**
 * The README's social services example: a caller that binds the stand-in service and prints what
 * each request's callback receives.
 */
public final class SocialExample {

	public static void main(String[] args) {
		SocialServices.initialize();
		SocialServices.bindSocialService(new o(), new Intent());
		// One key array is shared by the requests that take only a key.
		Object[] key = {"coins"};
		SocialServices.sendRequest(9, new Object[] {"coins", 12.5f}, show("9 put"), false);
		SocialServices.sendRequest(1, key, show("1 has"), false);
		SocialServices.sendRequest(2, key, show("2 exists"), false);
		SocialServices.sendRequest(8, key, show("8 get"), false);
		SocialServices.sendRequest(0, key, show("0 remove"), false);
		// The get is repeated after the remove so its output can be set beside the first get's.
		SocialServices.sendRequest(8, key, show("8 get"), false);
		SocialServices.destroy();
	}

	static Callback show(String request) {
		// Each callback prints the request's tag with the result and code it receives.
		return (result, code) -> System.out.println(request + ": result " + result + ", code " + code);
	}
}
