/*
 * Tests SocialServices' request path and its checks on the order of calls. Requests go through
 * send, whose callback records each answer as "result/code" in answers. tearDown destroys an
 * initialized service and clears socialService, so each test starts uninitialized and unbound.
 */
package app.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertThrows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import mominis.gameconsole.services.o;
import org.junit.After;
import org.junit.Test;

/** The social service requests through SocialServices with the stand-in service, and calls out of turn. */
public class SocialServicesTest {

	private final List<String> answers = new ArrayList<>();

	private void send(int code, Object... params) {
		// The last argument is false here. The threaded case below passes true and expects its
		// callback on another thread, while these answers are read at once.
		SocialServices.sendRequest(code, params, (result, resultCode) -> answers.add(result + "/" + resultCode), false);
	}

	@After
	public void tearDown() {
		if (SocialServices.isInitialized()) {
			SocialServices.destroy();
		}
		// Cleared even when destroy is not reached, since unboundServiceGivesCodeTwo sets the
		// field directly.
		SocialServices.socialService = null;
	}

	@Test
	public void eachRequestGivesItsResultAndCode() throws Exception {
		SocialServices.initialize();
		SocialServices.bindSocialService(new o(), null);
		send(8, "coins");
		send(9, "coins", 12.5f);
		send(1, "coins");
		send(2, "coins");
		send(8, "coins");
		send(0, "coins");
		send(1, "coins");
		send(2, "coins");
		// Traced: the first 8 gives 0 with code 0. After 9 stores 12.5, requests 9, 1 and 2 give
		// 1, and 8 gives 12.5, all with code 1. Request 0 then gives 0, and 1 and 2 give 0, still
		// with code 1.
		assertEquals(List.of("0/0", "1/1", "1/1", "1/1", "12.5/1", "0/1", "0/1", "0/1"), answers);

		// An unknown code throws and runs no callback, so answers stays at 8.
		assertThrows(IllegalArgumentException.class, () -> send(5, "coins"));
		assertEquals(8, answers.size());

		CountDownLatch done = new CountDownLatch(1);
		Thread[] ranOn = new Thread[1];
		SocialServices.sendRequest(8, new Object[] {"coins"}, (result, code) -> {
			ranOn[0] = Thread.currentThread();
			done.countDown();
		}, true);
		done.await(5, TimeUnit.SECONDS);
		assertNotSame(Thread.currentThread(), ranOn[0]);
	}

	@Test
	public void unboundServiceGivesCodeTwo() {
		SocialServices.initialize();
		// Setting socialService without bindSocialService leaves it unbound: both requests answer
		// 0 with code 2.
		SocialServices.socialService = new o();
		send(9, "coins", 1f);
		send(8, "coins");
		assertEquals(List.of("0/2", "0/2"), answers);
	}

	@Test
	public void callsOutOfTurnThrow() {
		// Before initialize, a send throws and destroy throws IllegalStateException.
		assertThrows(RuntimeException.class, () -> send(1, "coins"));
		assertThrows(IllegalStateException.class, SocialServices::destroy);
		SocialServices.initialize();
		// A second initialize throws, and so does a send made before a service is bound.
		assertThrows(RuntimeException.class, SocialServices::initialize);
		assertThrows(RuntimeException.class, () -> send(1, "coins"));
		SocialServices.bindSocialService(new o(), null);
		// Even after binding, a null parameter array throws. None of these calls runs a callback.
		assertThrows(RuntimeException.class, () -> SocialServices.sendRequest(1, null, null, false));
		assertEquals(List.of(), answers);
	}
}
